/*
 * Shows a custom hover icon while the pointer hovers over a view and clears it when hovering ends,
 * tracking enter and exit in a flag.
 */
package com.teltario.supernote;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.ui.AirViewHelper;

public class HoverTooltipListener implements View.OnHoverListener
{
	/**
	 * -1 means no icon has been set, so enter events leave the view's icon unchanged.
	 */
	int hoverIconRes = -1;
	private boolean hovering = false;
	private Context mContext;

	public HoverTooltipListener(Context context)
	{
		mContext = context;
	}

	public void setHoverIconRes(int iconRes)
	{
		hoverIconRes = iconRes;
	}

	@Override
	public boolean onHover(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_HOVER_ENTER:
				hovering = true;
				if (hoverIconRes != -1)
					AirViewHelper.setHoverIcon(v, mContext.getResources().getDrawable(hoverIconRes));
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				hovering = false;
				AirViewHelper.clearHoverIcon(v, 10000);
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				// A move with no preceding enter clears any leftover icon and returns false, which
				// reports the event as unhandled.
				if (!hovering)
				{
					AirViewHelper.clearHoverIcon(v, 10000);
					return false;
				}
				break;
		}
		return true;
	}

}
