/*
 * Countdown that fires a long click when it runs to completion without being cancelled.
 */
package com.teltario.supernote.editable;

import android.os.CountDownTimer;

import java.util.Iterator;

class LongPressTimer extends CountDownTimer
{
    final LongClickDetector detector;

    public LongPressTimer(LongClickDetector paramLongClickDetector, long paramLong1, long paramLong2)
    {
        super(paramLong1, paramLong2);
        this.detector = paramLongClickDetector;
    }

    /**
     * Notifies each registered listener with the stored down event. It then resets the detector's
     * path so the held stroke is not kept as ink.
     */
    public void onFinish()
    {
        if (this.detector.mLongClickListeners != null)
        {
            Iterator localIterator = this.detector.mLongClickListeners.iterator();
            while (localIterator.hasNext())
                ((LongClickDetector.OnLongClickListener)localIterator.next()).onLongClick(this.detector.mDownEvent);
        }
        this.detector.mPath.reset();
    }

    public void onTick(long paramLong)
    {
    }

}
