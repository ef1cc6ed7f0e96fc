/*
 * Logs a user into web storage in the background, then applies the result on the UI thread.
 * doInBackground returns 100 on success. It returns -100 when login is refused or an unexpected
 * exception occurs, or else the error code of a WebStorageException. onPostExecute either saves
 * the encrypted credentials, starts or schedules sync and broadcasts success, or clears the saved
 * credentials and broadcasts failure. A static PickerActivity flag is set at the start and cleared
 * on every return path.
 */
package com.teltario.supernote.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.teltario.supernote.CryptoUtil;
import com.teltario.supernote.LoginResponse;
import com.teltario.supernote.R;
import com.teltario.supernote.WebStorageException;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.WebAccountTable;
import com.teltario.supernote.sync.SyncManager;

import java.io.File;

public class LoginWorkTask extends AsyncTask<String, Integer, Integer> {

    private String loginAccount;
    /**
     * Filled only after a successful login. onPostExecute replaces the value with its encrypted
     * hex form before saving it.
     */
    private String savedAccount;
    private String savedPassword;
    /**
     * The user space text returned by web storage on success. It is saved to preferences and sent
     * in the success broadcast.
     */
    private String userSpace;

    final PickerActivity pickerActivity;

    public LoginWorkTask(PickerActivity activity) {
        this.pickerActivity = activity;
    }

    @Override
    protected synchronized Integer doInBackground(String... account) {
        PickerActivity.mIsLoginTaskRunning = true;
        Integer result = -101;
        Log.v("LoginWorkTask", "Login error, try to login...");
        // account must hold the email at index 0 and the password at index 1. A missing password
        // throws inside the try below and ends as -100.
        String email = account[0];
        loginAccount = email;
        LoginResponse response;
        response = new LoginResponse();
        try {
            this.publishProgress(50);
            
            // Only when migrating data, check public version.
            boolean isPublicVersion = false;
            // The lookup runs only when migration is enabled. Otherwise login is made with
            // isPublicVersion false.
            if (MetaData.IS_ENABLE_WEBSTORAGE_DATA_MIGRATING) {
                String SELECTION_NAME = "account_name = ?";
                String[] selectionArgs = { account[0] };
                Cursor cursor = this.pickerActivity.mContext.getContentResolver().query(WebAccountTable.uri, null, SELECTION_NAME, selectionArgs, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) { // Get account id
                        cursor.moveToFirst();
                        if (!cursor.isAfterLast()) {
                            int index = cursor.getColumnIndex("account_id");
                            if (index >= 0) {
                                long accountId = cursor.getLong(index);
                                // The account counts as public when no file named after its
                                // account id exists in the upgrade list folder. For example, id 42
                                // is checked as USER_TO_UPGRAGE_LIST_DIR/42.
                                isPublicVersion = !new File(MetaData.USER_TO_UPGRAGE_LIST_DIR, Long.toString(accountId)).exists();
                            }
                        }
                    }

                    cursor.close();
                }
            }
            
            if (MetaData.webStorage.login(account[0], account[1], isPublicVersion)) {
                savedAccount = account[0];
                savedPassword = account[1];
            } else {
                // A refused login returns -100 at once and skips the user space lookup.
                PickerActivity.mIsLoginTaskRunning = false;
                return -100;
            }
            
            userSpace = MetaData.webStorage.getUserSpace();
            result = 100;
            PickerActivity.mIsLoginTaskRunning = false;

        } catch (WebStorageException e) {
            // The service's own error code becomes the result. onPostExecute treats 1 as an
            // invalid user.
            result = e.getErrorCode();
            PickerActivity.mIsLoginTaskRunning = false;
        } catch (Exception e) {
            Log.v("LoginWorkTask", "Exception: " + e.toString() + " occurred, Message: " + e.getMessage()); // means
                                                                                                            // this
                                                                                                            // account
                                                                                                            // cannot
                                                                                                            // login.
            result = -100;
            PickerActivity.mIsLoginTaskRunning = false;
        }

        return result;
    }

    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * Called in UI thread after task is done.
     * 
     * @param result
     */
    @SuppressLint("CommitPrefEdits")
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The input fields are re-enabled and the show view hidden for every result.
        pickerActivity.password.setEnabled(true);
        pickerActivity.account.setEnabled(true);
        pickerActivity.show.setVisibility(View.GONE);

        if (result == 100) {
            // The book list is updated with the plain account, before the encryption below
            // replaces savedAccount.
            pickerActivity.updateBookList(savedAccount);

            SharedPreferences preferences = this.pickerActivity.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                // Both values are encrypted to hex with the same key before being written. The
                // broadcast still carries the plain loginAccount.
                savedAccount = CryptoUtil.encryptToHex("ENCRYPTION_KEY_PLACEHOLDER", savedAccount);
                savedPassword = CryptoUtil.encryptToHex("ENCRYPTION_KEY_PLACEHOLDER", savedPassword);
            } catch (Exception e) {
                // the values are stored as they are
            }
            String name_account = this.pickerActivity.mContext.getResources().getString(R.string.name_account);
            String name_password = this.pickerActivity.mContext.getResources().getString(R.string.name_password);
            editor.putString(name_account, savedAccount);
            editor.putString(name_password, savedPassword);
            editor.putString(this.pickerActivity.mContext.getResources().getString(R.string.name_user_space), userSpace);
            editor.commit();

            SyncManager syncManager = SyncManager.getInstance(pickerActivity.mContext);
            // In auto mode, sync is scheduled at the saved interval, or 30 if none is saved. Any
            // other mode starts a sync at once.
            String syncMode = preferences.getString(this.pickerActivity.mContext.getResources().getString(R.string.pref_sync_mode), MetaData.DEFAULT_SYNC_MODE);
            if (syncMode.equalsIgnoreCase("auto")) {
                int time = preferences.getInt(this.pickerActivity.mContext.getString(R.string.pref_sync_time), 30);
                syncManager.scheduleSync(time, true, true);
            } else {
                syncManager.startSync(true);
            }

            Intent intent = new Intent(MetaData.LOGIN_MESSAGE);
            intent.putExtra(MetaData.LOGIN_RESULT, PickerActivity.LOGIN_SUCCESS);
            intent.putExtra(MetaData.LOGIN_ACCOUNT, loginAccount);
            intent.putExtra(MetaData.LOGIN_USER_SPACE, userSpace);
            intent.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
            intent.putExtra("invokeActivity", pickerActivity.mInvokeActivity);
            this.pickerActivity.sendBroadcast(intent);

            // Only when the activity's mIntentFrom is 7 is the book picker opened for the
            // logged-in account.
            if (pickerActivity.mIntentFrom == 7) {
                Intent bookListIntent = new Intent(pickerActivity, BookPickerView.class);
                bookListIntent.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
                bookListIntent.putExtra("invokeActivity", pickerActivity.mInvokeActivity);
                bookListIntent.putExtra(MetaData.LOGIN_ACCOUNT, loginAccount);
                pickerActivity.startActivity(bookListIntent);
            }

            pickerActivity.mLoninDialog.dismiss();

        } else {
            Intent intent;
            SharedPreferences preferences = this.pickerActivity.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            String name_account = this.pickerActivity.mContext.getResources().getString(R.string.name_account);
            String name_password = this.pickerActivity.mContext.getResources().getString(R.string.name_password);
            // Any failure wipes the saved account and password and resets the user space text to
            // "0MB of 0GB".
            editor.putString(name_account, "");
            editor.putString(name_password, "");
            editor.putString(this.pickerActivity.mContext.getResources().getString(R.string.name_user_space), "0MB of 0GB");
            editor.commit();
            // Result 1 shows a centred toast, broadcasts an empty account and leaves the login
            // dialog open.
            if (result == 1) {
                Toast toast;
                toast = Toast.makeText(this.pickerActivity.mContext, R.string.invalid_user_hint, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                intent = new Intent(MetaData.LOGIN_MESSAGE);
                intent.putExtra(MetaData.LOGIN_RESULT, PickerActivity.LOGIN_FAILED);
                intent.putExtra(MetaData.LOGIN_ACCOUNT, "");
                intent.putExtra(MetaData.LOGIN_USER_SPACE, "0MB of 0GB");
                intent.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
                intent.putExtra("invokeActivity", pickerActivity.mInvokeActivity);
                this.pickerActivity.sendBroadcast(intent);
                pickerActivity.updateBookList(null);
            } else {
                // Other failures broadcast the attempted account and close the login dialog.
                intent = new Intent(MetaData.LOGIN_MESSAGE);
                intent.putExtra(MetaData.LOGIN_RESULT, PickerActivity.LOGIN_FAILED);
                intent.putExtra(MetaData.LOGIN_ACCOUNT, loginAccount);
                intent.putExtra(MetaData.LOGIN_USER_SPACE, "0MB of 0GB");
                intent.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
                intent.putExtra("invokeActivity", pickerActivity.mInvokeActivity);
                this.pickerActivity.sendBroadcast(intent);
                pickerActivity.updateBookList(null);
                pickerActivity.mLoninDialog.dismiss();
            }
        }
    }

    protected void onPreExecute() {
    }
}
