/*
 * Dialog handler that offers to mail the given password. It fills the body template with the
 * current date, the time and the password, then builds a mailto URI with a subject and that body.
 * It opens an app chooser with a localized title.
 */
package com.teltario.supernote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.text.DateFormat;
import java.util.Date;

final class MailPasswordClickListener implements DialogInterface.OnClickListener {
  final Context context;
  final String password;

  MailPasswordClickListener(Context context, String password) {
    this.context = context;
    this.password = password;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      String title = context.getResources().getString(R.string.String_passwordtext_email_title);
      Intent intent = new Intent();
      intent.setType("plain/text");
      intent.setAction(Intent.ACTION_VIEW);

      // The date and time are formatted with the device's default locale and style.
      String time = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
      String body =
              String.format(
                      context.getResources().getString(
                              R.string.String_passwordtext_email_body), time, password);

      // Uri.encode escapes spaces and symbols such as "&", so body text like "a&b" becomes "a%26b"
      // and cannot end the query early.
      intent.setData(Uri.parse("mailto:?subject=" + Uri.encode(title) + "&body=" + Uri.encode(body)));
      context.startActivity(Intent.createChooser(intent,
              context.getResources().getString(R.string.String_password_hint_select_email)));
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }
}
