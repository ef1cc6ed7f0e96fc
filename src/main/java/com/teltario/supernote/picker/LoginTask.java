/*
 * Signs a user in to web storage on a background thread, then updates preferences, sync and
 * listeners on the UI thread. doInBackground takes the account name in params[0] and the password
 * in params[1]. It may check whether the account needs a data upgrade, calls
 * MetaData.webStorage.login and reads the user space. It returns 100 on success, -100 on a
 * rejected login or an unexpected exception, or the WebStorageException's own error code.
 * onPostExecute re-enables the login dialog. On 100 it stores hex-encrypted credentials, starts or
 * schedules sync and broadcasts LOGIN_SUCCESS. For any other result it blanks the stored
 * credentials, broadcasts LOGIN_FAILED and reloads the book list with no account.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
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
import com.teltario.supernote.R;
import com.teltario.supernote.WebStorageException;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.WebAccountTable;
import com.teltario.supernote.sync.SyncManager;

import java.io.File;

public class LoginTask extends AsyncTask<String, Integer, Integer> {
	public LoginTask(NoteBookPickerActivity parentActivity) {
		this.parentActivity = parentActivity;
	}

	@Override
	protected synchronized Integer doInBackground(String... params) {
		NoteBookPickerActivity.mIsLoginTaskRunning = true;
		Log.v("LoginWorkTask", "Login error, try to login...");
		// params must hold at least two entries: the account name first and the password second.
		account = params[0];
		try {
			publishProgress(50);
			boolean needUpgrade = false;
			// needUpgrade becomes true only when the account row exists, has an account_id column,
			// and no file named after that id exists in USER_TO_UPGRAGE_LIST_DIR. For example,
			// account_id 42 with no file named "42" gives true.
			if (MetaData.IS_ENABLE_WEBSTORAGE_DATA_MIGRATING) {
				Cursor cursor = parentActivity.mContext.getContentResolver().query(WebAccountTable.uri, null, "account_name = ?", new String[] { params[0] }, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						if (!cursor.isAfterLast()) {
							int columnIndex = cursor.getColumnIndex("account_id");
							if (0 <= columnIndex) {
								long accountId = cursor.getLong(columnIndex);
								needUpgrade = !(new File(MetaData.USER_TO_UPGRAGE_LIST_DIR, Long.toString(accountId)).exists());
							}
						}
					}
					cursor.close();
				}
			}
			if (MetaData.webStorage.login(params[0], params[1], needUpgrade)) {
				savedAccount = params[0];
				savedPassword = params[1];
			} else {
				// Every return path clears mIsLoginTaskRunning first, so the flag is down before
				// onPostExecute runs.
				NoteBookPickerActivity.mIsLoginTaskRunning = false;
				return -100;
			}
			userSpace = MetaData.webStorage.getUserSpace();
			NoteBookPickerActivity.mIsLoginTaskRunning = false;
		} catch (WebStorageException webEx) {
			NoteBookPickerActivity.mIsLoginTaskRunning = false;
			// The code is passed through unchanged, and onPostExecute gives code 1 its own
			// handling.
			return webEx.getErrorCode();
		} catch (Exception ex) {
			Log.v("LoginWorkTask", "Exception: " + ex.toString() + " occurred, Message: " + ex.getMessage());
			NoteBookPickerActivity.mIsLoginTaskRunning = false;
			return -100;
		}
		return 100;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs for every result so the dialog's controls can be used again.
		parentActivity.mLoninDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
		parentActivity.password.setEnabled(true);
		parentActivity.account.setEnabled(true);
		parentActivity.show.setVisibility(View.GONE);
		if (result.intValue() == 100) {

			// Receives the plaintext account. This call must stay before the lines below, which
			// overwrite savedAccount with its encrypted form.
			parentActivity.updateBookList(savedAccount);

			SharedPreferences pref = parentActivity.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();

			try {
				savedAccount = CryptoUtil.encryptToHex("ENCRYPTION_KEY_PLACEHOLDER", savedAccount);
				savedPassword = CryptoUtil.encryptToHex("ENCRYPTION_KEY_PLACEHOLDER", savedPassword);
			} catch (Exception encyptEx) {
			}

			String userNameKey = parentActivity.mContext.getResources().getString(R.string.WEBLINK_USERNAME);
			String passwordKey = parentActivity.mContext.getResources().getString(R.string.WEBLINK_PASSWORD);
			editor.putString(userNameKey, savedAccount);
			editor.putString(passwordKey, savedPassword);
			editor.putString(parentActivity.mContext.getResources().getString(R.string.WEBSTORAGE_STATUS), userSpace);
			editor.commit();

			SyncManager syncManager = SyncManager.getInstance(parentActivity.mContext);
			// The mode falls back to DEFAULT_SYNC_MODE. "auto", in any letter case, schedules
			// periodic sync with the stored period, defaulting to 30. Any other mode starts one
			// sync immediately.
			if (pref.getString(parentActivity.mContext.getResources().getString(R.string.ASUSSYNC_SYNC_MODE), MetaData.DEFAULT_SYNC_MODE).equalsIgnoreCase(
					"auto")) {
				syncManager.scheduleSync(pref.getInt(parentActivity.mContext.getString(R.string.ASUSSYNC_SYNC_PERIOD), 30), true, true);
			} else {
				syncManager.startSync(true);
			}
			Intent login = new Intent(MetaData.LOGIN_MESSAGE);
			login.putExtra(MetaData.LOGIN_RESULT, NoteBookPickerActivity.LOGIN_SUCCESS);
			login.putExtra(MetaData.LOGIN_ACCOUNT, account);
			login.putExtra(MetaData.LOGIN_USER_SPACE, userSpace);
			login.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
			login.putExtra("invokeActivity", parentActivity.mInvokeActivity);
			parentActivity.sendBroadcast(login);
			// Only when the picker was opened with intent-from value 7 does it also launch
			// BookPickerView, carrying the same extras as the broadcast.
			if (parentActivity.mIntentFrom == 7) {
				Intent intent = new Intent(parentActivity, BookPickerView.class);
				intent.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
				intent.putExtra("invokeActivity", parentActivity.mInvokeActivity);
				intent.putExtra(MetaData.LOGIN_ACCOUNT, account);
				parentActivity.startActivity(intent);
			}
			parentActivity.mLoninDialog.dismiss();
		} else {

			// Reached for every result other than 100, including -100 and any WebStorageException
			// code.
			SharedPreferences pref = parentActivity.mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			String userNameKey = parentActivity.mContext.getResources().getString(R.string.WEBLINK_USERNAME);
			String passwordKey = parentActivity.mContext.getResources().getString(R.string.WEBLINK_PASSWORD);
			editor.putString(userNameKey, "");
			editor.putString(passwordKey, "");
			editor.putString(parentActivity.mContext.getResources().getString(R.string.WEBSTORAGE_STATUS), "0MB of 0GB");
			editor.commit();

			// Code 1 shows the logged-out toast, broadcasts an empty account and leaves the dialog
			// open. Other codes broadcast the attempted account and dismiss the dialog.
			if (result.intValue() == 1) {
				Toast toast = Toast.makeText(parentActivity.mContext, R.string.current_logged_out, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				Intent login = new Intent(MetaData.LOGIN_MESSAGE);
				login.putExtra(MetaData.LOGIN_RESULT, NoteBookPickerActivity.LOGIN_FAILED);
				login.putExtra(MetaData.LOGIN_ACCOUNT, "");
				login.putExtra(MetaData.LOGIN_USER_SPACE, "0MB of 0GB");
				login.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
				login.putExtra("invokeActivity", parentActivity.mInvokeActivity);
				parentActivity.sendBroadcast(login);
				parentActivity.updateBookList(null);
			} else {
				Intent login = new Intent(MetaData.LOGIN_MESSAGE);
				login.putExtra(MetaData.LOGIN_RESULT, NoteBookPickerActivity.LOGIN_FAILED);
				login.putExtra(MetaData.LOGIN_ACCOUNT, account);
				login.putExtra(MetaData.LOGIN_USER_SPACE, "0MB of 0GB");
				login.putExtra(MetaData.LOGIN_INTENT_FROM, 13);
				login.putExtra("invokeActivity", parentActivity.mInvokeActivity);
				parentActivity.sendBroadcast(login);
				parentActivity.updateBookList(null);
				parentActivity.mLoninDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPreExecute() {

	}

	final NoteBookPickerActivity parentActivity;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible to the UI thread.
	 */
	private String account;
	private String userSpace;
	/**
	 * Stay null unless login succeeded. After a success they hold plaintext until onPostExecute
	 * replaces them with their hex-encrypted form before storing them.
	 */
	private String savedAccount;
	private String savedPassword;
}
