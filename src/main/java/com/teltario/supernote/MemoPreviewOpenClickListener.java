/*
 * A click opens the previewed memo in the editor, unless the activity is set to simply finish on
 * open.
 */
package com.teltario.supernote;

import android.content.Intent;
import android.view.View;

class MemoPreviewOpenClickListener implements View.OnClickListener
{
	final MemoPreviewActivity activity;

	MemoPreviewOpenClickListener(MemoPreviewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (this.activity.mFinishOnOpen)
		{
			this.activity.finish();
		}
		else
		{
			// Reuses the activity's own launch intent so its existing extras carry over, then
			// retargets it to EditorActivity and adds the book, page and memo info.
			Intent intent = this.activity.getIntent();
			intent.setClass(this.activity.getApplicationContext(), EditorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("BookId", this.activity.mBookId);
			intent.putExtra("PageId", this.activity.mPageId);
			intent.putExtra("memo.info", this.activity.mMemoInfo);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}
}
