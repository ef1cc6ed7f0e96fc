/*
 * Dialog click listener that holds the items chosen before the dialog opened. On click it passes
 * them to performDeletion, whatever button index arrives.
 */
package com.teltario.supernote.doodle;

import android.content.DialogInterface;

import java.util.Collection;

class DeleteItemsClickListener implements DialogInterface.OnClickListener {

	final DoodleView doodleView;
	final Collection items;

	DeleteItemsClickListener(DoodleView doodleview,
			Collection collection) {
		doodleView = doodleview;
		items = collection;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		doodleView.performDeletion(items);
	}
}
