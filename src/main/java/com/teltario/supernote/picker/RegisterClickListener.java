/*
 * Opens the account registration web page through a view intent. If no activity can be started,
 * the exception is printed and the click has no effect.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    final NoteBookPickerActivity activity;

    RegisterClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	Uri uri = Uri.parse("https://www.cloudstorage.example/navigate/reg");
    	try {
			Intent registerIntent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(registerIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
