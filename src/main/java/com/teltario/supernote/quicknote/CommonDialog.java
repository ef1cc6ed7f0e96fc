/*
 * Wraps one AlertDialog that is built lazily, typed as a system-error window and reused across
 * prompts. prepareDialog must run before showDialog, which does nothing while the dialog is still
 * null. Each prepare call replaces the message, both button labels and the single listener that
 * all three callbacks forward to. The show, dismiss and isDialogShowing calls check both for a
 * null dialog and for the current showing state, so calling them repeatedly has no further effect.
 */
package com.teltario.supernote.quicknote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.WindowManager;
import android.widget.Button;

public class CommonDialog {
	
	private Context mContext = null;
	/**
	 * Created on the first prepareDialog and kept afterwards; null until then.
	 */
	AlertDialog mDlg = null;
	/**
	 * Read when a button or dismissal fires, not when the handlers are attached, so a null
	 * listener simply skips the callback.
	 */
	IDialogListener dlgListener = null;
	
	public CommonDialog(Context context) {
		super();
		mContext = context;
	}
	
	public void prepareDialog(IDialogListener listener, final String pos, String Neg, String msg) {
		if(null == mDlg) {
			AlertDialog.Builder d = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			mDlg = d.create();
	        // Set only once, at creation, so the dialog is shown as a system window and not tied
	        // to an activity.
	        mDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		}
		
		dlgListener = listener;
		mDlg.setMessage(msg);
		mDlg.setTitle(mContext.getString(android.R.string.dialog_alert_title));
		mDlg.setButton(AlertDialog.BUTTON_NEGATIVE, Neg, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dlgListener != null) {
					dlgListener.negativeClick();
				}
			}
			
		});
		mDlg.setButton(AlertDialog.BUTTON_POSITIVE, pos, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dlgListener != null) {
					dlgListener.positiveClick();
				}
			}
			
		});
		// Buttons already laid out on an earlier show keep their old text unless updated directly.
		Button negBtn = mDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
		if(negBtn != null) negBtn.setText(Neg);
		Button posBtn = mDlg.getButton(AlertDialog.BUTTON_POSITIVE);
		if(posBtn != null) posBtn.setText(pos);
		// AlertDialog buttons dismiss the dialog by default, so onDismiss follows both
		// positiveClick and negativeClick.
		mDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dlgListener != null) {
					dlgListener.onDismiss();
				}
			}});
	}
	
	public void showDialog() {
		if(null != mDlg) {
			if(!mDlg.isShowing()) {
				mDlg.show();
			}
		}
	}
	
	public boolean isDialogShowing() {
		if(mDlg != null)
		return mDlg.isShowing();
		else return false;
	}
	
	public void dismissDilaog() {
		if(null != mDlg) {
			if(mDlg.isShowing()) {
				mDlg.dismiss();
			}
		}
	}
	
	/**
	 * Listener for the dialog's buttons and dismissal in quicknote
	 *
	 */
	public interface IDialogListener {
		abstract public void negativeClick();
		
		abstract public void positiveClick();
		
		abstract public void onDismiss();
	}
}
