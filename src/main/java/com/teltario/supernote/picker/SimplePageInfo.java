package com.teltario.supernote.picker;

import java.util.Objects;

/**
 * A selected page: its book and page ids plus their positions. Sorted sets order it by book
 * index, then page index; equal means the same ids and positions.
 */
public class SimplePageInfo implements Comparable<SimplePageInfo> {
    public long bookId;
    public long pageId;
    public int bookIndex;
    public int pageIndex;

    public SimplePageInfo(long bookId, long pageId, int bookIndex, int pageIndex) {
        this.bookId = bookId;
        this.pageId = pageId;
        this.bookIndex = bookIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public int compareTo(SimplePageInfo other) {
        int result = new PageComparator().comparePages(this, other);
        if (result == 0) {
            result = Long.compare(bookId, other.bookId);
        }
        return result != 0 ? result : Long.compare(pageId, other.pageId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimplePageInfo && compareTo((SimplePageInfo) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookId, pageId, bookIndex, pageIndex);
    }
}
