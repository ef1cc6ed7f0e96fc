/*
 * Adds sentence capitalization by OR-ing the flag into the current input type, keeping other bits;
 * null is ignored.
 */
package com.teltario.supernote.ui.input;

import android.text.InputType;
import android.widget.TextView;

public class TextViewHelper {

    public static void setSentenceCapitalization(TextView textView) {
        if (textView != null) {
            textView.setInputType(textView.getInputType()
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
    }

}
