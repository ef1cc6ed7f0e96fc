/*
 * Responds to the text-only share checkbox. It enables hide-grid only while text-only is unchecked
 * and stores the choice in a static EditorActivity field. It then swaps the share preview between
 * the extracted note text and the hide-grid and preview-size controls.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.CompoundButton;

import com.teltario.supernote.inksearch.InkSearchHelper;

class OnlyTextCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EditorActivity editorActivity;

    OnlyTextCheckedListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        editorActivity.mShareCheckBoxHideGrid.setEnabled(!editorActivity.mShareCheckBoxTextOnly.isChecked());
        EditorActivity.mIsChecked_onlytext = isChecked;
        if (isChecked) {
            // Text is extracted only while the static mSharedText is empty, so later checks reuse
            // the cached text. The VO variant is used when InkSearchHelper reports VO support.
            if (EditorActivity.mSharedText.equals(""))
                EditorActivity.mSharedText = InkSearchHelper.isVOSupported()
                        ? editorActivity.mEditorUiUtility.getOnlyTextWithVO()
                        : editorActivity.mEditorUiUtility.getOnlyText();
            // If extraction yields no text, the text preview is not shown and the other controls
            // keep their current visibility.
            if (EditorActivity.mSharedText.length() > 0) {
                editorActivity.mTextInfo.setText(EditorActivity.mSharedText);
                editorActivity.mTextInfoScrollView.setVisibility(View.VISIBLE);
                editorActivity.mShareCheckBoxHideGrid.setVisibility(View.GONE);
                editorActivity.mSpinner_preview_size.setVisibility(View.GONE);
            }
        } else {
            editorActivity.mTextInfoScrollView.setVisibility(View.GONE);
            editorActivity.mShareCheckBoxHideGrid.setVisibility(View.VISIBLE);
            editorActivity.mSpinner_preview_size.setVisibility(View.VISIBLE);
        }
    }
}
