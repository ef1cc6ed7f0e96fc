/*
 * Tracks whether the pen is out and tells listeners of changes. Registration returns the last
 * sticky broadcast, if any, which seeds the first status. Listeners are called only after
 * initPenStatus has run.
 */
package com.teltario.supernote.quicknote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.LinkedList;

public class PenStatusManager {
	private int mPenStatus = 0;// 0 represent plug in; 1 represent plug out;
	public static final int PLUG_IN_STATUS = 0;
	public static final int PLUG_OUT_STATUS = 1;
	private LinkedList<IPenStatusChanged> listens = new LinkedList<IPenStatusChanged>();
	public static final String PLUG_IN_ACTION = "PLUG_IN_ACTION";
	public static final String PLUG_OUT_ACTION = "PLUG_OUT_ACTION";
	private boolean inited = false;
	private Context mContext = null;
	public static final String ACTION_PEN_EVENT = "com.teltario.pen.action.PEN_EVENT";
	public static final String EXTRA_PEN_STATE = "com.teltario.pen.extra.PEN_STATE";
	/**
	 * The broadcast values are the reverse of the internal status: an extra of 1 (plug in) maps to
	 * status 0, and an extra of 0 maps to status 1.
	 */
	public static final int EXTRA_PEN_STATE_PLUG_IN = 1;
	public static final int EXTRA_PEN_STATE_PLUG_OUT = 0;
	private BroadcastReceiver penStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 1, so it counts as plug in. Any value other than 0 or 1
			// also ends up as plug in here.
			int penstate = intent.getIntExtra(EXTRA_PEN_STATE, 1);
			boolean PenOutStatus = false;
			if (penstate == EXTRA_PEN_STATE_PLUG_IN) {
				PenOutStatus = false;
			} else if (penstate == EXTRA_PEN_STATE_PLUG_OUT) {
				PenOutStatus = true;
			}
			setPenOutStatus(PenOutStatus);
		}
	};

	public boolean isPenOutStatus() {
		return mPenStatus == 1;
	}

	public void setPenOutStatus(boolean penOutStatus) {
		if (penOutStatus) {
			mPenStatus = 1;
		} else {
			mPenStatus = 0;
		}
		if (inited) {
			for (IPenStatusChanged s : listens) {
				s.penStatusChanged(penOutStatus);
			}
		}

	}

	public void initPenStatus(Context context) {
		// Runs once for a non-null context. An unknown extra value leaves the status at its
		// current value, which is 0 by default.
		if(!inited&&context!=null){
			mContext = context;
			IntentFilter Penfilter = new IntentFilter(ACTION_PEN_EVENT);
			Intent intent=mContext.registerReceiver(penStatusChangedReceiver, Penfilter);
			if (intent != null) {
				int penstate=intent.getIntExtra(EXTRA_PEN_STATE,1);
				if(penstate==EXTRA_PEN_STATE_PLUG_IN){
					mPenStatus=0;
				}else if(penstate==EXTRA_PEN_STATE_PLUG_OUT){
					mPenStatus=1;
				}
			}
			inited = true;
		}
	}

	public void addPenStatusChangedListens(IPenStatusChanged changed) {
		if (changed != null) {
			listens.add(changed);
		}
	}

	/**
	 * Does nothing unless initPenStatus registered the receiver.
	 */
	public void unRegisterBroadcastReceiver() {
		if (inited) {
			mContext.unregisterReceiver(penStatusChangedReceiver);
		}
	}
	
	public void dismissPenCursor(boolean dismiss){
	}

	public interface IPenStatusChanged {

		// penStatus = false is plug in ; penStatus=true is out
		public void penStatusChanged(boolean penStatus);
	}
}
