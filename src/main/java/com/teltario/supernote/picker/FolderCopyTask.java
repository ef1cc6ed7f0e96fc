/*
 * Copies a folder tree from params[0] to params[1] on a background thread and publishes percent
 * progress measured against the source size, which is read once up front. When a direct subfolder
 * of the target already holds data other than thumb.info, copyFolderRecursive posts an
 * OverwritePromptRunnable to the activity handler and waits on NoteBookPickerActivity.mLockObject.
 * The dialog's buttons set the activity's mOverwriteFloder flag, and its dismiss listener calls
 * notifyDialogDismissed to wake the worker. A declined folder is skipped. On success a
 * "datacopied" preference is saved, and a toast reports the outcome either way.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.SuperNoteApplication;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FolderCopyTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Byte size of the source tree, measured before copying and used as the percent base. It stays
     * 0 if measuring fails.
     */
    private long mTotalSize = 0l;
    /**
     * Bytes written so far across all files, added to chunk by chunk.
     */
    private long mCopiedSize = 0l;
    /**
     * Target root with a trailing slash, used only to recognise its direct subfolders.
     */
    private String mTargetFolder;
    final NoteBookPickerActivity mActivity;

    public FolderCopyTask(NoteBookPickerActivity activity) {
        super();
        mActivity = activity;
    }

    /**
     * A folder name that parses as a positive long is matched against each book's creation time
     * and replaced by that book's title. Anything else is returned unchanged. Example: "abc" fails
     * to parse, bookId stays 0 and "abc" is returned.
     */
    private String resolveBookName(String source) {
        String name = source;
        long bookId = 0l;

        try {
            bookId = Long.parseLong(source);
        } catch(Exception e) {

        }
        if (bookId > 0) {
            BookCase bookCase = BookCase.getInstance(mActivity);
            Log.i("NoteBookPickerActivity", "bookCase.getBookList().size():"+bookCase.getBookList().size());
            for(NoteBook nb : bookCase.getBookList()) {
                if(bookId == nb.getCreatedTime()) {
                    name = nb.getTitle();
                    break;
                }
            }
        }

        return name;
    }

    final void showOverwritePrompt(String bookName) {
        // The flag is reset to false before the dialog shows, so a dismissal without pressing
        // either button counts as declining.
        mActivity.mBookName  = resolveBookName(bookName);
        mActivity.mOverwriteFloder = false;

        AlertDialog dialog = createOverwriteDialog();
        dialog.show();
    }

    /**
     * Measures the folder's size without thumb.info, clamped at 0, and returns 0 if measuring
     * throws. Example: 10000 bytes with a 2000-byte thumb.info gives 8000, and a folder holding
     * only thumb.info gives 0, so no prompt is shown.
     */
    private long getCopySize(File targetFolder) {
        long totalSize = 0l;

        try {
            totalSize = mActivity.getFolderSize(targetFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long copySize = 0l;
        if (totalSize > 0) {
            File thumbnailInfo = new File(targetFolder, "thumb.info"); 
            long thumbnailSize = 0l;
            if (thumbnailInfo.exists() && thumbnailInfo.isFile()) {
                thumbnailSize = thumbnailInfo.length();
            }
            copySize = totalSize - thumbnailSize;
            
            if (copySize <= 0) {
                copySize = 0l;
            }
        }
        return copySize;
    }

    final void notifyDialogDismissed() {
        // Notifying requires holding the monitor. The call wakes the worker thread blocked in
        // copyFolderRecursive.
        synchronized (NoteBookPickerActivity.mLockObject) {
            NoteBookPickerActivity.mLockObject.notifyAll();
        }
    }

    private AlertDialog createOverwriteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(mActivity.getResources().getString(R.string.overwrite_folder1) + "\"" + mActivity.mBookName + "\"" + mActivity.getResources().getString(R.string.overwrite_folder2));
        alertDialogBuilder.setMessage(mActivity.getResources().getString(R.string.overwrite_folder_warning));
        alertDialogBuilder.setPositiveButton(mActivity.getResources().getString(R.string.overwrite_folder_confirm), new OverwriteConfirmListener(this));
        alertDialogBuilder.setNegativeButton(mActivity.getResources().getString(R.string.cancel_overwrite_folder), new OverwriteCancelListener(this));
        AlertDialog dialog = alertDialogBuilder.create();
        // Both buttons dismiss the dialog, so this listener fires after either choice and also
        // after any other dismissal, and the worker is always released.
        dialog.setOnDismissListener(new OverwriteDismissListener(this));
        return dialog;
    }

    private boolean copyFolderRecursive(String rfrom, String rto) {
        File from = new File(rfrom);
        File to = new File(rto);
        
        // A missing source copies nothing and still returns true.
        if(from.exists()) {
            if (!to.exists()) {
                to.mkdirs();
            } else {
                long capacity = 0l;
                try {
                    capacity = getCopySize(to);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (capacity > 0) {
                    Log.i("NoteBookPickerActivity", "mTargetFolder:"+mTargetFolder);
                    // The prompt is shown only for a direct child of the target root. Example:
                    // with target "/sdcard/Notes/", the folder "/sdcard/Notes/123" has parent
                    // "/sdcard/Notes" plus "/", which matches. The top-level target itself never
                    // matches.
                    if (((to.getParent() + "/").equalsIgnoreCase(mTargetFolder))) {
                        // ask the user on the UI thread and wait for the dialog to be dismissed
                        synchronized (NoteBookPickerActivity.mLockObject) {
                            try {
                                mActivity.mHandler.post(new OverwritePromptRunnable(this, to));
                                NoteBookPickerActivity.mLockObject.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // When declined, this folder's contents are left untouched and the copy
                        // moves on to its siblings.
                        if (!mActivity.mOverwriteFloder) {
                            return true;
                        }
                    }
                }
            }
            File[] files = from.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // copy files
                    FileInputStream fis;
                    try {
                        fis = new FileInputStream(files[i]);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }
                    FileOutputStream fos;
                    try {
                        File targetFile = new File(rto, files[i].getName());
                        // An existing .nomedia in the target is kept. Any other existing file is
                        // deleted and written again.
                        if (targetFile.exists() && targetFile.getName().equalsIgnoreCase(".nomedia")) {
                            closeQuietly(fis);
                            continue;
                        }
                        if (targetFile.exists()) 
                            targetFile.delete();
                        
                        fos = new FileOutputStream(targetFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        closeQuietly(fis);
                        continue;
                    }
                    // Copies in 5 KB chunks, and each chunk adds to mCopiedSize.
                    byte[] buf = new byte[5 * 1024];
                    int length = 0;
                    try {
                        while ((length = fis.read(buf)) != -1) {
                            fos.write(buf, 0, length);
                            mCopiedSize = mCopiedSize + length;
                        }
                        fis.close();
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeQuietly(fis);
                        closeQuietly(fos);
                    }
                    // Progress is published after each whole file. Example: 2500000 of 10000000
                    // bytes gives 25. No updates are published when the total is unknown (0).
                    if (mTotalSize != 0) {
                        publishProgress((int) (((float)mCopiedSize / (float) mTotalSize) * 100));
                    }
                } else {
                    // Child paths are joined with exactly one slash. The recursive call's return
                    // value is not used.
                    String strfrom = rfrom;
                    String strto = rto;
                    if (!strfrom.endsWith("/"))
                        strfrom = strfrom + "/";
                    if (!strto.endsWith("/"))
                        strto = strto + "/";
                    // copy folder recursive
                    copyFolderRecursive(strfrom + files[i].getName(), strto + files[i].getName());
                }
            }
        }
        // Every path that reaches here, and the decline path, returns true.
        return true;
    }

    /**
     * Closes the stream and logs any IOException instead of throwing it, so cleanup on an error
     * path cannot throw a second error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "datacopied" to the private "datacopy" preferences. onPostExecute calls it only when
     * the result is true, and commit() writes synchronously.
     */
    private void saveCopiedFlag(boolean success) {
        SharedPreferences settings = SuperNoteApplication.getContext().getSharedPreferences("datacopy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("datacopied", success);
        editor.commit();
    }

    protected Boolean copyFolder(String... params) {
        boolean result = false;
        // Only the comparison copy of the target gets a trailing slash. The copy itself uses
        // params[1] as given.
        mTargetFolder = params[1]; 
        if (!mTargetFolder.endsWith("/")) {
            mTargetFolder = mTargetFolder + "/";
        }
        
        publishProgress(0);
        File from = new File(params[0]);
        try {
            mTotalSize = mActivity.getFolderSize(from);
            // An empty source counts as success without copying anything. If measuring throws,
            // mTotalSize stays 0 and the copy still runs, but without percent updates.
            if (mTotalSize == 0) {
                return true;
            }
        } catch (Exception e) {
            
        }
        result = copyFolderRecursive(params[0], params[1]);
        if (result) {
            publishProgress(100);
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return copyFolder(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            saveCopiedFlag(result);
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.import_folder_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.import_folder_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress values are received here but not displayed.
        super.onProgressUpdate(values);

    }

}
