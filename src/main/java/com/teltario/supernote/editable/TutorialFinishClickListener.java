/*
 * Click listener that ends the tutorial activity with result -1, which is Activity.RESULT_OK.
 */
package com.teltario.supernote.editable;

import android.view.View;

class TutorialFinishClickListener implements View.OnClickListener
{
    final NavigateTutorialActivity activity;

    TutorialFinishClickListener(NavigateTutorialActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View paramView)
    {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
