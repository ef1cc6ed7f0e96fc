/*
 * Callback reporting the selected count and the total count whenever either one changes.
 */
package com.teltario.supernote.picker;

public interface DataCounterListener {
	void onSelectedDataChange(int count);
	
	void onDataChange(int totalCount);
}
