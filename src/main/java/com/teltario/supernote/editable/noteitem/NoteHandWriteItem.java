/*
 * Holds a handwritten word's strokes as point arrays, each with a Path built from it, plus the
 * colour and width to draw them with; its text is the object marker NoteItemHolder.OBJ.
 */
package com.teltario.supernote.editable.noteitem;

import android.graphics.Matrix;
import android.graphics.Path;

import com.teltario.supernote.data.NoteItemHolder;

import java.util.ArrayList;

/**
 * A handwritten word placed on an object marker of the text: its strokes, colour and width.
 */
public class NoteHandWriteItem extends NoteStringItem {
    private final ArrayList<PathInfo> mPaths;
    private final int mColor;
    private final float mStrokeWidth;

    public NoteHandWriteItem(ArrayList<PathInfo> paths, int color, float strokeWidth) {
        super(NoteItemHolder.OBJ);
        mPaths = paths;
        mColor = color;
        mStrokeWidth = strokeWidth;
    }

    public ArrayList<PathInfo> getPaths() {
        return mPaths;
    }

    public int getColor() {
        return mColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * One stroke as x, y pairs joined by lines.
     */
    public static class PathInfo {
        private final float[] mPoints;
        private final Path mPath = new Path();

        public PathInfo(float[] points) {
            mPoints = points;
            build();
        }

        /**
         * Points pair up as x then y: the first pair starts the path and each later pair adds a
         * line, and an odd trailing value is skipped, e.g. five values give moveTo(p0, p1) then
         * lineTo(p2, p3).
         */
        private void build() {
            mPath.reset();
            for (int i = 0; i + 1 < mPoints.length; i += 2) {
                if (i == 0) {
                    mPath.moveTo(mPoints[0], mPoints[1]);
                } else {
                    mPath.lineTo(mPoints[i], mPoints[i + 1]);
                }
            }
        }

        public float[] getPoints() {
            return mPoints;
        }

        public Path getPath() {
            return mPath;
        }

        /**
         * mapPoints rewrites the point array in place, so the Path must be rebuilt to match, and
         * callers holding getPoints see the moved points too.
         */
        public void transform(Matrix matrix) {
            matrix.mapPoints(mPoints);
            build();
        }
    }
}
