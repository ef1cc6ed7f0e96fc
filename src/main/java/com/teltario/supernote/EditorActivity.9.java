package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditorManager;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.editable.attacher.GalleryAttacher;
import com.teltario.supernote.editable.attacher.TextFileAttacher;
import com.teltario.supernote.editable.attacher.VideoAttacher;
import com.teltario.supernote.editable.attacher.VoiceAttacher;
import com.teltario.supernote.picker.NoteBookPickerActivity;
import com.teltario.supernote.picker.PickerUtility;
import com.teltario.supernote.template.TemplateEditText;
import com.teltario.supernote.template.TemplateImageView;
import java.util.ArrayList;

/**
 * Routes results from activities this editor launched into the page editor. While mIsConfig is
 * set, most results are parked in static flags or mIntent instead of being applied, and static
 * flags outlive a recreated instance.
 */
public class EditorActivity extends Activity {
    private boolean mIsCropConfig;
    private static boolean mIsInsertGalleryAttacher = false;
    private static boolean mIsInsertCameraAttacher = false;
    private static boolean mIsInsertVoiceAttacher = false;
    private static boolean mIsInsertVideoAttacher = false;
    private static boolean mIsInsertTextFileAttacher = false;
    private static int s_oldOrientaton = -1;
    private static boolean mIsChangeGraphicCropConfig = false;
    static boolean mIsReadPdfTaskRunning = false;
    static PdfImportTask2 mReadPdfTask = null;
    PopupWindow currentPopupWindow;
    private String changeGarphicCropFileName;
    private String cropFileName;
    private String cropOrgFileName;
    private BookCase mBookCase;
    private boolean isGallaryPickerShowing;
    private boolean mIsResumeFromCropActivity;
    long mPageId;
    long mBookId;
    private boolean mIsConfig;
    private Intent mIntent;
    NoteBook mNoteBook;
    NotePage mNotePage;
    EditorUiUtility mEditorUiUtility;
    int mDoodleToolCode;
    private Boolean mFirstLoadData;
    private Intent mVideoData;
    private Intent mTextfileData;
    private boolean mPhotoData;
    private Intent mGalleryData;
    private String mTravelFileName;
    private Editable mAttendeeText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Cursor cursor = null;

        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // A zero id means the extra was missing. The current book is kept, and the activity
            // finishes if its page no longer exists.
            Long bookId = data.getLongExtra("BookId", 0);
            Long pageId = data.getLongExtra("PageId", 0);

            if (bookId != 0 && pageId != 0) {
                mBookId = bookId;
                mPageId = pageId;
                mNoteBook = mBookCase.getNoteBook(mBookId);
                mNotePage = mNoteBook.getNotePage(mPageId);
                setMenuItemBookmark();
                if (!mEditorUiUtility.openPage(mNotePage, false)) {
                    fileFormatError();
                }
            } else {
                mNotePage = mNoteBook.getNotePage(mPageId);
                if (mNotePage == null) {
                    finish();
                } else {
                    setMenuItemBookmark();
                }
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                VoiceAttacher.attachItem(data, mEditorUiUtility.getPageEditorManager());
                mEditorUiUtility.reflashScreen();
            } else {
                mIsInsertVoiceAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                // Files from Google are downloaded first and attached under the given code. The
                // early return also skips setting mIsResumeFromCropActivity.
                if (isFromGoogle(data)) {
                    downloadFromGoogle(data, pageEditorManager, 2003);
                    return;
                }
                VoiceAttacher.attachFile(data, pageEditorManager);
                mEditorUiUtility.reflashScreen();
            } else {
                mIsInsertVoiceAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                // During the first data load the result is only kept in a field, to be attached
                // once the page has loaded.
                if (mFirstLoadData) {
                    mVideoData = data;
                } else {
                    VideoAttacher.attachItem(data, pageEditorManager);
                }
            } else {
                mIsInsertVideoAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {


            // A null gallery result is ignored and mIsResumeFromCropActivity stays unchanged.
            if (data != null) {
                if (!mIsConfig) {
                    PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                    if (isFromGoogle(data)) {
                        downloadFromGoogle(data, pageEditorManager, 2002);
                        return;
                    }
                    if (mFirstLoadData) {
                        mGalleryData = data;
                    } else {
                        GalleryAttacher.attachItem(data, pageEditorManager);
                    }
                } else {
                    mIsInsertGalleryAttacher = true;
                    mIntent = data;
                }
                mIsResumeFromCropActivity = true;
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (mFirstLoadData) {
                    // The camera result carries no intent. Only a flag records that a photo is
                    // waiting.
                    mPhotoData = true;
                } else {
                    CameraAttacher.attachItem(pageEditorManager);
                }
            } else {
                mIsInsertCameraAttacher = true;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (!mIsConfig) {
                // The language index is refreshed before a text file is attached.
                MetaData.INDEX_CURRENT_LANGUAGE = NoteBookPickerActivity.sLanguageHelper.getLanguageIndex();
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (mFirstLoadData) {
                    mTextfileData = data;
                } else {
                    TextFileAttacher.attachItem(data, pageEditorManager);
                }
            } else {
                mIsInsertTextFileAttacher = true;
                mIntent = data;
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // Both file name extras are required. A missing one returns before the input mode
                // is restored and before mIsResumeFromCropActivity is set.
                if (!data.hasExtra("FileName")) {
                    return;
                }
                String outputFileName = data.getStringExtra("FileName");

                if (!data.hasExtra("OriginalFileName")) {
                    return;
                }
                String orgOutputFileName = data.getStringExtra("OriginalFileName");
                // The crop finished while a configuration change was pending, so names are stored
                // to be applied later.
                if (data.getBooleanExtra("IsConfig", false)) {
                    mIsCropConfig = true;
                    cropFileName = outputFileName;
                    cropOrgFileName = orgOutputFileName;
                } else {
                    if (outputFileName != null) {
                        mEditorUiUtility.updateCroppedFile(outputFileName, orgOutputFileName);
                    }
                }
                // Cropping switched tools, so the default input mode and the saved doodle tool are
                // restored.
                mEditorUiUtility.setInputMode(mEditorUiUtility.getDefaultInputMode());
                mEditorUiUtility.setDoodleTool(mDoodleToolCode);
            }
            mIsResumeFromCropActivity = true;
        } else if (requestCode == 12) {
            // The picker counts as closed whatever the result.
            isGallaryPickerShowing = false;
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                PageEditorManager pageEditorManager = mEditorUiUtility.getPageEditorManager();
                if (isFromGoogle(data)) {
                    downloadFromGoogle(data, pageEditorManager, 2004);
                } else {
                    Uri imageUri = data.getData();
                    String path = PickerUtility.getRealFilePathForImage(EditorUiUtility.getContext(), imageUri);
                    startCropImage(path);
                }
            }
        } else if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                if (!data.hasExtra("FileName")) {
                    return;
                }
                String outputFileName = data.getStringExtra("FileName");
                if (!data.hasExtra("OriginalFileName")) {
                    return;
                }
                String orgOutputFileName = data.getStringExtra("OriginalFileName");
                if (data.getBooleanExtra("IsConfig", false)) {
                    mIsChangeGraphicCropConfig = true;
                    changeGarphicCropFileName = outputFileName;
                } else {
                    if (mFirstLoadData) {
                        mTravelFileName = outputFileName;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(getFilePath() + "/" + outputFileName);
                        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
                        ((TemplateImageView) findViewById(R.id.image)).setImageFilePath(outputFileName);
                    }
                }
                // The cropped file joins the attachment list. If the original is still in that
                // list it is dropped from it; otherwise it must be an already saved attachment, so
                // it is queued for removal.
                mEditorUiUtility.getPageEditor().setIsAttachmentModified(true);
                mEditorUiUtility.getPageEditor().getAttachmentNameList().add(outputFileName);
                boolean rightAttachment = false;
                for (String attachmentNameList : mEditorUiUtility.getPageEditor().getAttachmentNameList()) {
                    if (attachmentNameList.equalsIgnoreCase(orgOutputFileName)) {
                        mEditorUiUtility.getPageEditor().getAttachmentNameList().remove(orgOutputFileName);
                        rightAttachment = true;
                    }
                }
                if (!rightAttachment) {
                    mEditorUiUtility.getPageEditor().getAttachmentRemoveNameList().add(orgOutputFileName);
                }
            } else {
                if (data != null) {
                    // The crop screen reports running out of memory through this extra.
                    if (data.hasExtra("OutOfMemoryError")) {
                        View menuListView = View.inflate(this, R.layout.dialog_messagebox, null);
                        TextView contentText = (TextView) menuListView.findViewById(R.id.DialogMessageTextView);
                        contentText.setText(R.string.editor_out_of_memory);

                        new AlertDialog.Builder(this, 5).setIconAttribute(android.R.attr.alertDialogIcon)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setView(menuListView).setPositiveButton(getString(android.R.string.ok), null).show();
                    }
                }
            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor contactCursor = getContentResolver().query(contactData, null, null, null, null);
                // Only the first contact row is read. A trailing comma is added so that repeated
                // picks build a list.
                if (contactCursor.moveToFirst()) {
                    String name = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name != null) {
                        TemplateEditText mAttendee = (TemplateEditText) findViewById(R.id.MeetingAttendee);
                        mAttendee.append(name + ",");
                        mAttendee.requestFocus();
                        mEditorUiUtility.getPageEditor().ScrollViewTo(0, 0, true);
                        mAttendee.setIsModified(true);
                        // During a configuration change the text is kept so it can be restored.
                        if (getConfigStatus()) {
                            mAttendeeText = mAttendee.getText();
                        }
                    }
                }
                contactCursor.close();
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                mEditorUiUtility.updateShareState();
            }
            if (isShareMode()) {
                Intent shareIntent = getShareIntent();
                // The shared extra is set before posting, so the share runnable is posted only
                // once per intent.
                if (!shareIntent.getBooleanExtra("extra_is_shared", false)) {
                    shareIntent.putExtra("extra_is_shared", true);
                    new Handler().post(new ShareAttacherDelayedRunnable(this, shareIntent));
                }
            }
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            if (isFromGoogle(data)) {
                downloadFromGoogle(data, null, 2001);
            } else {
                String pdfPath = PickerUtility.getRealFilePath(this, data.getDataString());
                // Fallback path resolution. A content URI is queried for its DATA column, any
                // other URI gives its path, and the result is URL-decoded.
                if (pdfPath == null) {
                    if (data.getData().toString().contains("content://")) {
                        try {
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };

                            cursor = getContentResolver().query(data.getData(),
                                    null, null, null, null);
                            cursor.moveToFirst();
                            pdfPath = cursor.getString(cursor
                                    .getColumnIndex(filePathColumn[0]));
                        } catch (Exception e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(R.string.editor_pdf_path_null);
                            builder.setTitle(R.string.notebookpicker_menu_importpdf);
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.create().show();
                        }finally{
                            if(cursor!=null) {
                                cursor.close();
                            }
                        }
                    }else{
                        pdfPath = data.getData().getPath();
                    }
                    pdfPath = Uri.decode(pdfPath);
                }
                // Only one PDF import runs at a time. The static flag is shared by every instance,
                // and rotation stays locked while the task runs.
                if (!mIsReadPdfTaskRunning) {
                    mIsReadPdfTaskRunning = true;
                    PickerUtility.lockRotation(this);
                    mReadPdfTask = new PdfImportTask2(this, pdfPath);
                    mReadPdfTask.execute();
                }
            }
        } else if (requestCode == 17 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Only the top recognition result is used, and blank text is ignored.
            if ((matches != null) && (matches.size() > 0)) {
                String text = matches.get(0);
                if (text.trim().length() != 0) {
                    mEditorUiUtility.getPageEditorManager().getCurrentPageEditor().onVoiceRecognitionResult(text);
                }
            }
        } else if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
            }
        } else if (requestCode == 19) {
            // The keyboard is shown again after 500 ms, whatever the result.
            new Handler().postDelayed(new ShowKeyboardRunnable(this), 500);
        }
    }

    @Override
    public void onBackPressed() {
        // An open popup takes the back key before any editor or activity handling.
        if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
            currentPopupWindow.dismiss();
        } else if (mEditorUiUtility.getInputMode() == 1 && mEditorUiUtility.canHandleBackKey()) {
            // A false return means the editor did not consume the key, so the activity closes.
            // Otherwise only edit mode is left.
            if (!mEditorUiUtility.reponseBackKey()) {
                // If s_oldOrientaton is -1 it never equals a real orientation, so the picker is
                // always told the configuration changed.
                if (s_oldOrientaton != getResources().getConfiguration().orientation) {
                    NoteBookPickerActivity.setConfigurationChangeBy(3);
                }

                // Reset so the next editor session starts its own orientation comparison.
                s_oldOrientaton = -1;
                finish();
            } else {
                mEditorUiUtility.exitEditMode(false);
            }
        } else {
            if (s_oldOrientaton != getResources().getConfiguration().orientation) {
                NoteBookPickerActivity.setConfigurationChangeBy(3);
            }

            s_oldOrientaton = -1;
            finish();
        }
    }

    @Override	
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is reloaded here. The change is only logged.
        Log.v(MetaData.DEBUG_TAG, "onConfigurationChanged");
    }
}
