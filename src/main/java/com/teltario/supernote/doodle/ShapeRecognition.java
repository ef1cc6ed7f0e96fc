package com.teltario.supernote.doodle;

import com.visionobjects.myscript.shape.ShapeDocument;
import com.visionobjects.myscript.shape.ShapeEllipticArcData;

/**
 * The page's shape recogniser: strokes are recognised in its current shape document, which keeps
 * the shapes found so far.
 */
class ShapeRecognition {
	private ShapeDocument mShapeDocument;

	/** Drops the current document; a document kept elsewhere stays usable. */
	void clear() {
		mShapeDocument = null;
	}

	void setShapeDocument(ShapeDocument shapeDocument) {
		mShapeDocument = shapeDocument;
	}

	ShapeDocument getShapeDocument() {
		return mShapeDocument;
	}

	/**
	 * Returns the ellipse the stroke through these points is recognised as, or null.
	 */
	ShapeEllipticArcData recognize(float[] x, float[] y) {
		if (mShapeDocument == null) {
			mShapeDocument = new ShapeDocument();
		}
		return mShapeDocument.addStroke(x, y);
	}
}
