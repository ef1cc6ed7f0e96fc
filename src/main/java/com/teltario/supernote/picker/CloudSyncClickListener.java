/*
 * On click, reads the saved cloud account and password from preferences. If either is missing or
 * empty it shows login dialog 7; otherwise it opens the cloud popup with the activity's mNoSync
 * value.
 */
package com.teltario.supernote.picker;

import android.view.View;

import com.teltario.supernote.R;

class CloudSyncClickListener implements View.OnClickListener {
    final NoteBookPickerActivity activity;

    CloudSyncClickListener(final NoteBookPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        String cloudAccount = activity.mPreference.getString(
                activity.mResources.getString(R.string.key_cloud_account), null);
        String cloudPwd = activity.mPreference.getString(activity.mResources
                .getString(R.string.key_cloud_pwd), null);
        if (cloudAccount == null || cloudAccount.equals("") || cloudPwd == null
                || cloudPwd.equals("")) {
        	// An exception thrown while showing the login dialog is printed and swallowed, so the
        	// click then does nothing more.
        	try {
				activity.showLoginDialog(7, "NoteBookPickerActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
            activity
                    .preparePopupWindowCloud(activity.mNoSync);
        }
    }
}
