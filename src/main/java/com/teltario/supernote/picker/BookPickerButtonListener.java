/*
 * Handles the picker's confirm and cancel buttons. On confirm it compares each book's current
 * check state with its original one, collects the created dates of newly checked and newly
 * unchecked books, and stores them as arrays on the BookPickerView. With no changes the picker
 * just closes. If any book was unchecked, the sync-cancel dialog is shown when its preference is
 * on, and otherwise the changes are applied directly. If books were only checked, the changes are
 * applied and the picker closes.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltario.supernote.R;

import java.util.ArrayList;

class BookPickerButtonListener implements View.OnClickListener{

    final BookPickerView bookPicker;
    
    BookPickerButtonListener(BookPickerView bookPicker){
        this.bookPicker = bookPicker;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {// confirm
            // save the check info first
            // 1.get checked user book id
            ArrayList<Long> checkedIdList = new ArrayList<Long>();
            ArrayList<Long> uncheckedIdList = new ArrayList<Long>();
            // Loops to the adapter's cursor count and relies on the adapter's lists having one
            // entry per cursor row.
            for (int i = 0; i < bookPicker.adapter.getCount(); i++) {
                if (bookPicker.adapter.originalChecked.get(i) != bookPicker.adapter.checked.get(i)) {
                    if (bookPicker.adapter.checked.get(i)) {// adding to user account
                                                         // book
                        checkedIdList.add(bookPicker.adapter.createdDates.get(i));
                    } else {// removing from user account book
                        uncheckedIdList.add(bookPicker.adapter.createdDates.get(i));
                    }
                }
            }
            if (checkedIdList.size() == 0 && uncheckedIdList.size() == 0) {
                bookPicker.finish();
            } else {
                bookPicker.checkedIds = new long[checkedIdList.size()];
                for (int i = 0; i < checkedIdList.size(); i++) {
                    bookPicker.checkedIds[i] = checkedIdList.get(i);
                }
                bookPicker.uncheckedIds = new long[uncheckedIdList.size()];
                // Titles are looked up only for unchecked books, and getNoteBook must find each of
                // them.
                bookPicker.uncheckedTitles = new String[uncheckedIdList.size()];
                for (int i = 0; i < uncheckedIdList.size(); i++) {
                    bookPicker.uncheckedIds[i] = uncheckedIdList.get(i);
                    bookPicker.uncheckedTitles[i] = bookPicker.mBookcase.getNoteBook(uncheckedIdList.get(i))
                            .getTitle();
                }

                // The preference defaults to true, so the dialog appears until the stored value is
                // false.
                boolean showSyncCancelDialog = bookPicker.mPreference.getBoolean(
                        bookPicker.mResources.getString(R.string.key_show_sync_cancel_dialog), true);

                // This branch also runs when some books were checked as well as unchecked, and it
                // receives the whole set of changes.
                if (uncheckedIdList.size() > 0) {// unchecked some books
                    if (showSyncCancelDialog) {
                        // The picker's resources and preferences are refreshed before the dialog
                        // is shown, and the dialog gets the picker through setBookPickerView.
                        bookPicker.mResources = bookPicker.getResources();
                        bookPicker.mPreference = bookPicker.getSharedPreferences("SuperNote",
                                Activity.MODE_PRIVATE);
                        final Bundle bundle = new Bundle();
                        SyncCancelDialogFragment frag = SyncCancelDialogFragment.newInstance(bundle);
                        frag.setBookPickerView(bookPicker);
                        frag.show(bookPicker.getFragmentManager(), "SyncCancelDialogFragment");
                    } else {
                        // On this path the picker is not finished here, unlike the checked-only
                        // path below.
                        bookPicker.applyChanges(true);
                    }
                } else if (checkedIdList.size() > 0) {// checked some books
                    bookPicker.applyChanges(false);
                    bookPicker.finish();
                }
            }
        } else if (v.getId() == R.id.cancel_btn) {
            // Cancel drops all toggles, because only the confirm path copies them to the picker.
            bookPicker.finish();
        }
    }
    
}
