package com.teltario.supernote.template;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;

import java.util.ArrayList;

class ToDoItem {
	/**
	 * parent supplies the context, page editor, note page, handler and list layout; utility goes
	 * only to the check box and text field init calls.
	 */
	public ToDoItem(TemplateToDoUtility parent, boolean isTodoChecked, boolean loadEncodedStr, CharSequence content, NoteItem[] items, TemplateToDoUtility utility) {
		toDoUtility = parent;
		mOnModifiedListener = new ToDoModifiedListener(this);
		modifiedTime =  System.currentTimeMillis();
		itemLayout = (TemplateTodoItemLinearLayout) LayoutInflater.from(parent.mContext).inflate(R.layout.template_todo_item, null);
		
		checkBox = (TemplateCheckBox) itemLayout.findViewById(R.id.TodoTemplateCheckBox);
		checkBox.setContentType((short) 11);
		checkBox.initTodoCheckBox(parent.mPageEditor, parent.mNotePage,utility);
		checkBox.setOnModifiedListener(mOnModifiedListener);
		editText = (TemplateToDoEditText) itemLayout.findViewById(R.id.TodoTemplateEditText);
		editText.setContentType((short) 10);
		editText.initTodoEdit(parent.mPageEditor, parent.mNotePage,utility);
		editText.setCheckBox(checkBox);
		// Without an encoded string, setIsUsingSetColorOrStyle is turned off around setText and
		// restored afterwards.
		if(loadEncodedStr){
			editText.setText(content);
		}else{
			editText.setIsUsingSetColorOrStyle(false);
			editText.setText(content);
			editText.setIsUsingSetColorOrStyle(true);
		}
		// The check box gets its edit text only after the text is set. Its check listener reads
		// this field, so the box is checked only now.
		checkBox.setTodoEditText(editText);
		checkBox.setChecked(isTodoChecked);
		editText.setOnModifiedListener(mOnModifiedListener);
		
		deleteButton = (Button) itemLayout.findViewById(R.id.TodoTemplateDeleteButton);
		// One dialog is built per item and reused on every delete click; only its confirm button
		// deletes.
		AlertDialog dialog = new AlertDialog.Builder(parent.mContext).setTitle(R.string.dialog_delete_title).setMessage(parent.mContext.getResources().getString(R.string.dialog_delete_message)).setPositiveButton(parent.mContext.getResources().getString(R.string.dialog_delete_confirm), new ToDoDeleteConfirmListener(this, parent)).setNegativeButton(parent.mContext.getResources().getString(R.string.dialog_delete_cancel), new ToDoDeleteCancelListener(this, parent)).create();
		deleteButton.setOnClickListener(new ToDoDeleteButtonClickListener(this, parent, dialog));
		
		mPriorityButton = (TemplateToDoPriorityButton)itemLayout.findViewById(R.id.todo_item_priority_buttton);
		mPriorityButton.setContentType((short) 14);
		mPriorityButton.setOnModifiedListener(mOnModifiedListener);		
		mPriorityButton.setOnClickListener(new ToDoPriorityButtonClickListener(this, parent));
		
		editText.setOnFocusLostListener(new ToDoFocusLostListener(this, parent));
		// The row is attached before saved items are loaded, and the relayout is posted so it runs
		// after the current pass.
		parent.templateTodoLinearlayout.addView(itemLayout);
		if (items != null) {
			editText.LoadContent((short) 10, items);
			parent.handler.post(new ToDoRequestLayoutRunnable(this, parent));
		}
	}

	final TemplateToDoUtility toDoUtility;
	private TemplateCheckBox checkBox;
	TemplateToDoEditText editText;
	private Button deleteButton;
	private TemplateToDoPriorityButton mPriorityButton;
	private TemplateTodoItemLinearLayout itemLayout;
	private TemplateToDoUtility.onModifiedListener mOnModifiedListener;
	long modifiedTime ;

	/**
	 * Handles only type 15, reading the first item's text as milliseconds, so "12345" sets
	 * modifiedTime to 12345. Non-numeric text keeps the old time but still returns true; any other
	 * type returns false.
	 */
	public boolean loadContent(short type, NoteItem[] items) {
		if (type == 15) {
			try {
				modifiedTime = Long.parseLong(items[0].getText());
			} catch (NumberFormatException e) {				
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

	public TemplateCheckBox getCheckBox() {
		return checkBox;
	}

	public TemplateToDoEditText getEditText() {
		return editText;
	}

	public TemplateToDoPriorityButton getPriorityButton(){
		return mPriorityButton;
	}
	
	public LinearLayout getItemLayout(){
		return itemLayout;
	}
	/**
	 * Packs modifiedTime as its decimal string into a one-item holder of type 15, the form
	 * loadContent reads back.
	 */
	public NoteItemHolder getTimeNoteItem(){
		
		NoteStringItem timeItem = new NoteStringItem(modifiedTime+"");
		ArrayList<NoteItem> items = new ArrayList<NoteItem>();	
		items.add(timeItem); 
		
		NoteItemHolder holder = new NoteItemHolder(items, (short) 15);
		
		return holder;
	} 
}
