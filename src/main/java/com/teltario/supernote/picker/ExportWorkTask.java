/*
 * Packages selected note pages into a zip file with a .sne extension, for export or for sharing,
 * on a background thread with a progress dialog. createExportFile picks a free file name and
 * upgrades a version 1 book's pages first. It then writes a version entry, a books.info entry
 * holding the serialized book, and every file of each page's data folder. In publishProgress, 1
 * and 2 switch the dialog title to the upgrade or packaging phase, and 0 only advances the count.
 * setDialog reapplies the current phase when the dialog is recreated. Cancellation closes the zip
 * early, and onCancelled deletes the files the task created.
 */
package com.teltario.supernote.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.DataItem;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ExportWorkTask extends AsyncTask<String, Integer, Boolean> {
    private String exportDir;
    private String mFileName;

    private String baseName;
    private SortedSet<SimplePageInfo> pages;
    /**
     * Absolute paths of files made by createExportFile. cleanUp deletes them when the task is
     * cancelled.
     */
    private ArrayList<String> createdFiles = new ArrayList<String>();
    private ProgressDialog mProgressDialog;
    private int totalCount = 0;
    /**
     * Counts the pages handled in the current phase and is reset to 0 when a phase begins.
     * totalCount, the selected page count, is the dialog maximum.
     */
    private int progress = 0;
    /**
     * The last phase published: 0 for none yet, 1 for upgrade, 2 for packaging. setDialog uses it
     * to restore the title on a new dialog.
     */
    private int dialogMode = 0;
    
    private boolean isExport = false;

    final PickerActivity pickerActivity;

    @SuppressWarnings("unchecked")
    public ExportWorkTask(PickerActivity parent, Activity act, SortedSet<SimplePageInfo> pages, String fileName, boolean isExport) {
        this.pickerActivity = parent;
        exportDir = "";
        baseName = "";
        if (pages != null) {
            // Copies into a new sorted set, so later changes to the caller's set do not change
            // what is exported. A null input becomes an empty set.
            this.pages = new TreeSet<SimplePageInfo>(pages);
        } else {
            this.pages = new TreeSet<SimplePageInfo>();
        }
        this.totalCount = this.pages.size();
        // mFileName gains the extension while baseName keeps the bare name for dialog titles. For
        // example, "Trip" gives mFileName "Trip.sne" and baseName "Trip".
        mFileName = fileName + ".sne";
        baseName = fileName;
        this.isExport = isExport; 

        // The sharing flag is set only for share tasks. cleanUp and onPostExecute clear it.
        parent.mIsSharing = true && !isExport;
    }


    /**
     * Adds every file under path, recursing into subfolders, as entries named
     * bookId/pageId/fileName. Files in subfolders are flattened to that same prefix. Any read or
     * write error is rethrown unchecked, reaches createExportFile's catch, and makes it return
     * false.
     */
    private void addDirToZip(ExportWorkTask t, String path, ZipOutputStream output, Long bookId, Long pageId) {
        File dir = new File (path);
        
        // Get a listing of the directory content
        String[] dirList = dir.list();
        byte[] readBuffer = new byte[2048];
        int bytesIn = 0;
        
        // For each file in directory
        if(dirList != null) {
            for(String file : dirList){
                File f = new File(dir, file);
                if(f.isDirectory()){
                    // Recursive ZIP
                    String filePath = f.getPath();
                    addDirToZip (t, filePath, output, bookId, pageId);
                }
                else {
                    FileInputStream input = null;
                    try{
                        input = new FileInputStream(f);
                        BufferedInputStream bis = new BufferedInputStream(input);
                        String entryFileName = bookId + "/" + pageId + "/" + f.getName();
                        output.putNextEntry(new ZipEntry(entryFileName));
                        while((bytesIn = bis.read(readBuffer)) != -1) {
                            output.write(readBuffer, 0, bytesIn);
                        }
                        
                        bis.close();
                        input.close();
                    } catch(Exception e){
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    } finally {
                        if (input != null) {
                            try { input.close(); } catch (Exception ignored) {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true with mFileName set to the full path of the written file. Returns false on
     * cancellation or any exception.
     */
    private boolean createExportFile() {
        File d = new File(exportDir);
        d.mkdirs();
        File f = new File(d, mFileName);
        
        // Finds a free name by appending _0, _1 and so on to the base name. For example, if
        // notes.sne exists it tries notes_0.sne, then notes_1.sne, until one does not exist.
        if (f.exists()) {
            String name = mFileName.substring(0, mFileName.length() - ".sne".length());
            for (int i = 0; f.exists(); i++) {
                mFileName = name + "_" + i + ".sne";
                f = new File(d, mFileName);
            }
        }
        
        // Create a new output file
        FileOutputStream out = null;
        try {
        	f.createNewFile();
        	// The path is recorded before writing, so a cancelled run can delete even a partly
        	// written file.
        	createdFiles.add(f.getAbsolutePath());
            out = new FileOutputStream(f);
            ZipOutputStream z = new ZipOutputStream(out);

            ByteArrayOutputStream b = new ByteArrayOutputStream();
            BookCase bk = BookCase.getInstance(this.pickerActivity.mContext);
            ArrayList<NoteBook> books = new ArrayList<NoteBook>();
            Long current_book_id = 0L;
            
            if (pages != null) {
                if (pages.size() > 0) {
                    // books.info describes only the book of the first selected page. If no pages
                    // are selected, the activity's current book is used.
                    current_book_id = pages.first().bookId;
                }else{
                    current_book_id = this.pickerActivity.mBookcase.getCurrentBookId();
                }
                books.add(bk.getNoteBook(current_book_id));
                NoteBook book = bk.getNoteBook(current_book_id);
                book.setSelectedPages(pages);
                
                // A version 1 book is upgraded before packaging. Each selected version 1 page is
                // loaded, its content refreshed and its thumbnail regenerated; then the book is
                // saved as version 3 and its paintbook folder removed. Progress in this phase
                // counts only the pages that were upgraded.
                if (book.getVersion() == 1) {
                    progress =  0;
                    if(isExport){
                        this.publishProgress(1);
                    }
                    
                    PageManager pm = new PageManager(this.pickerActivity.mContext);
                    for (SimplePageInfo page_info : pages) {

                        NotePage page = book.getNotePage(page_info.pageId);
                        if (page != null && page.getVersion() == 1) {
                            pm.loadPage(page);
                            page.updateContent(pm.getContent(), pm.getContentInfo());
                            this.pickerActivity.genThumb(pm, true, page, (book.getOrientation() == 2));
                            this.progress++;
                            this.publishProgress(0);
                        }
                        
                        // Checked after each page, so a cancel stops the upgrade before the book
                        // is saved as version 3.
                        if (this.isCancelled()){
                            z.close();
                            return false;
                        }
                    }
                    book.setVersion(3);
                    book.save();
                    File paintBookFile = new File(MetaData.DATA_DIR + book.getFolderName(), "paintbook");
                    if (paintBookFile.exists()){
                        NoteBook.deleteDir(paintBookFile);
                    }
                }
                    
            }

            if (this.isCancelled()) {
                z.close();
                return false;
            }

            progress =  0;
            if(isExport){
                this.publishProgress(2);
            }
            
            ZipEntry e2 = new ZipEntry("version");
            z.putNextEntry(e2);
            // The version entry holds two bytes, each of value 3, because
            // ZipOutputStream.write(int) writes a single byte.
            z.write(3);
            z.write(3);

            // Add books
            bk.setBookList(books);
            // itemSave serializes the one-book list into b, and those bytes become the books.info
            // entry.
            bk.itemSave(new DataItem(b));

            // Add books.info
            ZipEntry e3 = new ZipEntry("books.info");
            z.putNextEntry(e3);
            z.write(b.toByteArray());
            b.close();

            if (this.isCancelled()) {
                z.close();
                return false;
            }
            
            // Add pages
            for (SimplePageInfo page_info : pages) {
                // Checked before each page, so cancellation takes effect between page folders.
                // Each folder read is MetaData.DATA_DIR followed by bookId/pageId.
                if (this.isCancelled()) {
                    z.close();
                    return false;
                }
                
                addDirToZip(this, MetaData.DATA_DIR + page_info.bookId + "/" + page_info.pageId, z, page_info.bookId, page_info.pageId);
                this.progress++;
                // Each packaged page advances the dialog by one, so progress reaches totalCount
                // once every page is added.
                this.publishProgress(0);
            }

            z.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try { out.close(); } catch (Exception ignored) {}
            }
            return false;
        }

        // Keep the full path of the created file
        mFileName = f.getPath();
        return true;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Gives this worker thread a Looper if it lacks one; Android requires a Looper for any
        // Handler created on this thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        // The user's export path preference is used when set. Otherwise exports go to EXPORT_DIR
        // and shares to SHARE_DIR.
        exportDir = this.pickerActivity.mPreference.getString(this.pickerActivity.mResources.getString(R.string.pref_export_path), isExport ? MetaData.EXPORT_DIR : MetaData.SHARE_DIR);
        
        return this.createExportFile();
    }

    /**
     * Called when task is canceled.
     * 
     * @param result
     */
    protected void cleanUp(Boolean result) {
        // Runs on cancellation. It clears both flags, deletes every created file and, if the
        // progress dialog is still up, removes it and refreshes the current fragment.
        PickerActivity.mIsExportTaskRunning = false;
        this.pickerActivity.mIsSharing = false;
        for(String name : createdFiles){
            File f = new File(name);
            if(f.exists()){
                f.delete();
            }
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            this.pickerActivity.removeDialog(isExport? 13 : 27);
            PickerActivity.sCurrentActivity.updateFragment();
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        cleanUp(result);
    }

    /**
     * Called in UI thread after task is done.
     * 
     * @param result
     */
    @SuppressLint("DefaultLocale")
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        PickerActivity.mIsExportTaskRunning = false;
        // The result is reported only while the progress dialog is still showing. Otherwise only
        // the sharing flag below is cleared.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            this.pickerActivity.removeDialog(isExport? 13 : 27);
            if (result) {
                if (isExport) {
                    File file = new File(mFileName);
                    // A missing file after a successful run is reported with the same dialog as a
                    // failure.
                    if (!file.exists()) {
                        PickerActivity.sCurrentActivity.showDialog(18);
                    } else {
                        Uri fileuri = Uri.parse("file://" + file);
                        PickerActivity.sCurrentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileuri));
                        // The hint shows only the folder, the path up to its last slash. For
                        // example, /x/exports/Trip.sne gives /x/exports.
                        String msg = PickerActivity.sCurrentActivity.getResources().getString(R.string.export_path_hint) + "\n" + mFileName.substring(0, mFileName.lastIndexOf('/'));
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        PickerActivity.sCurrentActivity.showDialog(14, bundle);
                    }
                } else {
                    // The share branch reads the file name from the task held in
                    // PickerActivity.sExportTask.
                    if(PickerActivity.sExportTask.mFileName == null) {
                        PickerActivity.sCurrentActivity.showDialog(28);
                    }else{
                        Uri fileuri = Uri.parse("file://" + new File(mFileName));
                        PickerActivity.sCurrentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileuri));
                        
                        // Launch Activity
                        ArrayList<String> fileList = new ArrayList<String>();
                        fileList.add(PickerActivity.sExportTask.mFileName);
                        Intent intent = this.pickerActivity.createShareIntent(fileList, "sne");
                        PickerActivity.sCurrentActivity.startActivity(intent);

                        PickerActivity.sCurrentActivity.updateFragment();
                    }
                }
            } else {
                PickerActivity.sCurrentActivity.showDialog(isExport? 18 : 28);
            }
        }
        this.pickerActivity.mIsSharing = false;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Set before the dialog is shown, and cleared in onPostExecute or cleanUp.
        PickerActivity.mIsExportTaskRunning = true;
        Bundle b = new Bundle();
        // The dialog maximum is the number of selected pages.
        b.putInt("max", pages == null ? 0 : totalCount);
        this.pickerActivity.showDialog(isExport? 13 : 27, b);
    }

    @SuppressLint("DefaultLocale")
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Values 1 and 2 retitle the dialog and are recorded in dialogMode, but only for exports,
        // so a share dialog keeps its title. Every update then sets the bar to the current count.
        if (values != null) {
            if(isExport){
                if (values[0] == 1) {
                    dialogMode = 1;
                    String title = PickerActivity.sCurrentActivity.getResources().getString(R.string.supernote_version_upgrade) + " " + baseName;
                    mProgressDialog.setTitle(title);
                }
                
                if (values[0] == 2) {
                    dialogMode = 2;
                    String title = PickerActivity.sCurrentActivity.getResources().getString(R.string.supernote_packaging) + " " + baseName;
                    mProgressDialog.setTitle(title);
                }
            }
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Attaches a recreated dialog and restores its maximum, phase title and progress from the
     * task's state. Before any phase is published, only the progress is set.
     */
    public void setDialog(ProgressDialog d) {
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }

        mProgressDialog = d;
        
        if(dialogMode == 1){
            mProgressDialog.setMax(totalCount);
            String title = pickerActivity.mResources.getString(R.string.supernote_version_upgrade) + " " + baseName;
            mProgressDialog.setTitle(title);
        }else if(dialogMode == 2){
            mProgressDialog.setMax(totalCount);
            String title = pickerActivity.mResources.getString(R.string.supernote_packaging) + " " + baseName;
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setProgress(progress);
    }

    /**
     * Appends .sne unless the name already ends with it in any letter case, and baseName keeps the
     * name as given. For example, "Trip" becomes "Trip.sne", and "Trip.SNE" stays as it is.
     */
    public void setFileName(String s) {
        mFileName = s;
        baseName = mFileName;
        if (!mFileName.toLowerCase().endsWith(".sne")) {
            mFileName += ".sne";
        }
    }
}
