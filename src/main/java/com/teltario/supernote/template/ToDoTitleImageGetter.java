/*
 * Image source for Html parsing in the to-do title. Every image tag, whatever its source string,
 * gets the small priority icon.
 */
package com.teltario.supernote.template;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.teltario.supernote.R;

class ToDoTitleImageGetter implements Html.ImageGetter {
	ToDoTitleImageGetter(TemplateToDoTitleEditText parent) {
		editText =parent;
	}

	final TemplateToDoTitleEditText editText;

	@Override
	public Drawable getDrawable(String paramString) {
		Drawable drawable = editText.getResources().getDrawable(R.drawable.supernote_priority_small_icon_20);
		// A drawable is drawn within its bounds, so they are set to its intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
