/*
 * Forwards the brush-library adapter's callbacks to the editor activity: drawing brush previews,
 * selecting a brush and showing the add-brush button.
 */
package com.teltario.supernote;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.data.Brush;
import com.teltario.supernote.editable.BrushLibraryAdapter;
import com.teltario.supernote.ui.AirViewHelper;

class BrushNotifyCallback implements BrushLibraryAdapter.INotifyOuter {
	final EditorActivity activity;

	BrushNotifyCallback(EditorActivity editorActivity) {
		super();
		this.activity = editorActivity;
	}

	public void draw(Canvas canvas, Paint paint, int i) {
		activity.draw(canvas, paint, i);
	}

	/**
	 * After the selection, the template layout receives the activity's updated doodle drawable
	 * through AirViewHelper.
	 */
	public void selectBrush(Brush brush) {
		activity.selectBrush(brush);
		AirViewHelper.setDrawable(activity.templateLinearLayout,
				activity.getDoodleDrawable());
	}

	public void showAddBrushButton() {
		activity.showAddBrushButton();
	}
}
