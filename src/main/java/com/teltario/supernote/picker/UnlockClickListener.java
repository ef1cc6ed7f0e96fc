/*
 * Compares a typed password with the one stored in preferences and unlocks notebooks on a match.
 * On success it clears the static and stored lock flags, makes sure a current book id is set, and
 * refreshes the fragment and display. It then shows a toast, reports to GACollector if enabled and
 * closes the password dialog. On failure it only clears the field and shows a hint.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.ga.GACollector;

class UnlockClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;
    final EditText passwordInput;
    
    UnlockClickListener(final NoteBookPickerActivity activity, final EditText passwordInput) {
        this.activity = activity;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(View v) {
        // The one-input flag is cleared on every attempt, before the result is known.
        NoteBookPickerActivity.bIsOneinputPasswordExist = false;
        String inputString = passwordInput.getText().toString();

        String settingPassword = activity.mPreference
                .getString(activity.mResources.getString(R.string.key_password_input), "");
        boolean isSucess = false;

        // Empty input is always rejected, so it cannot match a stored password that is read back
        // as the default "".
        if (inputString.length() > 0) {
            if (inputString.equals(settingPassword)) {
                isSucess = true;
            }
        }

        if (isSucess) {
            NoteBookPickerActivity.mislocked = false;

            activity.mPreferenceEditor.putBoolean(
                    activity.mResources.getString(R.string.key_islocked),
                    NoteBookPickerActivity.mislocked);
            activity.mPreferenceEditor.commit();
            // When the current book id is 0 it is replaced by getFirstBookId(false), and a result
            // of 0 is written back as 0.
            if ((activity.mBookcase.getCurrentBookId()) == 0) {
                long bookId = activity.mBookcase
                        .getFirstBookId(false);
                if (bookId == 0) {
                    activity.mBookcase
                            .setCurrentBookId(0L);
                } else {
                    activity.mBookcase.setCurrentBookId(bookId);
                }
            }
            activity.updateFragment();
            activity.displayDefaultType();
            Toast.makeText(activity, activity.getResources().getString(R.string.view_locked_notebook),
                    Toast.LENGTH_LONG).show();
            // Locked-book viewing is reported only when MetaData.IS_GA_ON is set.
            if (MetaData.IS_GA_ON) {
                new GACollector(activity.mContext).showLockedBooks();
            }
            activity.inputPasswordDialog.dismiss();
        } else {
            // A wrong or empty password leaves the lock flags and the dialog as they are.
            passwordInput.setText("");
            passwordInput.setHint(R.string.passwd_cannot_be_empty);
        }
    }
}
