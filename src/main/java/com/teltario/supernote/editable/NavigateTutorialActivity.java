package com.teltario.supernote.editable;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.teltario.supernote.R;

/**
 * The typing tutorial the editor shows on the first switch to the keyboard (request 19); it is
 * marked as seen at once, so it shows only once.
 */
public class NavigateTutorialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_page);
        ((TextView) findViewById(R.id.tips_text)).setText(R.string.navigate_tutorial_text);
        findViewById(R.id.tips_close).setOnClickListener(new TutorialFinishClickListener(this));
        getSharedPreferences("SuperNote", MODE_PRIVATE).edit()
                .putBoolean(getString(R.string.first_enter_typing_tips_key), false).commit();
    }
}
