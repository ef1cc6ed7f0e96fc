package com.teltario.supernote.picker;

import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link android.view.View.OnHoverListener} that tracks the hover state
 * and dismisses the Air View when the hover exits.
 */
class AirViewHoverResetListener implements View.OnHoverListener {
	final PickerAdapter adapter;

	AirViewHoverResetListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Clearing hoverExited on enter keeps HoverResetTimer from dismissing the Air View and
        // still lets AirViewPreviewTimer show a preview.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER: {
                adapter.hoverExited = false;
                break;
            }
            case MotionEvent.ACTION_HOVER_EXIT:
            {
                adapter.dismissAirView();
                adapter.hoverExited = true;
                break;
            }
        }          
        return true; // Always consume the hover event
    }
}
