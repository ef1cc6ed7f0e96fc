/*
 * Keeps a to-do page's rows in mToDoItems, in the order they are shown and saved, and ties them to
 * the entry line, the voice-input button and one shared priority popup. Rows come from the entry
 * line or from loading a page, and each add or delete posts a layout refresh to the main-thread
 * handler instead of laying out at once. On save, getNoteItem writes four items per row in the
 * order LoadContent reads them back, so a page is loaded by setNotePage first and then LoadContent
 * item by item. Modified state is the flag here together with that of each row's parts.
 */
package com.teltario.supernote.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;

import java.util.ArrayList;

/**
 * The to-do page: its entry line, its rows (each saved as text 10, check box 11, priority 14 and
 * time 15, in that order) and the priority popup.
 */
public class TemplateToDoUtility {
	public interface onModifiedListener {
		void onModified(boolean isModified);
	}

	public interface onFocusLostListener {
		void onFocusLost(TemplateToDoEditText editText);
	}

	/**
	 * Called when a page being loaded reaches MAX_TODO_ITEM_COUNT rows; its boolean result is not
	 * used here.
	 */
	public interface onLoadingPageIsFullListener {
		boolean onLoadingPageIsFull();
	}

	// Rows that fit on one page.
	static final int MAX_TODO_ITEM_COUNT = 12;

	Context mContext;
	PageEditor mPageEditor;
	NotePage mNotePage;
	LinearLayout templateTodoLinearlayout;
	TemplateToDoTitleEditText mTitleEditText;
	Handler handler = new Handler();
	PopupWindow mPriorityWindow;
	TemplateToDoPriorityButton mPriorityButton;
	/**
	 * Rows in display and save order; the last entry is the one LoadContent fills with check box,
	 * priority and time items.
	 */
	final ArrayList<ToDoItem> mToDoItems = new ArrayList<ToDoItem>();
	/**
	 * Set by adds and deletes only; the parts of each row keep their own flags, which isModified
	 * also checks.
	 */
	boolean mIsModified = false;
	onLoadingPageIsFullListener mLoadingPageIsFullListener;

	TemplateToDoUtility(PageEditor pageEditor, Context context, View parentView) {
		mPageEditor = pageEditor;
		mContext = context;
		templateTodoLinearlayout = (LinearLayout) parentView.findViewById(R.id.todo_list);
		mTitleEditText = (TemplateToDoTitleEditText) parentView.findViewById(R.id.title_edit);
		mTitleEditText.todoUtility = this;
		parentView.findViewById(R.id.todo_voice_input).setOnClickListener(new ToDoVoiceInputClickListener(this));
	}

	public void setLoadingPageIsFullListener(onLoadingPageIsFullListener listener) {
		mLoadingPageIsFullListener = listener;
	}

	/**
	 * A row rebuilt from saved items passes loadEncodedStr true and the items; the entry line
	 * passes false and null with the typed text. The refresh is posted, so the row may not be laid
	 * out when this returns.
	 */
	public void AddNewTodoItem(boolean loadEncodedStr, boolean isChecked, CharSequence content, NoteItem[] items) {
		mToDoItems.add(new ToDoItem(this, isChecked, loadEncodedStr, content, items, this));
		mIsModified = true;
		handler.post(new ToDoLayoutRefreshRunnable(this));
	}

	/**
	 * Rows are matched by identity of their edit text; an edit text that belongs to no row changes
	 * nothing. Returning right after the remove keeps the for-each loop from going on over the
	 * changed list.
	 */
	public void DeleteToDoItem(TemplateToDoEditText editText) {
		for (ToDoItem item : mToDoItems) {
			if (item.getEditText() == editText) {
				templateTodoLinearlayout.removeView(item.getItemLayout());
				mToDoItems.remove(item);
				mIsModified = true;
				handler.post(new ToDoLayoutRefreshRunnable(this));
				return;
			}
		}
	}

	public int getToDoListSize() {
		return mToDoItems.size();
	}

	/** Whether text is wider than the entry line, so that it cannot be one row. */
	public boolean isOverTitleWidth(String text) {
		// Usable width is the view width less both total paddings, e.g. 400 - 16 - 16 = 368
		// pixels, compared with the width the view's own paint gives the text.
		int width = mTitleEditText.getWidth() - mTitleEditText.getTotalPaddingLeft() - mTitleEditText.getTotalPaddingRight();
		return mTitleEditText.getPaint().measureText(text) > width;
	}

	/**
	 * mPriorityButton records which row's button opened the popup and is replaced on every call;
	 * the popup itself is built once and reused.
	 */
	void preparePriorityWindow(View v) {
		mPriorityButton = (TemplateToDoPriorityButton) v;
		if (mPriorityWindow == null) {
			View content = LayoutInflater.from(mContext).inflate(R.layout.template_todo_priority_popup, null);
			ToDoPriorityClickListener listener = new ToDoPriorityClickListener(this);
			content.findViewById(R.id.no_priority_image_button).setOnClickListener(listener);
			content.findViewById(R.id.low_priority_image_button).setOnClickListener(listener);
			content.findViewById(R.id.high_priority_image_button).setOnClickListener(listener);
			mPriorityWindow = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPriorityWindow.setOutsideTouchable(true);
			mPriorityWindow.setTouchInterceptor(new ToDoPriorityTouchListener(this));
		}
		mPriorityWindow.showAsDropDown(v);
	}

	void startVoiceInput() {
		// The recognised text comes back to the editor under request code 17.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The context must be an Activity for the cast; when no app handles speech recognition
		// startActivityForResult throws, and the exception is only printed.
		try {
			((Activity) mContext).startActivityForResult(intent, 17);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops all rows and their views and clears the flag, so LoadContent can rebuild the rows for
	 * the new page.
	 */
	void setNotePage(NotePage notePage) {
		mNotePage = notePage;
		templateTodoLinearlayout.removeAllViews();
		mToDoItems.clear();
		mIsModified = false;
	}

	ArrayList<NoteItemHolder> getNoteItem() {
		ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
		for (ToDoItem item : mToDoItems) {
			holders.add(item.getEditText().getNoteItem());
			holders.add(item.getCheckBox().getNoteItem());
			holders.add(item.getPriorityButton().getNoteItem());
			// Four holders per row with the text first, so LoadContent can start a row at each
			// text item; 3 rows give 12 holders.
			holders.add(item.getTimeNoteItem());
		}
		return holders;
	}

	/** A text item starts a row; the other parts go to the row last loaded. */
	boolean LoadContent(short type, NoteItem[] items) {
		if (type == 10) {
			// Adding sets the modified flag, but loading is not an edit, so it is cleared again.
			AddNewTodoItem(true, false, "", items);
			mIsModified = false;
			// The equality check fires the callback once, when the twelfth row arrives; it is
			// posted so it runs after this load step returns.
			if (mToDoItems.size() == MAX_TODO_ITEM_COUNT && mLoadingPageIsFullListener != null) {
				handler.post(new Runnable() {
					public void run() {
						mLoadingPageIsFullListener.onLoadingPageIsFull();
					}
				});
			}
			return true;
		}
		// A part with no text item before it has no row to join and is refused.
		if (mToDoItems.isEmpty()) {
			return false;
		}
		ToDoItem last = mToDoItems.get(mToDoItems.size() - 1);
		if (type == 11) {
			return last.getCheckBox().LoadContent(type, items);
		} else if (type == 14) {
			return last.getPriorityButton().LoadContent(type, items);
		}
		// Types other than 11 and 14, such as the time 15, are left to the row itself.
		return last.loadContent(type, items);
	}

	boolean isModified() {
		if (mIsModified) {
			return true;
		}
		for (ToDoItem item : mToDoItems) {
			if (item.getEditText().isModified() || item.getCheckBox().isModified() || item.getPriorityButton().isModified()) {
				return true;
			}
		}
		return false;
	}

	void setIsModified(boolean isModified) {
		mIsModified = isModified;
		for (ToDoItem item : mToDoItems) {
			item.getEditText().setIsModified(isModified);
			item.getCheckBox().setIsModified(isModified);
			item.getPriorityButton().setIsModified(isModified);
		}
	}
}
