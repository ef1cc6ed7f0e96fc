package com.teltario.supernote.editable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltario.supernote.EditorUiUtility;
import com.teltario.supernote.R;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.doodle.shape.AttachmentItem;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.microview.MicroView;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.template.TemplateToDoUtility;
import com.teltario.supernote.template.TemplateUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ListIterator;
import java.util.Map;

/**
 * The editor of one page: its note text in a layout scaled to fit the screen's width, its drawing
 * layer over it, the read-only mask, scroll bars, page map and selection handles, all in one
 * frame that scrolls over the page. It loads a page's text items and drawing and gives them back
 * for saving, and tells the screen what changed.
 */
public class PageEditor {

	public interface onEditorBoldChangeListener {
		void onBoldChange(int boldMode);
	}

	public interface onEditorColorChangeListener {
		void onColorChange(int color);
	}

	public interface onDoodleItemSelectListener {
		void onSelect(boolean onGroup, boolean onUnGroup);

		void onUnSelect();
	}

	public interface onDoodleItemAvailableListener {
		void onAvailableChange(boolean isAvailable);
	}

	public interface onUndoStackAvailableListener {
		void onNoteUndoStackAvailableChange(boolean isAvailable);

		void onDoodleUndoStackAvailableChange(boolean isAvailable);

		void onBoxUndoStackAvailableChange(boolean isAvailable);
	}

	public interface onRedoStackAvailableListener {
		void onNoteRedoStackAvailableChange(boolean isAvailable);

		void onDoodleRedoStackAvailableChange(boolean isAvailable);

		void onBoxRedoStackAvailableChange(boolean isAvailable);
	}

	public DoodleView mDoodleView;
	public int mViewWidth;
	public int mViewHeight;
	public onDoodleItemSelectListener mDoodleItemSelectListener;
	public onDoodleItemAvailableListener mDoodleItemAvailableListener;
	public onUndoStackAvailableListener mUndoStackAvailableListener;
	public onRedoStackAvailableListener mRedoStackAvailableListener;
	/** Pages the page holds, at least 1. */
	private int mPageNum = 1;
	private final ArrayList<String> mAttachmentAddNameList = new ArrayList<String>();

	public PageEditor(Context context) {
		mContext = context;
		mDoodleView = new DoodleView(context, this);
		mNoteEditText = new NoteEditText(context, null);
		mNoteEditText.mPageEditor = this;
		mCurrentEditText = mNoteEditText;
		mTemplateLinearLayout = new LinearLayout(context);
		mTemplateLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mTemplateLinearLayout.setPivotY(0);
		mTemplateLinearLayout.addView(mNoteEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mReadOnlyMaskView = new View(context);
		mReadOnlyMaskView.setVisibility(View.GONE);
		mReadOnlyMaskView.setClickable(true);
		mReadOnlyMaskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
		mPageEditorScrollBar = new PageEditorScrollBar(this);
		Resources res = context.getResources();
		mMicroView = new MicroView(context, this, new EditorScrollListener(this));
		mMicroView.setLayoutParams(new FrameLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.choosepage_page_width),
				res.getDimensionPixelSize(R.dimen.choosepage_page_height), Gravity.TOP | Gravity.END));
		editSelectionHandleLeft = newHandle(new PageEditorTouchListener(this));
		editSelectionHandleRight = newHandle(new EditorTouchListener(this));
		mNoteFrameLayout = new NoteFrameLayout(context);
		mNoteFrameLayout.addView(mTemplateLinearLayout, new FrameLayout.LayoutParams(getNoteEditTextWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		mNoteFrameLayout.addView(mDoodleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
		for (View view : new View[] { mReadOnlyMaskView, mPageEditorScrollBar.mEditTextVerticalScrollerContainer,
				mPageEditorScrollBar.mEditTextHorizontScrollerContainer, mMicroView, editSelectionHandleLeft,
				editSelectionHandleRight }) {
			mNoteFrameLayout.addView(view);
			view.setTranslationZ(2);
		}
		setDoodleMode(false);
	}

	private View newHandle(View.OnTouchListener listener) {
		View handle = new View(mContext);
		int size = (int) (24 * mContext.getResources().getDisplayMetrics().density);
		handle.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		handle.setBackgroundColor(0xFF00A0E9);
		handle.setVisibility(View.GONE);
		handle.setOnTouchListener(listener);
		return handle;
	}

	public DoodleView getDoodleView() {
		return mDoodleView;
	}

	public int getPageNum() {
		return mPageNum;
	}

	public void setPageNum(int pageNum) {
		mPageNum = pageNum;
	}

	public int getViewHeight() {
		return mViewHeight;
	}

	/** Records an attachment file that is on the page again, so that saving keeps it. */
	public void updateAttachmentAddNameList(String fileName) {
		if (!mAttachmentAddNameList.contains(fileName)) {
			mAttachmentAddNameList.add(fileName);
		}
	}

	/** Reports to the undo and redo buttons whether the drawing has steps to undo and to redo. */
	public void setDoodleUndoEmpty(boolean isEmpty) {
		if (mUndoStackAvailableListener != null) {
			mUndoStackAvailableListener.onDoodleUndoStackAvailableChange(!isEmpty);
		}
		if (mRedoStackAvailableListener != null) {
			mRedoStackAvailableListener.onDoodleRedoStackAvailableChange(mDoodleView.canRedo());
		}
	}

	public DoodleItem getDoodleItem(NotePage page) {
		return mDoodleView.getDoodleItem(page);
	}

	public boolean isDoodleModified() {
		return mDoodleView.isModified();
	}

	public void setDoodleModified() {
		mDoodleView.setModified(true);
	}

	public void setIsAutoRecognizerShape(boolean isAutoRecognizerShape) {
		mDoodleView.setIsAutoRecognizerShape(isAutoRecognizerShape);
	}

	// ---------------------------------------------------------------- views

	public Context mContext;
	public EditorUiUtility mEditorUiUtility;
	PageEditorManager mPageEditorManager;
	public NoteFrameLayout mNoteFrameLayout;
	public LinearLayout mTemplateLinearLayout;
	public NoteEditText mNoteEditText;
	public NoteEditText mCurrentEditText;
	public View mReadOnlyMaskView;
	public View mBottomButtonContainer;
	public PageEditorScrollBar mPageEditorScrollBar;
	public MicroView mMicroView;
	public View editSelectionHandleLeft;
	public View editSelectionHandleRight;
	public boolean HasPopUpWindows;
	public boolean editSelectionLeftSelected;
	public boolean editSelectionRightSelected;
	public onEditorBoldChangeListener mBoldChangeListener;
	public onEditorColorChangeListener mColorChangeListener;
	final PageEditorWrapper mPageEditorWrapper = new PageEditorWrapper(this);
	/** The next change of the text is not a step to undo (text put back after a restart). */
	boolean mFirstTextChange;
	private NotePage mNotePage;
	private NoteBook mNoteBook;
	/** The header of a template page and its fields, made with the first page of a template book. */
	private TemplateUtility mTemplateUtility;
	private TemplateToDoUtility.onLoadingPageIsFullListener mLoadingPageIsFullListener;
	/** The page's item holders other than the note text's, given back as they were loaded. */
	private final ArrayList<NoteItemHolder> mOtherNoteItems = new ArrayList<NoteItemHolder>();
	private final ArrayList<String> mAttachmentNameList = new ArrayList<String>();
	private final ArrayList<String> mAttachmentRemoveNameList = new ArrayList<String>();
	private boolean mEditTextModified;
	private boolean mIsAttachmentModified;
	private boolean mIsSaving;
	boolean mIsDispatchByHandWritingViewEvent;
	private float mScale = 1;

	public EditorUiUtility getEditorUiUtility() {
		return mEditorUiUtility;
	}

	/** On pen devices with stylus-only on, a touch not made by the stylus neither writes nor draws. */
	public boolean refusesTouch(MotionEvent event) {
		return mEditorUiUtility != null && mEditorUiUtility.isStylusInputOnly() && MethodUtils.isPenDevice(mContext)
				&& event.getToolType(event.getActionIndex()) != MotionEvent.TOOL_TYPE_STYLUS;
	}

	/** This page editor becomes the manager's current one. */
	public void requestToBeCurrent() {
		mPageEditorManager.mPageEditor = this;
	}

	/** Text selection mode (3), with the word at the cursor selected unless text is, and the edit popup. */
	public void switchToSelectionTextMode() {
		mEditorUiUtility.setInputMode(3);
		CharSequence text = mCurrentEditText.getText();
		int start = mCurrentEditText.getSelectionStart(), end = mCurrentEditText.getSelectionEnd();
		if (start == end) {
			while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
				start--;
			}
			while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
				end++;
			}
			mCurrentEditText.setSelection(start, end);
		}
		placeSelectionHandles();
		int[] at = new int[2];
		editSelectionHandleLeft.getLocationOnScreen(at);
		mCurrentEditText.showEditPopup(at[0], at[1]);
	}

	/** Handwriting not yet sent goes into the text now. */
	public void saveScribbleData() {
		HandWritingView panel = mPageEditorManager.mHandWritingView;
		if (!panel.mHistPathList.isEmpty()) {
			panel.mSendTextCountDown.cancel();
			panel.mSendTextCountDown.onFinish();
		}
	}

	public NoteEditText getNoteEditText() {
		return mNoteEditText;
	}

	public NoteEditText getCurrentEditor() {
		return mCurrentEditText;
	}

	public void setmCurrentEditText(NoteEditText editText) {
		mCurrentEditText = editText;
	}

	public void setNoteEditTextRequestFocus() {
		mNoteEditText.requestFocus();
		mCurrentEditText = mNoteEditText;
	}

	/** In doodle modes the drawing layer takes the touches, otherwise the text does. */
	public void setDoodleMode(boolean isDoodle) {
		mTemplateLinearLayout.setTranslationZ(isDoodle ? 0 : 1);
	}

	/** Shows or hides the ruled lines under the note text. */
	public void setDisplayLine(boolean displayLine) {
		mPageEditorWrapper.setDisplayLine(displayLine);
		mNoteEditText.invalidate();
	}

	public void showSoftKeyboard() {
		mCurrentEditText.requestFocus();
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mCurrentEditText, 0);
	}

	public void showSelectionTextHint(boolean show) {
		if (show) {
			Toast.makeText(mContext, R.string.editor_selectionmode_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the selection handles at the ends of the selected text, or hides them when none is. */
	void placeSelectionHandles() {
		int start = mCurrentEditText.getSelectionStart(), end = mCurrentEditText.getSelectionEnd();
		Layout layout = mCurrentEditText.getLayout();
		for (View handle : new View[] { editSelectionHandleLeft, editSelectionHandleRight }) {
			handle.setVisibility(layout == null || start == end ? View.GONE : View.VISIBLE);
			if (layout != null && start != end) {
				int offset = handle == editSelectionHandleLeft ? start : end;
				int line = layout.getLineForOffset(offset);
				int[] at = new int[2], frame = new int[2];
				mCurrentEditText.getLocationOnScreen(at);
				mNoteFrameLayout.getLocationOnScreen(frame);
				handle.setTranslationX(at[0] - frame[0] + (mCurrentEditText.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset)) * mScale);
				handle.setTranslationY(at[1] - frame[1] + (mCurrentEditText.getTotalPaddingTop() + layout.getLineBottom(line)) * mScale);
			}
		}
	}

	// ---------------------------------------------------------------- inserting

	private void insert(CharSequence text) {
		int start = Math.max(Math.min(mCurrentEditText.getSelectionStart(), mCurrentEditText.getSelectionEnd()), 0);
		int end = Math.max(mCurrentEditText.getSelectionStart(), mCurrentEditText.getSelectionEnd());
		mCurrentEditText.getText().replace(start, Math.max(end, start), text);
	}

	public void insertText(String text) {
		insert(text);
	}

	public void insetSharedText(String text) {
		insert(text);
	}

	/** On a to-do page the spoken text becomes a new row (the to-do widget's voice button). */
	public void onVoiceRecognitionResult(String text) {
		if (mTemplateUtility != null && mTemplateUtility.geTemplateToDoUtility() != null) {
			mTemplateUtility.geTemplateToDoUtility().AddNewTodoItem(false, false, text, null);
		} else {
			insert(text);
		}
	}

	/** A handwritten word (or any text with its objects) goes in at the cursor. */
	public void addItemToEditText(CharSequence item) {
		insert(item);
	}

	/** The shared page's title and address, each on a line of its own. */
	public void insertShareLink(String subject, String link, int height) {
		insert(subject.length() > 0 ? subject + "\n" + link + "\n" : link + "\n");
	}

	/** Puts the selected text on the clipboard again. */
	public void recopyTheSelectionText() {
		int start = Math.min(mCurrentEditText.getSelectionStart(), mCurrentEditText.getSelectionEnd());
		int end = Math.max(mCurrentEditText.getSelectionStart(), mCurrentEditText.getSelectionEnd());
		if (start >= 0 && start < end) {
			((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE))
					.setPrimaryClip(ClipData.newPlainText(null, mCurrentEditText.getText().subSequence(start, end)));
		}
	}

	public void setFirstTextChange(boolean firstTextChange) {
		mFirstTextChange = firstTextChange;
	}

	public void setIsDispatchByHandWritingViewEvent(boolean isDispatchByHandWritingViewEvent) {
		mIsDispatchByHandWritingViewEvent = isDispatchByHandWritingViewEvent;
	}

	// ---------------------------------------------------------------- load and save

	/**
	 * Shows the page's text items and drawing, scaled to the screen's width, from the top, with
	 * nothing to undo and nothing modified. False when the page's files cannot be read.
	 */
	public boolean loadPage(NotePage page) {
		PageManager pageManager = new PageManager(mContext);
		if (!pageManager.loadPage(page)) {
			return false;
		}
		mNotePage = page;
		mNoteBook = BookCase.getInstance(mContext).getNoteBook(page.getBookId());
		mScale = Math.min(1f, getScreenWidth() / (float) page.getPageWidth());
		mTemplateLinearLayout.getLayoutParams().width = page.getPageWidth();
		mTemplateLinearLayout.getLayoutParams().height = page.getPageHeight();
		mTemplateLinearLayout.setScaleX(mScale);
		mTemplateLinearLayout.setScaleY(mScale);
		mTemplateLinearLayout.requestLayout();
		if (mTemplateUtility == null && getTemplateType() > 0) {
			mTemplateUtility = new TemplateUtility(this, mContext, mTemplateLinearLayout, getTemplateType());
			if (mTemplateUtility.geTemplateToDoUtility() != null) {
				mTemplateUtility.geTemplateToDoUtility().setLoadingPageIsFullListener(mLoadingPageIsFullListener);
			}
		}
		if (mTemplateUtility != null) {
			mTemplateUtility.bindNotePage(page);
		}
		NoteItemHolder text = null;
		mOtherNoteItems.clear();
		for (NoteItemHolder holder : pageManager.getNoteItems()) {
			if (text == null && holder.getType() == mNoteEditText.mContentType) {
				text = holder;
			} else if (mTemplateUtility == null || !mTemplateUtility.LoadContent(holder.getType(), holder.getItemArray())) {
				mOtherNoteItems.add(holder);
			}
		}
		mNoteEditText.LoadContent((short) mNoteEditText.mContentType, text != null ? text.getItemArray() : new NoteItem[0]);
		setPageNum(1);
		mDoodleView.load(pageManager.getDoodleItems(), page);
		mAttachmentNameList.clear();
		mAttachmentRemoveNameList.clear();
		mAttachmentAddNameList.clear();
		cleanEdited(true);
		mMicroView.onViewWidthAndHeightChanged(mViewWidth, mViewHeight);
		ScrollViewTo(0, 0, true);
		return true;
	}

	public NotePage getNotePage() {
		return mNotePage;
	}

	/** The note text's items, the template's fields, then the page's other item holders. */
	public ArrayList<NoteItemHolder> getNoteItem() {
		ArrayList<NoteItemHolder> items = new ArrayList<NoteItemHolder>();
		items.add(mNoteEditText.getNoteItem());
		if (mTemplateUtility != null) {
			items.addAll(mTemplateUtility.getNoteItem());
		}
		items.addAll(mOtherNoteItems);
		return items;
	}

	public TemplateUtility getTemplateUtility() {
		return mTemplateUtility;
	}

	/** Told when a to-do page fills up while its items load. */
	public void setLoadingPageIsFullListener(TemplateToDoUtility.onLoadingPageIsFullListener listener) {
		mLoadingPageIsFullListener = listener;
		if (mTemplateUtility != null && mTemplateUtility.geTemplateToDoUtility() != null) {
			mTemplateUtility.geTemplateToDoUtility().setLoadingPageIsFullListener(listener);
		}
	}

	/**
	 * The files of the page folder the page uses: the attached files named in its text, the
	 * others attached, and the pictures drawn on it.
	 */
	public ArrayList<String> getPageUsedFileList() {
		ArrayList<String> files = new ArrayList<String>(mAttachmentNameList);
		Editable text = mNoteEditText.getText();
		for (NoteStringItem item : text.getSpans(0, text.length(), NoteStringItem.class)) {
			if (item.getClass() == NoteStringItem.class) {
				files.add(item.getText());
			}
		}
		files.addAll(mAttachmentAddNameList);
		addPictureFiles(files, getDoodleItem(mNotePage).getDrawInfos());
		files.removeAll(mAttachmentRemoveNameList);
		return files;
	}

	private static void addPictureFiles(ArrayList<String> files, Collection<DoodleItem.SerDrawInfo> infos) {
		for (DoodleItem.SerDrawInfo info : infos) {
			if (info instanceof DoodleItem.SerGraphicInfo) {
				files.add(((DoodleItem.SerGraphicInfo) info).getFileName());
			} else if (info instanceof DoodleItem.SerAnnotationInfo) {
				addPictureFiles(files, ((DoodleItem.SerAnnotationInfo) info).getDrawInfoMap().values());
			}
		}
	}

	public ArrayList<String> getAttachmentNameList() {
		return mAttachmentNameList;
	}

	public ArrayList<String> getAttachmentRemoveNameList() {
		return mAttachmentRemoveNameList;
	}

	public void setIsAttachmentModified(boolean isAttachmentModified) {
		mIsAttachmentModified = isAttachmentModified;
	}

	public boolean isEditTextModified() {
		return mEditTextModified || mIsAttachmentModified || (mTemplateUtility != null && mTemplateUtility.isModified());
	}

	public void setEditTextModified() {
		mEditTextModified = true;
	}

	/** Nothing is modified any more; the drawing too when withDoodle. */
	public void cleanEdited(boolean withDoodle) {
		mEditTextModified = false;
		mIsAttachmentModified = false;
		if (mTemplateUtility != null) {
			mTemplateUtility.setIsModified(false);
		}
		if (withDoodle) {
			mDoodleView.setModified(false);
		}
	}

	/** False while another save of this page runs. */
	public synchronized boolean beginSave() {
		if (mIsSaving) {
			return false;
		}
		mIsSaving = true;
		return true;
	}

	public synchronized void endSave() {
		mIsSaving = false;
	}

	// ---------------------------------------------------------------- pictures of the page

	/** Draws the page as it is on view: the text layer unless only the drawing is wanted, then the drawing. */
	public void drawSnapshot(Canvas canvas, boolean isDoodle) {
		int count = canvas.save();
		if (!isDoodle) {
			canvas.translate(mTemplateLinearLayout.getLeft(), mTemplateLinearLayout.getTop());
			canvas.concat(mTemplateLinearLayout.getMatrix());
			mTemplateLinearLayout.draw(canvas);
			canvas.restoreToCount(count);
			count = canvas.save();
		}
		canvas.translate(mDoodleView.getLeft() - mDoodleView.getScrollX(), mDoodleView.getTop() - mDoodleView.getScrollY());
		mDoodleView.draw(canvas);
		canvas.restoreToCount(count);
	}

	/**
	 * The page from its top, width pixels wide, over color: the text, then the drawing's part on
	 * view.
	 */
	private Bitmap drawPage(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		float scale = width / (float) getPageTotalWidth();
		canvas.scale(scale, scale);
		mTemplateLinearLayout.draw(canvas);
		canvas.scale(1 / mScale, 1 / mScale);
		mDoodleView.draw(canvas);
		return bitmap;
	}

	private Bitmap drawPage(int widthId, int heightId, int color, boolean withBackground) {
		Resources res = mContext.getResources();
		return drawPage(res.getDimensionPixelSize(widthId), res.getDimensionPixelSize(heightId), withBackground ? color : Color.TRANSPARENT);
	}

	public Bitmap getThumbnail(int color, int paperType, boolean withBackground) {
		return drawPage(R.dimen.page_thumb_width, R.dimen.page_thumb_height, color, withBackground);
	}

	public Bitmap getAirViewThumbnail(int color, int paperType) {
		return drawPage(R.dimen.page_thumb_width, R.dimen.page_thumb_height, color, true);
	}

	public Bitmap getWidgetThumbnail(int color, int paperType, boolean withBackground) {
		return drawPage(R.dimen.widget_preview_width, R.dimen.widget_preview_height, color, withBackground);
	}

	/** The whole page, for the page map. */
	public Bitmap getMicroView() {
		int width = Math.min(getPageTotalWidth(), 400);
		return drawPage(width, width * getPageTotalHeight() / getPageTotalWidth(), Color.WHITE);
	}

	/** The file of the one picture selected on the drawing, or null. */
	public String getSelectedImageFileName() {
		Collection<DrawItem> items = mDoodleView.getSelectedItems();
		return items.size() == 1 && items.iterator().next() instanceof AttachmentItem
				? ((AttachmentItem) items.iterator().next()).getFileName() : null;
	}

	/** The pictures drawn from the file original are drawn from file instead. */
	public void replaceImageFile(String original, String file) {
		DoodleItem doodle = getDoodleItem(mNotePage);
		replaceImageFile(doodle.getDrawInfos().listIterator(), original, file);
		mDoodleView.load(doodle, mNotePage);
	}

	private static void replaceImageFile(ListIterator<DoodleItem.SerDrawInfo> infos, String original, String file) {
		while (infos.hasNext()) {
			DoodleItem.SerDrawInfo info = infos.next();
			if (info instanceof DoodleItem.SerGraphicInfo && ((DoodleItem.SerGraphicInfo) info).getFileName().equals(original)) {
				DoodleItem.SerGraphicInfo picture = (DoodleItem.SerGraphicInfo) info;
				infos.set(new DoodleItem.SerGraphicInfo(file, picture.getMatrix(), picture.getWidth(), picture.getHeight()));
			} else if (info instanceof DoodleItem.SerAnnotationInfo) {
				for (Map.Entry<Integer, DoodleItem.SerDrawInfo> member : ((DoodleItem.SerAnnotationInfo) info).getDrawInfoMap().entrySet()) {
					ArrayList<DoodleItem.SerDrawInfo> one = new ArrayList<DoodleItem.SerDrawInfo>(Arrays.asList(member.getValue()));
					replaceImageFile(one.listIterator(), original, file);
					member.setValue(one.get(0));
				}
			}
		}
	}

	public void drawScreen() {
		mDoodleView.drawScreen(false, null);
	}

	public void redrawDoodleView() {
		mDoodleView.redrawAll(true);
	}

	// ---------------------------------------------------------------- size and scrolling

	public int getDeviceType() {
		return PickerUtility.getDeviceType(mContext);
	}

	/** Whether the book's pages are phone sized. */
	public boolean isPhoneSizeMode() {
		return mNoteBook != null && mNoteBook.getPageSize() == 2;
	}

	public int getTemplateType() {
		return mNoteBook != null ? mNoteBook.getTemplateType() : 0;
	}

	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}

	public float getScaleX() {
		return mScale;
	}

	public float getScaleY() {
		return mScale;
	}

	/** The page's width, unscaled. */
	public int getNoteEditTextWidth() {
		return mNotePage != null ? mNotePage.getPageWidth() : getScreenWidth();
	}

	/** The height of one page, unscaled. */
	public int getNoteEditTextHeight() {
		return mNotePage != null ? mNotePage.getPageHeight() : getScreenHeight();
	}

	public int getPageTotalWidth() {
		return getNoteEditTextWidth();
	}

	/** The height of the text and of the drawing's pages, unscaled. */
	public int getPageTotalHeight() {
		return Math.max(Math.max(mTemplateLinearLayout.getMeasuredHeight(), getNoteEditTextHeight()),
				(int) (getPageNum() * mViewHeight / mScale));
	}

	/** The height of the template's part above the note text, scaled. */
	public float getTemplateLayoutScaleHeight() {
		return mNoteEditText.getTop() * mScale;
	}

	public int getEdittextPaddingBottom() {
		return mNoteEditText.getPaddingBottom();
	}

	public int getScrollY() {
		return mPageEditorScrollBar.getScrollY();
	}

	/** The view does not reach below one page. */
	public void calViewHeightWhetherBottom() {
		mViewHeight = Math.min(mViewHeight, (int) (getNoteEditTextHeight() * mScale));
	}

	public void adjustNoteFrameLayoutForPadLookPhoneP(int height) {
		mViewHeight = height;
		calViewHeightWhetherBottom();
	}

	/** With the keyboard on, the view keeps the cursor line in sight. */
	public void updatePhoneHeightForPad(int viewHeight, boolean isKeyboardShown) {
		updateVerticalScrollerHeight(viewHeight, getPageTotalHeight());
		if (isKeyboardShown) {
			mCurrentEditText.bringCursorIntoView();
		}
	}

	public void updateVerticalScrollerHeight() {
		updateVerticalScrollerHeight(mViewHeight, getPageTotalHeight());
	}

	public void updateVerticalScrollerHeight(int viewHeight, int pageHeight) {
		mPageEditorScrollBar.updateVerticalScrollerHeight(viewHeight, pageHeight);
	}

	/** Scrolls the page to (x, y), scaled pixels (-1 keeps a coordinate); the thumbs follow when moveThumbs. */
	public void ScrollViewTo(int x, int y, boolean moveThumbs) {
		mPageEditorScrollBar.scrollTo(x, y, moveThumbs);
		int scrollX = mPageEditorScrollBar.getScrollX(), scrollY = mPageEditorScrollBar.getScrollY();
		mTemplateLinearLayout.setTranslationX(-scrollX);
		mTemplateLinearLayout.setTranslationY(-scrollY);
		mDoodleView.scrollTo(scrollX, scrollY);
		mMicroView.invalidate();
		placeSelectionHandles();
	}

	/** A tap on the upper half of the vertical thumb goes a view up the page, on the lower half a view down. */
	public void clickScrollBar(float rawX, float rawY) {
		View thumb = mPageEditorScrollBar.mEditTextVerticalScroller;
		int[] at = new int[2];
		thumb.getLocationOnScreen(at);
		int scrollY = mPageEditorScrollBar.getScrollY();
		ScrollViewTo(-1, rawY < at[1] + thumb.getHeight() / 2 ? Math.max(scrollY - mViewHeight, 0) : scrollY + mViewHeight, true);
	}

	public void setMicroViewVisible(boolean visible) {
		if (visible) {
			mMicroView.show();
		} else {
			mMicroView.hide();
		}
	}
}
