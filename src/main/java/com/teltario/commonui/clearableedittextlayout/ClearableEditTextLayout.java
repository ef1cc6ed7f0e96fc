/*
 * Wraps an EditText, given as the first child, in a LinearLayout that draws the field's frame and
 * appends a clear-text icon after it. The constructor reads one boolean attribute; onFinishInflate
 * then strips the EditText's background, pads it, builds the icon container, applies the
 * background pair picked by that boolean and registers a global focus listener.
 * FocusChangeHandler, ClearButtonClickHandler and the text watcher share this layout's editText
 * and clearIconContainer fields, switching the icon's visibility and the background's focused
 * state as focus and text change. Without an EditText first child, nothing is set up and the size,
 * attach, detach and window-focus callbacks skip their extra work.
 */
package com.teltario.commonui.clearableedittextlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltario.commonui.ControlResourceIds;
import com.teltario.commonui.DefStyleAttrIds;
import com.teltario.commonui.DrawableResourceIds;
import com.teltario.commonui.StyleableResourceIds;

public class ClearableEditTextLayout extends LinearLayout {

	/**
	 * Resource ids copied once into static constants when the class initializes.
	 */
	private static final int paddingStartResId = ControlResourceIds.paddingStartDimen;
	private static final int paddingTopResId = ControlResourceIds.paddingTopDimen;
	private static final int clearIconBackgroundResId = DrawableResourceIds.clearIconBackgroundDrawable;
	private static final int clearIconWidthResId = ControlResourceIds.clearIconWidth;

	/**
	 * Initial values that applyBackgroundStyle overwrites before either is used.
	 */
	private int backgroundResId = DrawableResourceIds.defaultBackgroundDrawable;
	private int clearIconDrawableResId = DrawableResourceIds.unfocusedBackgroundDrawable;
	
	/**
	 * Read from the styled attribute in the constructor; false when the attribute is absent.
	 */
	private boolean useFocusedBackground;

	private ImageView clearIconView;

	/**
	 * Package-private so FocusChangeHandler can toggle its visibility; null until onFinishInflate
	 * builds it.
	 */
	RelativeLayout clearIconContainer;

	/**
	 * The first child when it is an EditText, otherwise null; every override here checks it before
	 * touching the child views.
	 */
	EditText editText;

	/**
	 * These three handlers are created during field initialization, before the constructor body
	 * runs, and each keeps a reference back to this layout.
	 */
	private TextWatcher textWatcher = new TextChangeHandler(this);
	
	private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new FocusChangeHandler(this);
	
	private OnClickListener mOnClickListener = new ClearButtonClickHandler(this);

	public ClearableEditTextLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClearableEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Values in the returned TypedArray sit at the positions of clearableEditTextAttrs, so
		// index 0 is the one boolean attribute; theme defaults come from the attribute named by
		// defStyleAttrResId.
		TypedArray attributes =
			context.obtainStyledAttributes(
				attrs,
				StyleableResourceIds.clearableEditTextAttrs,
				DefStyleAttrIds.defStyleAttrResId,
				0 /* DefStyle */);
	
		useFocusedBackground =
			attributes.getBoolean(
				StyleableResourceIds.clearableEditTextEnabledIndex,
				false);
	
		// The TypedArray goes back to its pool here and must not be read afterwards.
		attributes.recycle();
	}

	/**
	 * Needs editText and a background to exist, which holds once onFinishInflate has done its
	 * setup; a stateful background then shows its focused or default look according to whether the
	 * field has focus.
	 */
	final void updateBackgroundFocusState() {
        final boolean isFocused = editText.hasFocus();
        getBackground().setState(isFocused ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
    }

	/**
	 * Must run after clearIconView exists. Example: with the attribute false, the layout gets
	 * defaultBackgroundDrawable and the icon shows unfocusedBackgroundDrawable; with it true, they
	 * get focusedBackgroundDrawable and clearIconDrawable.
	 */
	private void applyBackgroundStyle() {
		if (!useFocusedBackground) {
			backgroundResId = DrawableResourceIds.defaultBackgroundDrawable;
			clearIconDrawableResId = DrawableResourceIds.unfocusedBackgroundDrawable;
		} else {
			backgroundResId = DrawableResourceIds.focusedBackgroundDrawable;
			clearIconDrawableResId = DrawableResourceIds.clearIconDrawable;
		}
		setBackgroundResource(backgroundResId);
		clearIconView.setImageDrawable(getResources().getDrawable(clearIconDrawableResId));
	}

	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Only set up when the first child is an EditText.
		if (getChildAt(0) instanceof EditText) {
			editText = (EditText) getChildAt(0);
			editText.addTextChangedListener(textWatcher);
			// Removing the field's own background leaves this layout's background as the only
			// frame around both the field and the icon.
			editText.setBackground(null);
			
			// getDimension returns pixels as a float and the cast drops the fraction, so 12.75
			// becomes 12.
			int paddingStart = (int) getResources().getDimension(paddingStartResId);
			int paddingTop = (int) getResources().getDimension(paddingTopResId);
			// End padding is 0 because the clear icon follows the field; top and bottom share one
			// value.
			editText.setPaddingRelative(paddingStart, paddingTop, 0, paddingTop);
			
			// The icon gets its own background and, through ClearButtonClickHandler, clears the
			// text on click.
			clearIconView = new ImageView(getContext());
			clearIconView.setBackgroundResource(clearIconBackgroundResId);
			clearIconView.setOnClickListener(mOnClickListener);
			
			// setOnClickListener makes a view clickable even with a null listener, so this frame
			// takes taps over its area instead of letting them reach the icon.
			View containerLeftFrame = new View(getContext());
			containerLeftFrame.setOnClickListener(null);
			
			int clearIconWidth = (int) getResources().getDimension(clearIconWidthResId);
			clearIconContainer = new RelativeLayout(getContext());
			// With no RelativeLayout rules, both children sit at the container's top-left, and the
			// frame, added second, lies over the first clearIconWidth pixels of the icon.
			clearIconContainer.addView(clearIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			clearIconContainer.addView(containerLeftFrame, clearIconWidth, LayoutParams.MATCH_PARENT);
			// Starts hidden; FocusChangeHandler shows it when focus reaches a non-empty field.
			clearIconContainer.setVisibility(View.GONE);
			
			applyBackgroundStyle();
			
			// Added after the EditText, so it follows the field in this layout's child order.
			addView(clearIconContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			setGravity(Gravity.CENTER_VERTICAL);
			
			// Reacts to focus moving anywhere in the window, not only within this layout.
			getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps the listener from being registered again on top of the one added in
		// onFinishInflate, so each focus change calls it once.
		if (editText != null) {
			getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
			getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters so the window's observer stops calling into this layout once it leaves the
		// window.
		if (editText != null) {
			getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without an EditText no setup happened, so there is nothing to adjust.
		if (editText != null) {
			
			// Hide clear button if focus is not on editText
			if (!editText.isFocused()) {
				clearIconContainer.setVisibility(View.GONE);
			}
        	
	        // A wrap_content drop-down takes this layout's width.
	        if (editText instanceof AutoCompleteTextView) {
	        	// getWidth already reflects the new size. Example: when first sized at 600 pixels,
	        	// a -2 drop-down becomes 600 wide; it is then no longer -2, so later resizes leave
	        	// it at 600.
	        	if (((AutoCompleteTextView) editText).getDropDownWidth() == -2) {
	        		((AutoCompleteTextView) editText).setDropDownWidth(getWidth());
	        	}
	        }
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		// Acts only on gaining window focus and only after setup, matching the background again to
		// whether the field has focus.
		if (hasWindowFocus && editText != null) {
			updateBackgroundFocusState();
		}
	}

}
