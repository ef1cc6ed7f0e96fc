/*
 * Draws a brush-pen stroke as if made by a flat nib held at a fixed 85 degree angle: each point is
 * pushed half the stroke width each way along that angle. drawContent joins consecutive points
 * with filled quadrilaterals, while drawItemDirect builds one closed outline through all the
 * points. Both add short caps at the first and last points, drawn with tripled alpha. strokeWidth
 * and mLinePaint are read from the item's paint at the start of each call, and lastPoint drives
 * the segment loop.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.teltario.supernote.doodle.curve.StrokePoint;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PolyStroke;

import java.util.LinkedList;

/**
 * 毛笔（设定夹角以绘制）
 */
@SuppressWarnings("all")
public class CalligraphyBrush extends StrokeBrush {
	
	public CalligraphyBrush(int idBrush) {
		super(idBrush);
	}

	private void drawQuad(Canvas canvas, double lastX, double lastY, double lastWidth, double curX, double curY, double curWidth, Paint p) {
		final Path path = new Path();
		// 毛笔-书写角度
		double angle = 85;
		double tanV = Math.tan(Math.toRadians(angle));
		// 毛笔-书写视觉根据画笔大小变化的倾斜角 
		double slope = Math.sqrt(strokeWidth*strokeWidth/(4.0*(1+tanV*tanV)));
		// The four corners make a parallelogram; the per-point widths passed in do not change the
		// shape, only strokeWidth does.
		path.moveTo((float) (lastX - slope), (float) (lastY - slope*tanV));
		path.lineTo((float) (curX - slope), (float) (curY - slope*tanV));
		path.lineTo((float) (curX + slope), (float) (curY + slope*tanV));
		path.lineTo((float) (lastX + slope), (float) (lastY + slope*tanV));
		path.lineTo((float) (lastX - slope), (float) (lastY - slope*tanV));
		path.close();
		
		canvas.drawPath(path, p);
	}

	/**
	 * lastPoint is the segment start used by drawSegmentTo; strokeWidth sets the nib size for
	 * drawQuad and buildOutline.
	 */
	StrokePoint lastPoint;
	double strokeWidth;
	Paint mLinePaint;

	private void drawSegmentTo(Canvas canvas, final StrokePoint nextPoint, Paint p) {
		drawQuad(canvas, lastPoint.x, lastPoint.y, lastPoint.width, 
				nextPoint.x, nextPoint.y, nextPoint.width, p);
	}
	
	

	/**
	 * Takes both ends explicitly, so the caps can be drawn without touching lastPoint.
	 */
	private void drawSegmentBetween(Canvas canvas,  final StrokePoint lastPoint,
									final StrokePoint nextPoint, Paint p) {
		drawQuad(canvas, lastPoint.x, lastPoint.y, lastPoint.width, 
				nextPoint.x, nextPoint.y, nextPoint.width, p);
	}

	private void drawEndCap(StrokePoint capStart, StrokePoint capEnd, Canvas canvas, Paint p) {
		StrokePoint p01;
		StrokePoint p02;
		// k is the slope of the line through both points; p01 lies 3 px from capStart along that
		// line toward smaller x, or toward smaller y when the line is vertical.
		if(capStart.x != capEnd.x){
			double k = (capStart.y - capEnd.y) / (capStart.x - capEnd.x);
			p01 = new StrokePoint((float) (capStart.x - 3 / Math.sqrt(1 + k * k)),
					(float) (capStart.y - (3 * k) / Math.sqrt(1 + k * k)));
			p02 = new StrokePoint((float) (capStart.x + 3 / Math.sqrt(1 + k * k)),
					(float) (capStart.y + (3 * k) / Math.sqrt(k * k + 1)));
		}else{
			p01 = new StrokePoint(capStart.x, (float) (capStart.y - 3));
			p02 = new StrokePoint(capStart.x, (float) (capStart.y + 3));
		}
		Paint pb = new Paint(p);
		// Tripling makes the cap darker: alpha 60 becomes 180, and alpha 100 is capped at 255.
		int alphaC =3 *pb.getAlpha() ;
		if (alphaC > 255){
			alphaC = 255 ;
		}
		pb.setAlpha(alphaC) ;
		// The cap is a short nib quad from p01 to capStart.
		drawSegmentBetween(canvas, p01, capStart, pb);
	}

	private Path buildOutline(LinkedList<StrokePoint> fp) {
		LinkedList<StrokePoint> upPoints = new LinkedList<StrokePoint>();
		LinkedList<StrokePoint> downPoints = new LinkedList<StrokePoint>();
		
		double angle = 85;
		double tanV = Math.tan(Math.toRadians(angle));
		double slope = Math.sqrt(strokeWidth*strokeWidth/(4.0*(1+tanV*tanV)));
		
		// Each point gets an upper offset and a lower offset along the nib direction.
		for (int i=0; i < fp.size(); i++) {
			StrokePoint p = fp.get(i);
			upPoints.add(new StrokePoint((float) (p.x - slope), (float) (p.y - slope * tanV)));
			downPoints.add(new StrokePoint((float) (p.x + slope), (float) (p.y + slope * tanV)));
		}
		Path path = new Path();
		path.moveTo(upPoints.get(0).x, upPoints.get(0).y);
		for (int i=1; i < upPoints.size(); i++) {
			StrokePoint p = upPoints.get(i);
			path.lineTo(p.x, p.y);
		}
		// The lower side is walked in reverse, so the path runs out along one edge and back along
		// the other, making a single loop.
		for (int i=downPoints.size()-1; i >= 0; i--) {
			StrokePoint p = downPoints.get(i);
			path.lineTo(p.x, p.y);
		}
		path.lineTo(upPoints.get(0).x, upPoints.get(0).y);
		return path;
	}
	
	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {
		PolyStroke pathitem = (PolyStroke) item;
		
		Paint p = pathitem.getPaint();
		p.setStyle(Paint.Style.FILL);
		strokeWidth = p.getStrokeWidth();
		mLinePaint =new Paint(p);
		mLinePaint.setStrokeWidth(0.5f);
		LinkedList<StrokePoint> strokepoints = pathitem.getDrawnPoints();
		if (strokepoints != null && strokepoints.size() >= 1) {
			// A single point is drawn as a circle whose radius is the point's width.
			if (strokepoints.size() < 2) {
				StrokePoint SPoint = strokepoints.get(0);
				canvas.drawCircle(SPoint.x, SPoint.y, SPoint.width, p);
				return;
			}
			// The start cap uses the first two points; the end cap uses the last two in reverse
			// order, so its slope comes from the final segment.
			drawEndCap(strokepoints.get(0), strokepoints.get(1), canvas, p);
			
			lastPoint = strokepoints.get(0);
			StrokePoint point = null;
			for (int i = 1; i < strokepoints.size(); i++) {
				point = strokepoints.get(i);
				drawSegmentTo(canvas, point, p);
				lastPoint = point;
			}
			drawEndCap(strokepoints.get(strokepoints.size()-1), strokepoints.get(strokepoints.size()-2), canvas, p);
		}
	}
	
	/**
	 * Draws the body as one path instead of one quad per segment, so where segments overlap a
	 * translucent paint is applied only once.
	 */
	@Override
	public void drawItemDirect(Canvas canvas, DrawItem item) {
		PolyStroke pathitem = (PolyStroke) item;
		Paint p = pathitem.getPaint();
		p.setStyle(Paint.Style.FILL);
		strokeWidth = p.getStrokeWidth();
		mLinePaint =new Paint(p);
		mLinePaint.setStrokeWidth(0.5f);
		LinkedList<StrokePoint> strokepoints = pathitem.getDrawnPoints();
		if (strokepoints != null && strokepoints.size() >= 1) {
			if (strokepoints.size() < 2) {
				StrokePoint SPoint = strokepoints.get(0);
				canvas.drawCircle(SPoint.x, SPoint.y, SPoint.width, p);
				return;
			}
			drawEndCap(strokepoints.get(0), strokepoints.get(1), canvas, p);
			canvas.drawPath(buildOutline(strokepoints), p);
			drawEndCap(strokepoints.get(strokepoints.size()-1), strokepoints.get(strokepoints.size()-2), canvas, p);
		}
		
	}

	@Override
	public DrawItem createItem(Paint paint) {
		PolyStroke polyStroke = new PolyStroke(this, paint);
		return polyStroke;
	}

}
