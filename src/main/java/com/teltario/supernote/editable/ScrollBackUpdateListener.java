/*
 * Per-frame listener for the scroll-back animation. It moves every pending stroke horizontally and
 * redraws them into the handwriting cache bitmap.
 */
package com.teltario.supernote.editable;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.teltario.supernote.editable.noteitem.NoteHandWriteItem.PathInfo;

import java.util.Iterator;

class ScrollBackUpdateListener
    implements ValueAnimator.AnimatorUpdateListener
{
    final ScrollBackTimer scrollBackTimer;

    ScrollBackUpdateListener(final ScrollBackTimer scrollBackTimer) {
        this.scrollBackTimer = scrollBackTimer;
        this.lastOffset = Float.valueOf(0.0F);
    }
    private Float lastOffset;

    /**
     * Frames are skipped while there is no cache canvas, and lastOffset is not advanced then, so
     * the next drawn frame applies the skipped distance too.
     */
    public void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
        if (this.scrollBackTimer.handWritingView.mCacheBitmapCanvas != null)
        {
            Float localFloat = (Float)paramValueAnimator.getAnimatedValue();
            // Only the change since the last frame is applied, because transform moves the paths
            // cumulatively. For example, values 0, -120 and -300 apply -120 and then -180.
            float f = localFloat.floatValue() - this.lastOffset.floatValue();
            Matrix localMatrix = new Matrix();
            localMatrix.setTranslate(f, 0.0F);
            this.scrollBackTimer.handWritingView.eraseCache();
            Paint localPaint = this.scrollBackTimer.handWritingView.getScreenPaint();
            Iterator localIterator = this.scrollBackTimer.handWritingView.mHistPathList.iterator();
            while (localIterator.hasNext())
            {
                PathInfo localPathInfo = (PathInfo)localIterator.next();
                localPathInfo.transform(localMatrix);
                this.scrollBackTimer.handWritingView.mCacheBitmapCanvas.drawPath(localPathInfo.getPath(), localPaint);
            }
            this.scrollBackTimer.handWritingView.invalidate();
            this.lastOffset = localFloat;
            // The live paths are cleared after each frame, leaving only the redrawn history.
            this.scrollBackTimer.handWritingView.mPaths.clear();
        }
    }
}
