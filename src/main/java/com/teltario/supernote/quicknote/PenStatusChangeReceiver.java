/*
 * Reacts to pen broadcasts. When the device supports pen only and the setting is enabled, a
 * plug-out event restarts QuickNoteService with FROM_WHERE set to 4 and PLUG_OUT_ACTION set to
 * PLUG_OUT_STATUS (1). A missing extra reads as -1, and plug-in events do nothing.
 */
package com.teltario.supernote.quicknote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.MetaData;

public class PenStatusChangeReceiver extends BroadcastReceiver {
	public static final String ACTION_PEN_EVENT = "com.teltario.pen.action.PEN_EVENT";
	public static final String EXTRA_PEN_STATE = "com.teltario.pen.extra.PEN_STATE";
	public static final int EXTRA_PEN_STATE_PLUG_IN = 1;
	public static final int EXTRA_PEN_STATE_PLUG_OUT = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(MethodUtils.supportPenOnly()){
			Log.v("JASON_STEP", "Pen status Receiver");
			if(MetaData.isEnableAirview(context)){
			int penstate =  intent.getIntExtra(EXTRA_PEN_STATE, -1);
			if(penstate == EXTRA_PEN_STATE_PLUG_OUT){
				Intent i = new Intent(context, QuickNoteService.class);
				i.putExtra("FROM_WHERE", 4);
				i.putExtra(PenStatusManager.PLUG_OUT_ACTION, PenStatusManager.PLUG_OUT_STATUS);
				context.startService(i);
                Log.v("IP_TIME", "Pen plug out Receiver:"+System.currentTimeMillis());
			}
			}
		}
	}

}
