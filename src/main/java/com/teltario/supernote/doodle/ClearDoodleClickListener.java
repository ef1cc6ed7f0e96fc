/*
 * When clicked, clears the doodle: it releases the view's list memory, redraws everything, marks
 * the view modified, and marks both its item set and the page editor's undo state empty.
 */
package com.teltario.supernote.doodle;

import android.content.DialogInterface;

class ClearDoodleClickListener implements DialogInterface.OnClickListener {
	final DoodleView doodleView;

	ClearDoodleClickListener(DoodleView doodleview) {
		doodleView = doodleview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		doodleView.releaseListMemory(false);
		doodleView.redrawAll(false);
		doodleView.setModified(true);
		doodleView.setDoodleItemIsEmpty();
		doodleView.mPageEditor.setDoodleUndoEmpty(true);
	}
}
