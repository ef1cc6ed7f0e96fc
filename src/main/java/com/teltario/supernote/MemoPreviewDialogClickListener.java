/*
 * Any dialog button click removes the activity's managed dialog with id 1, so the next show
 * rebuilds it.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class MemoPreviewDialogClickListener implements DialogInterface.OnClickListener 
{
	final MemoPreviewActivity activity;
	
	MemoPreviewDialogClickListener(MemoPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface d, int which) 
	{
		this.activity.removeDialog(1);
	}
}
