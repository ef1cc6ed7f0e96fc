package com.teltario.supernote.picker;

import android.view.View;
import android.widget.AdapterView;

/**
 * On a tap in a list, selects the tapped group in the page grid by position and closes dialog 26.
 */
class ItemSelectListener implements AdapterView.OnItemClickListener{
	final PickerActivity activity;
	
	ItemSelectListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> p,View v,int pos,long robotId) {
		activity.pageGridFragment.selectGroup(pos);
		activity.removeDialog(26);
	}
}
