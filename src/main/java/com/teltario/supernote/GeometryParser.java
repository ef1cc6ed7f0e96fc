/*
 * Reads shape outlines from an XML resource and turns path strings into Android Path objects.
 * getInstance parses the shape_selections resource once and caches the result. parseShapes starts
 * a shape at each Shape tag, merges every GeometryDrawing's Geometry path into it and keeps it at
 * the closing tag. parsePathData walks M, L, C and Z commands, with each point helper returning
 * the index after what it read.
 */
package com.teltario.supernote;

import android.annotation.SuppressLint;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;
import android.util.TimingLogger;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeometryParser {
	public static String LOG_TAG = "ParserPath";
	static private GeometryParser sInstance;

	private static String DRAWING_ELEMENT = "GeometryDrawing";
	private static String GEOMETRY_ATTR = "Geometry";
	private static String SHAPE_ELEMENT = "Shape";
	private static String ID_ATTR = "id";
	ArrayList<GeometryShape> shapes = new ArrayList<GeometryShape>();

	public GeometryParser(XmlPullParser parser) {
		TimingLogger logger = new TimingLogger("TopicLogTag", "initPath");
		parseShapes(parser);
		logger.dumpToLog();
	}

	/**
	 * Characters other than the four commands, such as spaces, are skipped one at a time. For "M 1
	 * 2 L 3 4 Z": M at 0 reads (1,2) and returns 5; the space moves pos to 6; L reads (3,4) and
	 * returns 11; Z at 12 closes and returns 13, the length. Any parse error gives null instead of
	 * a partial path.
	 */
	public static Path parsePathData(String string) {
		Path result = new Path();
		try {
			int pos = 0;

			for (; pos < string.length();) {
				switch (string.charAt(pos)) {
				// point commands return the index right after their last number
				case 'L': {
					pos = parseLineTo(result, string, pos + 1);
					continue;
				}
				case 'M': {
					pos = parseMoveTo(result, string, pos + 1);
					continue;
				}
				case 'C': {
					pos = parseCubicTo(result, string, pos + 1);
					continue;
				}

				case 'Z': {
					pos = parseClose(result, string, pos + 1);
					continue;
				}
				}
				pos++;
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	private static int parseCubicTo(Path path, String string, int pos) {
		PointF p1 = new PointF();
		pos = parsePoint(p1, string, pos);
		PointF p2 = new PointF();
		pos = parsePoint(p2, string, pos);
		PointF p3 = new PointF();
		pos = parsePoint(p3, string, pos);
		path.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
		return pos;
	}

	/**
	 * Reads an x,y pair: skips spaces, takes digits, '.', '-' and 'e' as a number, then skips one
	 * separator character after x. For "1,2" at 0, x=1 ends at 1, y starts at 2, and 3 is
	 * returned. If the string ends inside x, charAt throws and parsePathData returns null.
	 */
	private static int parsePoint(PointF point, String string, int pos) {
		int start;
		int end;
		for (start = pos; string.charAt(start) == ' ';) {
			start++;
		}
		for (end = start; string.charAt(end) <= '9'
				&& string.charAt(end) >= '0' || string.charAt(end) == '.'
				|| string.charAt(end) == '-' || string.charAt(end) == 'e';) {
			end++;
		}
		point.x = Float.parseFloat(string.substring(start, end));
		pos = end + 1;

		for (start = pos; string.charAt(start) == ' ';) {
			start++;
		}
		for (end = start; end < string.length()
				&& (string.charAt(end) <= '9' && string.charAt(end) >= '0'
						|| string.charAt(end) == '.'
						|| string.charAt(end) == '-' || string.charAt(end) == 'e');) {
			end++;
		}
		point.y = Float.parseFloat(string.substring(start, end));
		return end;
	}

	@SuppressLint("UseValueOf")
	private void parseShapes(XmlPullParser parser) {
		try {
			GeometryShape thisShape = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (SHAPE_ELEMENT.equals(name)) {
						thisShape = new GeometryShape(this);
						// The id attribute must parse as a decimal integer; getShapeById matches
						// against it.
						thisShape.mId = new Integer(parser.getAttributeValue(
								null, ID_ATTR));
					} else if (DRAWING_ELEMENT.equals(name)) {
						Path path = parsePathData(parser.getAttributeValue(
								null, GEOMETRY_ATTR));
						// A Geometry string that fails to parse is dropped, and the shape keeps
						// its other drawings.
						if (path != null)
							thisShape.mPath.addPath(path);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (SHAPE_ELEMENT.equals(name))
						shapes.add(thisShape);
					break;

				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.w(LOG_TAG, e.getMessage());
		} catch (IOException e) {
			Log.w(LOG_TAG, e.getMessage());
		}
	}

	private static int parseLineTo(Path result, String string, int pos) {
		PointF p = new PointF();
		int idx = parsePoint(p, string, pos);
		result.lineTo(p.x, p.y);
		return idx;
	}

	private static int parseMoveTo(Path result, String string, int pos) {
		PointF p = new PointF();
		int idx = parsePoint(p, string, pos);
		result.moveTo(p.x, p.y);
		return idx;
	}

	private static int parseClose(Path result, String string, int pos) {
		result.close();
		return pos;
	}

	public static GeometryParser getInstance() {
		if (sInstance == null) {
			// Built on the first call from the shape_selections XML and reused afterwards; the
			// resource parser is closed even if parsing throws.
			XmlResourceParser parser = SuperNoteApplication.getContext()
					.getResources().getXml(R.layout.shape_selections);
			try {
				sInstance = new GeometryParser(parser);
			} finally {
				parser.close();
			}
		}
		return sInstance;
	}

	/**
	 * Returns a new shape with the stored path's segments added to a fresh Path, so callers can
	 * change it without altering the cached shape. The first matching id wins, and no match gives
	 * null.
	 */
	public GeometryShape getShapeById(int id) {
		GeometryShape retVal = null;
		for (GeometryShape shape : shapes) {
			if (shape.mId == id) {
				retVal = new GeometryShape(this);
				retVal.mId = shape.mId;
				retVal.mPath.addPath(shape.mPath);
				break;
			}
		}
		return retVal;
	}
}
