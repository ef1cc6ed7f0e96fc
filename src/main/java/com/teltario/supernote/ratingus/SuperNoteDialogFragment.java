package com.teltario.supernote.ratingus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.teltario.supernote.R;

/**
 * The "encourage us" dialog of the notebook screen's menu: Rate opens the app's page in the
 * installed app store, Later just closes it.
 */
public class SuperNoteDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public enum DIALOG_TYPE { ENCOURAGE_US }

    /** The one type there is, so the dialog needs no arguments. */
    public static SuperNoteDialogFragment newInstance(DIALOG_TYPE type) {
        return new SuperNoteDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_encouragement)
                .setMessage(R.string.encourage_us_message)
                .setPositiveButton(R.string.encourage_us_rate, this)
                .setNegativeButton(R.string.encourage_us_later, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
