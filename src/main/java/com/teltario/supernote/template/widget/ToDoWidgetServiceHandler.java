package com.teltario.supernote.template.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 allows the service to add a new item again. Other codes are ignored.
 */
class ToDoWidgetServiceHandler extends Handler {
	final ToDoWidgetService mService;
	
    ToDoWidgetServiceHandler(ToDoWidgetService service) {
    	this.mService = service;
    }
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mService.mIsEnableToAddNewItem = true;
                break;
        }
    }
}
