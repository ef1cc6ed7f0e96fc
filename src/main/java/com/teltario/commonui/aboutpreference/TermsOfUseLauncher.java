/*
 * Opens a terms-of-use web address in whatever activity handles ACTION_VIEW for it. The URL string
 * is chosen from three by a region code fixed at construction, and a toast is shown instead when
 * no such activity exists.
 */
package com.teltario.commonui.aboutpreference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.teltario.commonui.TimeStringResourceIds;

public class TermsOfUseLauncher {
    /**
     * Recomputed on every connect call, and only that method reads it.
     */
    private String termsUrl;
    private Context mContext;
    private int regionCode;

    public TermsOfUseLauncher(Context context, int region) {
        mContext = context;
        regionCode = region;
    }

    /**
     * Example: region 1 loads termsOfUseUrlRegional and 0 loads termsOfUseUrlDefault, while any
     * other value, negatives included, loads termsOfUseUrlFallback.
     */
    public void connect() {
        if (regionCode == 0) {
            termsUrl = mContext.getResources().getString(TimeStringResourceIds.termsOfUseUrlDefault);
        } else if (regionCode == 1){
            termsUrl = mContext.getResources().getString(TimeStringResourceIds.termsOfUseUrlRegional);
        } else {
            termsUrl = mContext.getResources().getString(TimeStringResourceIds.termsOfUseUrlFallback);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
        // forward within its task instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(TimeStringResourceIds.toastNoBrowserMessage), Toast.LENGTH_SHORT).show();
        }
    }

}
