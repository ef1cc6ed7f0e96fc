/*
 * Implements a global focus listener that keeps a ClearableEditTextLayout's background state and
 * clear icon in step with focus entering or leaving its EditText.
 */
package com.teltario.commonui.clearableedittextlayout;

import android.view.View;
import android.view.ViewTreeObserver;

class FocusChangeHandler implements ViewTreeObserver.OnGlobalFocusChangeListener {

	/**
	 * Kept so the handler can reach the layout's package-private editText and clearIconContainer
	 * fields.
	 */
	final ClearableEditTextLayout layout;

	FocusChangeHandler(ClearableEditTextLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
	    // Runs for every focus change in the window; the layout registers this handler only after
	    // editText and the background exist.
	    layout.updateBackgroundFocusState();
	    // Checked first, so focus moving away from the field always hides the icon, whatever the
	    // text.
	    if (oldFocus == layout.editText) {
	        layout.clearIconContainer.setVisibility(View.GONE);
	    } else if (newFocus == layout.editText && layout.editText.getText().length() > 0) {
	        layout.clearIconContainer.setVisibility(View.VISIBLE);
	    }
	}
	
}
