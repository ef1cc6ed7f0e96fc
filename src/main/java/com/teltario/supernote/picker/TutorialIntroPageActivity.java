package com.teltario.supernote.picker;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.teltario.supernote.R;

/**
 * The first-run tutorial (request 15 of the notebook screen): pages turned by a fling, closed by
 * its button, after which the notebook screen goes on. Back leaves the app instead: it finishes
 * with RESULT_OK, on which the notebook screen finishes too. Either way the tutorial counts as
 * seen (preference show_tutorial false).
 */
public class TutorialIntroPageActivity extends Activity {
    private String[] mPages;
    private int mPage = 0;
    private TextView mPageText;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_intro_page);
        mPages = getResources().getStringArray(R.array.tutorial_pages);
        mPageText = findViewById(R.id.tutorial_page_text);
        findViewById(R.id.tutorial_finish).setOnClickListener(new FinishClickListener(this));
        mGestureDetector = new GestureDetector(this, new TutorialGestureListener(this));
        showPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showPage() {
        mPageText.setText(mPages[mPage]);
    }

    public void showNextPage() {
        if (mPage < mPages.length - 1) {
            mPage++;
            showPage();
        }
    }

    public void showPreviousPage() {
        if (mPage > 0) {
            mPage--;
            showPage();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        getSharedPreferences("SuperNote", MODE_PRIVATE).edit()
                .putBoolean(getString(R.string.string_7f0b00e5), false).commit();
        super.finish();
    }
}
