package com.teltario.supernote.picker;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

class ShowCopyPageDialogListener implements View.OnClickListener {

    final CopyPageDialogFragment fragment;
    
    ShowCopyPageDialogListener(CopyPageDialogFragment copyPageDialogFragment){
        this.fragment = copyPageDialogFragment;
    }
    
    @Override
    public void onClick(View v) {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        try {
            FragmentTransaction ft = fragment.getActivity().getFragmentManager().beginTransaction();
            Fragment prev = fragment.getActivity().getFragmentManager().findFragmentByTag("CopyPageDialogFragment");
            // Only a previous dialog that is still added gets removed. The commit runs even when
            // the transaction is empty.
            if (prev != null && prev.isAdded()) {
                ft.remove(prev);
            }
            ft.commit();

            // Create and show the dialog.
            Bundle args = new Bundle();
            // Passed to the new dialog as its style argument.
            int style = 6;
            args.putInt("style", style);

            CopyPageDialogFragment newFragment = CopyPageDialogFragment
                    .newInstance(args);
            newFragment.show(fragment.getActivity().getFragmentManager(), "CopyPageDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
