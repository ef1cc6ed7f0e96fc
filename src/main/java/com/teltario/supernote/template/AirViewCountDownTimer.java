/*
 * Waits out a countdown and then changes the air view on TemplateLinearLayout. Ticks are ignored.
 * On finish it either adds the view at the stored point or removes it, as the constructor flag
 * chose.
 */
package com.teltario.supernote.template;

import android.os.CountDownTimer;

class AirViewCountDownTimer extends CountDownTimer{
	 public AirViewCountDownTimer(TemplateLinearLayout parent, long millisInFuture, long countDownInterval,boolean addAirViewOnFinish, float x, float y){
		 super(millisInFuture, countDownInterval);
		 layout = parent;
		 this.addAirViewOnFinish = addAirViewOnFinish;
		 this.x = x;
		 this.y = y;
	 }
	 
	 final TemplateLinearLayout layout;
	 private boolean addAirViewOnFinish = false;
	 private float x = 0;
	 private float y = 0;
	 
	 /**
	  * Lets a pending timer move its target before it fires; the last position set before onFinish
	  * is the one used.
	  */
	 public void setPosition(float x, float y) {
		 this.x = x;
		 this.y = y;
	 }
	 @Override public void onFinish() {
		 if(addAirViewOnFinish){
			 layout.addAirView(x, y);
		 }else{
			 layout.removeAirView();
		 }
	 }
	 @Override public void onTick(long millisUntilFinished) {}
}
