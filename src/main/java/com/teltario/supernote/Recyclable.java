/*
 * Declares one method, recycle, which returns a Bitmap.
 */
package com.teltario.supernote;

import android.graphics.Bitmap;

public interface Recyclable {
    public Bitmap recycle();
}
