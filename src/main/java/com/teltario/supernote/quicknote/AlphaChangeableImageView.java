/*
 * Image view whose alpha change also sets the window-level alpha when its layout params are
 * WindowManager.LayoutParams, as for a view added straight to a window. Those params are cached
 * after the first successful update.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

public class AlphaChangeableImageView extends ImageView{

	private WindowManager wm = null;
	private WindowManager.LayoutParams lp = null;
	
	public AlphaChangeableImageView(Context context) {
		super(context);
		wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	@Override
	public void setAlpha(float alpha) {
		try {
			if(lp != null) {
				lp.alpha = alpha;
				wm.updateViewLayout(this, lp);
			} else if(getLayoutParams() instanceof WindowManager.LayoutParams) {
				lp = (WindowManager.LayoutParams)getLayoutParams();
				lp.alpha = alpha;
				wm.updateViewLayout(this, lp);
			}
		} catch(Exception e) {
			lp = null;
		}
		super.setAlpha(alpha);
	}
}
