package com.teltario.supernote.template.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.teltario.supernote.widget.WidgetProvider;

/**
 * The to-do widget on the home screen; like the notebook widget it is drawn again when the notes
 * change.
 */
public class ToDoWidgetProvider extends WidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            ToDoWidgetService.updateWidget(context, appWidgetId);
        }
    }
}
