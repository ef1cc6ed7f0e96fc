/*
 * An EditText offering the two constructors used from code and from layout attributes, adding no
 * behaviour.
 */
package com.teltario.supernote.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The title field of the add-notebook dialog.
 */
public class BookNameEditText extends EditText {

    public BookNameEditText(Context context) {
        super(context);
    }

    public BookNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
