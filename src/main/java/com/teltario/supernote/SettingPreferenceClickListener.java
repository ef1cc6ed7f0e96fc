/*
 * Routes preference clicks by key. Each key is compared with a resource string and mapped to a
 * SettingActivity dialog id or action. The method returns true when it handled the click and false
 * for any other key.
 */
package com.teltario.supernote;

import android.preference.Preference;

class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	SettingPreferenceClickListener( SettingActivity a ){
		this.activity=a;
	}
	@Override
	public boolean onPreferenceClick(Preference ps) {
		String key = ps.getKey();
        // Dialogs 0, 2, 3 and 5 are shown for the password, recent-count, sort and language keys;
        // the first matching key wins.
        if (  key.equals(activity.mResources.getString(R.string.passwd)) ) {
        	activity.showDialog(0);
        } else if ( key.equals(activity.mResources.getString(R.string.recentnotecount)) ) {
        	activity.showDialog(2);
        } else if ( key.equals(activity.mResources.getString(R.string.sortby)) ) {
        	activity.showDialog(3);
        } else if ( key.equals(activity.mResources.getString(R.string.notelang)) ) {
        	activity.showDialog(5);
        } else if ( key.equals(activity.mResources.getString(R.string.opennotebookmanual)) ) {
        	activity.openNotebookManual(ps);
        } else if ( key.equals(activity.mResources.getString(R.string.Setting_about_item_help_forum)) ) {
        	activity.openHelpForum(ps);
        } else if ( key.equals(activity.mResources.getString(R.string.Setting_about_item_pre_install_notes)) ) {
        	activity.openPreInstallNotes(ps);
        } else if ( key.equals(activity.mResources.getString(R.string.Setting_about_item_send_sn_to_email)) ) {
        	activity.sendSuperNoteToEmail(ps);
        } else if ( key.equals(activity.mResources.getString(R.string.supernote_support)) ) {
        	// Removing dialog 6 first makes showDialog build it again instead of reusing the
        	// cached instance.
        	activity.removeDialog(6);
        	activity.showDialog(6);
        } else return false;// unknown preference
        return true;// successfully handled
	}
}
