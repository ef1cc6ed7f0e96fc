/*
 * When the setting is enabled, restarts QuickNoteService with FROM_WHERE set to 5 and logs the
 * time.
 */
package com.teltario.supernote.quicknote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.supernote.data.MetaData;

public class InstantpageSettingsChanged extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(MetaData.isEnableAirview(context)){
			Intent i=new Intent(context, QuickNoteService.class);

			i.putExtra("FROM_WHERE", 5);
			context.startService(i);
			Log.v("IP_TIME","Instant page settings on status:"+System.currentTimeMillis());
		}
	}

}
