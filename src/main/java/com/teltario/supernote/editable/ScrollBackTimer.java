/*
 * Countdown that runs after handwriting pauses. When it finishes with pending strokes, it checks
 * whether they stay left of the write bounds. If they do, it starts the send countdown. If not, it
 * animates the strokes back before sending, with the animator listeners calling back into
 * startSendCountDown.
 */
package com.teltario.supernote.editable;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.CountDownTimer;

class ScrollBackTimer extends CountDownTimer
{
    final HandWritingView handWritingView;
    private ValueAnimator scrollAnimator;

    public ScrollBackTimer(HandWritingView paramHandWritingView, long paramLong1, long paramLong2)
    {
        super(paramLong1, paramLong2);
        handWritingView = paramHandWritingView;
        this.scrollAnimator = null;
    }

    /**
     * Stops this timer and the send countdown, but leaves any running scroll animation alone.
     */
    public void cancelTimers()
    {
        cancel();
        if (handWritingView.mSendTextCountDown != null)
            handWritingView.mSendTextCountDown.cancel();
    }

    public void cancelTimersAndAnimation()
    {
        cancel();
        if (handWritingView.mSendTextCountDown != null)
            handWritingView.mSendTextCountDown.cancel();
        if (this.scrollAnimator != null)
            this.scrollAnimator.cancel();
    }

    public void onFinish()
    {
        if (!handWritingView.mHistPathList.isEmpty())
        {
            RectF localRectF = handWritingView.getCurrentBounds();
            // A right edge exactly at mWriteBounds still counts as inside.
            boolean writeSuccessful = !(localRectF.right > handWritingView.mWriteBounds);

            if (writeSuccessful)
                startSendCountDown(true);
            else
            {
                // Animates from 0 to mShiftBounds minus the right edge. For example, a right edge
                // of 900 and shift bounds of 600 animate from 0 to -300, moving the strokes 300 px
                // left over 50 ms.
                scrollAnimator = ValueAnimator.ofFloat(new float[] { 0.0F, handWritingView.mShiftBounds - localRectF.right });
                scrollAnimator.setDuration(50L);
                scrollAnimator.addListener(new ScrollBackAnimatorListener(this));
                scrollAnimator.addUpdateListener(new ScrollBackUpdateListener(this));
                scrollAnimator.start();
            }
        }
    }

    public void onTick(long paramLong)
    {
    }

    /**
     * When the resource integer is 0 or the caller forces it, the send countdown starts. Otherwise
     * this timer restarts, giving the writer another wait before sending.
     */
    public void startSendCountDown(boolean paramBoolean)
    {
        handWritingView.mPageEditor = handWritingView.mPageEditorManager.getCurrentPageEditor();
        if ((handWritingView.getResources().getInteger(2131230753) == 0) || (paramBoolean))
        {
            if (handWritingView.mSendTextCountDown != null)
                handWritingView.mSendTextCountDown.start();
        }
        else
            start();
    }
}
