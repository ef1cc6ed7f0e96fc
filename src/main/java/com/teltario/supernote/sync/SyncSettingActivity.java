/*
 * Preference screen for sync settings. It reads the stored account, password, sync mode,
 * Wi-Fi-only flag, interval and storage summary from shared preferences and shows them in the
 * preference widgets. With no stored account and password, or when the account fails to decrypt,
 * the sync options are disabled. Clicks on the account, auto-sync, interval and Wi-Fi rows go to
 * one SyncPreferenceClickListener, and onCreateDialog builds the unlink, no-Wi-Fi and interval
 * dialogs with listeners that receive this activity. A receiver for login broadcasts is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.teltario.supernote.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;

import com.teltario.supernote.CryptoUtil;
import com.teltario.supernote.R;
import com.teltario.supernote.classutils.ActivityLayoutHelper;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.WebAccountTable;

public class SyncSettingActivity extends PreferenceActivity implements View.OnClickListener{
	/**
	 * Static fields filled in onCreate; they refer to the most recently created activity, its
	 * resources and its preference widgets.
	 */
	static Resources mResources = null;
	static Context mContext = null;
	static Preference accountPref = null;
	static Preference syncIntervalPref = null;
	static Preference storageSummaryPref = null;
	static CheckBoxPreference autoSyncPref = null;
	/**
	 * Labels for the five interval choices in the order 1, 15, 30, 60 minutes and 24 hours; both
	 * the summary and the interval dialog index into this array.
	 */
	static String[] intervalLabels = new String[5];
	static CheckBoxPreference syncWifiOnlyPref = null;
	
	public static int LOGIN_FAILED = 1;
	public static int LOGIN_SUCCESS = 2;
	
	private static boolean mIsLoginTaskRunning = false;
	
	private BroadcastReceiver loginReceiver = new LoginResultReceiver(this);
	
	// Looks up the id of the given account, creating an account row when none exists, and makes it the current account
	final void updateBookList(String accountName) {
		// Stays 0 when accountName is null, which sets the current account to 0, a value the sync
		// start paths in SyncManager treat as no account.
		long accountId = 0L;
		if (accountName != null) {
			Cursor cursor = mContext.getContentResolver().query(WebAccountTable.uri, null, "account_name = ?", new String[]{accountName}, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Reads the id from column 1 of the first matching row, so that column of the
				// account table must hold the account id.
				accountId = cursor.getLong(1);
			} else {
				// A new account gets the current time in milliseconds as its id and is stored with
				// an empty password.
				accountId = System.currentTimeMillis();
				ContentValues values = new ContentValues();
				values.put("account_id", accountId);
				values.put("account_name", accountName);
				values.put("account_password", "");
				mContext.getContentResolver().insert(WebAccountTable.uri, values);
			}
			cursor.close();
		}
		// The returned instance is not used; only the call's side effects matter here.
		BookCase.getInstance(mContext);
		MetaData.CurUserAccount = accountId;
	}
	
	@Override
	public void onClick(View view) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
	    if(MetaData.AppContext==null)
        {
            MetaData.AppContext = this.getApplicationContext();
        }
		// Config value 0 locks sensor portrait, 1 leaves orientation free and any other value
		// forces landscape; this is set before super.onCreate.
		int screenOrientation = getResources().getInteger(R.integer.config_screenOrientation);
		if (screenOrientation == 0)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else if (screenOrientation == 1)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		
		ActivityLayoutHelper.setContentViewWithPadding(R.layout.preference_menu,true,this);
		addPreferencesFromResource(R.xml.prefrences);
		mResources = getResources();
		mContext = this;
		intervalLabels[0] = mResources.getString(R.string.sync_interval_1_min);
		intervalLabels[1] = mResources.getString(R.string.sync_interval_15_min);
		intervalLabels[2] = mResources.getString(R.string.sync_interval_30_min);
		intervalLabels[3] = mResources.getString(R.string.sync_interval_60_min);
		intervalLabels[4] = mResources.getString(R.string.sync_interval_24_hr);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		accountPref = (Preference)findPreference(mResources.getString(R.string.sync_account_key));
		syncIntervalPref = (Preference)findPreference(mResources.getString(R.string.sync_interval_key));
		storageSummaryPref = (Preference)findPreference(mResources.getString(R.string.sync_storage_summary_key));
		autoSyncPref = (CheckBoxPreference)findPreference(mResources.getString(R.string.sync_auto_key));
		syncWifiOnlyPref = (CheckBoxPreference)findPreference(mResources.getString(R.string.sync_wifionly_key));
		
		// Multi-process mode makes the preferences reread from disk, so values written by another
		// process are seen.
		SharedPreferences sp = mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
		String account = sp.getString(getResources().getString(R.string.sync_account), null);
		String password = sp.getString(getResources().getString(R.string.sync_password), null);
		
		// Defaults when nothing is stored: storage summary "0MB of 0GB", mode auto, Wi-Fi only
		// true and an interval of 30 minutes.
		String storageSummary = sp.getString(getResources().getString(R.string.sync_storage_summary), "0MB of 0GB");
		storageSummaryPref.setSummary(storageSummary);
		
		String syncMode = sp.getString(mResources.getString(R.string.sync_mode_key), "auto");
		if (syncMode.equals("auto"))
			autoSyncPref.setChecked(true);
		
		String syncWifiOnly = sp.getString(mResources.getString(R.string.sync_wifionly),"true");
		if (syncWifiOnly.equals("true"))
			syncWifiOnlyPref.setChecked(true);
		
		int interval = -1;
		int tempInterval = sp.getInt(mResources.getString(R.string.sync_interval),30);
		// Maps the stored minutes to an index in intervalLabels, e.g. 60 gives 3; any other value
		// leaves -1 and the summary unchanged.
		switch(tempInterval){
			case 1:
				interval = 0;
			break;
			case 15:
				interval = 1;
			break;
			case 30:
				interval = 2;
			break;
			case 60:
				interval = 3;
			break;
			case 1440:
				interval = 4;
			break;
		}
		if (interval >= 0)
			syncIntervalPref.setSummary(intervalLabels[interval]);
		// A missing or empty account or password disables every sync option and attaches no click
		// listeners.
		if (account == null || account.equals("") || password == null || password.equals("")) {
			accountPref.setSummary("");
			autoSyncPref.setEnabled(false);
			syncIntervalPref.setEnabled(false);
			syncWifiOnlyPref.setEnabled(false);
			storageSummaryPref.setEnabled(false);
		} else {
			try{
				// The stored account is hex text that must decrypt before the screen is enabled;
				// any exception from decryption falls to the catch and disables the options.
				String decryptedAccount = CryptoUtil.decryptFromHex("CRYPTO_KEY_PLACEHOLDER", account);
				accountPref.setSummary(decryptedAccount);
				accountPref.setOnPreferenceClickListener(preferenceClickListener);
				autoSyncPref.setOnPreferenceClickListener(preferenceClickListener);
				
				// Only auto mode enables the interval, Wi-Fi-only and storage rows; in other modes
				// the storage row is left as it is.
				if (sp.getString(mResources.getString(R.string.sync_mode_key), "auto").equals("auto")) {
					autoSyncPref.setChecked(true);
					storageSummaryPref.setEnabled(true);
					syncIntervalPref.setEnabled(true);
					syncIntervalPref.setOnPreferenceClickListener(preferenceClickListener);
					syncWifiOnlyPref.setEnabled(true);
					syncWifiOnlyPref.setOnPreferenceClickListener(preferenceClickListener);
					
				} else {
					autoSyncPref.setChecked(false);
					syncIntervalPref.setEnabled(false);
					syncWifiOnlyPref.setEnabled(false);
				}
			}catch(Exception e){
				autoSyncPref.setEnabled(false);
				syncIntervalPref.setEnabled(false);
				syncWifiOnlyPref.setEnabled(false);
				storageSummaryPref.setEnabled(false);
			}
		}
		
		// Listens for the login broadcast action; the matching unregister is in onDestroy, so the
		// two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MetaData.LOGIN_MESSAGE);
		registerReceiver(loginReceiver, filter);
	}
	
	/**
	 * A single listener instance serves all four clickable preferences and is given this activity.
	 */
	public final Preference.OnPreferenceClickListener preferenceClickListener = new SyncPreferenceClickListener(this);
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog ids: 0 confirms unlinking the account, 1 reports no Wi-Fi and offers network
		// settings, 2 picks the sync interval; any other id returns null.
		AlertDialog dialog = null;
		switch(id) {
			case 0:
			{
				SharedPreferences sp = mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
				String account = sp.getString(getResources().getString(R.string.sync_account), null);
				try{
					// If decryption fails the stack trace is printed, the title shows the stored
					// value as is, and decryptedAccount keeps its previous value.
					account = CryptoUtil.decryptFromHex("CRYPTO_KEY_PLACEHOLDER", account);
					decryptedAccount  = account;
				}catch(Exception e){
					e.printStackTrace();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		        builder.setTitle(String.format(getResources().getString(R.string.unlink_dialog_title), account));
		        builder.setMessage(R.string.unlink_dialog_message);
		        builder.setPositiveButton(android.R.string.ok, new UnlinkConfirmListener(this));
		        builder.setNegativeButton(android.R.string.cancel, new DismissDialogZeroListener(this));
		        dialog = builder.create();
			}
			break;
			case 1:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.network_setting);
				builder.setMessage(R.string.no_wifi_connectivity_message);
				builder.setPositiveButton(
						R.string.network_settings, new WifiSettingsClickListener(this));
				builder.setNegativeButton(android.R.string.cancel,new DismissDialogOneListener(this));
				dialog = builder.create();
			}
			break;
			case 2:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		        builder.setTitle(mResources.getString(R.string.sync_select_interval));
		        int interval = -1;
				SharedPreferences sp = mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
		        // Preselects the stored interval with the same minutes-to-index mapping as
		        // onCreate; an unknown value gives -1, so no item is checked.
		        int tempInterval = sp.getInt(mResources.getString(R.string.sync_interval),30);
				switch(tempInterval){
					case 1:
						interval = 0;
					break;
					case 15:
						interval = 1;
					break;
					case 30:
						interval = 2;
					break;
					case 60:
						interval = 3;
					break;
					case 1440:
						interval = 4;
					break;
				}
		        builder.setSingleChoiceItems(intervalLabels, interval, new SyncIntervalListener(this));
		        dialog = builder.create();
		        dialog.setCancelable(true);
		        dialog.setCanceledOnTouchOutside(true);
				// A null listener makes Cancel only dismiss the dialog.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
			}
	        break;
		}
		return dialog;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow enabled in onCreate closes this screen; other items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}
	
	/**
	 * Login dialog state and the account name last decrypted while building dialog 0.
	 */
	AlertDialog mLoninDialog = null;
	Boolean bIsLoginShowing = false;
	String decryptedAccount = "";
}
