/*
 * Click handler that switches the brush popup between its width/alpha controls and the brush
 * library list. It also updates the toggle button's label and the selected state of that button
 * and the brush button.
 */
package com.teltario.supernote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.teltario.supernote.editable.BrushLibraryAdapter;

class BrushPopupToggleListener implements View.OnClickListener {
	final EditorActivity activity;
	final Button finalButton;

	BrushPopupToggleListener(EditorActivity editorActivity,
			Button finalButton) {
		this.activity = editorActivity;
		this.finalButton = finalButton;
	}

	public void onClick(View view) {
		View brushWidthAlphaArea = activity.mDoodleBrushPopupWindow
				.getContentView().findViewById(R.id.brush_width_alpha_area);
		ListView brushListView = (ListView) activity.mDoodleBrushPopupWindow
				.getContentView().findViewById(
						R.id.view_only_for_free_ink_brush_list);
		View selectedbg = activity.mDoodleBrushPopupWindow
				.getContentView().findViewById(R.id.btn_brush);
		if (brushWidthAlphaArea.getVisibility() == View.VISIBLE) {
			// The list takes the controls area's height, read while the area is still visible, so
			// the popup keeps its size when the two views swap.
			int height = brushWidthAlphaArea.getHeight();
			ViewGroup.LayoutParams lp = brushListView.getLayoutParams();
			lp.height = height;
			brushWidthAlphaArea.setVisibility(View.GONE);
			brushListView.setVisibility(View.VISIBLE);
			finalButton.setText(R.string.brush_width_alpha);
			finalButton.setSelected(true);
			selectedbg.setSelected(true);
			// A new adapter is built on every open, so the list reflects the collection's current
			// brushes, and it is wired to the activity's notify callback.
			activity.mBrushAdapter = new BrushLibraryAdapter(
					activity, activity.mBrushCollection);
			activity.mBrushAdapter
					.addOuterListener(activity.notifyOuter);
			brushListView.setAdapter(activity.mBrushAdapter);
		} else {
			brushWidthAlphaArea.setVisibility(View.VISIBLE);
			brushListView.setVisibility(View.GONE);
			finalButton.setText(R.string.doodle_brush_library);
			finalButton.setSelected(false);
			selectedbg.setSelected(false);
		}
	}

}
