/*
 * Passes a select-all or clear-all result to the picker's adapter, which checks or unchecks every
 * book.
 */
package com.teltario.supernote.picker;

class SelectAllBridge implements BooleanCallback {

    final BookPickerView bookPicker;
    
    SelectAllBridge(BookPickerView bookPicker){
        this.bookPicker = bookPicker;
    }
    
    @Override
    public void onResult(boolean check) {
        bookPicker.adapter.selectAll(check);
    }
    
}
