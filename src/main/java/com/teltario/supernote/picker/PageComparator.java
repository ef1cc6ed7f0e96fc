/*
 * Orders page records by bookIndex, then by pageIndex within the same book, both ascending; the
 * raw compare casts each argument to SimplePageInfo.
 */
package com.teltario.supernote.picker;

import java.io.Serializable;
import java.util.Comparator;

public class PageComparator implements Serializable, Comparator {

    private static final long serialVersionUID = 1L;

    public int comparePages(SimplePageInfo pageA, SimplePageInfo pageB) {
        if (pageA.bookIndex < pageB.bookIndex) {
            return -1;
        } else if (pageA.bookIndex > pageB.bookIndex) {
            return 1;
        }
        if (pageA.pageIndex < pageB.pageIndex) {
            return -1;
        } else if (pageA.pageIndex > pageB.pageIndex) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(Object a, Object b) {
        // An argument of any other type fails the cast with ClassCastException.
        return comparePages((SimplePageInfo) a, (SimplePageInfo) b);
    }

}
