package com.teltario.supernote.picker;

import android.os.CountDownTimer;

/**
 * A timer that shows the Air View preview of a page once it finishes while
 * the hover is still active.
 */
class AirViewPreviewTimer extends CountDownTimer {
	final PickerAdapter adapter;
	/**
	 * -1 means no page has been set, and onFinish then shows nothing.
	 */
	private Long pageId = (long) -1;
    private float x = 0.0f;
    private float y = 0.0f;
	
	public AirViewPreviewTimer(PickerAdapter adapter, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.adapter = adapter;
	}
	
	public void setPagePosition(Long pageId, float x, float y) {
		this.pageId = pageId;
		this.x = x;
		this.y = y;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// do nothing
	}

	@Override
	public void onFinish() {
        // hoverExited is checked at finish, so leaving the item before the countdown ends
        // suppresses the preview.
        if (pageId != -1 && !adapter.hoverExited) {
			adapter.showAirViewPreview(pageId, x, y);
        }
	}
}
