package com.teltario.supernote.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TodoWidgetTable implements BaseColumns {
	
	public static final Uri uri = Uri.parse("content://com.teltario.supernote.NoteProvider/todo_widget");
}
