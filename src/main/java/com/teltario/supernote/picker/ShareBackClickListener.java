/*
 * On the back button, deletes the temporary share directory named by INSTANT_SHARE_PAGEID when the
 * wrapped EXTRA_INTENT is flagged INSTANT_SHARE, then performs the normal back action.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.data.NoteBook;

import java.io.File;

class ShareBackClickListener implements View.OnClickListener{
    final NoteBookPickerActivity activity;

    ShareBackClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(View arg0) {
    	Intent i = (Intent) activity.getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        if (i != null && i.getBooleanExtra("INSTANT_SHARE", false)) {
            String path = i.getStringExtra("INSTANT_SHARE_PAGEID");
            NoteBook.deleteDir(new File(path));
        }
        activity.onBackPressed();
	}
}
