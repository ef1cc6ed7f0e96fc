/*
 * A full-width frame that shows an inflated hint text. It starts GONE, and its background comes
 * from the theme's action bar style when there is one. hide() slides the text up and fades the
 * frame over 200 ms, then a posted runnable sets the frame to GONE.
 */
package com.teltario.commonui.syncprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.commonui.ColorIds;
import com.teltario.commonui.LayoutIds;
import com.teltario.commonui.ViewIds;

class HintText extends FrameLayout {
	/**
	 * Holds one attribute, so obtainStyledAttributes returns the style's background at index 0.
	 */
	private static final int[] BACKGROUND_ATTRS = new int[] { android.R.attr.background };

	private final TextView hintTextView;
	private final String primaryText = null;
	private final String secondaryText = null;

	/**
	 * 0 means hidden. hide() animates only while this is nonzero and then resets it to 0, so a
	 * second call does nothing.
	 */
	private int visibleState;

	private final Interpolator hideInterpolator;
	private final Interpolator showInterpolator;

	private final Runnable hideAction;
	private final Runnable goneAction;

	public HintText(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HintText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		showInterpolator = new DecelerateInterpolator(1.5f);
		hideInterpolator = new AccelerateInterpolator(1.5f);

		hideAction = new HideHintRunnable(this);

		goneAction = new GoneHintRunnable(this);
		LayoutInflater.from(context).inflate(LayoutIds.syncProgressHint,
				this);

		hintTextView = (TextView) findViewById(ViewIds.hintText);

		visibleState = 0;
		setVisibility(View.GONE);
		int bgResourceId = resolveBackgroundResource(context);
		setBackgroundResource(bgResourceId);
	}

	final void hide() {
		if (visibleState != 0) {
			// Moving to minus the text's height puts its bottom edge at the frame's top, so a 48
			// px text ends at y = -48.
			hintTextView.animate()
					.y(-hintTextView.getHeight())
					.setInterpolator(hideInterpolator)
					.setDuration(200)
					.start();
			animate().alpha(0).setDuration(200);
			// The delay equals the 200 ms animation length, so GONE is applied only after the fade
			// ends.
			postDelayed(goneAction, 200);

			visibleState = 0;
		}
	}

	/**
	 * If the theme's actionBarStyle is a style reference, this returns that style's background
	 * resource; otherwise it returns ColorIds.hintBackground.
	 */
	private int resolveBackgroundResource(Context context) {
		int bgResourceId;
		TypedValue value = new TypedValue();

		if (context.getTheme().resolveAttribute(
				android.R.attr.actionBarStyle, value, true)
				&& value.type == TypedValue.TYPE_REFERENCE) {
			TypedValue backgroundValue = new TypedValue();
			int barStyle = value.resourceId;
			TypedArray a = context.obtainStyledAttributes(barStyle,
					BACKGROUND_ATTRS);
			// The value is copied out before recycle(), because the TypedArray must not be read
			// after recycling.
			a.getValue(0, backgroundValue);
			a.recycle();

			bgResourceId = backgroundValue.resourceId;
		} else {
			bgResourceId = ColorIds.hintBackground;
		}

		return bgResourceId;
	}
}
