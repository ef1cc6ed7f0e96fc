/*
 * One click handler shared by the toolbar buttons, dispatching on view id to page navigation, the
 * insert popup or adding a page.
 */
package com.teltario.supernote;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {
	final EditorActivity activity;

	ToolbarClickListener(EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre_page:
			activity.prevPage();
			break;
		case R.id.btn_next_page:
			activity.nextPage();
			break;
		case R.id.btn_insert:
			// Insert turns on automatic shape recognition before preparing the insert popup for
			// mInsertView.
			activity.setAutoRecognizerShapeState(true);
			activity.preparePopupWindowInsert(activity.mInsertView);
			break;
		case R.id.btn_add_page:
			activity.addNewPage(true);
			break;
		default:
			break;
		}
	}
}
