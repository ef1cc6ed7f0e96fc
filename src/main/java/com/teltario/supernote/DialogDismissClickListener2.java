/*
 * On click, removes SettingActivity dialog 3, so a later showDialog(3) builds it anew.
 */
package com.teltario.supernote;

import android.view.View;

class DialogDismissClickListener2 implements View.OnClickListener {
	final SettingActivity activity;
	DialogDismissClickListener2(SettingActivity a){
		this.activity=a;
	}
	@Override
	public void onClick(View arg0) {
		activity.removeDialog( 3 );
	}
}
