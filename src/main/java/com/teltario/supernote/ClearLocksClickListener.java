/*
 * Dialog handler that unlocks every locked book and clears the stored password flag. It queries
 * the book table for rows with is_locked above 0 and unlocks each one through the BookCase
 * singleton. It then disables the lock preference and tells the notebook picker to refresh its
 * locked state.
 */
package com.teltario.supernote;

import android.content.DialogInterface;
import android.database.Cursor;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.picker.NoteBookPickerActivity;

class ClearLocksClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  ClearLocksClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    BookCase bookCase = BookCase.getInstance(activity);
    Cursor cursor =
        activity.getContentResolver().query(BookTable.uri, null, "is_locked > 0",
            null, null);
    // Column 2 holds the book's id
    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
      bookCase.getBook(
          Long.valueOf(cursor.getLong(2))).setLocked(false);
    }
    cursor.close();
    activity.mPreferenceEditor.putBoolean(
        activity.mResources.getString(R.string.password_setted), false);
    activity.lockPreference.setEnabled(false);
    // Commit writes the cleared flag before the picker is told to update, so the picker's refresh
    // runs after the flag is stored.
    activity.mPreferenceEditor.commit();
    NoteBookPickerActivity.updateLockedstate(true);
  }
}
