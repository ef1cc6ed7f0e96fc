/*
 * Forwards clicks on the travel template image to the editor activity's
 * onTravelTemplateImageClick, except when the editor's input mode is 4.
 */
package com.teltario.supernote.template;

import android.view.View;

import com.teltario.supernote.EditorActivity;

class TravelImageClickListener implements View.OnClickListener {
	TravelImageClickListener(TemplateUtility parent) {
		utility = parent;
	}

	final TemplateUtility utility;

	@Override
	public void onClick(View v) {
		if (utility.mPageEditor.getEditorUiUtility().getInputMode() != 4) {
			((EditorActivity)utility.mContext).onTravelTemplateImageClick();
		}
	}
}
