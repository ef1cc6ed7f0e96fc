/*
 * Click handler for the add-brush button. It saves the activity's current doodle tool settings as
 * a new brush, then shows a toast with the outcome.
 */
package com.teltario.supernote;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

final class AddBrushClickListener implements View.OnClickListener {
	final EditorActivity activity;
	final ImageButton finalAddBrushButton;

	AddBrushClickListener(EditorActivity editorActivity,
			ImageButton finalAddBrushButton) {
		this.activity = editorActivity;
		this.finalAddBrushButton = finalAddBrushButton;
	}

	public void onClick(View view) {
		// When addBrush returns false, only the failure toast is shown.
		if (activity.mBrushCollection.addBrush(activity.mStrokeWidth,
				activity.mDoodleToolCode, activity.mDoodleToolAlpha,
				activity.mIsPalette, activity.mIsColorMode,
				activity.mCustomColor, activity.mSelectedColorIndex,
				activity.mColorPalette_X, activity.mColorPalette_Y)) {
			ListView brushListView = (ListView) activity.mDoodleBrushPopupWindow
					.getContentView().findViewById(
							R.id.view_only_for_free_ink_brush_list);
			// The adapter is refreshed only while the brush list is visible.
			// BrushPopupToggleListener builds a fresh adapter whenever the list is opened.
			if (brushListView.getVisibility() == View.VISIBLE) {
				activity.mBrushAdapter.notifyDataSetChanged();
			}
			// Once the collection is full, the add button becomes INVISIBLE, so it cannot be used
			// for another add.
			if (activity.mBrushCollection.isFull()) {
				EditorActivity.showToast(activity,
						R.string.alert_brush_full);
				finalAddBrushButton.setVisibility(View.INVISIBLE);
			} else {
				Toast t = Toast.makeText(activity,
						R.string.success_brush_added, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}

		} else {
			Toast t = Toast.makeText(activity,
					R.string.failed_brush_added, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}
}
