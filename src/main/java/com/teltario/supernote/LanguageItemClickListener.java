/*
 * Saves the language picked in a list: the row position indexes MetaData.INDEX_LANGUAGES to get a
 * language id, which is stored under the notelang preference.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.data.MetaData;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity activity;
	LanguageItemClickListener(SettingActivity a){
		this.activity=a;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		int tLanguagePrefId = 0;
		// Positions past the table are ignored; the summary name is looked up by language id, not
		// by position.
		if( pos < MetaData.INDEX_LANGUAGES.length ) {
			tLanguagePrefId = MetaData.INDEX_LANGUAGES[pos];
			activity.mPreferenceEditor.putInt(activity.mResources.getString(R.string.notelang), tLanguagePrefId);
			activity.mPreferenceEditor.apply();
			activity.mPreferenceEditor.commit();
			activity.mLanguagePreference.setSummary( activity.mLanguageNames.get(tLanguagePrefId) );
			activity.removeDialog(5);
		}
	}
}
