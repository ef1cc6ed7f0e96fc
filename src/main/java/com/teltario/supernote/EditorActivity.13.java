package com.teltario.supernote;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;
import com.teltario.supernote.data.NoteBook;

public class EditorActivity extends Activity {
    private TextView mCurrentPageNumberTextView;
    private TextView mTotalPageNumberTextView;
    NoteBook mNoteBook;
    SharedPreferences mSharedPreference;
    long mPageId;
    private boolean mIsAddNewBookEnable;

    public void updatePageNumber(boolean isNewPage) {
        // Every refresh re-enables adding a new book, whatever isNewPage is.
        mIsAddNewBookEnable = true;
        // Either label may be absent; each is updated independently.
        if (null != mCurrentPageNumberTextView) {
            // Page index is zero-based; show it one-based
            mCurrentPageNumberTextView.setText("" + (mNoteBook.getPageIndex(Long.valueOf(mPageId)) + 1));
        }
        if (null != mTotalPageNumberTextView) {
            mTotalPageNumberTextView.setText("" + mNoteBook.getPageCount());
        }
    }

    protected void writeViewLastPage() {
        if (null != mSharedPreference) {
            SharedPreferences.Editor editor = mSharedPreference.edit();
            editor.putBoolean("exist_last_page", true);
            // commit() writes synchronously, so the flag is stored before this method returns.
            editor.commit();
        }
    }
}
