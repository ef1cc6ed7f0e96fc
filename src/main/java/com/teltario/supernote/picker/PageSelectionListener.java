/*
 * Callback for a page being selected or deleted, identified by its index.
 */
package com.teltario.supernote.picker;

public interface PageSelectionListener {
    public void onPageSelected(int pageIndex);

    public void onPageDeleted(int pageIndex);
}
