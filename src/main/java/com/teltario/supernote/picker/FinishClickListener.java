/*
 * Closes the tutorial activity when its finish view is tapped.
 */
package com.teltario.supernote.picker;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final TutorialIntroPageActivity activity;
	
	FinishClickListener(TutorialIntroPageActivity tutorialActivity){
		activity = tutorialActivity;
	}
	
	public void onClick(View v){
		activity.finish();
	}
}
