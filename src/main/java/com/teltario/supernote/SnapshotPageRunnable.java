/*
 * Builds an image for the page widget. It shows the widget, steps it to the next or previous page
 * and renders the whole layout into an ARGB_4444 bitmap. A separately drawn page snapshot is laid
 * over that bitmap, and the result is passed to the widget with setBitmap.
 */
package com.teltario.supernote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.teltario.supernote.editable.PageEditor;

class SnapshotPageRunnable implements Runnable {
    final EditorActivity editorActivity;
    final boolean isNextPage;

    SnapshotPageRunnable(EditorActivity editorActivity, boolean isNextPage) {
        this.editorActivity = editorActivity;
        this.isNextPage = isNextPage;
    }

    @Override
    public void run() {
        editorActivity.mPageWidget.setVisibility(View.VISIBLE);
        if (isNextPage)
            editorActivity.mPageWidget.nextPage();
        else
            editorActivity.mPageWidget.previousPage();
        // The bitmap takes the size of mTotalLayoutView, so that view must already be laid out; a
        // zero width or height makes createBitmap throw.
        final Bitmap snapshot = Bitmap.createBitmap(editorActivity.mTotalLayoutView.getWidth(),
                editorActivity.mTotalLayoutView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(snapshot);
        editorActivity.mTotalLayoutView.draw(canvas);
        // layer_of_doodle draw
        View viewPage = editorActivity.findViewById(R.id.page_layout);
        if (viewPage != null) {
            PageEditor tempPage = editorActivity.mEditorUiUtility.getPageEditor();
            int pageWidth = viewPage.getWidth();
            int pageHeight = viewPage.getHeight();
            Bitmap pageSnapshot = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_4444);
            // The page background is painted before drawSnapshot. It uses a fixed color resource
            // on devices with deviceType above 100 and a phone screen, and the book color
            // otherwise.
            if (editorActivity.deviceType > 100 && editorActivity.isPhoneScreen()) {
                pageSnapshot.eraseColor(editorActivity.getResources().getColor(R.color.color_356368));// paper
                                                                                                    // color
            } else {
                pageSnapshot.eraseColor(editorActivity.getBookColor());// paper
                                                                       // color
            }

            Canvas pageCanvas = new Canvas(pageSnapshot);
            tempPage.drawSnapshot(pageCanvas, false);
            int doodlePageFromLeft = editorActivity.findViewById(R.id.editor_topbarlayout).getMeasuredHeight();
            int doodlePageFromBottom = editorActivity.findViewById(R.id.text_format_bar).getMeasuredHeight();
            // The page bitmap is copied without scaling. The source drops the bottom rows covered
            // by the format bar, and the destination is shifted down by the top bar's height. For
            // example, with a 1080x1600 page, a 120px top bar and a 100px format bar, src is
            // (0,0,1080,1500) and dst is (0,120,1080,1620), both 1080x1500.
            Rect srcRect = new Rect();
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = pageWidth;
            srcRect.bottom = pageHeight - doodlePageFromBottom;
            Rect dstRect = new Rect();
            dstRect.left = 0;
            dstRect.top = doodlePageFromLeft;
            dstRect.right = pageWidth;
            dstRect.bottom = pageHeight + doodlePageFromLeft - doodlePageFromBottom;

            canvas.drawBitmap(pageSnapshot, srcRect, dstRect, null);
        }

        editorActivity.mPageWidget.setBitmap(snapshot);
    }
}
