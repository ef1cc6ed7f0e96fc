package com.teltario.supernote.editable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.editable.noteitem.NoteForegroundColorItem;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.editable.noteitem.NoteTextStyleItem;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The text of a page. Its objects (time stamps, handwritten words) are NoteItem spans on object
 * markers, shown as pictures. Typed text takes the current colour and style; each change of the
 * text is a step to undo and redo.
 */
public class NoteEditText extends EditText {
	public PageEditor mPageEditor;
	/** The content type of the text's item holder; 0 is the page's note text. */
	public int mContentType;
	int mDownX;
	int mDownY;
	boolean mIsLongClick;
	boolean mIsScrollHandlerRunning;
	boolean checkKeyboardShow;
	final ScrollHandler mScrollHandler = new ScrollHandler(this);
	private final LongClickHandler mLongClickHandler = new LongClickHandler(this);
	private final LinkedList<Step> mUndoList = new LinkedList<Step>();
	private final LinkedList<Step> mRedoList = new LinkedList<Step>();
	private boolean mIsUndoing;
	private int mAutoJumpLineCount = Integer.MAX_VALUE;
	private int mTextColor = Color.BLACK;
	private int mTextStyle = Typeface.NORMAL;

	public NoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP | Gravity.START);
		setBackground(null);
		setTextColor(Color.BLACK);
		addTextChangedListener(new MyTextWatcher());
	}

	/** A change of the text: at start, before was replaced by after. */
	private static class Step {
		final int start;
		final CharSequence before;
		final CharSequence after;

		Step(int start, CharSequence before, CharSequence after) {
			this.start = start;
			this.before = before;
			this.after = after;
		}
	}

	/**
	 * Records each change as a step, gives typed text the current colour and style, and shows new
	 * objects.
	 */
	public class MyTextWatcher implements TextWatcher {
		private CharSequence mBefore;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			mBefore = new SpannableStringBuilder(s, start, start + count);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable text = (Editable) s;
			if (mPageEditor != null && mPageEditor.mFirstTextChange) {
				mPageEditor.mFirstTextChange = false;
			} else if (!mIsUndoing) {
				if (count > 0 && mTextColor != Color.BLACK) {
					text.setSpan(new ForegroundColorSpan(mTextColor), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (count > 0 && mTextStyle != Typeface.NORMAL) {
					text.setSpan(new StyleSpan(mTextStyle), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				mUndoList.addFirst(new Step(start, mBefore, new SpannableStringBuilder(text, start, start + count)));
				mRedoList.clear();
				notifyUndoRedo();
			}
			showObjects(text, start, start + count);
		}

		/**
		 * With auto paging on, text typed past the page adds a page to go on in; a page loaded
		 * (or an undo) that runs past it adds none.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (mPageEditor != null) {
				mPageEditor.setEditTextModified();
			}
			if (MetaData.AUTO_ADD_PAGE && !mIsUndoing && mContentType == 0 && getLineCount() * getLineHeight() > getEditorPageHeight()) {
				((EditorActivity) getContext()).showAutoPageProgress();
				post(new AddPageRunnable(this, (EditorActivity) getContext()));
			}
		}
	}

	/** Puts a picture on each handwritten word and time stamp in [start, end) that has none. */
	private void showObjects(Editable text, int start, int end) {
		for (NoteItem item : text.getSpans(start, end, NoteItem.class)) {
			int from = text.getSpanStart(item), to = text.getSpanEnd(item);
			if ((item instanceof NoteHandWriteItem || item instanceof NoteTimestampItem)
					&& text.getSpans(from, to, DrawableSpan.class).length == 0) {
				Bitmap picture = item instanceof NoteHandWriteItem ? drawHandWrite((NoteHandWriteItem) item)
						: drawText(DateFormat.getDateFormat(getContext()).format(((NoteTimestampItem) item).getTimestamp()) + " "
								+ DateFormat.getTimeFormat(getContext()).format(((NoteTimestampItem) item).getTimestamp()));
				BitmapDrawable drawable = new BitmapDrawable(getResources(), picture);
				drawable.setBounds(0, 0, picture.getWidth(), picture.getHeight());
				text.setSpan(new DrawableSpan(drawable), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** The strokes of the word, scaled to the line height. */
	private Bitmap drawHandWrite(NoteHandWriteItem item) {
		RectF bounds = new RectF();
		for (NoteHandWriteItem.PathInfo path : item.getPaths()) {
			RectF b = new RectF();
			path.getPath().computeBounds(b, true);
			bounds.union(b);
		}
		float scale = getLineHeight() / Math.max(bounds.height() + item.getStrokeWidth(), 1);
		Bitmap picture = Bitmap.createBitmap(Math.max((int) ((bounds.width() + item.getStrokeWidth()) * scale), 1),
				getLineHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.scale(scale, scale);
		canvas.translate(item.getStrokeWidth() / 2 - bounds.left, item.getStrokeWidth() / 2 - bounds.top);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(item.getColor());
		paint.setStrokeWidth(item.getStrokeWidth());
		for (NoteHandWriteItem.PathInfo path : item.getPaths()) {
			canvas.drawPath(path.getPath(), paint);
		}
		return picture;
	}

	private Bitmap drawText(String text) {
		Paint paint = new Paint(getPaint());
		paint.setColor(Color.GRAY);
		Bitmap picture = Bitmap.createBitmap((int) paint.measureText(text) + 1, getLineHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(picture).drawText(text, 0, -paint.ascent(), paint);
		return picture;
	}

	private void notifyUndoRedo() {
		if (mPageEditor != null && mPageEditor.mUndoStackAvailableListener != null) {
			mPageEditor.mUndoStackAvailableListener.onNoteUndoStackAvailableChange(canUndo());
		}
		if (mPageEditor != null && mPageEditor.mRedoStackAvailableListener != null) {
			mPageEditor.mRedoStackAvailableListener.onNoteRedoStackAvailableChange(canRedo());
		}
	}

	public boolean canUndo() {
		return !mUndoList.isEmpty();
	}

	public boolean canRedo() {
		return !mRedoList.isEmpty();
	}

	public void undo() {
		if (canUndo()) {
			Step step = mUndoList.removeFirst();
			replace(step.start, step.after, step.before);
			mRedoList.addFirst(step);
			notifyUndoRedo();
		}
	}

	public void redo() {
		if (canRedo()) {
			Step step = mRedoList.removeFirst();
			replace(step.start, step.before, step.after);
			mUndoList.addFirst(step);
			notifyUndoRedo();
		}
	}

	private void replace(int start, CharSequence from, CharSequence to) {
		mIsUndoing = true;
		getText().replace(start, start + from.length(), to);
		mIsUndoing = false;
		setSelection(start + to.length());
	}

	public void clearUndoRedoStack() {
		mUndoList.clear();
		mRedoList.clear();
		notifyUndoRedo();
	}

	// ---------------------------------------------------------------- colour and style

	/** Colours the selected text, and the text typed from now on. */
	public void changeTextColor(int color) {
		mTextColor = color;
		Editable text = getText();
		int start = getSelectionStart(), end = getSelectionEnd();
		for (ForegroundColorSpan span : text.getSpans(start, end, ForegroundColorSpan.class)) {
			split(span, start, end);
		}
		if (start < end) {
			text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPageEditor.setEditTextModified();
		}
	}

	/** Makes the selected text, and the text typed from now on, bold (Typeface.BOLD) or normal. */
	public void changeTextStyle(int style) {
		mTextStyle = style;
		Editable text = getText();
		int start = getSelectionStart(), end = getSelectionEnd();
		for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
			split(span, start, end);
		}
		if (start < end && style != Typeface.NORMAL) {
			text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (start < end) {
			mPageEditor.setEditTextModified();
		}
	}

	/** Takes [start, end) out of the span, keeping its parts outside. */
	private void split(Object span, int start, int end) {
		Editable text = getText();
		int from = text.getSpanStart(span), to = text.getSpanEnd(span);
		text.removeSpan(span);
		if (from < start) {
			text.setSpan(span, from, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (to > end) {
			text.setSpan(span instanceof StyleSpan ? new StyleSpan(((StyleSpan) span).getStyle())
					: new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor()), end, to,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public int getTextColor() {
		return mTextColor;
	}

	public int getTextStyle() {
		return mTextStyle;
	}

	/** The colour and style at the cursor become the current ones, and the page editor is told. */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (mPageEditor == null) {
			return;
		}
		int at = Math.max(selStart - 1, 0);
		ForegroundColorSpan[] colors = getText().getSpans(at, selStart, ForegroundColorSpan.class);
		mTextColor = colors.length > 0 ? colors[colors.length - 1].getForegroundColor() : Color.BLACK;
		mTextStyle = Typeface.NORMAL;
		for (StyleSpan span : getText().getSpans(at, selStart, StyleSpan.class)) {
			mTextStyle |= span.getStyle();
		}
		if (mPageEditor.mColorChangeListener != null) {
			mPageEditor.mColorChangeListener.onColorChange(mTextColor);
		}
		if (mPageEditor.mBoldChangeListener != null) {
			mPageEditor.mBoldChangeListener.onBoldChange(mTextStyle);
		}
		if (mPageEditor.mCurrentEditText == this) {
			mPageEditor.placeSelectionHandles();
		}
	}

	// ---------------------------------------------------------------- items

	/**
	 * The text as its first item and its objects, colours and styles as the others, with their
	 * positions now.
	 */
	public NoteItemHolder getNoteItem() {
		Editable text = getText();
		ArrayList<NoteItem> items = new ArrayList<NoteItem>();
		items.add(new NoteStringItem(text.toString()));
		for (Object span : text.getSpans(0, text.length(), Object.class)) {
			NoteItem item = span instanceof NoteItem ? (NoteItem) span
					: span instanceof ForegroundColorSpan ? new NoteForegroundColorItem(((ForegroundColorSpan) span).getForegroundColor())
					: span instanceof StyleSpan ? new NoteTextStyleItem(((StyleSpan) span).getStyle()) : null;
			if (item != null) {
				item.setStart(text.getSpanStart(span));
				item.setEnd(text.getSpanEnd(span));
				items.add(item);
			}
		}
		return new NoteItemHolder(items, (short) mContentType);
	}

	/** Shows the text of items[0] with the other items on it, as a holder of type type. */
	public boolean LoadContent(short type, NoteItem[] items) {
		mContentType = type;
		SpannableStringBuilder text = new SpannableStringBuilder(items.length > 0 ? items[0].getText() : "");
		for (int i = 1; i < items.length; i++) {
			if (items[i].getStart() >= 0 && items[i].getStart() <= items[i].getEnd() && items[i].getEnd() <= text.length()) {
				text.setSpan(items[i], items[i].getStart(), items[i].getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		mIsUndoing = true;
		setText(text);
		mIsUndoing = false;
		clearUndoRedoStack();
		return true;
	}

	// ---------------------------------------------------------------- page

	/** The height of one page of text, unscaled. */
	public int getEditorPageHeight() {
		return mPageEditor.getNotePage() != null ? mPageEditor.getNotePage().getPageHeight() : getHeight();
	}

	public int getOrignalEditTextWidth() {
		return mPageEditor.getNoteEditTextWidth();
	}

	public float getFontSize() {
		return getTextSize();
	}

	/** Counts the lines a view of viewHeight shows. */
	public void calAutoJumpLineCount(int viewHeight) {
		mAutoJumpLineCount = Math.max((int) (viewHeight / (getLineHeight() * mPageEditor.getScaleY())), 1);
	}

	/**
	 * When the cursor line is above the view or below the lines the view shows, the page jumps to
	 * bring the cursor line to the top.
	 */
	public void bringCursorIntoView() {
		Layout layout = getLayout();
		if (layout == null) {
			return;
		}
		int line = layout.getLineForOffset(getSelectionEnd());
		float scale = mPageEditor.getScaleY();
		int scrollY = mPageEditor.mPageEditorScrollBar.getScrollY();
		int top = (int) ((getTop() + getTotalPaddingTop() + layout.getLineTop(line)) * scale);
		int bottom = (int) ((getTop() + getTotalPaddingTop() + layout.getLineBottom(line)) * scale);
		if (top < scrollY || bottom > scrollY + mAutoJumpLineCount * (float) getLineHeight() * scale) {
			mPageEditor.ScrollViewTo(-1, top, true);
		}
	}

	/** Puts the cursor at the point (x, y) of the view. */
	public void bringCursorIntoPoint(int x, int y) {
		setSelection(getOffsetForPosition(x, y));
	}

	/** Whether the last touch went down on an object of the text. */
	public boolean isClickOnDrawItem() {
		int offset = getOffsetForPosition(mDownX, mDownY);
		return getText().getSpans(offset, Math.min(offset + 1, length()), DrawableSpan.class).length > 0;
	}

	/** The edit popup at the screen point: copy and cut for a selection, paste, delete and select all at the cursor. */
	void showEditPopup(int x, int y) {
		((EditorActivity) getContext()).showEditTextPopMenu(this, x, y, getSelectionStart() != getSelectionEnd());
	}

	/**
	 * A selection handle being dragged (events at screen points) moves its end of the selection.
	 * Otherwise a finger held still for the long-press time puts the cursor there (message 1 of the
	 * long click handler); the cursor is then kept in view. The edit popup shows where a drag or a
	 * long press ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPageEditor != null && (mPageEditor.editSelectionLeftSelected || mPageEditor.editSelectionRightSelected)) {
			int[] at = new int[2];
			getLocationOnScreen(at);
			int offset = getOffsetForPosition((event.getX() - at[0]) / mPageEditor.getScaleX(),
					(event.getY() - at[1]) / mPageEditor.getScaleY());
			if (mPageEditor.editSelectionLeftSelected) {
				setSelection(Math.min(offset, getSelectionEnd()), getSelectionEnd());
			} else {
				setSelection(getSelectionStart(), Math.max(offset, getSelectionStart()));
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mPageEditor.editSelectionLeftSelected = false;
				mPageEditor.editSelectionRightSelected = false;
				showEditPopup((int) event.getX(), (int) event.getY());
			}
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			mIsLongClick = false;
			mLongClickHandler.sendEmptyMessageDelayed(1, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mLongClickHandler.removeMessages(1);
			}
			break;
		default:
			mLongClickHandler.removeMessages(1);
			mScrollHandler.sendEmptyMessage(1);
		}
		boolean handled = super.onTouchEvent(event);
		if (mIsLongClick && event.getActionMasked() == MotionEvent.ACTION_UP) {
			showEditPopup((int) event.getRawX(), (int) event.getRawY());
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPageEditor != null) {
			mPageEditor.mPageEditorWrapper.drawNoteEditTextLine(canvas, getTotalPaddingTop(), true);
		}
		super.onDraw(canvas);
	}
}
