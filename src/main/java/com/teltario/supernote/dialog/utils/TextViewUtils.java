/*
 * Adds sentence capitalization to a TextView's input type, keeping its other flags; null is
 * ignored.
 */
package com.teltario.supernote.dialog.utils;

import android.text.InputType;
import android.widget.TextView;

public class TextViewUtils {
	
	public static void enableCapSentences(TextView v) {
		if (v != null) {
			int inputType = v.getInputType();
			v.setInputType(inputType | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}
	}

}
