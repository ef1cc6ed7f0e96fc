/*
 * Turns a button into a drop-down toggle. Clicking the button shows a popup with one hint line.
 * Clicking that line flips a checked state, updates the hint text, closes the popup and passes the
 * new state to every registered callback. setChecked changes the state and text without notifying
 * callbacks.
 */
package com.teltario.supernote.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.supernote.R;

import java.util.LinkedList;
import java.util.List;

public class PopupMenuHelper implements OnClickListener {
    PopupWindow mPopupWindow = null;
    private TextView hintView = null;
    private final View.OnClickListener textClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The hint shows show_pdf while checked and show_web_storage otherwise. Callbacks run
            // after the popup is closed, in the order they were registered.
            checked = !checked;
            hintView.setText(mContext.getString(checked ? R.string.show_pdf : R.string.show_web_storage));
            
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            
            for (BooleanCallback c : outers) {
                c.onResult(checked);
            }
        }
    };
    
    /**
     * Callbacks are kept in the order they were added and are never removed, so one added twice
     * runs twice.
     */
    List<BooleanCallback> outers =  new LinkedList<BooleanCallback>();
    private final Button button;
    private final Context mContext;
    boolean checked = false;

    public PopupMenuHelper(Context context, Button parent) {
        mContext = context;
        button = parent;
        button.setOnClickListener(this);
        createPopupWindow();
    }
    
    private void createPopupWindow() {
        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View menuView = layoutInflater.inflate(R.layout.popup_menu, null);
            hintView = (TextView)menuView.findViewById(R.id.hint);
            hintView.setText(mContext.getString(R.string.show_web_storage));
            hintView.setOnClickListener(textClickListener);
            // The window is created unfocusable, then made focusable and outside-touchable so that
            // outside touches reach the interceptor below.
            mPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setTouchable(true);
            
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside or cancelled touches close the popup and are consumed. All other
                    // touches pass on to the popup's views.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * Sets the state from outside without notifying callbacks, and closes the popup if it is
     * showing.
     */
    public void setChecked(boolean z) {
        checked = z;
        if (hintView != null) {
            hintView.setText(mContext.getString(z ? R.string.show_pdf : R.string.show_web_storage));
        }
        dismissPopup();
    }
    
    public void addOuter(BooleanCallback caller) {
        outers.add(caller);
    }
    
    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    

    @Override
    public void onClick(View v) {
        if (mPopupWindow != null) {
            // The background is set before every showing, and the popup is anchored under the
            // button with no offset.
            mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.spinner_dropdown_background));
            mPopupWindow.showAsDropDown(button, 0, 0);
        }
    }

    public void setTitle(CharSequence title) {
        button.setText(title);
    }

}
