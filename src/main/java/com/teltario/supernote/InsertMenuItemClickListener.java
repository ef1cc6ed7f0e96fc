/*
 * Dispatches a tap in the insert menu by comparing the row id with entries of the editor's
 * mInsertMenuIndex. Camera, gallery, PDF, voice, audio, video and text-file entries start a picker
 * through startActivityForResult, each with its own request code. The other entries act inside the
 * editor. After any branch, one analytics event carries the chosen gaType and all popup windows
 * are closed. The clipboard branch registers a ClipboardInvocationHandler holding this listener,
 * through which clip data later reaches the editor.
 */
package com.teltario.supernote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.attacher.TextFileAttacher;
import com.teltario.supernote.editable.attacher.VideoAttacher;
import com.teltario.supernote.editable.attacher.VoiceAttacher;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.picker.PickerUtility;

import java.util.ArrayList;

class InsertMenuItemClickListener implements AdapterView.OnItemClickListener {

    final EditorActivity editor;

    InsertMenuItemClickListener(EditorActivity baseActivity) {
        this.editor = baseActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Defaults to 0. Camera and audio report 0, and so do an unmatched id or a clipboard tap
        // without support.
        int gaType = 0;

        if (editor == null || editor.isFinishing())
            return;

        // Labels come from R.array.listMenu with the audio label inserted at position 4, which
        // shifts later entries up by one. For example, menuArray[6], used as the video chooser
        // title, is listMenu[5].
        String[] preMenuList = editor.getResources().getStringArray(R.array.listMenu);

        ArrayList<String> menuList = new ArrayList<String>();

        for (String str : preMenuList) {
            menuList.add(str);
        }
        menuList.add(4, editor.getResources().getString(R.string.button_insert_item_audio));
        // The list is one longer than preMenuList, so toArray cannot reuse that array and returns
        // a new one.
        String[] menuArray = menuList.toArray(preMenuList);

        if (id == editor.mInsertMenuIndex[0]) { //camera
            gaType = 0;
            // Each picker branch clears mPauseForHome before leaving the activity, and most also
            // lock rotation while the picker is open.
            editor.mPauseForHome = false;
            final String cameramenu = menuArray[0];
            PickerUtility.lockRotation(editor);
            Intent intentCamera = CameraAttacher.getIntent(editor.mEditorUiUtility
                    .getOutputUri());
            editor.startActivityForResult(Intent.createChooser(intentCamera, cameramenu),
                    1);
            // The camera, gallery and index 2 entries and both grid dialogs set
            // INSERT_PHOTO_SELECTION.
            MetaData.INSERT_PHOTO_SELECTION = true;
        } else if (id == editor.mInsertMenuIndex[1]) { //image
            gaType = 1;
            editor.mPauseForHome = false;
            final String galleryText = menuArray[1];
            PickerUtility.lockRotation(editor);
            Intent intentPhotoPicker = GalleryAttacher.getIntentGallery();
            editor.startActivityForResult(Intent.createChooser(intentPhotoPicker, galleryText),
                    3);
            MetaData.INSERT_PHOTO_SELECTION = true;
        } else if (id == editor.mInsertMenuIndex[2]) {
            gaType = 2;
            editor.mPauseForHome = false;
            editor.mIsTextImgEdit = false;
            // This entry starts no activity. It switches the editor to input mode 8 with
            // mIsTextImgEdit off.
            editor.mEditorUiUtility.setInputMode(8);
            MetaData.INSERT_PHOTO_SELECTION = true;
        } else if (id == editor.mInsertMenuIndex[3]) { //PDF
            gaType = 3;
            editor.mPauseForHome = false;
            // A chooser with an empty title is tried first. If no activity handles it, the same
            // request is sent directly with CLEAR_TOP and the default category. Only if that also
            // fails is a short not-found toast shown.
            try {
                Intent importPdf = new Intent(Intent.ACTION_GET_CONTENT);
                importPdf.setType("application/pdf");
                importPdf.putExtra("ext", EditorActivity.IMPORT_PDF_FILTER);
                importPdf.putExtra("mime_filter", false);
                // The start path is the saved value under setting_path_key, falling back to
                // MetaData.EXPORT_DIR.
                importPdf.putExtra("path", editor.mSharedPreference.getString(editor.getResources()
                        .getString(R.string.setting_path_key), MetaData.EXPORT_DIR));

                editor.startActivityForResult(Intent.createChooser(importPdf, ""),
                        16);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                    Intent importPdf = new Intent(Intent.ACTION_GET_CONTENT);
                    importPdf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    importPdf.addCategory(Intent.CATEGORY_DEFAULT);
                    importPdf.setType("application/pdf");
                    importPdf.putExtra("ext", EditorActivity.IMPORT_PDF_FILTER);
                    importPdf.putExtra("mime_filter", false);
                    importPdf.putExtra("path", editor.mSharedPreference.getString(
                            editor.getResources().getString(R.string.setting_path_key),
                            MetaData.EXPORT_DIR));
                    editor.startActivityForResult(importPdf, 16);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(editor, R.string.content_not_found, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (id == editor.mInsertMenuIndex[5]) { //Voice
            gaType = 5;
            editor.mPauseForHome = false;
            PickerUtility.lockRotation(editor);
            // Any failure building or starting the recorder intent is swallowed, yet gaType 5 is
            // still reported below.
            try {
                Intent intentRecorder = VoiceAttacher.getIntent(editor.mEditorUiUtility
                        .getOutputUri());
                editor.startActivityForResult(intentRecorder, 2);
            } catch (Exception e) {
                // ignored
            }
        } else if (id == editor.mInsertMenuIndex[4]) { //audio
            gaType = 0;
            editor.mPauseForHome = false;
            PickerUtility.lockRotation(editor);

            String[] accepTypes = {
                    "audio/mpeg",
                    "audio/midi",
                    "audio/x-wav",
                    "audio/x-ms-wma",
                    "audio/3gpp",
                    "video/3gpp",
                    "audio/amr",
                    "application/ogg",
            };

            String audioText = menuArray[4];
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent.putExtra("path", Environment.getExternalStorageDirectory().toString());
            intent.putExtra("mime", accepTypes);

            editor.startActivityForResult(Intent.createChooser(intent, audioText),
                    8);
        } else if (id == editor.mInsertMenuIndex[6]) { //video
            gaType = 6;
            editor.mPauseForHome = false;
            final String videomenu = menuArray[6];
            PickerUtility.lockRotation(editor);
            Intent intentVideo = VideoAttacher.getIntent(editor.mEditorUiUtility
                    .getOutputUri());
            editor.startActivityForResult(Intent.createChooser(intentVideo, videomenu),
                    0);
        } else if (id == editor.mInsertMenuIndex[7]) { //txt
            gaType = 7;
            editor.mPauseForHome = false;
            final String txtfile = menuArray[7];
            PickerUtility.lockRotation(editor);
            Intent intentTxtPicker = TextFileAttacher.getIntentTextFile();
            editor.startActivityForResult(Intent.createChooser(intentTxtPicker, txtfile),
                    4);
        } else if (id == editor.mInsertMenuIndex[8]) { //timestamp
            Log.v("InsertMenu", "insert timestamp !");
            gaType = 8;
            // The timestamp is inserted directly, using the current wall-clock time and the page
            // id. No activity is started.
            editor.mEditorUiUtility.insertTimestamp(System.currentTimeMillis(), editor.mPageId);
        } else if (id == editor.mInsertMenuIndex[9]) { //clipboard
            // Without multi-clipboard support or a clipboard manager, nothing is registered.
            if (MetaData.HasMultiClipboardSupport && editor.mClipboardManager != null) {
                gaType = 9;
                try {
                    // Registration failures are only printed, and gaType 9 is still reported.
                    ClipboardCompat.registerListener(
                            editor.mClipboardManager,
                            3,
                            new ClipboardInvocationHandler(
                                    InsertMenuItemClickListener.this));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (id == editor.mInsertMenuIndex[10]) {
            gaType = 10;
            // mInsertStamp tells the two grid dialogs apart: true for dialog 0, false for dialog
            // 1.
            editor.mInsertStamp = true;
            editor.showGridSelectDialog(0);
            MetaData.INSERT_PHOTO_SELECTION = true;
        } else if (id == editor.mInsertMenuIndex[11]) {
            gaType = 11;
            editor.mInsertStamp = false;
            editor.showGridSelectDialog(1);
            MetaData.INSERT_PHOTO_SELECTION = true;
        }


        // Reported for every click that passes the guard, including ids that match no entry.
        if (MetaData.IS_GA_ON) {
            new GACollector(editor.mEditorUiUtility.getContext()).objectInsert(gaType);
        }

        // Popups close whichever branch ran, even if the picker failed to start.
        editor.dismissAllPopupWindow();
    }

}
