/*
 * Listener for the scroll-back animation. It starts the send countdown only when the animation
 * ends without being cancelled.
 */
package com.teltario.supernote.editable;

import android.animation.Animator;

class ScrollBackAnimatorListener implements Animator.AnimatorListener
{
    final ScrollBackTimer scrollBackTimer;
    private boolean mCanceled;
    ScrollBackAnimatorListener(ScrollBackTimer scrollBackTimer2) {
        scrollBackTimer = scrollBackTimer2;
    }

    /**
     * On cancel, the pending strokes and the cached drawing are discarded.
     */
    public void onAnimationCancel(Animator paramAnimator)
    {
        scrollBackTimer.handWritingView.mHistPathList.clear();
        scrollBackTimer.handWritingView.eraseCache();
        mCanceled = true;
    }

    /**
     * Animator calls onAnimationEnd after a cancel as well, so this flag keeps a cancelled scroll
     * from still sending text.
     */
    public void onAnimationEnd(Animator paramAnimator)
    {
        if (!mCanceled)
        {
            scrollBackTimer.startSendCountDown(false);
        }
    }

    public void onAnimationRepeat(Animator paramAnimator)
    {
    }

    public void onAnimationStart(Animator paramAnimator)
    {
        mCanceled = false;
    }
}
