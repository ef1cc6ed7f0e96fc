/*
 * Stand-in for the UserVoice feedback SDK, which this machine lacks: that SDK opens its online
 * feedback portal; with no network here, init only tells the user that feedback cannot be sent.
 */
package com.teltario.supernote.uservoice;

import android.content.Context;
import android.widget.Toast;

public class UserVoiceConfig {
    public static void init(Context context) {
        Toast.makeText(context, "Feedback cannot be sent from this device", Toast.LENGTH_SHORT).show();
    }
}
