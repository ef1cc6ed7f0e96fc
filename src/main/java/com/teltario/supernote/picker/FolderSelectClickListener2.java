/*
 * Starts a folder-picking activity from another package, passing the current path held in the
 * shared buffer as DEFAULT_PATH. The pick comes back to the activity's onActivityResult under
 * request code 3.
 */
package com.teltario.supernote.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class FolderSelectClickListener2 implements View.OnClickListener{

	final PickerActivity activity;
	final StringBuffer pathBuffer;
	
	FolderSelectClickListener2(PickerActivity pickerActivity,StringBuffer buf){
		activity = pickerActivity;
		pathBuffer = buf;
	}
	
	public void onClick(View v){
		try{
			Intent intent = new Intent();
    		intent.putExtra("DEFAULT_PATH", pathBuffer.toString());
    		intent.setClassName("com.teltario.filemanager",
    		    "com.teltario.filemanager.dialog.FolderSelection");
    		activity.startActivityForResult(intent, 3);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
			Toast.makeText(activity.mContext, 2131427843, Toast.LENGTH_SHORT).show();
		}
	}
}
