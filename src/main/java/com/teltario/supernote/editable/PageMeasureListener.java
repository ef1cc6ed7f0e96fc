/*
 * Reacts to each measure pass of the note frame layout. It first decides whether the soft keyboard
 * is up, toggling the bottom buttons and a global flag. It then recomputes the visible page size,
 * the doodle view and template layout params, the scrollers, the auto line-break count and the
 * scroll position. Most of this state lives on the PageEditor and in static MetaData flags, which
 * other listeners read. When the template type is 3 and the input mode is 7 or 8, the size steps
 * are skipped and the stored view width and height keep their old values.
 */
package com.teltario.supernote.editable;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.MetaData;

class PageMeasureListener implements NoteFrameLayout.OnMeasureListener
{
    final PageEditor pageEditor;

    PageMeasureListener(PageEditor pageEditor2)
    {
        pageEditor = pageEditor2;
    }

    public void onMeasure(int w, int h, int oldw, int oldh)
    {
        // The doodle view's top on screen is taken from element 1 of this array, so the keyboard
        // test compares the new height against the space from that top down to the screen bottom.
        int[] arrayOfInt = new int[2];
        pageEditor.mDoodleView.getLocationOnScreen(arrayOfInt);
        // A height smaller than the room below the doodle view means the soft keyboard is shown
        if (h < pageEditor.getScreenHeight() - arrayOfInt[1])
        {
            // With the keyboard up, the bottom buttons are removed from layout and the micro view
            // is hidden.
            pageEditor.mBottomButtonContainer.setVisibility(View.GONE);
            MetaData.IS_KEYBOARD_SHOW = true;
            pageEditor.mEditorUiUtility.getPageEditor().setMicroViewVisible(false);
        }
        else
        {
            pageEditor.mBottomButtonContainer.setVisibility(View.VISIBLE);
            MetaData.IS_KEYBOARD_SHOW = false;
            // When the keyboard closes in input mode 7, it is reopened once after a config change.
            // Otherwise the previous input mode returns and box editing is cancelled.
            if (((pageEditor.getDeviceType() < 100 || !pageEditor.mEditorUiUtility.isPhoneSizeMode()) && !pageEditor.mEditorUiUtility.isColorBoldPopupShown()) && (pageEditor.mEditorUiUtility.getInputMode() == 7))
            {
                if (MetaData.IS_TEXTIMAGE_CONFIG)
                {
                    MetaData.IS_TEXTIMAGE_CONFIG = false;
                    MetaData.IS_KEYBOARD_SHOW = true;
                    pageEditor.showSoftKeyboard();
                }
                else
                {
                    pageEditor.mEditorUiUtility.setInputMode(pageEditor.mEditorUiUtility.getPreviousInputMode());
                    ((EditorActivity)pageEditor.mContext).cancelBoxEditText();
                }
            }
        }
        // This runs after the keyboard branch, so a flag set here is first seen by the next
        // measure pass, not by the current one.
        if (((EditorActivity)pageEditor.mContext).getConfigStatus())
            MetaData.IS_TEXTIMAGE_CONFIG = true;
        // Template type 3 with input mode 7 or 8 only hides the horizontal scroller container, and
        // only outside phone-size mode.
        if ((pageEditor.mEditorUiUtility.getPageEditor().getTemplateType() == 3) && ((pageEditor.mEditorUiUtility.getInputMode() == 7) || (pageEditor.mEditorUiUtility.getInputMode() == 8)))
        {
            if (!pageEditor.mEditorUiUtility.isPhoneSizeMode())
                pageEditor.mPageEditorScrollBar.getEditTextHorizontalScrollerContainer().setVisibility(View.GONE);

        } else {
            pageEditor.mViewHeight = h;
            pageEditor.mViewWidth = w;
            // Caps the view width at the scaled page width. For example, a page total width of
            // 1000 at scaleX 0.8 caps a 1080-wide view to 800.
            if (pageEditor.mViewWidth > pageEditor.getPageTotalWidth() * pageEditor.getScaleX())
            {
                pageEditor.mViewWidth = (int)(pageEditor.getPageTotalWidth() * pageEditor.getScaleX());
            }
            // An edit text wider than the screen is anchored with gravity 8388611 and pivot 0. A
            // narrower one uses gravity 1 and is pivoted at its horizontal middle.
            if (pageEditor.getNoteEditTextWidth() > pageEditor.getScreenWidth())
            {
                pageEditor.mDoodleView.getLayoutParams().width = pageEditor.mViewWidth;
                FrameLayout.LayoutParams  localLayoutParams = (FrameLayout.LayoutParams )pageEditor.mDoodleView.getLayoutParams();
                localLayoutParams.width = pageEditor.mViewWidth;
                localLayoutParams.gravity = 8388611;
                pageEditor.mDoodleView.setLayoutParams(localLayoutParams);
                FrameLayout.LayoutParams  outerLayoutParams = (FrameLayout.LayoutParams )pageEditor.mTemplateLinearLayout.getLayoutParams();
                FrameLayout.LayoutParams  maskParams = (FrameLayout.LayoutParams )pageEditor.mReadOnlyMaskView.getLayoutParams();
                maskParams.gravity = localLayoutParams.gravity;
                maskParams.width = pageEditor.mViewWidth;
                outerLayoutParams.gravity = localLayoutParams.gravity;
                // The template layout keeps the edit text's original width, while the doodle view
                // and mask take the capped view width.
                outerLayoutParams.width = pageEditor.mNoteEditText.getOrignalEditTextWidth();
                pageEditor.mTemplateLinearLayout.setPivotX(0.0F);
            } else {
                pageEditor.mDoodleView.getLayoutParams().width = pageEditor.getNoteEditTextWidth();
                FrameLayout.LayoutParams  localLayoutParams = (FrameLayout.LayoutParams )pageEditor.mDoodleView.getLayoutParams();
                localLayoutParams.width = pageEditor.getNoteEditTextWidth();
                localLayoutParams.gravity = 1;
                pageEditor.mDoodleView.setLayoutParams(localLayoutParams);
                FrameLayout.LayoutParams  localLayoutParams3 = (FrameLayout.LayoutParams )pageEditor.mTemplateLinearLayout.getLayoutParams();
                FrameLayout.LayoutParams  localLayoutParams4 = (FrameLayout.LayoutParams )pageEditor.mReadOnlyMaskView.getLayoutParams();
                localLayoutParams4.gravity = localLayoutParams.gravity;
                localLayoutParams4.width = pageEditor.mViewWidth;
                localLayoutParams3.gravity = localLayoutParams.gravity;
                localLayoutParams3.width = pageEditor.mNoteEditText.getOrignalEditTextWidth();
                pageEditor.mTemplateLinearLayout.setPivotX(pageEditor.mNoteEditText.getOrignalEditTextWidth() / 2);
            }
            // Only pad devices (type above 100) in phone-size mode take the else path. There,
            // portrait orientation uses the pad-as-phone adjustment, and landscape falls back to
            // calViewHeightWhetherBottom.
            if ((pageEditor.getDeviceType() <= 100) || (!pageEditor.mEditorUiUtility.isPhoneSizeMode()))          	
                pageEditor.calViewHeightWhetherBottom();
            else
            {
                // Right margin for the vertical scroller, half the unused width. For example, w
                // 1080 and a measured width of 900 at scaleX 1.0 give (1080 - 900) / 2 = 90.
                pageEditor.mPageEditorScrollBar
                    .setVerticalScrollRightMargin((int)((w - pageEditor.mTemplateLinearLayout.getMeasuredWidth()
                    * pageEditor.getScaleX()) / 2.0F));
                // In portrait, the pan soft input mode is set before the pad-as-phone height
                // adjustment.
                if (pageEditor.mEditorUiUtility.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    ((Activity)pageEditor.mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    pageEditor.adjustNoteFrameLayoutForPadLookPhoneP(h);
                }
                else
                    pageEditor.calViewHeightWhetherBottom();
            }
            // The scroll range gets the edit text's bottom padding added while the keyboard is up
            // or the scroll bar is enabled, so the last lines can be scrolled above the keyboard.
            if ((MetaData.IS_KEYBOARD_SHOW) || (pageEditor.mEditorUiUtility.getScrollBar().getEnable()))
            {
                pageEditor.updateVerticalScrollerHeight(pageEditor.mViewHeight,
                    pageEditor.getPageTotalHeight() + pageEditor.getEdittextPaddingBottom());
            }
            else
            {
                pageEditor.updateVerticalScrollerHeight(pageEditor.mViewHeight, pageEditor.getPageTotalHeight());
            }
            pageEditor.mPageEditorScrollBar.updateHorizontScrollerWidth(pageEditor.mViewWidth
                , pageEditor.getPageTotalWidth());
            // These steps run after the size fields are updated, because they all take the new
            // view width and height.
            pageEditor.mNoteEditText.calAutoJumpLineCount(pageEditor.mViewHeight);
            // Re-applies the current scroll position so it is checked against the new size.
            pageEditor.ScrollViewTo(pageEditor.mPageEditorScrollBar.getScrollX(), pageEditor.mPageEditorScrollBar.getScrollY(), true);
            if (pageEditor.mMicroView != null)
                pageEditor.mMicroView.onViewWidthAndHeightChanged(pageEditor.mViewWidth, pageEditor.mViewHeight);
            pageEditor.mCurrentEditText.bringCursorIntoView();
            pageEditor.mDoodleView.setVisibleSize(pageEditor.mViewWidth, pageEditor.mViewHeight);
        }
    }
}
