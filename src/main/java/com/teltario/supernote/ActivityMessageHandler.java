/*
 * Routes handler messages to the popup: a message whose what is 1 shows a hint for the View
 * carried in obj.
 */
package com.teltario.supernote;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ActivityMessageHandler extends Handler
{
	final HoverHintPopup activity;

	ActivityMessageHandler(HoverHintPopup activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				this.activity.showHint((View) msg.obj);
		}
	}
}
