/*
 * Countdown that finishes a handwriting burst. When it ends, it either passes a tap through to the
 * page editor or converts the pending strokes into text inserted into that editor, and then clears
 * all stroke state.
 */
package com.teltario.supernote.editable;

import android.os.CountDownTimer;

import com.teltario.supernote.data.MetaData;

class ShortPressTimer extends CountDownTimer
{
    final HandWritingView handWritingView;
    public ShortPressTimer(HandWritingView handWritingView,long millisInFuture,long countDownInterval) 
    { 
        super(millisInFuture, countDownInterval);
    	this.handWritingView = handWritingView;
            }
    @Override
    public void onTick(long millisUntilFinished) {
    }
    @Override
    public void onFinish() {
    		// Nothing happens, and nothing is cleared, while there is no page editor manager.
    		if(handWritingView.mPageEditorManager!=null){
                handWritingView.mPageEditor = handWritingView.mPageEditorManager.getCurrentPageEditor();
                if (MetaData.CHANGE_HANDWRITE_BACKGROUND)
                    handWritingView.mPageEditor.getDoodleView().setBackgroundColor(0x00000000);
	
	        // When the strokes form a click, the up event goes as a short press to the editor
	        // under it, instead of becoming ink.
	        if ((handWritingView.mUpEvent != null) && (handWritingView.isClick(handWritingView.mHistPathList)))
	        {
	            handWritingView.mPageEditor = handWritingView.mPageEditorManager.setCurrentPageEditor(handWritingView.mUpEvent);
                    handWritingView.mPageEditor.setIsDispatchByHandWritingViewEvent(true);
                    handWritingView.mPageEditorManager.dispatchShortPressPointerMessage(handWritingView.mUpEvent);
	        }
	        else
	        {
	            if (handWritingView.mHistPathList.size() > 0)
	            {
	                // The result is inserted only when backDelete returns false. That editor is
	                // the current one fetched at the start of onFinish.
	                Object localObject = handWritingView.genResultSpannableString();
                            if (!handWritingView.backDelete())
	                    handWritingView.mPageEditor.addItemToEditText((CharSequence)localObject);
                    }
	        }
	        // Resets every stroke collection and the count on both paths, then redraws.
	        handWritingView.strokeNum=0;
	        handWritingView.mHistPathList.clear();
	        handWritingView.mPaths.clear();
                handWritingView.mIsErasing = true;
	        handWritingView.invalidate();
    		}
            }
                
}
