/*
 * Builds the crop screen. The CropView is made before any layout; when it could not load the
 * picture, the activity ends cancelled. Otherwise the view goes into the layout's container, and
 * the four buttons get their click listeners plus one shared long-click listener. The fields are
 * left for the view and listeners, each of which receives this activity.
 */
package com.teltario.supernote;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltario.supernote.picker.PickerUtility;

/**
 * Crops a picture (extras filePath and fileName) before the editor inserts it, or before it fills
 * a template's picture (extras IsTemplate, pageFilePath). The crop is a rectangle or a free shape
 * drawn on CropView; OK saves it next to the page and returns FileName, OriginalFileName,
 * FilePath and IsConfig.
 */
public class CropImageActivity extends Activity {
    Path mPath = new Path();
    CropView myView;
    boolean rectStyle = true;
    boolean isFirst = true;
    boolean mIsConfig = false;
    boolean IsRun = false;
    String mFileName;
    String mOriginalFileName;
    String cropImage;
    Matrix mTempMatrix;
    Context mContext;
    int deviceType;
    View freeBtn;
    View rectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        deviceType = PickerUtility.getDeviceType(this);
        myView = new CropView(this, this);
        // The check runs before setContentView, so a failed load never shows the layout. The
        // return skips the button wiring, whose views would not exist without it.
        if (myView.loadFailed) {
            Toast.makeText(this, R.string.string_7f0b013f, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.crop_image);
        ((ViewGroup) findViewById(R.id.crop_view_container)).addView(myView);
        freeBtn = findViewById(R.id.crop_free_style);
        rectBtn = findViewById(R.id.crop_rect_style);
        // Rectangle style is selected first, in step with rectStyle starting true.
        rectBtn.setSelected(true);
        freeBtn.setOnClickListener(new FreeStyleClickListener(this));
        rectBtn.setOnClickListener(new RectStyleClickListener(this));
        findViewById(R.id.crop_ok).setOnClickListener(new CropOkClickListener(this));
        findViewById(R.id.crop_cancel).setOnClickListener(new CropCancelClickListener(this));
        ButtonLongClickListener longClickListener = new ButtonLongClickListener(this);
        // A single long-click listener instance serves all four buttons.
        for (int id : new int[] { R.id.crop_free_style, R.id.crop_rect_style, R.id.crop_ok, R.id.crop_cancel }) {
            findViewById(id).setOnLongClickListener(longClickListener);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the same progress dialog. It cannot be cancelled, so it stays until
        // code dismisses it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.progress_message));
        dialog.setCancelable(false);
        return dialog;
    }
}
