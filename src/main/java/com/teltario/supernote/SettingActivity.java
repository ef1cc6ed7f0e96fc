/*
 * Builds the settings screen from setting_preferences on top of the "SuperNote" file and fills
 * summaries from the stored values in onCreate. Clicks on the listed preferences go to one shared
 * listener. Numbered dialogs are built on demand in onCreateDialog, with their buttons wired to
 * listener classes that receive this activity. The password is written by the static savePassword,
 * which setNotebookPassword reuses, so notebook locking and this screen store it under the same
 * keys.
 */
package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.picker.TutorialIntroPageActivity;
import com.teltario.updatesdk.ZenUiFamily;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The settings screen, kept in the "SuperNote" preferences that the editor and the notebook
 * screen read. Its dialogs: 0 set or change the password, 1 offer to mail it, 2 recognition time,
 * 3 enter the password, 4 unlock all notebooks and drop the password, 5 note language.
 */
public class SettingActivity extends PreferenceActivity {
    /**
     * All of these keys share one SettingPreferenceClickListener; a key with no matching
     * preference in setting_preferences makes findPreference return null and onCreate fail.
     */
    private static final int[] CLICK_KEYS = { R.string.passwd, R.string.sortby, R.string.notelang,
            R.string.recentnotecount, R.string.opennotebookmanual, R.string.Setting_about_item_help_forum,
            R.string.Setting_about_item_pre_install_notes, R.string.Setting_about_item_send_sn_to_email };

    /**
     * Set when dialog 0 is built and cleared in onDestroy, so this static reference does not
     * outlive the activity.
     */
    static Dialog passwordDialog;

    SharedPreferences mPreference;
    SharedPreferences.Editor mPreferenceEditor;
    Resources mResources;
    Preference lockPreference;
    Preference mLanguagePreference;
    Preference recognitionTimePreference;
    List<String> mLanguageNames;
    HashMap<Integer, String> recognitionTimeSummaries = new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, so the inflated preferences read and write
        // "SuperNote" instead of the default file.
        getPreferenceManager().setSharedPreferencesName("SuperNote");
        addPreferencesFromResource(R.xml.setting_preferences);
        mResources = getResources();
        mPreference = getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
        mPreferenceEditor = mPreference.edit();
        // A position in this list equals the language index stored under notelang; the summary
        // below and dialog 5 rely on this.
        mLanguageNames = new ArrayList<String>(Arrays.asList(mResources.getStringArray(R.array.index_languages)));
        // Summaries are keyed by time in milliseconds, so a time of 1500 is formatted with 1.5 as
        // its argument.
        for (int time : MetaData.INPUT_RECOGNITION_TIMES) {
            recognitionTimeSummaries.put(time, mResources.getString(R.string.setting_recognition_time_summary, time / 1000f));
        }

        SettingPreferenceClickListener clickListener = new SettingPreferenceClickListener(this);
        for (int key : CLICK_KEYS) {
            findPreference(mResources.getString(key)).setOnPreferenceClickListener(clickListener);
        }
        lockPreference = findPreference(mResources.getString(R.string.sortby));
        // The sortby preference is enabled only once password_setted is true.
        lockPreference.setEnabled(mPreference.getBoolean(mResources.getString(R.string.password_setted), false));
        mLanguagePreference = findPreference(mResources.getString(R.string.notelang));
        // The default index 0 shows the first language; a stored index outside the list would
        // throw.
        mLanguagePreference.setSummary(mLanguageNames.get(mPreference.getInt(mResources.getString(R.string.notelang), 0)));
        recognitionTimePreference = findPreference(mResources.getString(R.string.recentnotecount));
        // Defaults to the second recognition time; a stored value that is not in
        // INPUT_RECOGNITION_TIMES finds no summary, and the summary becomes null.
        recognitionTimePreference.setSummary(recognitionTimeSummaries.get(
                mPreference.getInt(mResources.getString(R.string.String_recognition_time), MetaData.INPUT_RECOGNITION_TIMES[1])));
    }

    @Override
    protected void onDestroy() {
        passwordDialog = null;
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
        case 0: {
            AlertDialog dialog = createInputDialog(R.layout.setting_password_dialog, R.string.string_7f0b0121);
            // Without a saved password there is no old one to check, so its field is hidden and
            // the dialog only sets a new password.
            if (!mPreference.getBoolean(mResources.getString(R.string.password_setted), false)) {
                dialog.findViewById(R.id.editTextOldPassword).setVisibility(View.GONE);
            }
            dialog.setOnCancelListener(new SettingDialogCancelListener(this));
            dialog.setOnDismissListener(new SettingDialogDismissListener(this));
            // The listeners go on the buttons themselves rather than through the builder, so a
            // click does not dismiss the dialog by itself; each listener decides when it closes.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SetPasswordClickListener(this, dialog));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new CloseDialogClickListener(this));
            passwordDialog = dialog;
            return dialog;
        }
        case 1:
            // Expects args to carry "password", which the mail listener receives.
            return new AlertDialog.Builder(this).setMessage(R.string.setting_mail_password)
                    .setPositiveButton(android.R.string.ok, new SendPasswordMailListener(this, args.getString("password")))
                    .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(this)).create();
        case 2: {
            ArrayList<String> summaries = new ArrayList<String>();
            // Built in the order of INPUT_RECOGNITION_TIMES, so item i shows the summary of
            // INPUT_RECOGNITION_TIMES[i].
            for (int time : MetaData.INPUT_RECOGNITION_TIMES) {
                summaries.add(recognitionTimeSummaries.get(time));
            }
            return createListDialog(R.string.setting_recognition_time, summaries, new RecognitionTimeItemClickListener(this));
        }
        case 3: {
            AlertDialog dialog = createInputDialog(R.layout.setting_enter_password, R.string.string_7f0b0121);
            dialog.setOnCancelListener(new SettingCancelListener(this));
            // Same button wiring as dialog 0, so a wrong entry can be handled while the dialog
            // stays open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PasswordDialogClickListener(this, dialog));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogDismissClickListener2(this));
            return dialog;
        }
        case 4:
            return new AlertDialog.Builder(this).setMessage(R.string.setting_clear_locks_message)
                    .setPositiveButton(android.R.string.ok, new ClearLocksClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null).create();
        case 5:
            // The list is mLanguageNames itself, so item positions match the indices stored under
            // notelang.
            return createListDialog(R.string.setting_language, mLanguageNames, new LanguageItemClickListener(this));
        }
        return null;
    }

    /** A dialog around the given layout whose OK and Cancel buttons get their own click listeners. */
    private AlertDialog createInputDialog(int layout, int title) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setView(getLayoutInflater().inflate(layout, null))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        // Builds the dialog's views now, before show, so that getButton and findViewById in
        // onCreateDialog return the buttons and fields to wire.
        dialog.create();
        return dialog;
    }

    private Dialog createListDialog(int title, List<String> items, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
        return new AlertDialog.Builder(this).setTitle(title).setView(list).create();
    }

    /** Stores the password under the keys every password check reads. */
    public static void savePassword(Context context, String password) {
        // commit writes to disk before returning, and MODE_MULTI_PROCESS makes another process
        // reload the file when it calls getSharedPreferences, so a later password check sees both
        // values.
        context.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS).edit()
                .putString(context.getString(R.string.String_passwordtext), password)
                .putBoolean(context.getString(R.string.password_setted), true).commit();
    }

    /** The password that locks the notebooks: the same one the settings screen sets. */
    public static void setNotebookPassword(Activity activity, String password) {
        savePassword(activity, password);
    }

    void openNotebookManual(Preference preference) {
        startActivity(new Intent(this, TutorialIntroPageActivity.class));
    }

    void openHelpForum(Preference preference) {
        ZenUiFamily.launchZenUiFamily(this);
    }

    void openPreInstallNotes(Preference preference) {
        // CLEAR_TOP finishes any activities above an existing notebook screen in this task, so the
        // stack does not get a second copy of it.
        startActivity(new Intent(this, NoteBookPickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    void sendSuperNoteToEmail(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, mResources.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, mResources.getString(R.string.setting_send_by_email_text));
        startActivity(Intent.createChooser(intent, mResources.getString(R.string.String_password_hint_select_email)));
    }
}
