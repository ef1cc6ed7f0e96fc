/*
 * Runnable that stops any running animation on a MicroView and then makes it invisible, which
 * keeps its layout space.
 */
package com.teltario.supernote.microview;

import android.view.View;

class ClearAndHideRunnable implements Runnable{

    final MicroView microView;
    
    ClearAndHideRunnable(MicroView microView){
        this.microView = microView;
    }
    
    @Override
    public void run() {
        microView.clearAnimation();
        microView.setVisibility(View.INVISIBLE);
    }
    
}
