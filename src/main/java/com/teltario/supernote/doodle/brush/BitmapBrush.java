/*
 * Draws a stroke by stamping the mask bitmap over and over along its points, with each stamp
 * scaled to the width at that spot. drawContent draws the pending points when there are at least
 * two and then clears them. Otherwise it redraws the stored drawn points, with special cases for
 * one and two points. drawItemDirect redraws the drawn points of a SmoothStroke at full alpha.
 * Every segment goes through drawSegmentTo and then drawSegmentAlpha. These share lastPoint,
 * srcRect, dstRect and the inherited bitmap, so each entry point sets bitmap and srcRect before
 * any stamping.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teltario.supernote.doodle.curve.StrokePoint;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PenStroke;
import com.teltario.supernote.doodle.shape.SmoothStroke;

import java.util.LinkedList;

/**
 * 位图画笔：沿笔迹点逐段绘制遮罩位图
 */
@SuppressWarnings("all")
public class BitmapBrush extends BitmapBrushBase {

	/**
	 * Start point of the segment now being drawn; the drawing loops set it before each
	 * drawSegmentTo call and move it to the segment's end afterwards.
	 */
	protected StrokePoint lastPoint;

	public BitmapBrush(int idBrush) {
		super(idBrush);
	}

	/**
	 * srcRect always spans the whole current mask bitmap; dstRect is reused for every stamp
	 * instead of being allocated each time.
	 */
	Rect srcRect = new Rect();
	RectF dstRect = new RectF();

	@Override
	protected void drawSegment(Canvas canvas, double lastX, double lastY,
			double lastWidth, double curX, double curY, double curWidth,
			Paint p) {		
		// The spacing between stamps depends on the paint's stroke width: 1 px below 6, 3 px above
		// 60, and 2 px otherwise.
		double distance = Math.hypot(lastX - curX, lastY - curY);
		double minascdefdistance = 2;
		
		if (p.getStrokeWidth()<6) {
			minascdefdistance =1;
		}else if (p.getStrokeWidth()>60) {
			minascdefdistance =3;
		}
		// The +1 gives at least one stamp even for zero distance; for example, distance 10 with
		// spacing 2 gives n = 6 and steps of about 1.67 px.
		int n = (int) (distance / minascdefdistance) + 1;
		double deltaX = (curX - lastX) / n;
		double deltaY = (curY - lastY) / n;
		double deltaW = (curWidth - lastWidth) / n;
		double startX = lastX;
		double startY = lastY;
		double width = lastWidth;
		// Stamps run from the last point up to, but not onto, the current point, because the next
		// segment's first stamp covers that spot.
		for (int i = 0; i < n; ++i) {
			if(width<1.5)
				width=1.5;
			// Each stamp is a square of side width, centred on the interpolated position; widths
			// below 1.5 are raised to 1.5.
			dstRect.set((float) (startX - width / 2),
					(float) (startY - width / 2),
					(float) (startX + width / 2), (float) (startY + width / 2));
			canvas.drawBitmap(bitmap, srcRect, dstRect, p);

			startX += deltaX;
			startY += deltaY;
			width += deltaW;
		}
	}

	protected void drawSegmentAlpha(Canvas canvas, double lastX, double lastY,
			double lastWidth, int lastAlpha, double curX, double curY,
			double curWidth, int curAlpha, Paint p) {

		double distance = Math.hypot(lastX - curX, lastY - curY);
		double minascdefdistance = 2;
		
		if (p.getStrokeWidth()<6) {
			minascdefdistance =1;
		}else if (p.getStrokeWidth()>60) {
			minascdefdistance =3;
		}     
		
		int n = (int) (distance / minascdefdistance) + 1;
		double deltaX = (curX - lastX) / n;
		double deltaY = (curY - lastY) / n;
		double deltaW = (curWidth - lastWidth) / n;
		// Alpha is interpolated linearly from the last point's alpha to the current point's alpha,
		// the same way as the position and width.
		double deltaA = (double) (curAlpha - lastAlpha) / n;
		double startX = lastX;
		double startY = lastY;
		double width = lastWidth;
		double alpha = (double) lastAlpha;
		for (int i = 0; i < n; ++i) {
			if(width<1.5)
				width=1.5;
			dstRect.set((float) (startX - width / 2),
					(float) (startY - width / 2),
					(float) (startX + width / 2), (float) (startY + width / 2));
			// The paint gets half the interpolated alpha, so 255 becomes 127; the paint keeps the
			// last value set here.
			p.setAlpha((int) ( alpha/2));
			canvas.drawBitmap(bitmap, srcRect, dstRect, p);

			startX += deltaX;
			startY += deltaY;
			alpha += deltaA;
			width += deltaW;
		}
		
	}

	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {
		PenStroke pathitem = (PenStroke) item;
		Paint p = pathitem.getPaint();
		p.setStyle(Paint.Style.FILL);
		// The mask comes from the item on every call, so srcRect is reset to match its size.
		bitmap = pathitem.getMaskBitmap();
		srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		LinkedList<StrokePoint> pendingpoints = pathitem.getPendingPoints();
		// With two or more pending points, only the new segments are drawn; clearing them
		// afterwards stops the next call from stamping them again.
		if (pendingpoints.size() > 1) {
			lastPoint = pendingpoints.get(0);
			StrokePoint point = null;
			for (int i = 1; i < pendingpoints.size(); ++i) {
				point = pendingpoints.get(i);
				drawSegmentTo(canvas, point, p);
				lastPoint = point;
			}
			pathitem.clearPending();
		} else {
			LinkedList<StrokePoint> strokepoints = pathitem.getDrawnPoints();
			if (strokepoints != null && strokepoints.size() >= 1) {
				// A single point is drawn as a circle whose radius is the point's width.
				if (strokepoints.size() < 2) {
					StrokePoint SPoint = strokepoints.get(0);
					canvas.drawCircle(SPoint.x, SPoint.y, SPoint.width, p);
					return;
				}else if (strokepoints.size()==2) {
					Paint rp = new Paint(p);
					rp.setAlpha(255);
					StrokePoint SPoint = strokepoints.get(0);
					dstRect.set((float) (SPoint.x - SPoint.width / 2),
							(float) (SPoint.y - SPoint.width / 2),
							(float) (SPoint.x + SPoint.width / 2), (float) (SPoint.y + SPoint.width / 2));
					canvas.drawBitmap(bitmap, srcRect, dstRect, rp);
					return;
				}
				// With three or more points, every consecutive pair is drawn as a segment.
				lastPoint = strokepoints.get(0);
				StrokePoint point = null;
				for (int i = 1; i < strokepoints.size(); ++i) {
					point = strokepoints.get(i);
					drawSegmentTo(canvas, point, p);
					lastPoint = point;
				}
			}
		}

	}

	@Override
	protected void drawSegmentTo(Canvas canvas, final StrokePoint nextPoint,
			Paint p) {
		// A step to the same position is skipped, because it would otherwise stamp one more time
		// on the same spot.
		if (lastPoint.x != nextPoint.x || lastPoint.y != nextPoint.y) {
			drawSegmentAlpha(canvas, lastPoint.x, lastPoint.y, lastPoint.width,
					lastPoint.alpha, nextPoint.x, nextPoint.y, nextPoint.width,
					nextPoint.alpha, p);
		}
	}

	@Override
	public void drawItemDirect(Canvas canvas, DrawItem item) {
		SmoothStroke pathitem = (SmoothStroke) item;
		Paint p = pathitem.getPaint();
		p.setStyle(Paint.Style.FILL);
		bitmap = pathitem.getMaskBitmap();
		srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		LinkedList<StrokePoint> drawnpoints = (LinkedList<StrokePoint>) pathitem
				.getDrawnPoints();
		// get(0) needs at least one point here; a single point draws nothing, because the loop
		// starts at index 1.
		if (drawnpoints != null ) {     
			lastPoint = drawnpoints.get(0);
			StrokePoint point = null;
			for (int i = 1; i < drawnpoints.size(); ++i) {
				point = drawnpoints.get(i);
				// This writes alpha 255 into the stored points themselves, so every stamp drawn
				// here uses paint alpha 127.
				point.alpha=255;
				drawSegmentTo(canvas, point, p);
				lastPoint = point;
			}
		}
	}

	@Override
	public DrawItem createItem(Paint paint) {
		SmoothStroke pathitem = new SmoothStroke(this, paint);
		// The new item is given the brush's inherited maskBitmap, which drawContent and
		// drawItemDirect later read back with getMaskBitmap.
		pathitem.applyMask(maskBitmap);
		return pathitem;
	}

}
