/*
 * Listens for phone call-state changes from construction until releaseResource, and turns them
 * into three callbacks on an IPhoneCallStatus listener. A small counter lets the offhook callback
 * fire only after a ringing one. The idle callback can then tell a call that was answered from one
 * that only rang.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class TelephoneComeHandler extends PhoneStateListener {

    private Context mContext = null;
    private IPhoneCallStatus mPhoneCallStatus = null;
    private TelephonyManager mTelephonyManager;
    
    /**
     * 0 means no incoming call is being tracked, 1 means ringing was reported, and 2 means the
     * call was picked up after ringing.
     */
    private byte callingCount = 0;
    
    public interface IPhoneCallStatus {
        public void ringingStatusHappend();
        public void offHookStatusHappend();
        public void idleStatusHappend(boolean resetDoodle);
    }
    
    public TelephoneComeHandler(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(TelephoneComeHandler.this, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    public void setPhoneCallStatusListener(IPhoneCallStatus phoneStatus) {
        mPhoneCallStatus = phoneStatus;
    }
    
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing is reported once per call. With no listener set the count stays 0, so
                // the rest of that call is ignored as well.
                if (callingCount == 0 && mPhoneCallStatus != null) {
                    callingCount = 1;
                    mPhoneCallStatus.ringingStatusHappend();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Offhook counts only after a reported ring, so a call placed from this phone
                // (idle straight to offhook) produces no callbacks.
                if (callingCount == 1 && mPhoneCallStatus != null) {
                    callingCount = 2;
                    mPhoneCallStatus.offHookStatusHappend();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // resetDoodle is false when the call only rang (count 1, e.g. missed or rejected)
                // and true when it was picked up (count 2); the count is cleared even when no
                // callback is made.
                if (callingCount > 0 && mPhoneCallStatus != null) {
                    mPhoneCallStatus.idleStatusHappend(callingCount == 1 ? false : true);
                }
                callingCount = 0;
                break;
            default:
                break;
        }
    }
    
    public void releaseResource () {
        mTelephonyManager.listen(TelephoneComeHandler.this,
                PhoneStateListener.LISTEN_NONE);
    }
}
