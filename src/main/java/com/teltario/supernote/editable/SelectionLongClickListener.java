/*
 * Long-press listener that turns a held single-finger touch into text selection.
 */
package com.teltario.supernote.editable;

import android.view.MotionEvent;
import android.view.View;

class SelectionLongClickListener implements LongClickDetector.OnLongClickListener
{
    final HandWritingView handWritingView;

    SelectionLongClickListener(HandWritingView paramHandWritingView)
    {
        this.handWritingView = paramHandWritingView;
    }

    public void onLongClick(MotionEvent paramMotionEvent)
    {
        // This acts only with one finger down and no strokes pending, so a long press never
        // discards ink that has not been sent.
        if ((!this.handWritingView.mTwoFingers) && (this.handWritingView.mHistPathList.isEmpty()))
        {
            this.handWritingView.mPageEditor = this.handWritingView.mPageEditorManager.getCurrentPageEditor();
            int i = (int)paramMotionEvent.getX();
            int j = (int)paramMotionEvent.getY();
            this.handWritingView.mIsSelecting = true;
            this.handWritingView.mIsErasing = true;
            // Clears the strokes and current path and marks the view as erasing and selecting, so
            // the held touch does not remain as ink.
            this.handWritingView.mHistPathList.clear();
            this.handWritingView.mPath.reset();
            this.handWritingView.invalidate();
            // The page editor is chosen again from the event's position before the long press is
            // dispatched to it.
            this.handWritingView.mPageEditor = this.handWritingView.mPageEditorManager.setCurrentPageEditor(paramMotionEvent);
            this.handWritingView.mPageEditorManager.dispatchLongPressPointerMessage(paramMotionEvent);
            this.handWritingView.mPageEditor.switchToSelectionTextMode();
            // Both selection handles start invisible after switching to selection mode.
            this.handWritingView.mPageEditor.editSelectionHandleLeft.setVisibility(View.INVISIBLE);
            this.handWritingView.mPageEditor.editSelectionHandleRight.setVisibility(View.INVISIBLE);
        }
    }
}
