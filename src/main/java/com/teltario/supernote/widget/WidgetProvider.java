package com.teltario.supernote.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;

import java.io.File;
import java.io.IOException;

/**
 * The notebook widget on the home screen: it lists the notebooks that are not locked (a tap
 * opens the notebook's first page in the editor) and its button opens the notebook screen with
 * the add-book dialog (extra START_FROM_WIDGET). It is drawn again when the notes change.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("com.teltario.supernote.action.SUPERNOTE_UPDATE".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent().setClassName(context, "com.teltario.supernote.picker.NoteBookPickerActivity");
        intent.putExtra("START_FROM_WIDGET", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notebook);
            views.setOnClickPendingIntent(R.id.widget_add_book, pendingIntent);
            views.removeAllViews(R.id.widget_book_list);
            for (NoteBook book : BookCase.getInstance(context).getBookList()) {
                if (book.isLocked()) {
                    continue;
                }
                RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.widget_notebook_item);
                item.setTextViewText(R.id.widget_book_title, book.getTitle());
                Intent open = new Intent().setClassName(context, "com.teltario.supernote.EditorActivity");
                open.putExtra("BookId", book.getBookId());
                open.putExtra("PageId", book.getPageIdAt(0));
                open.putExtra("START_FROM_WIDGET", true);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The book id tells the intents of the rows apart.
                item.setOnClickPendingIntent(R.id.widget_book_title, PendingIntent.getActivity(context,
                        book.getBookId().intValue(), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                views.addView(R.id.widget_book_list, item);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The first-run load: makes the folders the app writes into (notebooks, temporary files,
     * exports, inserted stamps) and keeps picture viewers out of the notebook folder, behind a
     * progress dialog. When done it clears the preference last_selected, so the editor does not
     * run the load again.
     */
    public static class WidgetInitTask extends AsyncTask<Void, Void, Void> {
        public static final int LOAD_RESOURCE_ONLY = 1;
        public static final int LOAD_RESOURCE_AND_COPY_TUTORIAL = 2;

        private final Activity mActivity;
        private ProgressDialog mProgressDialog;
        // With type 2 the tutorial screen follows, which the notebook screen starts itself.
        private int mLoadType = LOAD_RESOURCE_ONLY;

        public WidgetInitTask(Activity activity) {
            mActivity = activity;
        }

        public void setLoadCFGResource(int loadType) {
            mLoadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage(mActivity.getString(R.string.first_run_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String[] dirs = { MetaData.DATA_DIR, MetaData.TEMP_DIR, MetaData.CROP_TEMP_DIR, MetaData.SHARE_DIR,
                    MetaData.EXPORT_DIR, MetaData.EXPORT_PDF_DIR, MetaData.SYSTEM_DIR + "/temp/insert_stamp/" };
            for (String dir : dirs) {
                new File(dir).mkdirs();
            }
            try {
                new File(MetaData.DATA_DIR, ".nomedia").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mActivity.getSharedPreferences("SuperNote", Context.MODE_PRIVATE).edit()
                    .putBoolean(mActivity.getString(R.string.last_selected), false).commit();
            dismissProgressDialog();
        }

        public void dismissProgressDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
}
