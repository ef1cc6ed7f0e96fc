package com.teltario.supernote;

import java.util.ArrayList;

/**
 * Source of the ids of the bitmaps it holds (BitmapHolder).
 */
public class BitmapCache {
  static int nextId = 0;

  private static BitmapCache sInstance;
  final ArrayList<BitmapHolder> holders = new ArrayList<BitmapHolder>();

  public static synchronized BitmapCache getInstance() {
    if (sInstance == null) {
      sInstance = new BitmapCache();
    }
    return sInstance;
  }

  /** Recycles the bitmaps held and empties the cache. */
  public void recycleBitmaps() {
    for (BitmapHolder holder : holders) {
      if (holder.getBitmap() != null && !holder.getBitmap().isRecycled()) {
        holder.getBitmap().recycle();
      }
    }
    holders.clear();
  }
}
