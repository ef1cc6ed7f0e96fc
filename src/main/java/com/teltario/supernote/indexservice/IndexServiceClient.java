/*
 * Binds to IndexService with auto-create so it stays up while a screen is bound, and asks it to
 * index a page by starting it with that page's id; connect must come before updateIndex, which
 * uses the context connect stored.
 */
package com.teltario.supernote.indexservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the index service alive while a screen is bound to it, and hands it saved pages.
 */
public class IndexServiceClient implements ServiceConnection {
    private Context mContext = null;

    public void connect(Context context) {
        mContext = context;
        context.bindService(new Intent(context, IndexService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        context.unbindService(this);
    }

    public void release(Context context) {
        disconnect(context);
    }

    /**
     * The extra PageId makes the service index just this page.
     */
    public void updateIndex(long pageId) {
        mContext.startService(new Intent(mContext, IndexService.class).putExtra("PageId", pageId));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
