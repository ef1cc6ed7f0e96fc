/*
 * Draws a path stroke through a separate paint whose shader tiles a tinted brush bitmap. The field
 * initialiser copies mPaint after the superclass constructor has set it.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.Vertex;

public class ShaderStroke extends PathItem {

	private Paint shaderPaint = new Paint(mPaint);
	
	
	public ShaderStroke(Brush _paintTool, Paint _paint) {
		super(_paintTool, _paint);
	}

	public ShaderStroke(Brush _paintTool, Paint _paint, float[] floatPoints) {
		super(_paintTool, _paint, floatPoints);
	}
	
	public ShaderStroke(Brush paintTool, Paint paint, short[] values) {
		super(paintTool, paint, values);
	}

	public void applyShaderMask(Bitmap bitmap) {
		// A null bitmap leaves shaderPaint unchanged.
		if (bitmap != null)	{
			Canvas maskCanvas = new Canvas();
			Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// The mask is the opaque paint colour cut by DST_IN to the bitmap's alpha, which tints
			// the brush shape.
			mask.eraseColor(Color.rgb(Color.red(mPaint.getColor()), Color.green(mPaint.getColor()), Color.blue(mPaint.getColor())));
			maskCanvas.setBitmap(mask);
			Paint maskPaint = new Paint();
			PorterDuffXfermode pdXferMask = new PorterDuffXfermode( PorterDuff.Mode.DST_IN );
			maskPaint.setXfermode(pdXferMask);
			maskCanvas.drawBitmap(bitmap, 0, 0, maskPaint);
			
			BitmapShader shader = new BitmapShader(mask, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			this.shaderPaint.setStyle(Paint.Style.STROKE);
			this.shaderPaint.setStrokeCap(Paint.Cap.ROUND);
			this.shaderPaint.setStrokeJoin(Paint.Join.ROUND);
			// Filters, transfer modes, path effects and transparency from the copied paint are
			// cleared, so the shader alone sets the look.
			this.shaderPaint.setMaskFilter(null);
			this.shaderPaint.setXfermode(null);
			this.shaderPaint.setPathEffect(null);
			this.shaderPaint.setAlpha(0xFF);
			this.shaderPaint.setShader(shader);
		}
	}
	
	@Override
	public DrawItem createCopy() {
		Paint paintParam = new Paint(mPaint);
		// This relies on Vertex producing a ShaderStroke; the path, points and shader paint are
		// then copied into it.
		ShaderStroke stroke = (ShaderStroke) new Vertex().createItem(paintParam);
		stroke.mPath = new Path(mPath);
		for (StrokePoint cp : points) {
			stroke.points.add(new StrokePoint(cp));
		}
		stroke.shaderPaint = new Paint(this.shaderPaint);
		return stroke;
	}
	
	public Paint getShaderPaint() {
		return this.shaderPaint;
	}
}
