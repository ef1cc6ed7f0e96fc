package com.teltario.supernote.editable;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.teltario.supernote.R;

/**
 * The continuous-line tips the editor shows (request 15) on a new page or on the first use of
 * handwriting. Once shown, the three preferences that make the editor start it are turned off.
 */
public class ContiniousLineTipsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_page);
        ((TextView) findViewById(R.id.tips_text)).setText(R.string.continious_line_tips_text);
        findViewById(R.id.tips_close).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        getSharedPreferences("SuperNote", MODE_PRIVATE).edit()
                .putBoolean(getString(R.string.continious_line_tips_checked), true)
                .putBoolean(getString(R.string.string_7f0b0101), false)
                .putBoolean(getString(R.string.zoom_tips_never_show_key), true).commit();
    }
}
