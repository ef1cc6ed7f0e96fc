/*
 * Dialog button listener that starts the page copy on the hosting activity, which must be a
 * NoteBookPickerActivity for the cast to succeed.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class CopyPageConfirmListener implements DialogInterface.OnClickListener {

    final CopyPageDialogFragment fragment;
    
    CopyPageConfirmListener(CopyPageDialogFragment copyPageDialogFragment){
        this.fragment = copyPageDialogFragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((NoteBookPickerActivity) fragment.getActivity()).executeCopyPage();
    }

}
