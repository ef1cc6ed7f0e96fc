/*
 * Recomputes the page editor's vertical scroll range when the write panel is enabled or disabled.
 * While enabled, the range adds the edit text's bottom padding, as the measure listener does when
 * the scroll bar is enabled.
 */
package com.teltario.supernote.editable;

class WritePanelEnableListener
    implements IWritePanelEnableListener {
    final PageEditor pageEditor;

    WritePanelEnableListener(PageEditor pageEditor2) {
        pageEditor = pageEditor2;
    }

    public void onEnableChange(boolean enable) {
        if (enable)
            pageEditor.updateVerticalScrollerHeight(pageEditor.mViewHeight, pageEditor.getPageTotalHeight() + pageEditor.getEdittextPaddingBottom());
        else
            pageEditor.updateVerticalScrollerHeight(pageEditor.mViewHeight, pageEditor.getPageTotalHeight());
    }
}
