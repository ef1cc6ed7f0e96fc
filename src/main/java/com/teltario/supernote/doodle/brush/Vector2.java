/*
 * A 2D float vector with a lazily cached length, used for direction tests: the cosine between two
 * vectors, the sign of their cross product, and rotation about the origin.
 */
package com.teltario.supernote.doodle.brush;

import android.graphics.Matrix;

/**
 * Vector2向量类
 */
@SuppressWarnings("all")
public class Vector2 {

	float x;
	float y;
	/**
	 * A value of -1 means the length has not been computed yet; getLength fills it on first use.
	 */
	double cachedLength = -1;

	public Vector2(float dx, float dy) {
		x = dx;
		y = dy;
		cachedLength = -1;
	}

	/**
	 * Rescales (x, y) to length new_size, so (3, 4) with new_size 10 becomes (6, 8); a zero vector
	 * divides by zero and gives NaN parts.
	 */
	public Vector2(float x, float y, float new_size) {
		this.x = x;
		this.y = y;
		cachedLength = Math.sqrt(this.x * this.x + this.y * this.y);
		this.x = (float) (this.x / cachedLength * new_size);
		this.y = (float) (this.y / cachedLength * new_size);
		cachedLength = -1;
	}

	public Vector2 subtract(Vector2 s) {
		return new Vector2(this.x - s.x, this.y - s.y);
	}

	public double cosineTo(Vector2 s) {
		double cosine = (this.x * s.x + this.y * s.y) / (getLength() * s.getLength());
		// Rounding can push the value slightly past ±1, so it is clamped to keep it a valid cosine
		// for Math.acos.
		if(cosine > 1){
			cosine = 1;
		}else if(cosine < -1){
			cosine = -1;
		}
		return cosine;
	}

	public Boolean crossSign(Vector2 s) {
		// True only when the cross product is strictly positive; vectors on the same line give
		// false.
		if ((this.x * s.y - s.x * this.y) > 0 ) {
			return true;
		} else {
			return false;
		}
	}

	public double getLength() {
		if (cachedLength < 0) {
			cachedLength = Math.sqrt(this.x * this.x + this.y * this.y);
		}
		return cachedLength;
	}
	
	public float[] rotate(float angleInDegree)
	{
	    Matrix matrix= new Matrix();
	    // Rotates about the origin by the angle in degrees, so (1, 0) turned by 90 becomes (0, 1);
	    // the result is returned as an array and this vector is left unchanged.
	    matrix.setRotate( angleInDegree,0,0);

	    float[] inputPoint= new float[]{ this.x,this.y };
	    float[] outputPoint= new float[2];
	    
	    matrix.mapPoints(outputPoint,inputPoint);
		    
	    return outputPoint;
	}
}
