/*
 * Builds and controls a system-level OK/Cancel alert that shows two joined hint strings, and
 * forwards its button presses and dismissal to one ISaveHintOkCancel listener. The caller runs
 * preBuildDialog with a listener first, then uses showDlg, hideDlg or dimissDlg on the dialog it
 * built; every one of those does nothing until a dialog exists. The class itself is the click
 * listener for both buttons. cancelRefInterface dismisses the dialog and drops the context, dialog
 * and listener together.
 */
package com.teltario.supernote.quicknote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltario.supernote.R;

public class SaveHintDialog implements DialogInterface.OnClickListener {
    
    private Context mContext = null;
    private AlertDialog mDlg = null;
    
    ISaveHintOkCancel saveHintOkCancel = null;
    
    public SaveHintDialog (Context context) {
        mContext = context;
    }
    public interface ISaveHintOkCancel {
        public void onOkClick();
		public void onCancelClick();
        public void onDismiss();
    } 
    
    public boolean isShowing() {
        // Reports false when no dialog has been built yet, or after cancelRefInterface has cleared
        // it.
        return mDlg != null ? mDlg.isShowing() : false;
    }
    
    /**
     * Each call builds a fresh dialog and replaces the listener; a previous dialog is dismissed
     * only if it is currently showing.
     */
    public void preBuildDialog(ISaveHintOkCancel event) {
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
            mDlg = null;
        }
        saveHintOkCancel = event;
            Resources res = mContext.getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setPositiveButton(res.getString(android.R.string.ok), this );
            builder.setNegativeButton(res.getString(android.R.string.cancel), this );
            builder.setTitle(res.getString(android.R.string.dialog_alert_title));
            TextView msg = new TextView(mContext);
            // The message is the two string resources joined by a newline, so they appear as two
            // lines.
            builder.setMessage(res.getString(R.string.quicknote_savehint_dlg_first) + "\n" + res.getString(R.string.quicknote_savehint_dlg_sec));
            mDlg = builder.create();

            // A system window type lets the dialog appear above other windows even when the
            // context is not an activity.
            mDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            // don't touch outside of dialog, system will auto dismiss dialog
            mDlg.setCanceledOnTouchOutside(false);
            // Returning true for the Back key code consumes both its down and up events, so Back
            // neither cancels nor dismisses the dialog; every other key falls through to the
            // default handling.
            mDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
                }
            });
            // Fires for every way the dialog closes: a button press, dimissDlg, a rebuild or
            // cancelRefInterface. The listener field is read when the callback runs, not when it
            // is registered.
            mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                   if (saveHintOkCancel != null) {
                       saveHintOkCancel.onDismiss();
                   }
                }
            });
    }
    
    public void showDlg() {
        if (mDlg != null) {
            mDlg.show();
        }
    }
    
    private boolean isHide = false;
    
    /**
     * Passing false re-shows the dialog; isHide records only the last call made here, not
     * dismissals made by other paths.
     */
    public void hideDlg(boolean hide) {
        if (mDlg != null) {
            if (hide) {
                mDlg.hide();
                isHide = true;
            } else {
                mDlg.show();
                isHide = false;
            }
        }
    }
    
    public boolean isHide() {
        return isHide;
    }
    
    public void dimissDlg() {
        if (mDlg != null) {
            mDlg.dismiss();
        }
    }
    
    /**
     * The neutral button is never set, so only the positive and negative codes reach a callback;
     * AlertDialog then dismisses itself, so onDismiss follows onOkClick or onCancelClick.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (saveHintOkCancel != null) {
            if( which == AlertDialog.BUTTON_POSITIVE ) {
                saveHintOkCancel.onOkClick();
        	} else if( which == AlertDialog.BUTTON_NEGATIVE ) {
        	    saveHintOkCancel.onCancelClick();
            }
        }
    }
    
    /**
     * The dialog is dismissed only if it is showing, but the reference is dropped in every case.
     */
    public void cancelRefInterface() {
        mContext = null;
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
        mDlg = null;
        saveHintOkCancel = null;
    }
}
