/*
 * Loads the page named by the BookId and PageId extras through BookCase, renders it at half size
 * into the preview image, and gives the tap to MemoPreviewOpenClickListener, which receives this
 * activity and the fields set here. When the book or the page is missing, only dialog 1 is shown,
 * and dismissing it finishes the activity.
 */
package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;

/**
 * Previews a call memo page (extras BookId, PageId and the memo area memo.info); a tap opens it in
 * the editor, or only closes the preview when the editor already shows that page. A missing page
 * gives dialog 1.
 */
public class MemoPreviewActivity extends Activity {
    boolean mFinishOnOpen;
    long mBookId;
    long mPageId;
    RectF mMemoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookId = getIntent().getLongExtra("BookId", 0);
        mPageId = getIntent().getLongExtra("PageId", 0);
        mMemoInfo = getIntent().getParcelableExtra("memo.info");
        // Set before the lookup: true when the editor's current page is this same page, and kept
        // for the tap.
        mFinishOnOpen = MetaData.CurrentEditPageId == mPageId;
        NoteBook book = BookCase.getInstance(this).getNoteBook(mBookId);
        NotePage page = book == null ? null : book.getNotePage(mPageId);
        if (page == null) {
            showDialog(1);
            return;
        }
        setTitle(book.getTitle());
        setContentView(R.layout.memo_preview);
        // Integer halves of the page size, so a 1600x2560 page gives an 800x1280 preview.
        Bitmap bitmap = Bitmap.createBitmap(page.getPageWidth() / 2, page.getPageHeight() / 2, Bitmap.Config.ARGB_8888);
        page.draw(PageManager.getInstance(this), false, bitmap, true, true, true, null);
        ImageView image = (ImageView) findViewById(R.id.memo_preview_image);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new MemoPreviewOpenClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.string_7f0b013c)
                .setPositiveButton(android.R.string.ok, new MemoPreviewDialogClickListener(this)).create();
        // Any dismissal, by OK or otherwise, finishes the activity, so a missing page does not
        // leave an empty screen behind.
        dialog.setOnDismissListener(d -> finish());
        return dialog;
    }
}
