/*
 * Content URI addressing Widget_Item rows of the NoteProvider provider; BaseColumns supplies _ID
 * and _COUNT.
 */
package com.teltario.supernote.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WidgetItemTable implements BaseColumns {
	public static final Uri uri = Uri.parse("content://com.teltario.supernote.NoteProvider/Widget_Item");
}
