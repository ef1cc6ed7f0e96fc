/*
 * One shape from GeometryParser: an id and a Path that starts empty and gets drawings added.
 */
package com.teltario.supernote;

import android.graphics.Path;

public class GeometryShape {
	public Path mPath;
	public int mId;
	final GeometryParser parser;
	public GeometryShape(GeometryParser parser) {
		this.parser = parser;
		mPath = new Path();
	}
    
}
