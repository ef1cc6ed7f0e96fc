package com.teltario.supernote.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of one to-do item (R.layout.template_todo_item).
 */
public class TemplateTodoItemLinearLayout extends LinearLayout {
	public TemplateTodoItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
