/*
 * Passes a boolean callback result unchanged to the fragment's page adapter through setSelectAll.
 */
package com.teltario.supernote.picker;

class SelectionChangeListener implements BooleanCallback {
	final AllPageViewFragment fragment;
	
	SelectionChangeListener(AllPageViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(boolean arg) {
		fragment.pageAdapter.setSelectAll(arg);
	}
	
}
