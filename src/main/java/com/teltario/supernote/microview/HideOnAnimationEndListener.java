/*
 * Animation listener that makes the MicroView invisible when an animation ends and ignores start
 * and repeat events.
 */
package com.teltario.supernote.microview;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener{
    
    final MicroView microView;
    
    HideOnAnimationEndListener(MicroView microView){
        this.microView = microView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding is skipped when the animation's start time equals Long.MIN_VALUE; any other start
        // time hides the view.
        if(animation.getStartTime() != Long.MIN_VALUE)
            microView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

}
