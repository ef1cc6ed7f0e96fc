package com.teltario.supernote.doodle.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.doodle.curve.StrokePoint;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.PenStroke;

import java.util.LinkedList;

/**
 * Textured pen: stamps the stroke's tinted mask bitmap along its curve points, sized by each
 * point's width.
 */
public class BitmapBrushBase extends Brush {
	/** The stamp being drawn, the mask of the current item. */
	protected Bitmap bitmap;
	/** The brush texture that new items are tinted from: the brush texture for 16, the pen texture otherwise. */
	protected Bitmap maskBitmap;
	private StrokePoint previousPoint;
	private final RectF stampRect = new RectF();

	public BitmapBrushBase(int idBrush) {
		super(idBrush);
		maskBitmap = idBrush == 16 ? DoodleView.getBrushTexure() : DoodleView.getPenTexure();
	}

	/**
	 * One stamp every 2 px from the last point up to, not including, the current one, with the
	 * width interpolated; a zero-length segment gets one stamp.
	 */
	protected void drawSegment(Canvas canvas, double lastX, double lastY, double lastWidth, double curX,
			double curY, double curWidth, Paint p) {
		int n = (int) (Math.hypot(curX - lastX, curY - lastY) / 2) + 1;
		for (int i = 0; i < n; i++) {
			double x = lastX + (curX - lastX) * i / n;
			double y = lastY + (curY - lastY) * i / n;
			double half = Math.max(1.5, lastWidth + (curWidth - lastWidth) * i / n) / 2;
			stampRect.set((float) (x - half), (float) (y - half), (float) (x + half), (float) (y + half));
			canvas.drawBitmap(bitmap, null, stampRect, p);
		}
	}

	protected void drawSegmentTo(Canvas canvas, final StrokePoint nextPoint, Paint p) {
		drawSegment(canvas, previousPoint.x, previousPoint.y, previousPoint.width, nextPoint.x, nextPoint.y,
				nextPoint.width, p);
	}

	@Override
	protected void drawContent(Canvas canvas, DrawItem item) {
		PenStroke stroke = (PenStroke) item;
		bitmap = stroke.getMaskBitmap();
		LinkedList<StrokePoint> points = stroke.getDrawnPoints();
		if (points.isEmpty()) {
			return;
		}
		previousPoint = points.getFirst();
		for (StrokePoint point : points) {
			drawSegmentTo(canvas, point, stroke.getPaint());
			previousPoint = point;
		}
	}

	@Override
	public DrawItem createItem(Paint paint) {
		PenStroke stroke = new PenStroke(this, paint);
		stroke.applyMask(maskBitmap);
		return stroke;
	}
}
