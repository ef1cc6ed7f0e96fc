/*
 * Closes the priority popup when a touch lands outside it, and logs each event's action code.
 */
package com.teltario.supernote.template;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ToDoPriorityTouchListener implements View.OnTouchListener {
	ToDoPriorityTouchListener(TemplateToDoUtility parent){
		toDoUtility = parent;
	}
	
	final TemplateToDoUtility toDoUtility;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		Log.i("getAction=", event.getAction()+"");
		// Only ACTION_OUTSIDE is consumed and returns true; other touches return false and are
		// handled normally.
		if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
			if (toDoUtility.mPriorityWindow!=null &&toDoUtility.mPriorityWindow.isShowing())
				toDoUtility.mPriorityWindow.dismiss();
			result = true;
		}
		return result;
	}
}
