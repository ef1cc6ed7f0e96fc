/*
 * Shows a small hint popup with a TextView's text while a pointer hovers over it. Hover enter
 * records the view and its text and posts a delayed message to the handler built around this
 * object. showHint then places the popup below the view using computeHintOffset. Hover exit
 * dismisses the hint. A touch-down clears hoverView, so a pending hint finds nothing to show, and
 * records touchedView, so the next hint for that same view is skipped once.
 */
package com.teltario.supernote;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.supernote.classutils.MethodUtils;

public class HoverHintPopup implements View.OnHoverListener, View.OnTouchListener {
    /**
     * The view last touched. Its hint is suppressed once, and then this field is cleared.
     */
    private View touchedView;
    private Context mContext;
    private TextView hintText;
    private PopupWindow hintPopup;
    private View hoverView;
    private String hintString;
    private Handler mHandler;
    private View hintLayout;

    public HoverHintPopup(Context context) {
        this.touchedView = null;
        this.mContext = null;
        this.hintText = null;
        this.hintPopup = null;
        this.hoverView = null;
        this.hintString = "";
        this.mHandler = new ActivityMessageHandler(this);
        this.mContext = context;
        this.hintLayout = LayoutInflater.from(context).inflate(R.layout.air_view_hint, null);
        // Measuring with unspecified specs gives the layout its natural size.
        this.hintLayout.measure(0, 0);
        this.hintText = (TextView) this.hintLayout.findViewById(R.id.hint_text);
        // Width and height wrap content, and the popup is not focusable, so it does not take input
        // focus from the hovered view.
        this.hintPopup = new PopupWindow(this.hintLayout, -2, -2, false);
    }

    /**
     * Returns x and y offsets for showing the hint below parent. The hint is centered
     * horizontally, kept gap pixels inside the visible display frame, and lifted when the view
     * sits near the frame's bottom. Returns {0, 0} when parent or context is null.
     */
    public static int[] computeHintOffset(Context context, View parent, int hintWidth) {
        int[] offset = new int[]{0, 0};
        if (!(parent == null || context == null)) {
            int viewHeight = context.getResources().getInteger(R.integer.air_view_content_height);
            // This is 4 density-independent pixels rounded to the nearest pixel, so at density 2.0
            // the gap is 8.
            int gap = (int) ((context.getResources().getDisplayMetrics().density * 4.0f) + 0.5d);
            int[] pos = new int[2];
            parent.getLocationOnScreen(pos);
            int viewWidth = parent.getMeasuredWidth();
            Rect rect = new Rect();
            parent.getWindowVisibleDisplayFrame(rect);
            // Example: a parent at x 10 with width 100 and a hint width of 160 gives an offset of
            // -30 and a hint left of -20. With frame left 0 and gap 8 that is too far left, so the
            // offset becomes 8 - 10 = -2 and the hint starts at x 8.
            offset[0] = (viewWidth - hintWidth) / 2;
            int hintLeft = pos[0] + offset[0];
            int hintRight = (pos[0] + offset[0]) + hintWidth;
            if (hintLeft < rect.left + gap) {
                offset[0] = (rect.left + gap) - pos[0];
            } else if (hintRight > rect.right - gap) {
                // Shifts the hint left by the overflow. Example: a parent at x 1000 with width
                // 100, a hint of 160 and frame right 1080 gives a hint right of 1130, which
                // exceeds 1072, so the offset goes from -30 to -88.
                offset[0] = offset[0] - (hintRight - (rect.right - gap));
            }
            // The negative y offset pulls the drop-down up by the gap, over the view's bottom
            // edge.
            offset[1] = -gap;
            // If the view's top plus the configured content height passes the frame bottom, the
            // hint is lifted further by the popup content height.
            if (pos[1] + viewHeight > rect.bottom) {
                offset[1] = offset[1] - context.getResources().getInteger(R.integer.air_view_popup_content_height);
            }
        }
        return offset;
    }

    /**
     * Shows the hint for v only while v is still the hovered view and was not just touched. For a
     * just-touched view the hint is dropped once and touchedView is cleared.
     */
    final void showHint(View v) {
        if (!(this.hoverView == null || this.hintString.equals(""))) {
            if (this.hoverView.getId() != v.getId()) {
                this.touchedView = null;
                return;
            } else if (this.touchedView == null || v.getId() != this.touchedView.getId()) {
                this.touchedView = null;
                // A popup already showing for this view is left as it is.
                if (this.hintPopup.isShowing()) {
                    if (v.getId() == this.hoverView.getId()) {
                        return;
                    }
                    dismissHint(null);
                }
                this.hintText.setText(this.hintString);
                // Remeasured after the text changes, so the measured width used for centering
                // matches the new text.
                this.hintLayout.measure(0, 0);
                int[] adjust = computeHintOffset(this.mContext, v, this.hintText.getMeasuredWidth());
                this.hintPopup.showAsDropDown(v, adjust[0], adjust[1]);
                return;
            } else {
                this.touchedView = null;
                return;
            }
        }
    }

    /**
     * Clears hoverView only when v is the hovered view, so an exit from another view does not
     * cancel a pending hint. Any showing popup is dismissed either way.
     */
    private void dismissHint(View v) {
        if (!(v == null || this.hoverView == null || this.hoverView.getId() != v.getId())) {
            this.hoverView = null;
        }
        if (this.hintPopup.isShowing()) {
            this.hintPopup.dismiss();
        }
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        // Every path returns false, so the view's own hover handling still runs.
        switch (motionEvent.getActionMasked()) {
            // 9 is MotionEvent.ACTION_HOVER_ENTER. Hints are recorded only when the air-view hint
            // setting is on and the view is a TextView.
            case 9:
                if (MethodUtils.isEnableAirViewActionBarHint(this.mContext)) {
                    if (this.touchedView != null && this.touchedView.getId() == view.getId()) {
                        this.touchedView = null;
                        return false;
                    } else if (view instanceof TextView) {
                        this.hoverView = view;
                        this.hintString = ((TextView) view).getText().toString();
                        // The message carries the view as its obj and is delivered after 300 ms.
                        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(1, view), 300);
                        return false;
                    } else {
                        return false;
                    }
                }
                return false;
            // 10 is MotionEvent.ACTION_HOVER_EXIT.
            case 10:
                dismissHint(view);
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // 0 is MotionEvent.ACTION_DOWN. Returning false below lets the view still handle the
            // touch.
            case 0:
                this.hoverView = null;
                this.touchedView = v;
                break;
        }
        return false;
    }
}
