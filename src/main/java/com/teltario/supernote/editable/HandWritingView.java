/*
 * Collects touch strokes into a live Path plus flat x, y point arrays and turns the strokes
 * written since the last pause into text actions. onTouchEvent hands every event to the long-click
 * detector first and builds a stroke from DOWN, MOVE and UP. On UP it stores a PathInfo, keeps a
 * copy of the event and starts the scroll-back timer. isClick, backDelete and
 * genResultSpannableString read mHistPathList, and onDraw paints the cache bitmap, the finished
 * paths, then the stroke in progress.
 */
package com.teltario.supernote.editable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem.PathInfo;

import java.util.ArrayList;

/**
 * The panel handwriting is written on, over the page, taking touches only while enabled. When
 * writing pauses, strokes that ran past the right part of the panel slide back; then a tap puts
 * the cursor where it was made, a long right-to-left line deletes the character before the
 * cursor, and other strokes go into the text at the cursor as a handwritten word, the recognition
 * time of the settings later. A finger held still selects text.
 */
public class HandWritingView extends View {
	/**
	 * Milliseconds for the scroll-back timer, and for the send timer used until the first DOWN
	 * replaces it with one built from the settings.
	 */
	private static final long PAUSE = 600;
	final PageEditorManager mPageEditorManager;
	PageEditor mPageEditor;
	/**
	 * One PathInfo per finished stroke; its points hold x, y pairs, so index 0 is the first x and
	 * length - 2 the last x.
	 */
	final ArrayList<PathInfo> mHistPathList = new ArrayList<PathInfo>();
	final ArrayList<Path> mPaths = new ArrayList<Path>();
	/**
	 * The stroke in progress; the long-click detector is given this same Path object.
	 */
	final Path mPath = new Path();
	Canvas mCacheBitmapCanvas;
	ShortPressTimer mSendTextCountDown = new ShortPressTimer(this, PAUSE, PAUSE);
	private final ScrollBackTimer mScrollBackTimer = new ScrollBackTimer(this, PAUSE, PAUSE);
	private final LongClickDetector mLongClickDetector;
	MotionEvent mUpEvent;
	boolean mTwoFingers;
	boolean mIsErasing;
	boolean mIsSelecting;
	float mWriteBounds;
	float mShiftBounds;
	int strokeNum;
	IWritePanelEnableListener mWritePanelEnableListener;
	private boolean mEnable;
	private Bitmap mCacheBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Float> mPoints = new ArrayList<Float>();
	private final int mTouchSlop;

	HandWritingView(Context context, PageEditorManager pageEditorManager) {
		super(context);
		mPageEditorManager = pageEditorManager;
		mPageEditor = pageEditorManager.getCurrentPageEditor();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// A stroke width of 4 dp, e.g. 8 px at density 2.
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		mLongClickDetector = new LongClickDetector(context, mPath);
		mLongClickDetector.mLongClickListeners.add(new SelectionLongClickListener(this));
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
		// The current page editor's scroll bar is switched along with the panel.
		mPageEditorManager.getCurrentPageEditor().mPageEditorScrollBar.mEnable = enable;
		if (mWritePanelEnableListener != null) {
			mWritePanelEnableListener.onEnableChange(enable);
		}
	}

	public boolean getEnable() {
		return mEnable;
	}

	Paint getScreenPaint() {
		return mPaint;
	}

	void eraseCache() {
		if (mCacheBitmap != null) {
			mCacheBitmap.eraseColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change makes a new bitmap, so the old cache contents are not carried over.
		mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCacheBitmapCanvas = new Canvas(mCacheBitmap);
		// For example, a 1000 px wide panel gives 800 and 500.
		mWriteBounds = w * 0.8f;
		mShiftBounds = w * 0.5f;
	}

	/** The bounds of the strokes written since the last pause. */
	RectF getCurrentBounds() {
		// An empty rect takes the first stroke's bounds as they are, so with no strokes the result
		// is all zeros.
		RectF bounds = new RectF();
		for (PathInfo path : mHistPathList) {
			RectF b = new RectF();
			path.getPath().computeBounds(b, true);
			bounds.union(b);
		}
		return bounds;
	}

	/** One small stroke is a tap. */
	boolean isClick(ArrayList<PathInfo> paths) {
		RectF bounds = getCurrentBounds();
		// The stroke count comes from paths, while the size test uses the union of mHistPathList.
		return paths.size() == 1 && bounds.width() < mTouchSlop && bounds.height() < mTouchSlop;
	}

	/** One long flat stroke drawn from right to left deletes the character before the cursor. */
	boolean backDelete() {
		if (mHistPathList.size() != 1) {
			return false;
		}
		RectF bounds = getCurrentBounds();
		float[] points = mHistPathList.get(0).getPoints();
		// With a touch slop of 24, the stroke must be at least 96 px wide and no taller than a
		// quarter of its width. It must also start to the right of where it ends.
		if (bounds.width() < 4 * mTouchSlop || bounds.height() * 4 > bounds.width() || points[0] <= points[points.length - 2]) {
			return false;
		}
		NoteEditText editText = mPageEditor.mCurrentEditText;
		int cursor = editText.getSelectionStart();
		if (cursor > 0) {
			editText.getText().delete(cursor - 1, cursor);
		}
		// Returns true even with the cursor at 0, so the stroke is used up although nothing is
		// deleted.
		return true;
	}

	/** The strokes as a handwritten word on an object marker. */
	CharSequence genResultSpannableString() {
		// A copy, so clearing mHistPathList later leaves the word's strokes in place; the colour
		// and width are taken at this call.
		ArrayList<PathInfo> paths = new ArrayList<PathInfo>(mHistPathList);
		SpannableString word = new SpannableString(NoteItemHolder.OBJ);
		word.setSpan(new NoteHandWriteItem(paths, mPaint.getColor(), mPaint.getStrokeWidth()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return word;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			// Returning false lets touches reach the views below while the panel is off.
			return false;
		}
		if (mPageEditorManager.getCurrentPageEditor().refusesTouch(event)) {
			// Refused touches are consumed but leave no stroke.
			return true;
		}
		mLongClickDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScrollBackTimer.cancelTimers();
			// The recognition time in ms, defaulting to the second entry of
			// INPUT_RECOGNITION_TIMES; each new stroke gets a fresh send timer.
			long delay = getContext().getSharedPreferences("SuperNote", Context.MODE_PRIVATE)
					.getInt(getContext().getString(R.string.String_recognition_time), MetaData.INPUT_RECOGNITION_TIMES[1]);
			mSendTextCountDown = new ShortPressTimer(this, delay, delay);
			mTwoFingers = false;
			mIsSelecting = false;
			mPath.moveTo(x, y);
			// mPoints is cleared only here and on cancel; the down point itself is added after the
			// switch.
			mPoints.clear();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mTwoFingers = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsSelecting) {
				// During a selection the trace stops growing, though the MOVE points are still
				// recorded below.
				mPath.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A stroke that became a selection or had a second finger is dropped, not stored.
			if (!mIsSelecting && !mTwoFingers) {
				mPath.lineTo(x, y);
				mPaths.add(new Path(mPath));
				mPoints.add(x);
				mPoints.add(y);
				float[] points = new float[mPoints.size()];
				for (int i = 0; i < points.length; i++) {
					points[i] = mPoints.get(i);
				}
				mHistPathList.add(new PathInfo(points));
				strokeNum++;
				// obtain copies the event, because the framework may reuse the one it passes in
				// after dispatch.
				mUpEvent = MotionEvent.obtain(event);
				mScrollBackTimer.start();
			}
			// The path is reset in every case, so the next DOWN starts a new one.
			mPath.reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			mPath.reset();
			mPoints.clear();
			break;
		}
		// UP adds its point inside the switch, so this covers only DOWN and MOVE.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mPoints.add(x);
			mPoints.add(y);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsErasing) {
			eraseCache();
			mIsErasing = false;
		}
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		}
		for (Path path : mPaths) {
			canvas.drawPath(path, mPaint);
		}
		// The stroke in progress is drawn last, over everything already finished.
		canvas.drawPath(mPath, mPaint);
	}
}
