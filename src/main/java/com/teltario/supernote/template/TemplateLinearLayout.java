/*
 * Every touch and hover event goes through StylusButtonState before the children receive it. The
 * state machine reports presses back through longPressHappen, shortPressHappen and restoreBrush,
 * which pass them to the listener. Hover events also drive an AirViewCountDownTimer that is
 * created on each hover enter. addAirView/removeAirView and the eraser methods only set flags and
 * positions and invalidate. dispatchDraw then paints the preview drawable and the eraser ring over
 * the children.
 */
package com.teltario.supernote.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;

/**
 * The root of a page's template (R.id.template_editor_root). It turns the stylus side button
 * into short and long presses for its listener, shows the hover preview after a short hover and
 * the eraser circle while erasing.
 */
public class TemplateLinearLayout extends LinearLayout {
	/**
	 * Adds nothing to the package's IStylusButtonPress; setStylusButtonPress takes this nested
	 * type.
	 */
	public interface IStylusButtonPress extends com.teltario.supernote.template.IStylusButtonPress {
	}

	/**
	 * Used as both the total time and the tick interval of the hover countdown, in milliseconds.
	 */
	private static final long AIR_VIEW_DELAY = 500;
	private static final float ERASER_RADIUS = 20;

	private final StylusButtonState mStylusButtonState = new StylusButtonState(this);
	private IStylusButtonPress mStylusButtonPress;
	private AirViewCountDownTimer mAirViewTimer;
	private boolean mShowAirView = false;
	private float mAirViewX, mAirViewY;
	private boolean mShowEraser = false;
	private float mEraserX, mEraserY;
	private final Paint mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TemplateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// A stroke style makes the eraser a ring rather than a filled disc.
		mEraserPaint.setStyle(Paint.Style.STROKE);
	}

	public void setStylusButtonPress(IStylusButtonPress listener) {
		mStylusButtonPress = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mStylusButtonState.onTouchOrHoverEvent(ev);
		// The state machine only watches the event. The value returned is whatever the children's
		// dispatch returns.
		mStylusButtonState.onLongPressedEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchHoverEvent(MotionEvent ev) {
		mStylusButtonState.onTouchOrHoverEvent(ev);
		// Preview handling runs only while air view is enabled. A move or exit that comes before
		// any enter is ignored because no timer exists yet.
		if (MetaData.isEnableAirview(getContext())) {
			if (ev.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER) {
				mAirViewTimer = new AirViewCountDownTimer(this, AIR_VIEW_DELAY, AIR_VIEW_DELAY, true, ev.getX(), ev.getY());
				mAirViewTimer.start();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE && mAirViewTimer != null) {
				mAirViewTimer.setPosition(ev.getX(), ev.getY());
				if (mShowAirView) {
					// After the preview has appeared, it follows the pen.
					addAirView(ev.getX(), ev.getY());
				}
			} else if (ev.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT && mAirViewTimer != null) {
				mAirViewTimer.cancel();
				removeAirView();
			}
		}
		return super.dispatchHoverEvent(ev);
	}

	// The state machine reports whether BUTTON_TOUCH_IDENTIFY was held; the listener is told
	// whether the press came while the pen hovered, which is the other case.
	void longPressHappen(boolean isTouch) {
		if (mStylusButtonPress != null) {
			mStylusButtonPress.longPress(!isTouch);
		}
	}

	void shortPressHappen(boolean isTouch) {
		if (mStylusButtonPress != null) {
			mStylusButtonPress.shortPress(!isTouch);
		}
	}

	/**
	 * Like the press callbacks, it does nothing when no listener is set.
	 */
	void restoreBrush() {
		if (mStylusButtonPress != null) {
			mStylusButtonPress.resetToBrush();
		}
	}

	/**
	 * dispatchDraw looks this id up on every frame that shows the preview.
	 */
	public int getAirViewDrawableId() {
		return R.drawable.template_air_view;
	}

	void addAirView(float x, float y) {
		mShowAirView = true;
		mAirViewX = x;
		mAirViewY = y;
		invalidate();
	}

	/**
	 * Only hides the preview; the hover timer is left as it is.
	 */
	void removeAirView() {
		mShowAirView = false;
		invalidate();
	}

	public void addEraserView(float x, float y) {
		mShowEraser = true;
		updateEraserView(x, y);
	}

	public void updateEraserView(float x, float y) {
		mEraserX = x;
		mEraserY = y;
		invalidate();
	}

	public void removeEraserView() {
		// Skips the redraw when no eraser is showing.
		if (mShowEraser) {
			mShowEraser = false;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the preview and the eraser ring appear on top.
		super.dispatchDraw(canvas);
		if (mShowAirView) {
			Drawable drawable = getResources().getDrawable(getAirViewDrawableId());
			// The preview's top-left corner is the hover point. A hover at (100, 40) with a 64x64
			// drawable gives bounds 100,40 to 164,104.
			drawable.setBounds((int) mAirViewX, (int) mAirViewY, (int) mAirViewX + drawable.getIntrinsicWidth(),
					(int) mAirViewY + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		if (mShowEraser) {
			// A circle of ERASER_RADIUS pixels around the last point given to updateEraserView.
			canvas.drawCircle(mEraserX, mEraserY, ERASER_RADIUS, mEraserPaint);
		}
	}
}
