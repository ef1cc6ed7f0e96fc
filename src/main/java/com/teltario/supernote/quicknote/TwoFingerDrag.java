/*
 * Recognises a two-finger touch where both fingers start in a narrow band at the screen edge on
 * the user's hand side, and replays it to registered IDispatchEvent targets as a one-finger drag.
 * Each MotionEvent is passed to detectTwoFingerTouchEvent, which returns true while the gesture is
 * active so the caller can keep the event from its usual handling. The two tracked pointer ids and
 * mDetectValid carry the state between events; ACTION_CANCEL or the lift of the last tracked
 * finger clears it. The hand side follows OrientationConfig through the listener registered in the
 * constructor. isFromEdge reads mEdgeRect, so setDetectEdge must run before any touch arrives
 * while detection is open.
 */
package com.teltario.supernote.quicknote;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.teltario.supernote.data.MetaData;

import java.util.LinkedList;

public class TwoFingerDrag implements OrientationConfig.ILeftRightHandChanged {

    private boolean mIsRightHand = true;
    private boolean mDetectOpen = false;
    private boolean mDetectValid = false;
    private Rect mEdgeRect = null;
    private ViewConfiguration mViewConfiguration = null;
    /**
     * Width of the edge band in pixels, taken from the platform's scaled edge slop for this
     * display.
     */
    private final int MAX_DIS;
    
    /**
     * -1 means no pointer is tracked in that slot; a finger's id is cleared when it lifts, even
     * while the gesture is still active.
     */
    private int firstDownPointID = -1;
    private int secondDowPointID = -1;
    
    private LinkedList<IDispatchEvent>  mDispatchEvents = new LinkedList<IDispatchEvent>();
    
    public TwoFingerDrag(OrientationConfig orientation, Context context) {
        mIsRightHand = orientation.isRightHand();
        orientation.addLeftRightChangedListener(this);
        mViewConfiguration = ViewConfiguration.get(context);
        MAX_DIS = mViewConfiguration.getScaledEdgeSlop();
    }
    
    public interface IDispatchEvent {
        boolean dispatchEvent(MotionEvent event);
    }
    
    public void addEventDispatchView(IDispatchEvent de) {
        mDispatchEvents.add(de);
    }
    
    public void removeEventDispatchView(IDispatchEvent de) {
        if (mDispatchEvents.contains(de)) {
            mDispatchEvents.remove(de);
        }
    }
    
    /**
     * MetaData's feature flag wins: when the feature is off, detection stays closed whatever is
     * passed.
     */
    public void openDetectAction (boolean open) {
        if (MetaData.isEnableTwoFingerDrag()) {
            mDetectOpen = open;
        } else {
            mDetectOpen = false;
        }
    }
    
    public void onLeftRightHandChanged(boolean isRightHand) {
        mIsRightHand = isRightHand;
    }
    
    public boolean detectTwoFingerTouchEvent(MotionEvent event) {
        boolean detect = false;
        if (mDetectOpen) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The first finger is kept only if it lands inside the edge band; otherwise
                    // its id is reset and any second finger is ignored.
                    if (!mDetectValid) {
                        firstDownPointID = event.getPointerId(event.getActionIndex());
                        boolean mTempValid = isFromEdge(event, event.getActionIndex());
                        Log.d("TWO","ACTION_DOWN,id:" + firstDownPointID);
                        if (!mTempValid) {
                            firstDownPointID = -1;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger counts only while exactly two pointers are down, the first
                    // is still tracked, and no second has been recorded.
                    if (!mDetectValid && firstDownPointID != -1 && event.getPointerCount() == 2 && secondDowPointID == -1) {
                        //first
                        int index = event.findPointerIndex(firstDownPointID);
                        boolean first = isFromEdge (event, index);
                        //second
                        boolean second = isFromEdge (event, event.getActionIndex());
                        if (first && second) {
                            mDetectValid = true;
                            secondDowPointID = event.getPointerId(event.getActionIndex());
                            // The targets get a pooled copy of the pointer-down event relabelled
                            // as ACTION_DOWN, so the drag starts for them; the copy still holds
                            // both pointers and is recycled once every target has seen it.
                            MotionEvent cloneE = MotionEvent.obtain(event);
                            cloneE.setAction(MotionEvent.ACTION_DOWN);
                            //dispath event to front
                            for (IDispatchEvent de : mDispatchEvents) {
                                de.dispatchEvent(cloneE);
                            }
                            detect = true;
                            Log.d("TWO","ACTION_POINTER_DOWN,id:" + secondDowPointID);
                            Log.d("TWO","COUNT:" + event.getPointerCount());
                            cloneE.recycle();
                            cloneE = null;
                        } else {
                            // If either finger is outside the band the first id is dropped, so the
                            // gesture cannot start again until a fresh ACTION_DOWN.
                            firstDownPointID = -1;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (!mDetectValid) {
                        break;
                    }
                    detect = true;
                    chioseUpEvent(event);
                    Log.d("TWO","ACTION_POINTER_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mDetectValid) {
                        break;
                    }
                    detect = true;
                    // For ACTION_MOVE the action index is 0, so this is the id of the pointer at
                    // index 0. Moves are forwarded while it is the first finger, or when the first
                    // has lifted and it is the second.
                    int id = event.getPointerId(event.getActionIndex());
                    Log.d("TWO","ACTION_MOVE:id:" + id);
                    Log.d("TWO","COUNT:" + event.getPointerCount());
                    if (firstDownPointID == id) {
                        for (IDispatchEvent de : mDispatchEvents) {
                            de.dispatchEvent(event);
                        }
                    } else {
                        if (firstDownPointID == -1 && secondDowPointID == id) {
                            for (IDispatchEvent de : mDispatchEvents) {
                                de.dispatchEvent(event);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!mDetectValid) {
                        break;
                    }
                    detect = true;
                    chioseUpEvent(event);
                    Log.d("TWO","ACTION_UP");
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel is forwarded only to an active gesture, but all tracking state is
                    // reset in every case.
                    if (mDetectValid) {
                        detect = true;
                        for (IDispatchEvent de : mDispatchEvents) {
                            de.dispatchEvent(event);
                        }
                    }
                    mDetectValid = false;
                    firstDownPointID = -1;
                    secondDowPointID = -1;
                    Log.d("TWO","ACTION_CANCEL");
                    break;
            }
        }
        return detect;
    }

    /**
     * Ends the gesture only when the last tracked finger lifts. Example: both fingers down; the
     * second lifts (POINTER_UP), so only its id is cleared; then the first lifts (ACTION_UP),
     * second is -1, so the gesture ends and the event is forwarded unchanged. If the first lifts
     * first, the second's final lift goes out as a copy relabelled ACTION_UP.
     */
    private void chioseUpEvent (MotionEvent event) {
        int id = event.getPointerId(event.getActionIndex());
        if (id == firstDownPointID) {
            if (secondDowPointID == -1) {
                mDetectValid = false;
                for (IDispatchEvent de : mDispatchEvents) {
                    de.dispatchEvent(event);
                }
            }
            firstDownPointID = -1;
        } else if (id == secondDowPointID){
            if (firstDownPointID == -1) {
                mDetectValid = false;
                MotionEvent cloneEvent = MotionEvent.obtain(event);
                cloneEvent.setAction(MotionEvent.ACTION_UP);
                for (IDispatchEvent de : mDispatchEvents) {
                    de.dispatchEvent(cloneEvent);
                }
                cloneEvent.recycle();
                cloneEvent = null;
            }
            secondDowPointID = -1;
        }
    }
    
    public void setDetectEdge(Rect rect) {
        mEdgeRect = rect;
    }
    
    /**
     * For the right hand any x at or beyond right - MAX_DIS is accepted, and for the left hand any
     * x at or below left + MAX_DIS. Example: with right = 1080 and a slop of 24, a touch at x =
     * 1060 counts and x = 1050 does not.
     */
    private boolean isFromEdge (MotionEvent event, int index) {
        boolean detectValid = false;
        int x = (int)event.getX(index);
        if (mIsRightHand) {
            if (mEdgeRect.right <= x) {
                detectValid = true;
            } else if (mEdgeRect.right - MAX_DIS <= x) {
                detectValid = true;
            } 
        } else {
            if (mEdgeRect.left >= x) {
                detectValid = true;
            } else if (mEdgeRect.left + MAX_DIS >= x) {
                detectValid = true;
            }
        }
        return detectValid;
    }
}
