/*
 * Shows a small floating handle in its own overlay window and turns touches on it into one of
 * three gestures: a horizontal slide between a collapsed and an expanded screen edge, a vertical
 * move, or a long press that drags a copy of the handle onto a removal target. Touches come in
 * through onTouch, or from a TwoFingerDrag through dispatchEvent. touchhandle passes down, move
 * and up events to the inner DragPoistionMove. That class decides the gesture type at the third
 * move, moves the window, and on release starts a fling animation driven by a Handler. Both
 * classes share the expanded state, the drag rectangle, the layout params and the animation flag.
 * Registered listeners hear each begin, step and end of a drag, and an IDragViewResourceChange
 * supplies the handle's images. showDragView must run first, since touches and animation messages
 * are ignored until isShowCalled is set.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the touch listener for its own handle view, as the handler for handedness changes, and
 * as a target that a two-finger drag can forward events to.
 */
public class DragWindow implements View.OnTouchListener,
		OrientationConfig.ILeftRightHandChanged,
		TwoFingerDrag.IDispatchEvent {
	private ImageView mDragView = null;
	private LayoutParams mDragViewLayout = null;
	private WindowManager wm = null;
	private List<IDragListener> mDragListnerList = null;
	private List<IDragVerticalListener> mDragVListenerList = null;
	private Context mContext = null;
	/**
	 * Default offset in pixels below the status bar, used when no position was saved. showDragView
	 * uses four fifths of the free height instead when this offset would fall past the bottom of
	 * the drag rectangle.
	 */
	private final int IME_A_Y = 1415;
	/**
	 * Set once the handle is added to the window manager and cleared on release. While it is
	 * false, touches, dispatched events, handedness changes and animation messages do nothing to
	 * the window.
	 */
	private boolean isShowCalled = false;
	/**
	 * Remembered so that showDragView can pick the starting alpha: 1 when true, 0 otherwise.
	 */
	private boolean mIsPenPlugOut = false;

	/**
	 * Area the handle may move in. It starts as the display size minus the status bar strip at the
	 * top, and setDragRect can replace it.
	 */
	private Rect mDragRect = null;
	/**
	 * True while a fling, fly-out or return animation runs. onTouch ignores touches during that
	 * time, and each animation step stops rescheduling once this flag is cleared.
	 */
	private boolean isAnimation = false;
	/**
	 * Records which edge the handle rests on, and its meaning depends on handedness. For the right
	 * hand, collapsed is the left edge (x 0) and expanded is the right edge. For the left hand the
	 * two are mirrored.
	 */
	private boolean isExpanded = false;

	private IDragViewResourceChange mDragViewRC = null;// drag view resource
														// changer
	private DragBackgroundChangeImpl mDragBackground = null;

	/**
	 * Added to vertical positions given to the window, and subtracted from the values reported to
	 * vertical listeners.
	 */
	private int mStatusBarHeight = 0;

	private OrientationConfig mOrientationConfig = null;

	private DragPoistionMove mDragMoveControl = null;
	private TwoFingerDrag mTwoFingerDrag = null;
	/**
	 * True between a down and the following up or cancel. A fling started during a move clears it,
	 * so the rest of that touch is dropped.
	 */
	private boolean validEvent = false;
	private ViewConfiguration mViewConfiguration = null;
	/**
	 * Set by the long-press timer. While it is true, onTouch sends events to
	 * longPressedEventHandle instead of the drag logic.
	 */
	private boolean mLongPressed = false;

	private SharedPreferences mSharedPreference = null;
	/**
	 * Preference key for the y at which the handle was left after its last vertical drag. A stored
	 * zero is read as no saved value.
	 */
	private static String DRAG_V_Y = "DRAG_V_Y";

	/**
	 * Throws if no resource changer is given, and registers for handedness changes. It reads the
	 * view configuration before init runs, because the DragPoistionMove constructor called from
	 * init needs it for the fling threshold.
	 */
	public DragWindow(Context context,
			IDragViewResourceChange dragViewResourceChange,
			OrientationConfig oConfig, int statusBarHeight) {
		mContext = context;
		if (dragViewResourceChange == null) {
			throw new IllegalArgumentException(
					"dragViewResourceChange cannot null");
		}
		mStatusBarHeight = statusBarHeight;
		this.mDragViewRC = dragViewResourceChange;
		this.mOrientationConfig = oConfig;
		oConfig.addLeftRightChangedListener(this);
		mViewConfiguration = ViewConfiguration.get(context);
		mSharedPreference = mContext.getSharedPreferences("SuperNote",
				Context.MODE_PRIVATE);
		init();
	}

	private void init() {
		Context context = mContext;
		mDragMoveControl = new DragPoistionMove();
		mDragBackground = new DragBackgroundChangeImpl();
		mDragListnerList = new LinkedList<IDragListener>();
		mDragVListenerList = new LinkedList<IDragVerticalListener>();
		// Made clickable so the view keeps receiving move and up events after a down.
		mDragView = new AlphaChangeableImageView(mContext);
		mDragView.setOnTouchListener(this);
		mDragView.setClickable(true);
		isExpanded = false;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Creates an overlay window sized to its content. It is not focusable and not touch modal,
		// so touches outside its bounds reach the windows underneath.
		mDragViewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_SYSTEM_ERROR,
				LayoutParams.FLAG_FULLSCREEN
						| LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mDragViewLayout.softInputMode = LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

		Display dp = wm.getDefaultDisplay();
		Point p = new Point();
		dp.getSize(p);
		// The top is pushed down by the status bar height. The right and bottom come from the
		// display size.
		mDragRect = new Rect(0, 0 + mStatusBarHeight, p.x, p.y);
	}

	/**
	 * Registers this window as a dispatch target, so the TwoFingerDrag can feed it events through
	 * dispatchEvent.
	 */
	public void setTwoFingerDrag(TwoFingerDrag td) {
		mTwoFingerDrag = td;
		mTwoFingerDrag.addEventDispatchView(this);
	}

	/**
	 * The resource changer sets the image first. Measuring with spec 0 (unspecified) then gives
	 * the image's natural size, and the window takes that size. The start x is the collapsed edge
	 * for the current hand.
	 */
	public void showDragView() {

		mDragViewRC.initDragView(mDragView, isExpanded, mDragBackground);
		mDragView.measure(0, 0);
		mDragViewLayout.height = mDragView.getMeasuredHeight();
		mDragViewLayout.width = mDragView.getMeasuredWidth();
		mDragViewLayout.gravity = Gravity.TOP | Gravity.LEFT;
		if (mOrientationConfig.isRightHand()) {
			mDragViewLayout.x = 0;
		} else {
			mDragViewLayout.x = mDragRect.right - mDragView.getMeasuredWidth();
		}
		// Uses the saved y or the default offset, unless that value lies past the rectangle's
		// bottom. In that case y becomes four fifths of the free height, measured from below the
		// status bar. Example: height 1000, handle 100, status bar 50 gives (900*4/5)+50 = 770.
		// Because zero means no saved value, a saved y of 0 also restores to the default.
		int y = mSharedPreference.getInt(DRAG_V_Y, 0);
		if (y == 0) {
			int preY = mStatusBarHeight + IME_A_Y;
			if (preY > mDragRect.bottom) {
				mDragViewLayout.y = (mDragRect.height()
						- mDragView.getMeasuredHeight())
						* 4
						/ 5
						+ mStatusBarHeight;
			} else {
				mDragViewLayout.y = mStatusBarHeight + IME_A_Y;
			}
		} else {
			// A saved y below the screen (taller before) falls back to the default.
			int preY = y;
			if (preY > mDragRect.bottom) {
				mDragViewLayout.y = (mDragRect.height()
						- mDragView.getMeasuredHeight())
						* 4
						/ 5
						+ mStatusBarHeight;
			} else {
				mDragViewLayout.y = y;
			}
		}
		// Alpha is applied after the view is added. The handle is fully transparent unless the pen
		// is out.
		wm.addView(mDragView, mDragViewLayout);
		isShowCalled = true;
		if (mIsPenPlugOut) {
			mDragView.setAlpha(1.0f);
		} else {
			mDragView.setAlpha(0.0f);
		}
	}

	/**
	 * Only toggles visibility. The window stays attached, so its layout and isShowCalled are kept.
	 */
	public void hideDragView(boolean hide) {
		if (hide) {
			if (null != mDragView) {
				mDragView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (null != mDragView) {
				mDragView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateDragBackgroundView() {
	}

	/**
	 * Also disables the handle while the pen is in. onTouch checks isEnabled, so an invisible
	 * handle ignores direct touches.
	 */
	public void setPenPlugOutStatus(boolean out) {
		mIsPenPlugOut = out;
		if (mDragView != null) {
			if (out) {
				mDragView.setAlpha(1.0f);
				mDragView.setEnabled(true);
			} else {
				mDragView.setAlpha(0.0f);
				mDragView.setEnabled(false);
			}
		}
	}

	/**
	 * Does anything only if showDragView ran. Clearing isAnimation first makes any pending
	 * animation step return without acting. init is the only place that creates the handle view,
	 * so the view is not rebuilt after mDragView is set to null here.
	 */
	public void releaseResource() {
		isAnimation = false;
		if (isShowCalled) {
			if (mDragView != null) {
				wm.removeView(mDragView);
				mDragView = null;
			}
			isShowCalled = false;
			if (dragCopy != null) {
				wm.removeView(dragCopy);
			}
			if (stopView != null) {
				wm.removeView(stopView);
			}
		}
	}

	/**
	 * Replaces the bounds by reference. Later clamping and edge tests use the new rectangle, but
	 * the handle is not moved until the next touch or animation.
	 */
	public void setDragRect(Rect rect) {
		mDragRect = rect;
	}

	public void addDragListener(IDragListener listner) {
		mDragListnerList.add(listner);
	}

	public void addDragVerticalListener(IDragVerticalListener listener) {
		mDragVListenerList.add(listener);
	}

	/**
	 * t is an uptimeMillis time for Handler.sendMessageAtTime. Zero runs the open at once on the
	 * calling thread.
	 */
	public void openAtTime(long t) {
		mDragMoveControl.openAtTime(t);
	}

	/**
	 * Posts a closing slide. Unlike an open, this message is not skipped while an animation is
	 * running.
	 */
	public void closeDragView() {
		mDragMoveControl.closeDragView();
	}

	/**
	 * Acts only while expanded. When hide is true, the handle becomes invisible before the posted
	 * close runs.
	 */
	public void closeWithoutAnimation(boolean hide) {
		if (this.isExpanded) {
			if (hide) {
				hideDragView(true);
			}
			mDragMoveControl.directClose();
		}
	}

	public void setDragEnable(boolean enable) {
		if (mDragView != null) {
			mDragView.setEnabled(enable);
		}
	}

	public boolean isExpended() {
		return isExpanded;
	}

	/**
	 * drag event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes events only while the handle is shown, enabled and not animating. If a long
		// press is active but the handle has become unusable, the long-press overlays are removed
		// instead.
		boolean ret = false;
		if (isShowCalled) {
			if (mDragView.isEnabled()
					&& (mDragMoveControl != null && !mDragMoveControl
							.isAnimation())) {
				if (mLongPressed) {
					longPressedEventHandle(event);
				} else {
					touchhandle(event);
				}
				ret = true;
			} else if (mLongPressed) {
				deleteLongPressedResource();
			}
		}
		return ret;
	}

	/**
	 * Only a down starts a gesture. Moves and ups without a preceding down, or after a fling has
	 * cleared validEvent, are ignored. Cancel is handled like an up, so the handle still settles.
	 */
	private void touchhandle(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			validEvent = true;
			mDragMoveControl.downEvent(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (validEvent) {
				mDragMoveControl.upEvent(event);
				validEvent = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (validEvent) {
				mDragMoveControl.moveEvent(event);
			}
			break;
		}
	}

	/**
	 * Redraws and re-places the handle for the new hand, since the collapsed and expanded edges
	 * swap: right-hand expanded sits at the right edge, left-hand expanded at x 0. The signs of
	 * the animation constants are updated even when the handle is not shown.
	 */
	@Override
	public void onLeftRightHandChanged(boolean isRightHand) {
		if (isShowCalled) {
			mDragViewRC.initDragView(mDragView, isExpanded, mDragBackground);
			if (isRightHand) {
				if (isExpanded) {
					mDragViewLayout.x = mDragRect.right
							- mDragView.getMeasuredWidth();
				} else {
					mDragViewLayout.x = 0;
				}
			} else {
				if (isExpanded) {
					mDragViewLayout.x = 0;
				} else {
					mDragViewLayout.x = mDragRect.right
							- mDragView.getMeasuredWidth();
				}
			}
			wm.updateViewLayout(mDragView, mDragViewLayout);
		}
		if (mDragMoveControl != null) {
			mDragMoveControl.reSetOrientationStatus(isRightHand);
		}
	}

	/**
	 * Events forwarded by the TwoFingerDrag go straight to touchhandle, without onTouch's enabled,
	 * animation and long-press checks. The return value tells whether the event was taken.
	 */
	@Override
	public boolean dispatchEvent(MotionEvent event) {
		boolean ret = false;
		if (!isShowCalled) {
			ret = false;
		} else {
			touchhandle(event);
			ret = true;
		}
		return ret;
	}

	/**
	 * Holds the state of the current gesture and the motion values for the handle. Animation
	 * frames run as Handler messages, each scheduled DURATION_TIME ms after the previous frame's
	 * timestamp.
	 */
	private class DragPoistionMove {
		private static final int ANIMATION_WHAT = 1;

		public DragPoistionMove() {
			reSetOrientationStatus(mOrientationConfig.isRightHand());
			// Speed threshold for an early fling during a move: one third of the sum of the
			// platform's minimum and maximum fling velocities. For example, 50 and 8000 px/s give
			// 8050/3 = 2683 with integer division.
			FLINGSPEED = (mViewConfiguration.getScaledMinimumFlingVelocity() + mViewConfiguration
					.getScaledMaximumFlingVelocity()) / 3;
		}

		/**
		 * Sets the sign of the default speed and acceleration by hand: positive (rightward) for
		 * the right hand, negative for the left, so an open always moves toward the expanded edge.
		 * The values scale with density; density 2 gives 1000 px/s and 2000 px/s².
		 */
		public void reSetOrientationStatus(boolean isRightHand) {
			mIsRightHand = isRightHand;
			float density = mContext.getResources().getDisplayMetrics().density;
			if (isRightHand) {
				mInitVelocity = MAJOR_VELOCITY * density;
				mAcceleration = MAJOR_ACCELERATION * density;
			} else {
				mInitVelocity = -MAJOR_VELOCITY * density;
				mAcceleration = -MAJOR_ACCELERATION * density;
			}
		}

		/**
		 * Calling handleMessage directly with t of zero runs the open at once on the caller's
		 * thread, without going through the queue.
		 */
		public void openAtTime(long t) {
			if (t == 0) {
				AnimationHandler.handleMessage(AnimationHandler
						.obtainMessage(OPEN_WHAT));
			} else {
				AnimationHandler.sendMessageAtTime(
						AnimationHandler.obtainMessage(OPEN_WHAT), t);
			}
		}

		public void closeDragView() {
			AnimationHandler.sendMessage(AnimationHandler
					.obtainMessage(CLOSE_WHAT));
		}

		public void directClose() {
			AnimationHandler.sendMessage(AnimationHandler
					.obtainMessage(CLOSE_DIRECT));
		}

		public boolean isVerticalMode() {
			return mIsVerticalModel;
		}

		/**
		 * Vertical distance from the down point to the last move. The long-press timer uses it to
		 * allow small drift in vertical mode.
		 */
		public double getCurrentVerticalShift() {
			return Math.abs(mLastPoistionY - mStartPoistionY);
		}

		private float mInitVelocity = 0.0f;
		private float mAcceleration = 0.0f;
		private float mCurrentVelocity = 0.0f;
		private float mCurrentAcceleration = 0.0f;
		/**
		 * Animation state in pixels and seconds, advanced from mLastAnimationTime by the increment
		 * methods.
		 */
		private float mCurrentPosition = 0.0f;
		private long mLastAnimationTime = 0L;
		/**
		 * Release speed in px/s. performFling uses it once as the starting speed and then sets it
		 * to zero. When it is zero, performFling uses the signed default speed instead.
		 */
		private float mFingerSpeed = 0.0f;
		/**
		 * True from the down until the gesture is classified. While true, moves do not drag the
		 * handle, and an up snaps it back to its resting x.
		 */
		private boolean dispatchBeginMove = false;
		private boolean mIsRightHand = true;
		private boolean mIsVerticalModel = false;
		private VelocityTracker mTracker = null;
		private double mStartPoistionX = 0;
		private double mStartPoistionY = 0;
		private double mLastPoistionX;
		private double mLastPoistionY;
		private LongPressedCountDown mLongPressedCountDown = null;

		/**
		 * Records the start point and starts the long-press timer, but only while collapsed. It
		 * moves the handle to its resting edge x, with a 5 dp inset when that edge is the right
		 * one; density 2 gives a 10 px inset. Vertical listeners are told of this adjusted
		 * position.
		 */
		public void downEvent(MotionEvent downEvent) {
			mLastPoistionX = downEvent.getRawX();
			mLastPoistionY = downEvent.getRawY();
			mStartPoistionX = mLastPoistionX;
			mStartPoistionY = mLastPoistionY;
			dispatchBeginMove = true;
			mDragViewRC.downDragView(mDragView, isExpanded, mDragBackground);
			pointCount = 0;
			if (!isExpanded) {
				// The tick interval equals the total time, so only onFinish does any work.
				mLongPressedCountDown = new LongPressedCountDown(
						LongPressedCountDown.LongPressedTime,
						LongPressedCountDown.LongPressedTime);
				mLongPressedCountDown.start();
			}
			int padding = (int) (5 * mContext.getResources()
					.getDisplayMetrics().density);
			int x;
			if (!isExpanded) {
				if (mOrientationConfig.isRightHand()) {
					x = mDragRect.left;
				} else {
					x = mDragRect.right - mDragView.getMeasuredWidth()
							- padding;
				}
			} else {
				if (mOrientationConfig.isRightHand()) {
					x = mDragRect.right - mDragView.getMeasuredWidth()
							- padding;
				} else {
					x = mDragRect.left;
				}
			}

			adjustDrawViewPoistonOnly(x, mDragViewLayout.y);
			for (IDragVerticalListener l : mDragVListenerList) {
				l.adjustPosition(mDragView, x, mDragViewLayout.y, isExpanded);
			}
			// Reuses the same VelocityTracker across gestures unless it was recycled, in which
			// case a new one is obtained.
			if (mTracker == null) {
				mTracker = VelocityTracker.obtain();
			} else {
				mTracker.clear();
			}
			Log.v("COUNT", "" + 0);
		}

		/**
		 * Counts the move events since the down. upEvent sets it to -1, so the long-press timer
		 * can tell a released touch from one that is still held.
		 */
		private int pointCount = 0;

		public int getPointCount() {
			return pointCount;
		}

		/**
		 * At the third move, the gesture is classified by the angle of the last step against the x
		 * axis: 45 to 135 degrees is vertical, anything else horizontal. Example: a step of dx 3,
		 * dy 8 has a length of about 8.5 and acos(0.35) is about 69 degrees, so it is vertical. A
		 * step shorter than a third of the touch slop sets the count back to 2, so the next move
		 * is tested again.
		 */
		public void moveEvent(MotionEvent moveEvent) {
			double detaX = moveEvent.getRawX() - mLastPoistionX;
			double detaY = moveEvent.getRawY() - mLastPoistionY;
			pointCount++;
			Log.v("COUNT", "" + pointCount);
			if (pointCount == 3) {
				double distance = Math.sqrt(Math.pow(Math.abs(detaX), 2)
						+ Math.pow(Math.abs(detaY), 2));
				if (mViewConfiguration.getScaledTouchSlop() / 3 <= distance) {
					double Degrees = Math.toDegrees(Math.acos(detaX / distance));
					if (Degrees > 45 && Degrees <= 135) {
						mIsVerticalModel = true;
						for (IDragVerticalListener l : mDragVListenerList) {
							l.dragBegin(mDragView, mDragViewLayout.y
									- mStatusBarHeight);
						}
						cancleTrackSpeed();
					} else {
						mIsVerticalModel = false;
						for (IDragListener listener : mDragListnerList) {
							listener.dragBegin(mDragView, mDragViewLayout.x,
									mDragViewLayout.y);
						}
					}
					dispatchBeginMove = false;
					// From here on, the step for this event is measured from the down point
					// instead of the previous move.
					detaX = moveEvent.getRawX() - mStartPoistionX;
					detaY = moveEvent.getRawY() - mStartPoistionY;
				} else {
					pointCount = 2;
				}
			}

			// Once the gesture is classified, every move cancels a pending long press, in both
			// modes.
			if (!dispatchBeginMove) {
				if (mLongPressedCountDown != null) {
					mLongPressedCountDown.cancel();
					mLongPressedCountDown = null;
				}
				if (mIsVerticalModel) {
					moveDragViewInDragRectVertical((int) moveEvent.getRawY(),
							(int) detaY, false);
				} else {
					mTracker.addMovement(moveEvent);
					moveDragViewInDragRect((int) moveEvent.getRawX(),
							(int) moveEvent.getRawY(), (int) detaX, (int) detaY);
					// Computes velocity in px/s. A fast swipe toward the other edge flings at once
					// and ends the touch. For the right hand, that means rightward when collapsed
					// and leftward when expanded; the left hand is mirrored.
					mTracker.computeCurrentVelocity(1000);
					float v1 = mTracker.getXVelocity();
					boolean speedRun = false;
					if (Math.abs(v1) >= FLINGSPEED) {
						if (isExpanded) {
							if (mIsRightHand) {
								if (v1 < 0) {
									speedRun = true;
								}
							} else {
								if (v1 > 0) {
									speedRun = true;
								}
							}
						} else {
							if (mIsRightHand) {
								if (v1 > 0) {
									speedRun = true;
								}
							} else {
								if (v1 < 0) {
									speedRun = true;
								}
							}
						}
						if (speedRun) {
							cancleTrackSpeed();
							mFingerSpeed = v1;
							// Drops the rest of this touch, so its up does not run the settle
							// logic on top of the running fling.
							validEvent = false;
							performFling(mDragViewLayout.x, !isExpanded);
						}
					}
				}
			}
			// Stored as whole pixels, so the next step's delta is measured from a rounded point.
			mLastPoistionX = (int) moveEvent.getRawX();
			mLastPoistionY = (int) moveEvent.getRawY();
		}

		private final float FLINGSPEED;
		private static final float MAJOR_VELOCITY = 500;
		private static final float MAJOR_ACCELERATION = 1000;
		/**
		 * Time between animation frames, in ms.
		 */
		private static final int DURATION_TIME = 16;
		private static final int OPEN_WHAT = 2;
		private static final int CLOSE_WHAT = 3;
		private static final int CLOSE_DIRECT = 4;
		private static final int ANI_OUT = 5;
		private static final int ANI_BACK = 6;

		/**
		 * A null event is passed when a long press ends. There are three outcomes. An unclassified
		 * touch snaps back and cancels the vertical listeners. A vertical drag is clamped, saved
		 * and reported as ended. A horizontal drag settles at the edge it touches, or flings
		 * toward the side chosen by where its centre is.
		 */
		public void upEvent(MotionEvent upEvent) {
			if (upEvent != null) {
				Log.v("SPEED", "up x:" + upEvent.getRawX());
			}
			pointCount = -1;
			if (mLongPressedCountDown != null) {
				mLongPressedCountDown.cancel();
			}
			// The touch never became a drag, so the handle returns to its resting x and vertical
			// listeners get dragCancel.
			if (dispatchBeginMove) {
				int x;
				if (isExpanded) {
					if (mOrientationConfig.isRightHand()) {
						x = mDragRect.right - mDragView.getMeasuredWidth();
					} else {
						x = mDragRect.left;
					}
				} else {
					if (mOrientationConfig.isRightHand()) {
						x = mDragRect.left;
					} else {
						x = mDragRect.right - mDragView.getMeasuredWidth();
					}
				}
				adjustDrawViewPoistonOnly(x, mDragViewLayout.y);
				for (IDragVerticalListener l : mDragVListenerList) {
					l.adjustPosition(mDragView, x, mDragViewLayout.y,
							isExpanded);
				}
				for (IDragVerticalListener l : mDragVListenerList) {
					l.dragCancel(mDragView, mDragViewLayout.y
							- mStatusBarHeight);
				}
				cancleTrackSpeed();
				return;
			}
			int detaX = 0;
			int detaY = 0;
			if (upEvent != null) {
				detaX = (int) (upEvent.getRawX() - mLastPoistionX);
				detaY = (int) (upEvent.getRawY() - mLastPoistionY);
			}
			// The handle is first set back to its resting x, then moved to the release y within
			// bounds.
			if (mIsVerticalModel) {
				int x;
				if (isExpanded) {
					if (mOrientationConfig.isRightHand()) {
						x = mDragRect.right - mDragView.getMeasuredWidth();
					} else {
						x = mDragRect.left;
					}
				} else {
					if (mOrientationConfig.isRightHand()) {
						x = mDragRect.left;
					} else {
						x = mDragRect.right - mDragView.getMeasuredWidth();
					}
				}
				adjustDrawViewPoistonOnly(x, mDragViewLayout.y);
				for (IDragVerticalListener l : mDragVListenerList) {
					l.adjustPosition(mDragView, x, mDragViewLayout.y,
							isExpanded);
				}
				// a long press ends without an up event, keep the current position
				int rawY = upEvent != null ? (int) upEvent.getRawY()
						: mDragViewLayout.y;
				moveDragViewInDragRectVertical(rawY, (int) detaY, false);
				for (IDragVerticalListener l : mDragVListenerList) {
					l.dragEnd(mDragView, mDragViewLayout.y - mStatusBarHeight);
				}
				// commit writes synchronously, so the saved y is stored before any later
				// showDragView reads it.
				mSharedPreference.edit()
						.putInt(DRAG_V_Y, mDragViewLayout.y).commit();
				mIsVerticalModel = false;
				return;
			}

			// ret is 1 when the release point reaches the right edge, -1 at the left edge, and 0
			// in between. With no up event it stays 0.
			int ret = 0;
			if (upEvent != null) {
				ret = moveDragViewInDragRect((int) upEvent.getRawX(),
						(int) upEvent.getRawY(), detaX, detaY);
			}
			// Right edge reached. For the right hand that edge means expanded; for the left hand
			// it means collapsed. If the centre crossed the middle from the starting side, the
			// handle flies past the edge and comes back instead of just stopping.
			if (ret == 1) {
				if (needScrollOut()) {
					if (mIsRightHand) {
						isExpanded = true;
					} else {
						isExpanded = false;
					}
					performFlingOut(mDragViewLayout.x, isExpanded);
					return;
				} else {
					if (mIsRightHand) {
						isExpanded = true;
					} else {
						isExpanded = false;
					}
				}

			} else if (ret == 0) {
				// Stylus releases faster than 5000 px/s in either direction are set to 30000 with
				// the same sign.
				if (mTracker != null) {
					mTracker.computeCurrentVelocity(1000);
					mFingerSpeed = mTracker.getXVelocity();
					if (upEvent.getToolType(upEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
						if (Math.abs(mFingerSpeed) > 5000) {
							mFingerSpeed = mFingerSpeed < 0 ? 30000 * (-1)
									: 30000;
						}
						Log.v("SPEED", "Stylus real:" + mFingerSpeed);
					} else {
						Log.v("SPEED", "Finger real:" + mFingerSpeed);
					}
					mTracker.recycle();
					mTracker = null;
				}
				// For the right hand, a collapsed handle opens once its centre passes a third of
				// the width, and an expanded one closes once its centre is left of half. Example:
				// width 900, collapsed, centre 320 is past 300, so it opens. The sign of the speed
				// is forced toward the chosen edge.
				if (mIsRightHand) {
					int judgementX;
					if (isExpanded) {
						judgementX = mDragRect.width() / 2;
					} else {
						judgementX = mDragRect.width() / 3;
					}
					if (mDragViewLayout.x + mDragView.getMeasuredWidth() / 2 < judgementX) {
						mFingerSpeed = -Math.abs(mFingerSpeed);
						performFling(mDragViewLayout.x, false);
					} else {
						mFingerSpeed = Math.abs(mFingerSpeed);
						performFling(mDragViewLayout.x, true);
					}
				} else {
					// For the left hand, a collapsed handle opens once its centre is left of right
					// minus a third of the width; with the rectangle 0..900 that is 600. An
					// expanded handle uses half the width.
					int judgementX;
					if (isExpanded) {
						judgementX = mDragRect.width() / 2;
					} else {
						judgementX = mDragRect.right - mDragRect.width() / 3;
					}
					if (mDragViewLayout.x + mDragView.getMeasuredWidth() / 2 < judgementX) {
						mFingerSpeed = -Math.abs(mFingerSpeed);
						performFling(mDragViewLayout.x, true);
					} else {
						mFingerSpeed = Math.abs(mFingerSpeed);
						performFling(mDragViewLayout.x, false);
					}
				}
			} else {
				// Left edge reached. For the right hand that edge means collapsed; for the left
				// hand it means expanded. The fly-out rule is the same as at the right edge.
				if (needScrollOut()) {
					if (mIsRightHand) {
						isExpanded = false;
					} else {
						isExpanded = true;
					}
					performFlingOut(mDragViewLayout.x, isExpanded);
					return;
				} else {
					if (mIsRightHand) {
						isExpanded = false;
					} else {
						isExpanded = true;
					}
				}

			}
			// Only an edge release reports dragEnd here. A release between the edges reports it
			// when its fling animation ends.
			if (ret != 0) {
				updateDragBackgroundView();
				for (IDragListener listener : mDragListnerList) {
					listener.dragEnd(mDragView, mDragViewLayout.x,
							mDragViewLayout.y);
				}
				mDragViewRC.moveDragViewComplete(mDragView, isExpanded,
						mDragBackground);
			}
			cancleTrackSpeed();
		}

		public void cancleTrackSpeed() {
			if (mTracker != null) {
				mTracker.recycle();
				mTracker = null;
			}
		}

		/**
		 * Places the handle's left edge at the finger's raw x, clamped inside the rectangle.
		 * Example: right 900, width 80, rawX 850 gives 820 and returns 1. Listeners get the
		 * horizontal step actually applied and the raw vertical delta. y is never changed here.
		 */
		private int moveDragViewInDragRect(int rawX, int rawY, int detaX,
				int detaY) {
			int ret = 0;
			int preXValue = rawX;
			Rect mDragRect = DragWindow.this.mDragRect;

			if ((preXValue + mDragView.getMeasuredWidth()) >= mDragRect.right) {
				preXValue = mDragRect.right - mDragView.getMeasuredWidth();
				ret = 1;
			} else {
				if (preXValue <= mDragRect.left) {
					preXValue = (int) mDragRect.left;
					ret = -1;
				}
			}
			for (IDragListener listener : mDragListnerList) {
				listener.processDrag(mDragView, preXValue - mDragViewLayout.x,
						detaY, preXValue, 0);
			}

			mDragViewLayout.x = preXValue;
			wm.updateViewLayout(mDragView, mDragViewLayout);
			return ret;
		}

		/**
		 * Sets both coordinates without clamping and without notifying anyone.
		 */
		private void adjustDrawViewPoistonOnly(int rawX, int rawY) {
			mDragViewLayout.x = rawX;
			mDragViewLayout.y = rawY;
			wm.updateViewLayout(mDragView, mDragViewLayout);
		}

		/**
		 * Clamps y between the top plus the status bar and the bottom plus the status bar minus
		 * the handle height. cancelMove chooses dragCancel over dragProcess, and listeners receive
		 * y without the status bar offset. Returns -1 or 1 at a limit and 0 otherwise.
		 */
		private int moveDragViewInDragRectVertical(int rawY, int detaY,
				boolean cancelMove) {
			int ret = 0;
			int preYValue = rawY;
			Rect mDragRect = DragWindow.this.mDragRect;
			if (preYValue <= mDragRect.top + mStatusBarHeight) {
				preYValue = (int) mDragRect.top + mStatusBarHeight;
				ret = -1;
			} else if ((preYValue + mDragView.getMeasuredHeight()) >= mDragRect.bottom
					+ mStatusBarHeight) {
				preYValue = mDragRect.bottom + mStatusBarHeight
						- mDragView.getMeasuredHeight();
				ret = 1;
			}
			for (IDragVerticalListener l : mDragVListenerList) {
				if (cancelMove) {
					l.dragCancel(mDragView, preYValue - mStatusBarHeight);
				} else {
					l.dragProcess(mDragView, preYValue - mStatusBarHeight);
				}
			}
			mDragViewLayout.y = preYValue;
			wm.updateViewLayout(mDragView, mDragViewLayout);
			return ret;
		}

		/**
		 * Starts an accelerated slide. The acceleration always points toward the edge that open
		 * selects, while the starting speed is the release speed if there is one. Setting the last
		 * time one frame back makes the first frame, run right away here, move a full step.
		 */
		private void performFling(int poistion, boolean open) {
			mCurrentPosition = poistion;
			if (mFingerSpeed != 0) {
				mCurrentVelocity = mFingerSpeed;
				mFingerSpeed = 0;
			} else {
				if (open) {
					mCurrentVelocity = mInitVelocity;
				} else {
					mCurrentVelocity = -mInitVelocity;
				}
			}
			if (open) {
				mCurrentAcceleration = mAcceleration;
			} else {
				mCurrentAcceleration = -mAcceleration;
			}

			mLastAnimationTime = SystemClock.uptimeMillis() - DURATION_TIME;
			isAnimation = true;
			doAnimation();
		}

		/**
		 * Reverses the current velocity, so the handle comes back from beyond the edge at a
		 * constant speed.
		 */
		private void performFlingBack(int poistion) {
			mCurrentPosition = poistion;
			mLastAnimationTime = SystemClock.uptimeMillis();
			isAnimation = true;
			mCurrentVelocity = -mCurrentVelocity;
			AnimationHandler.sendMessageAtTime(
					AnimationHandler.obtainMessage(ANI_BACK),
					mLastAnimationTime + DURATION_TIME);
		}

		/**
		 * Constant speed of half the default speed, signed toward the edge that isexp names for
		 * the current hand. Because mInitVelocity is already negative for the left hand, left-hand
		 * expanded moves left.
		 */
		private void performFlingOut(int poistion, boolean isexp) {
			mCurrentVelocity = mInitVelocity / 2;
			if (!isexp) {
				mCurrentVelocity = -mCurrentVelocity;
			}
			mCurrentPosition = poistion;
			mLastAnimationTime = SystemClock.uptimeMillis();
			isAnimation = true;
			AnimationHandler.sendMessageAtTime(
					AnimationHandler.obtainMessage(ANI_OUT),
					mLastAnimationTime + DURATION_TIME);

		}

		/**
		 * Advances one frame and tests both edges. Reaching an edge ends the slide and sets
		 * isExpanded to that edge's meaning, unless needScrollOut reports a crossing. In that case
		 * a fly-out takes over and this loop is not rescheduled. Listeners get every applied step,
		 * and get dragEnd and moveDragViewComplete only when the slide stops.
		 */
		private void doAnimation() {
			if (isAnimation) {
				boolean scrollout = false;
				incrementAnimation();
				if (mCurrentPosition <= mDragRect.left) {
					mCurrentPosition = mDragRect.left;
					isAnimation = false;
					if (needScrollOut()) {
						isAnimation = true;
						performFlingOut((int) mCurrentPosition, !mIsRightHand);
						scrollout = true;
					}
					if (mIsRightHand) {
						isExpanded = false;
					} else {
						isExpanded = true;
					}
				} else if ((mCurrentPosition + mDragView.getMeasuredWidth()) >= mDragRect.right) {
					mCurrentPosition = mDragRect.right
							- mDragView.getMeasuredWidth();
					isAnimation = false;
					if (needScrollOut()) {
						isAnimation = true;
						performFlingOut((int) mCurrentPosition, mIsRightHand);
						scrollout = true;
					}
					if (mIsRightHand) {
						isExpanded = true;
					} else {
						isExpanded = false;
					}
				}
				int detaX = (int) (mCurrentPosition - mDragViewLayout.x);
				updateAllViewPoistion();
				for (IDragListener listener : mDragListnerList) {
					listener.processDrag(mDragView, detaX, 0,
							(int) mCurrentPosition, 0);
				}

				if (!isAnimation) {
					updateDragBackgroundView();
					for (IDragListener listener : mDragListnerList) {
						listener.dragEnd(mDragView, mDragViewLayout.x,
								mDragViewLayout.y);
					}
					mDragViewRC.moveDragViewComplete(mDragView, isExpanded,
							mDragBackground);
				} else {
					// The next frame is timed from this step's timestamp, and the step size uses
					// the real elapsed time, so late messages still move the handle correctly.
					if (!scrollout)
						AnimationHandler.sendMessageAtTime(
								AnimationHandler.obtainMessage(ANIMATION_WHAT),
								mLastAnimationTime + DURATION_TIME);
				}
			}
		}

		private void updateAllViewPoistion() {
			mDragViewLayout.x = (int) mCurrentPosition;
			wm.updateViewLayout(mDragView, mDragViewLayout);
		}

		/**
		 * Constant-acceleration step with t in seconds: x += v·t + a·t²/2, then v += a·t. Example:
		 * v 1000, a 2000, t 0.016 moves about 16.26 px, and v becomes 1032.
		 */
		private void incrementAnimation() {
			long now = SystemClock.uptimeMillis();
			float detaT = (float) (now - mLastAnimationTime) / (float) 1000;
			mCurrentPosition = mCurrentPosition + mCurrentVelocity * detaT
					+ (float) 0.5 * mCurrentAcceleration * detaT * detaT;
			mCurrentVelocity = mCurrentVelocity + mCurrentAcceleration * detaT;
			mLastAnimationTime = now;
			Log.v("SPEED", "mCurrentPosition:" + mCurrentPosition);
		}

		/**
		 * Moves until the handle is fully past the target edge: its left edge at the rectangle's
		 * right, or its right edge at the rectangle's left. It then tells the resource changer and
		 * starts the return.
		 */
		private void doAnimationOut() {
			if (isAnimation) {
				boolean preform = false;
				incrementAnimationOut();
				if (mIsRightHand) {
					if (isExpanded) {
						if (mCurrentPosition >= mDragRect.right) {
							mCurrentPosition = mDragRect.right;
							preform = true;
						}
					} else {
						if (mCurrentPosition <= mDragRect.left
								- mDragView.getMeasuredWidth()) {
							mCurrentPosition = mDragRect.left
									- mDragView.getMeasuredWidth();
							preform = true;
						}
					}
				} else {
					if (!isExpanded) {
						if (mCurrentPosition >= mDragRect.right) {
							mCurrentPosition = mDragRect.right;
							preform = true;
						}
					} else {
						if (mCurrentPosition <= mDragRect.left
								- mDragView.getMeasuredWidth()) {
							mCurrentPosition = mDragRect.left
									- mDragView.getMeasuredWidth();
							preform = true;
						}
					}
				}
				int detaX = (int) (mCurrentPosition - mDragViewLayout.x);
				updateAllViewPoistion();
				for (IDragListener listener : mDragListnerList) {
					listener.processDrag(mDragView, detaX, 0,
							(int) mCurrentPosition, 0);
				}

				if (preform) {
					mDragViewRC
							.moveDragViewOutOfFrame(mDragView, isExpanded);
					performFlingBack((int) mCurrentPosition);
				} else {
					AnimationHandler.sendMessageAtTime(
							AnimationHandler.obtainMessage(ANI_OUT),
							mLastAnimationTime + DURATION_TIME);
				}
			}
		}

		/**
		 * Constant-velocity step, used by both the fly-out and the return.
		 */
		private void incrementAnimationOut() {
			long now = SystemClock.uptimeMillis();
			float detaT = (float) (now - mLastAnimationTime) / (float) 1000;
			mCurrentPosition = mCurrentPosition + mCurrentVelocity * detaT;
			mLastAnimationTime = now;
		}

		/**
		 * Stops once the handle is back at its resting x on the edge selected by isExpanded. It
		 * then reports the end the same way doAnimation does.
		 */
		private void doAnimationBack() {
			if (isAnimation) {
				incrementAnimationBack();
				if (mIsRightHand) {
					if (isExpanded) {
						if (mCurrentPosition <= mDragRect.right
								- mDragView.getMeasuredWidth()) {
							mCurrentPosition = mDragRect.right
									- mDragView.getMeasuredWidth();
							isAnimation = false;
						}
					} else {
						if (mCurrentPosition >= mDragRect.left) {
							mCurrentPosition = mDragRect.left;
							isAnimation = false;
						}
					}
				} else {
					if (!isExpanded) {
						if (mCurrentPosition <= mDragRect.right
								- mDragView.getMeasuredWidth()) {
							mCurrentPosition = mDragRect.right
									- mDragView.getMeasuredWidth();
							isAnimation = false;
						}
					} else {
						if (mCurrentPosition >= mDragRect.left) {
							mCurrentPosition = mDragRect.left;
							isAnimation = false;
						}
					}
				}
				int detaX = (int) (mCurrentPosition - mDragViewLayout.x);
				updateAllViewPoistion();
				for (IDragListener listener : mDragListnerList) {
					listener.processDrag(mDragView, detaX, 0,
							(int) mCurrentPosition, 0);
				}
				if (!isAnimation) {
					updateDragBackgroundView();
					for (IDragListener listener : mDragListnerList) {
						listener.dragEnd(mDragView, mDragViewLayout.x,
								mDragViewLayout.y);
					}
					mDragViewRC.moveDragViewComplete(mDragView, isExpanded,
							mDragBackground);
				} else {
					AnimationHandler.sendMessageAtTime(
							AnimationHandler.obtainMessage(ANI_BACK),
							mLastAnimationTime + DURATION_TIME);
				}
			}
		}

		/**
		 * Reads the outer flag, which both classes share.
		 */
		public boolean isAnimation() {
			return isAnimation;
		}

		private void incrementAnimationBack() {
			incrementAnimationOut();
		}

		/**
		 * True when the handle's centre is in the far half from its current edge. For the right
		 * hand, collapsed means the centre is past the middle and expanded means before it; the
		 * left hand is mirrored. The middle is half the width, not offset by the rectangle's left.
		 */
		private boolean needScrollOut() {
			boolean exp = isExpanded;
			int middle = mDragRect.width() / 2;
			int dragX = mDragViewLayout.x + mDragView.getMeasuredWidth() / 2;
			boolean need = false;
			if (mIsRightHand) {
				if (!exp) {
					if (dragX > (middle)) {
						need = true;
					}
				} else {
					if (dragX < (middle)) {
						need = true;
					}
				}
			} else {
				if (exp) {
					if (dragX > (middle)) {
						need = true;
					}
				} else {
					if (dragX < (middle)) {
						need = true;
					}
				}
			}
			return need;
		}

		/**
		 * Built with the no-argument constructor, so it runs on the looper of the thread that
		 * created this object. Every message is dropped once the handle is released.
		 */
		private Handler AnimationHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (isShowCalled) {
					switch (msg.what) {
					case ANIMATION_WHAT:
						doAnimation();
						break;
					// Ignored while an animation runs. Otherwise it starts an opening slide from
					// the current x, shows the pressed image and reports a drag begin.
					case OPEN_WHAT:
						if (!isAnimation) {
							performFling(mDragViewLayout.x, true);
							mDragViewRC.downDragView(mDragView, false,
									mDragBackground);
							updateDragBackgroundView();
							for (IDragListener listener : mDragListnerList) {
								listener.dragBegin(mDragView,
										mDragViewLayout.x, mDragViewLayout.y);
							}
						}
						break;
					case CLOSE_WHAT:
						performFling(mDragViewLayout.x, false);
						mDragViewRC.downDragView(mDragView, true,
								mDragBackground);
						updateDragBackgroundView();
						for (IDragListener listener : mDragListnerList) {
							listener.dragBegin(mDragView, mDragViewLayout.x,
									mDragViewLayout.y);
						}
						break;
					// isExpanded is false while the image is chosen, true while listeners get
					// dragBegin, then false again. The first slide frame runs inside performFling,
					// before the image and the listeners are updated.
					case CLOSE_DIRECT:
						isExpanded = false;
						if (mIsRightHand) {
							performFling(mDragRect.left, false);
						} else {
							performFling(mDragRect.right
									- mDragView.getMeasuredWidth(), false);
						}
						mDragViewRC.downDragView(mDragView, isExpanded,
								mDragBackground);
						updateDragBackgroundView();
						isExpanded = true;
						for (IDragListener listener : mDragListnerList) {
							listener.dragBegin(mDragView, mDragViewLayout.x,
									mDragViewLayout.y);
						}
						isExpanded = false;
						break;
					case ANI_OUT:
						doAnimationOut();
						break;
					case ANI_BACK:
						doAnimationBack();
						break;
					}
				}
			}

		};
	}

	/**
	 * Records the last resource id a resource changer set; -1 means none has been set yet.
	 */
	private class DragBackgroundChangeImpl implements IDragBackgroundChange {
		private int r = -1;

		@Override
		public void setBackgroundResuource(int resourceid) {
			r = resourceid;
		}

		public int getBackgroundResource() {
			return r;
		}
	}

	/**
	 * Horizontal drag callbacks. dragBegin comes at classification or when an animation starts,
	 * processDrag at every applied step with the x delta and the new x, and dragEnd when the
	 * handle settles.
	 */
	public interface IDragListener {
		public void dragBegin(View dragView, int x, int y);

		public void processDrag(View dragview, int detaX, int detaY, int x,
				int y);

		public void dragEnd(View dragview, int x, int y);
	}

	/**
	 * Vertical callbacks. All y values passed to them exclude the status bar height.
	 */
	public interface IDragVerticalListener {
		public void dragBegin(View dragView, int y);

		public void adjustPosition(View dragView, int x, int y, boolean expanded);

		public void dragProcess(View dragview, int y);

		public void dragEnd(View dragview, int y);

		public void dragCancel(View dragView, int y);

		public void longPressedHappend();

		public void longPressedEnd();
	}

	/**
	 * Supplies the handle's images at each stage. showDragView sizes the window from whatever
	 * initDragView leaves in the view.
	 */
	public interface IDragViewResourceChange {
		public void initDragView(ImageView dragView, boolean isExpanded,
				IDragBackgroundChange backgroundChanger);

		public void moveDragView(ImageView dragView,
				IDragBackgroundChange backgroundChanger);

		public void moveDragViewComplete(ImageView dragView, boolean isExpanded,
				IDragBackgroundChange backgroundChangers);

		public void moveDragViewOutOfFrame(ImageView dragView, boolean isExpanded);

		public void downDragView(ImageView dragView, boolean isExpanded,
				IDragBackgroundChange backgroundChanger);
	}

	public interface IDragBackgroundChange {
		public void setBackgroundResuource(int resourceId);
	}

	/**
	 * One-shot timer, started on a down while collapsed.
	 */
	private class LongPressedCountDown extends CountDownTimer {
		public static final long LongPressedTime = 700;

		public LongPressedCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * A long press happens if fewer than three moves have arrived and the finger is still
		 * down, or, in vertical mode, if it has drifted at most half the handle's height. Example:
		 * two moves gives 2, so it counts; after a release the count is -1, so it does not.
		 */
		@Override
		public void onFinish() {
			int endCount = mDragMoveControl.getPointCount();
			if (endCount < 3 && endCount >= 0) {
				mLongPressed = true;
				longPressedHappened();
			} else {
				if (mDragMoveControl.isVerticalMode()) {
					if (mDragMoveControl.getCurrentVerticalShift() <= mDragView
							.getMeasuredHeight() / 2) {
						mLongPressed = true;
						longPressedHappened();
					}
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Hides the real handle and shows a floating copy plus a removal target near the top. Old
	 * overlays are removed first, so a second long press does not add more windows. Ends with a
	 * 200 ms vibration.
	 */
	private void longPressedHappened() {
		if (isShowCalled) {
			mDragMoveControl.cancleTrackSpeed();
			for (IDragVerticalListener l : mDragVListenerList) {
				l.longPressedHappend();
			}
			hideQuickToolPanel();
			mDragView.setAlpha(0.0f);
			deleteLongPressedResource();
			createStopRect();
			createDragCopy();
			Vibrator vb = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vb.vibrate(200);
		}
	}

	/**
	 * Two images for the floating copy: a blue glow when outside the removal target and a red tint
	 * when inside it.
	 */
	private WindowManager.LayoutParams dragCopyLayout = null;
	private ImageView dragCopy = null;
	private Bitmap dragCopyNom = null;
	private Bitmap dragCopyIn = null;

	/**
	 * Places the copy 5 px right of the handle and one handle height above it. The layout params
	 * are reused across long presses.
	 */
	private void createDragCopy() {
		if (dragCopyLayout == null) {
			dragCopyLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.TYPE_SYSTEM_ERROR,
					LayoutParams.FLAG_FULLSCREEN
							| LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| LayoutParams.FLAG_NOT_TOUCH_MODAL
							| LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			dragCopyLayout.gravity = Gravity.TOP | Gravity.LEFT;
		}
		dragCopyLayout.x = mDragViewLayout.x + 5;
		dragCopyLayout.y = mDragViewLayout.y - mDragView.getMeasuredHeight();
		dragCopy = new ImageView(mContext);
		dragCopyNom = getDragCopyOutBitmap();
		dragCopy.setImageBitmap(dragCopyNom);
		wm.addView(dragCopy, dragCopyLayout);
		dragCopyIn = getDragCopyInBitmap();
	}

	/**
	 * Scales the drag image by 1.3, builds an 8 px outer blur from its alpha, paints that blur
	 * blue, and centres the scaled image on top. The blur makes the result larger than the image,
	 * which is why the image is offset to the centre.
	 */
	private Bitmap getDragCopyOutBitmap() {

		BitmapDrawable bd = (BitmapDrawable) mContext.getResources()
				.getDrawable(mOrientationConfig.getDragViewResDrag(isExpanded));
		Bitmap src = QuickNoteImageMerge.zoomBitmap(bd.getBitmap(), 1.3f, 1.3f);
		Paint pOuter = new Paint();
		BlurMaskFilter filterOuter = new BlurMaskFilter(8,
				BlurMaskFilter.Blur.OUTER);
		pOuter.setMaskFilter(filterOuter);
		Bitmap outer = src.extractAlpha(pOuter, null);
		Bitmap bitmap = Bitmap.createBitmap(outer.getWidth(),
				outer.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		canvas.drawBitmap(outer, new Matrix(), paint);
		Matrix m = new Matrix();
		m.postTranslate((bitmap.getWidth() - src.getWidth()) / 2,
				(bitmap.getHeight() - src.getHeight()) / 2);
		canvas.drawBitmap(src, m, null);
		// recycle
		src.recycle();
		outer.recycle();
		return bitmap;
	}

	/**
	 * Uses the same scaled image with a 4 px glow. Its alpha mask and the glow are then drawn over
	 * it in red at alpha 200, so the whole copy looks red.
	 */
	private Bitmap getDragCopyInBitmap() {

		BitmapDrawable bd = (BitmapDrawable) mContext.getResources()
				.getDrawable(mOrientationConfig.getDragViewResDrag(isExpanded));
		Bitmap src = QuickNoteImageMerge.zoomBitmap(bd.getBitmap(), 1.3f, 1.3f);
		Paint p = new Paint();
		BlurMaskFilter filterOuter = new BlurMaskFilter(4,
				BlurMaskFilter.Blur.OUTER);
		p.setMaskFilter(filterOuter);
		Bitmap outer = src.extractAlpha(p, null);

		Bitmap inner = src.extractAlpha();

		Bitmap bitmap = Bitmap.createBitmap(outer.getWidth(),
				outer.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAlpha(200);

		Matrix m = new Matrix();
		m.postTranslate((bitmap.getWidth() - src.getWidth()) / 2,
				(bitmap.getHeight() - src.getHeight()) / 2);
		canvas.drawBitmap(src, m, null);
		canvas.drawBitmap(inner, m, paint);
		canvas.drawBitmap(outer, new Matrix(), paint);

		// recycle
		src.recycle();
		outer.recycle();
		return bitmap;
	}

	private WindowManager.LayoutParams stopRectLayout = null;

	/**
	 * Inflates the removal target, shows it in its normal state, and measures it without limits.
	 * It is centred horizontally 3 px from the top; width 900 with a 200 px view gives x 350.
	 */
	private void createStopRect() {
		if (stopRectLayout == null) {
			stopRectLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ERROR,
					LayoutParams.FLAG_FULLSCREEN
							| LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| LayoutParams.FLAG_NOT_TOUCH_MODAL
							| LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			stopRectLayout.gravity = Gravity.TOP | Gravity.LEFT;
		}
		stopView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.remove_icon, null);
		changeStopRectView(false);
		stopView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		stopRectLayout.x = (mDragRect.width() - stopView.getMeasuredWidth()) / 2;
		stopRectLayout.y = 3;
		wm.addView(stopView, stopRectLayout);
	}

	private View stopView = null;

	/**
	 * While a long press is active, the copy moves so the finger sits at its bottom-right corner.
	 * It is clamped to the rectangle horizontally and kept at or below the target's top. On
	 * release, a copy whose centre is inside the target asks a QuickNoteService context to stop.
	 * Otherwise the handle reappears and upEvent(null) settles it.
	 */
	private void longPressedEventHandle(MotionEvent event) {
		// halfX and halfY hold the copy's full measured size; the centre tests below halve them.
		int halfX = dragCopy.getMeasuredWidth();
		int halfY = dragCopy.getMeasuredHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			boolean stop = false;
			mLongPressed = false;
			if (isInStopRect(dragCopyLayout.x + halfX / 2, dragCopyLayout.y
					+ halfY / 2)) {
				stop = true;
			}
			deleteLongPressedResource();
			showQuickToolPanel();
			if (stop) {
				if (mContext instanceof QuickNoteService) {
					((QuickNoteService) mContext).stopSelfQuickNote();
				}
			} else {
				mDragView.setAlpha(1.0f);
				for (IDragVerticalListener l : mDragVListenerList) {
					l.longPressedEnd();
				}
				mDragMoveControl.upEvent(null);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int preX = (int) (event.getRawX() - halfX);
			int preY = (int) (event.getRawY() - halfY);
			if (preX < mDragRect.left) {
				preX = mDragRect.left;
			} else if (preX + dragCopy.getMeasuredWidth() > mDragRect.right) {
				preX = mDragRect.right - dragCopy.getMeasuredWidth();
			}
			if (preY < stopRectLayout.y) {
				preY = stopRectLayout.y;
			}
			dragCopyLayout.x = preX;
			dragCopyLayout.y = preY;
			wm.updateViewLayout(dragCopy, dragCopyLayout);
			changeStopRectView(isInStopRect(halfX / 2 + dragCopyLayout.x,
					halfY / 2 + dragCopyLayout.y));
			break;
		default:
			break;
		}
	}

	/**
	 * Removes both overlays together, and only when both exist. Dropping the references frees the
	 * two copy bitmaps for collection.
	 */
	private void deleteLongPressedResource() {
		if (wm != null && dragCopy != null && stopView != null) {
			wm.removeView(dragCopy);
			wm.removeView(stopView);
			dragCopy = null;
			stopView = null;
			dragCopyNom = null;
			dragCopyIn = null;
		}
	}

	/**
	 * Hit test against the target's current window bounds. Rect.contains excludes the right and
	 * bottom edges.
	 */
	private boolean isInStopRect(int rawx, int rawy) {
		Rect rect = new Rect(stopRectLayout.x, stopRectLayout.y,
				stopRectLayout.x + stopView.getMeasuredWidth(),
				stopRectLayout.y + stopView.getMeasuredHeight());
		boolean ret;
		if (rect.contains(rawx, rawy)) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Switches the label colour, the icon and the copy image together. The image swap is skipped
	 * while the copy bitmaps do not exist yet, as happens during createStopRect, which runs before
	 * createDragCopy.
	 */
	private void changeStopRectView(boolean in) {
		TextView tv = (TextView) stopView.findViewById(R.id.remove_icon_text);
		Drawable delete;
		if (in) {
			tv.setTextColor(Color.RED);
			delete = mContext.getResources().getDrawable(
					R.drawable.ic_launcher_clear_active_holo);
			tv.setCompoundDrawablesWithIntrinsicBounds(delete, null, null, null);
			if (dragCopyIn != null) {
				dragCopy.setImageBitmap(dragCopyIn);
			}

		} else {
			if (dragCopyNom != null) {
				dragCopy.setImageBitmap(dragCopyNom);
			}
			tv.setTextColor(Color.WHITE);
			delete = mContext.getResources().getDrawable(
					R.drawable.ic_launcher_clear_normal_holo);
			tv.setCompoundDrawablesWithIntrinsicBounds(delete, null, null, null);
		}
	}

	/**
	 * Called when a long press ends, before the handle either reappears or the service is asked to
	 * stop.
	 */
	public void showQuickToolPanel() {

	}

	/**
	 * Called as a long press begins, before the real handle is made transparent.
	 */
	public void hideQuickToolPanel() {

	}
}
