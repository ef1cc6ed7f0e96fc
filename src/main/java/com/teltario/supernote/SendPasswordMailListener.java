/*
 * Dialog handler that mails the saved password. It reads the password from the "SuperNote"
 * preferences and builds a mailto URI whose body holds the current date, the time and the
 * password. The user then picks a mail app from a chooser.
 */
package com.teltario.supernote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.text.DateFormat;
import java.util.Date;

class SendPasswordMailListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;
  final String defaultPassword;

  SendPasswordMailListener(SettingActivity activity, String defaultPassword) {
    this.activity = activity;
    this.defaultPassword = defaultPassword;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // MODE_MULTI_PROCESS reloads the preferences file, so a value written by another process is
    // seen. defaultPassword is used when no password is stored.
    String password = activity.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS).getString(
        activity.getResources().getString(R.string.String_passwordtext), defaultPassword);
    try {
      String title = activity.getResources().getString(R.string.String_passwordtext_email_title);
      Intent intent = new Intent();
      intent.setType("plain/text");
      intent.setAction(Intent.ACTION_VIEW);

      String now =
          DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
      String body =
          String.format(
              activity.getResources().getString(R.string.String_passwordtext_email_body), now,
              password);

      // Uri.encode stops characters such as "&" or "?" in the title or body from breaking the
      // query string.
      intent.setData(Uri.parse("mailto:?subject=" + Uri.encode(title) + "&body=" + Uri.encode(body)));
      activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.String_password_hint_select_email)));
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }
}
