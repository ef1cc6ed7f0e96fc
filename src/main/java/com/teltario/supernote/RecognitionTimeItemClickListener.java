/*
 * List handler for choosing a recognition time. The tapped index picks a value from
 * MetaData.INPUT_RECOGNITION_TIMES, which is saved to preferences and shown as the preference
 * summary, and then dialog 2 is removed.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.AdapterView;

import com.teltario.supernote.data.MetaData;

class RecognitionTimeItemClickListener implements AdapterView.OnItemClickListener {
  final SettingActivity activity;

  RecognitionTimeItemClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
    // An index past the end of the table is ignored, leaving both the setting and the dialog
    // unchanged.
    if (index < MetaData.INPUT_RECOGNITION_TIMES.length) {
        int time = MetaData.INPUT_RECOGNITION_TIMES[index];
        activity.mPreferenceEditor
                .putInt(activity.mResources.getString(R.string.String_recognition_time),
                        time);
        activity.mPreferenceEditor.apply();
        activity.mPreferenceEditor.commit();
        // The summary is looked up by the time value, not by the index.
        activity.recognitionTimePreference.setSummary((CharSequence) activity.recognitionTimeSummaries
                .get(Integer.valueOf(time)));
        activity.removeDialog(2);
    }
  }
}
