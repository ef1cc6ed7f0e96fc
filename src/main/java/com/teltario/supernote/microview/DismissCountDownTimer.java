/*
 * Countdown timer that starts the MicroView's dismiss animation once its full duration elapses;
 * the intermediate ticks do nothing.
 */
package com.teltario.supernote.microview;

import android.os.CountDownTimer;

class DismissCountDownTimer extends CountDownTimer{

    final MicroView microView;
    public DismissCountDownTimer(MicroView microView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.microView = microView;
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        
    }

    @Override
    public void onFinish() {
        // The animation is read from the view's dismissAnimation field when the timer finishes, so
        // that field must be set before then.
        microView.startAnimation(microView.dismissAnimation);
    }

}
