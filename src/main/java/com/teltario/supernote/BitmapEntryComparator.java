/*
 * Orders BitmapHolder objects: compare casts both arguments and passes them to compareEntries,
 * which ranks them by width and breaks width ties by id.
 */
package com.teltario.supernote;

import java.util.Comparator;

class BitmapEntryComparator implements Comparator {
  final BitmapCache cache;

  BitmapEntryComparator(BitmapCache cache) {
    this.cache = cache;
  }

  public int compareEntries(BitmapHolder e1, BitmapHolder e2) {
    int ret = 0;
    int id1 = e1.getId();
    int id2 = e2.getId();

    int m1 = e1.getWidth();
    int m2 = e2.getWidth();

    // Order by width first, then by id
    if (id1 == id2) {
      // Equal ids give 0 whatever the widths. Otherwise width decides, so widths 10 and 20 with
      // ids 5 and 3 give -1.
      ret = 0;
    } else if (m1 > m2) {
      ret = 1;
    } else if (m1 < m2) {
      ret = -1;
    } else if (id1 > id2) {
      ret = 1;
    } else if (id1 < id2) {
      ret = -1;
    }

    return ret;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareEntries((BitmapHolder) o1, (BitmapHolder) o2);
  }
}
