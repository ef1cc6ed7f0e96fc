/*
 * Handles both buttons of the new-book dialog, the same dialog 19 that BookDialogDismissListener
 * removes. The positive path builds a NoteBook from the dialog's static widgets, gives it one
 * empty page, and adds it to the bookcase. It then refreshes the picker, saves the page and opens
 * it in EditorActivity.
 */
package com.teltario.supernote.picker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;

class CreateBookDialogListener implements DialogInterface.OnClickListener{

	final PickerActivity activity;
	
	CreateBookDialogListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onClick(DialogInterface d,int which){
		if(which == DialogInterface.BUTTON_NEGATIVE){
			activity.removeDialog(19);
		}else{
			NoteBook noteBook = new NoteBook(activity.mContext);
			// A missing or empty title edit falls back to the default book name.
			if (PickerActivity.bookTitleEdit != null && !PickerActivity.bookTitleEdit.getText().toString().equals("")) {
				String title = PickerActivity.bookTitleEdit.getText().toString();
				noteBook.setTitle(title);
			} else {
				noteBook.setTitle(PickerUtility.getDefaultBookName(activity.getApplicationContext()));
			}

			int type = 1;
			// Spinner position 1 gives type 2; position 0 and any other position give type 1.
			switch (PickerActivity.bookTypeSpinner.getSelectedItemPosition()) {
			case 0:
				type = 1;
				break;
			case 1:
				type = 2;
				break;
			default:
				type = 1;
				break;
			}

			int coverId = -1;
			// coverId stays -1 unless the radio button with id 2131820941 is checked.
			switch (PickerActivity.coverRadioGroup.getCheckedRadioButtonId()) {
			case 2131820941:
				coverId = -1617;
				break;
			}

			int style = 0;
			switch (PickerActivity.styleRadioGroup.getCheckedRadioButtonId()) {
			case 2131820943:
				style = 0;
				break;
			case 2131820944:
				style = 1;
				break;
			default:
				style = 0;
				break;
			}

			noteBook.setType(type);
			noteBook.setCover(coverId);
			noteBook.setStyle(style);
			noteBook.setModified(false);
			// The new page takes the book's id, so it must be created after the book.
			NotePage page = new NotePage(activity.getApplicationContext(), noteBook.getId());
			noteBook.addPage(page);

			activity.mBookcase.addBook(noteBook);
			activity.updateFragment();

			activity.removeDialog(19);

			activity.mDisplayType = 4;

			// The page grid is shown only when deviceType is 100 or lower.
			if (activity.deviceType <= 100) {
				activity.displayPageGridView(noteBook.getId(), false);
			}
			
			// The page is saved before the editor is started with its BookId and PageId.
			PageManager.getInstance(activity.mContext).insertPage(page);

			Intent intent;
			try {
				intent = new Intent();
				intent.setClass(activity.mContext, EditorActivity.class);

				intent.putExtra("BookId", page.getBookId());
				intent.putExtra("PageId", page.getPageId());
				activity.mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
