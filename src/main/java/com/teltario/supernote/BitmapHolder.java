/*
 * Wraps a Bitmap together with an id and the bitmap's width and height, which are read once when
 * the holder is built. The getters return those stored fields and never read the bitmap again.
 */
package com.teltario.supernote;

import android.graphics.Bitmap;

class BitmapHolder {
  final BitmapCache cache;
  private int mWidth;
  private int mHeight;

  // Unique identifier taken from the cache's shared counter
  private final int mId;
  private Bitmap mBitmap;

  public BitmapHolder(BitmapCache cache, Bitmap bitmap) {
    this.cache = cache;
    // A null bitmap leaves width and height at 0, so BitmapEntryComparator sorts it before any
    // holder whose bitmap has a positive width.
    mWidth = 0;
    mHeight = 0;
    mId = BitmapCache.nextId++;
    mBitmap = bitmap;

    if (mBitmap != null) {
      mWidth = mBitmap.getWidth();
      mHeight = mBitmap.getHeight();
    }
  }

  public Bitmap getBitmap() {
    return mBitmap;
  }

  public int getHeight() {
    return mHeight;
  }

  public int getId() {
    return mId;
  }

  public int getWidth() {
    return mWidth;
  }
}
