/*
 * Renders notebook pages to images in the background and packs those images into PDF files in the
 * export directory, at most 256 images per PDF. It has two modes: selected pages of one book (the
 * book of the first selected page, or the current book), or every page of each book in a list of
 * ids. The worker thread writes mCount, mMaxProgress and mBookTitle, and onProgressUpdate reads
 * them on the UI thread. setDialog hands the progress dialog to the task. mTempFiles tracks
 * rendered images so that cancellation or an error can delete them. After the export, a result
 * dialog reports the PDF count and location.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.pdfconverter.PdfConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The String parameters are passed to runExport, which does not read them. An Integer progress
 * value of 1 starts a new export unit and 0 advances the bar. The Boolean result reports whether
 * the export ran to completion.
 */
class ExportPdfTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Whether exporting multiple books or not
     */
    private boolean mIsMultiBook = false;

    /**
     * The book ids to export
     */
    private ArrayList<Long> mBookIds = null;
    /**
     * Appended to the progress dialog title; set from the file name in single-book mode, or from
     * each book's title in multi-book mode.
     */
    private String mBookTitle = "";
    /**
     * Counts PDF files written; a value above 1 selects the second message resource in the result
     * dialogs.
     */
    private int mPdfCount = 0;

    private ProgressDialog mProgressDialog;
    /**
     * Pages rendered so far in the current book, shown as the progress bar position.
     */
    private int mCount = 0;
    private int mMaxProgress = 0;
    /**
     * Kept sorted by SimplePageInfo's ordering, so the first element decides which book is
     * exported and pages are rendered in that order.
     */
    private SortedSet<SimplePageInfo> mPages;
    /**
     * Image paths for the book being converted, in page order; they are sliced into batches of 256
     * for PdfConverter.
     */
    private ArrayList<String> mPageFiles = null;
    private String mExportDir = "";
    /**
     * Holds the target name ending in ".pdf" before export; after exportPages succeeds it holds
     * the path of the last PDF written, which the result dialogs read.
     */
    private String mFileName;
    /**
     * setDialog reads this flag so a newly supplied dialog gets the same title and max.
     */
    private int mProgressState = 0;    // 1 once the dialog's title and max have been set
    /**
     * Every rendered image not yet deleted; entries leave this list as soon as their image is
     * deleted.
     */
    private ArrayList<String> mTempFiles = new ArrayList<String>();
    final NoteBookPickerActivity pickerActivity;

    /**
     * This constructor leaves mFileName null, so setFileName must run before execution: otherwise
     * the substring call in exportPages throws, the catch deletes the temp images, and the task
     * returns false.
     */
    public ExportPdfTask(NoteBookPickerActivity pickerActivity, Activity activity, SortedSet pages) {
        this.pickerActivity = pickerActivity;
        if (null != pages) {
            // TreeSet built from a SortedSet keeps that set's ordering and decouples the task from
            // later changes to the caller's set.
            mPages = new TreeSet<SimplePageInfo>(pages);
        } else {
            mPages = new TreeSet<SimplePageInfo>();
        }
        mCount = 0;
        mMaxProgress = mPages.size();
        mPdfCount = 0;
    }

    public ExportPdfTask(NoteBookPickerActivity pickerActivity, Activity activity, SortedSet pages, String fileName) {
        this.pickerActivity = pickerActivity;
        if (null != pages) {
            mPages = new TreeSet<SimplePageInfo>(pages);
        } else {
            mPages = new TreeSet<SimplePageInfo>();
        }
        // Example: "Meeting" gives file name "Meeting.pdf" and progress title suffix "Meeting".
        mFileName = fileName + ".pdf";
        mBookTitle = fileName;
        mCount = 0;
        mMaxProgress = mPages.size();
        mPdfCount = 0;
    }

    /**
     * Progress max starts as the sum of total page counts of the books that resolve; unknown ids
     * add nothing here and are skipped again in exportBooks.
     */
    public ExportPdfTask(NoteBookPickerActivity pickerActivity, Activity activity, ArrayList bookIds) {
        this.pickerActivity = pickerActivity;

        mBookIds = new ArrayList<Long>();
        mBookIds.addAll(bookIds);
        mIsMultiBook = true;
        mCount = 0;
        mMaxProgress = 0;
        BookCase bookCase = BookCase.getInstance(activity);
        for (Long bookid : mBookIds) {
            NoteBook book = bookCase.getNoteBook(bookid.longValue());
            if (book != null) {
                mMaxProgress += book.getTotalPageNumber();
            }
        }
        mPdfCount = 0;
    }

    private boolean exportPages(File defaultDir) {
        File dir = defaultDir;
        File outputFile = null;
        try {
            BookCase bookCase = BookCase.getInstance(pickerActivity.mContext);
            Long bookId = 0L;
            if (null == mPages) {
                return true;
            }
            // An empty set falls back to the current book. No pages are rendered, so loop is 0 and
            // no PDF is written. mFileName then names a file that does not exist, and
            // onPostExecute shows dialog 23.
            if (mPages.size() > 0) {
                bookId = ((SimplePageInfo) (mPages.first())).bookId;
            } else {
                bookId = pickerActivity.mBookcase.getCurrentBookId();
            }
            NoteBook book = bookCase.getNoteBook(bookId.longValue());
            if (book == null) {
                return true;
            }

            mMaxProgress = mPages.size();
            mCount = 0;
            // Value 1 makes onProgressUpdate apply the new max and title before any page advances
            // the bar.
            publishProgress(1);

            mPageFiles = new ArrayList<String >();
            Iterator<SimplePageInfo> it = mPages.iterator();
            while (it.hasNext()) {
                SimplePageInfo pageInfo = it.next();
                // A page id that returns no NotePage is skipped without counting, but the progress
                // update still runs.
                NotePage pg = book.getNotePage(pageInfo.pageId);
                if (pg != null) {
                    boolean isPhonePortrait = false;
                    // A page size of 2 selects the second pair of dimension resources for the
                    // bitmap width and height.
                    isPhonePortrait = (book.getPageSize() == 2);
                    int width = 0;
                    if (!isPhonePortrait) {
                        width = (int) pickerActivity.getResources().getDimension(2131296374);
                    } else {
                        width = (int) pickerActivity.getResources().getDimension(2131296376);
                    }
                    int height = 0;
                    if (!isPhonePortrait) {
                        height = (int) pickerActivity.getResources().getDimension(2131296375);
                    } else {
                        height = (int) pickerActivity.getResources().getDimension(2131296377);
                    }

                    // A fresh bitmap is created per page and recycled right after rendering, which
                    // releases its pixel memory before the next page allocates another.
                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    ArrayList<String> tempList = pg.exportToImages(new PageManager(
                                pickerActivity.mContext), false, bitmap, false, true, true, null);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    mPageFiles.addAll(tempList);
                    // Paths go into both lists: mPageFiles feeds the conversion, and mTempFiles
                    // lets cancellation or an error delete the images.
                    mTempFiles.addAll(tempList);
                    ++mCount;
                    // Checked after each rendered page. On return the images are still in
                    // mTempFiles, and onCancelled deletes them through cleanupTempFiles.
                    if (isCancelled()) {
                        return false;
                    }
                }
                publishProgress(0);
            }

            // at most 256 images go into one pdf file
            int files = mPageFiles.size();
            // Ceiling division. For example, 600 images give (600 + 255) / 256 = 3 PDFs holding
            // 256, 256 and 88 images.
            int loop = (files + 256 - 1)
                / 256;
            String[] pathArr = new String[256];

            // Strips the ".pdf" suffix so that numeric suffixes can be inserted before the
            // extension.
            String fileName = mFileName.substring(0, mFileName.length() - (".pdf").length());
            outputFile = new File(mExportDir, fileName + ".pdf"); //make sure unique file name
            if (outputFile.exists()) {
                int i = 0;
                // Suffixes accumulate. If "notes.pdf" exists the next try is "notes_0.pdf", then
                // "notes_0_1.pdf". dir is the same directory as mExportDir because runExport
                // builds it from that path.
                while (outputFile.exists()) {
                    fileName = fileName + "_" + i;
                    outputFile = new File(dir, fileName + ".pdf");
                    i++;
                }
            }

            for (int j = 0; j < loop; ++j) {
                // The last batch gets an array sized to the remainder so Jpg2Pdf sees no unused
                // slots. When files is an exact multiple of 256, the full array is reused and
                // every slot is overwritten.
                if (j + 1 >= loop && files % 256 > 0) {
                    pathArr = new String[files % 256];
                }
                for (int k = 0; k < 256; ++k) {
                    if (j * 256 + k < files) {
                        pathArr[k] = mPageFiles.get(j * 256 + k);
                    } else {
                        break;
                    }
                }

                String pdfName = "";
                // Batches after the first are numbered from 2: "notes.pdf", "notes_2.pdf",
                // "notes_3.pdf".
                if (0 == j) {
                    pdfName = fileName + ".pdf";
                } else {
                    pdfName = fileName + "_"
                        + Integer.toString(j + 1) + ".pdf";
                }
                File pdfFile = new File(mExportDir, pdfName);
                outputFile = pdfFile;
                try {
                    // A failure to pre-create the file is only logged; the conversion is still
                    // attempted.
                    if (!pdfFile.exists()) {
                        pdfFile.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PdfConverter.getInstance().Jpg2Pdf(pathArr, pdfFile.getAbsolutePath());
                mPdfCount++;
            }

            // Removing each path from mTempFiles after deleting it keeps cleanupTempFiles from
            // touching these files again.
            for (String path : mPageFiles) {
                File img = new File(path);
                img.delete();
                mTempFiles.remove(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during rendering or conversion deletes every image still tracked and
            // reports failure.
            for (String path : mTempFiles) {
                new File(path).delete();
            }
            mTempFiles.clear();
            return false;
        }
        try {
            mFileName = outputFile.getPath();
        } catch (Exception e) {
            e.toString();
        }
        return true;
    }

    /**
     * Each book is handled in full before the next one: progress is reset, the book title names
     * the PDF, every page is rendered by index, and the images are converted and then deleted.
     * Unlike exportPages, an exception here is not caught inside the method.
     */
    private boolean exportBooks(File dir) {

        String fileName = "";
        int pageCount = 0;

        BookCase bookCase = BookCase.getInstance(pickerActivity.mContext);
        for (Long bookId : mBookIds) {
            NoteBook book = bookCase.getNoteBook(bookId.longValue());
            if (book == null) {
                continue;
            }
            mBookTitle = book.getTitle();
            // The bar restarts for each book, so the max set in the constructor is replaced by
            // this book's page count.
            mMaxProgress = book.getTotalPageNumber();
            mCount = 0;
            publishProgress(1);
            mFileName = book.getTitle() + ".pdf";
            pageCount = book.getTotalPageNumber();

            mPageFiles = new ArrayList<String >();            

            for (int i = 0; i < pageCount; ++i) {
                // Pages are looked up by index order, so the PDF follows the book's own page
                // order.
                NotePage pg = book.getNotePage(book.getPageId(i));
                if (pg != null) {
                    boolean isPhonePortrait = false;
                    isPhonePortrait = (book.getPageSize() == 2);
                    int width = 0;
                    if (!isPhonePortrait) {
                        width = (int) pickerActivity.getResources().getDimension(2131296374);
                    } else {
                        width = (int) pickerActivity.getResources().getDimension(2131296376);
                    }
                    int height = 0;
                    if (!isPhonePortrait) {
                        height = (int) pickerActivity.getResources().getDimension(2131296375);
                    } else {
                        height = (int) pickerActivity.getResources().getDimension(2131296377);
                    }

                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    ArrayList<String> tempList = pg.exportToImages(new PageManager(
                                pickerActivity.mContext), false, bitmap, false, true, true, null);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    mPageFiles.addAll(tempList);
                    mTempFiles.addAll(tempList);
                    ++mCount;
                    if (isCancelled()) {
                        return false;
                    }
                }
                publishProgress(0);
            }

            // at most 256 images go into one pdf file
            int files = mPageFiles.size();
            int loop = (files + 256 - 1)
                / 256;
            String[] pathArr = new String[256];

            fileName = mFileName.substring(0, mFileName.length() - (".pdf").length());
            File outputFile = new File(mExportDir, fileName + ".pdf"); //make sure unique file name
            if (outputFile.exists()) {
                int i = 0;
                while (outputFile.exists()) {
                    fileName = fileName + "_" + i;
                    outputFile = new File(dir, fileName + ".pdf");
                    i++;
                }
            }

            for (int i = 0; i < loop; ++i) {
                if (i + 1 >= loop && files % 256 > 0) {
                    pathArr = new String[files % 256];
                }
                for (int j = 0; j < 256; ++j) {
                    if (i * 256 + j < files) {
                        pathArr[j] = mPageFiles.get(i * 256 + j);
                    } else {
                        break;
                    }
                }

                String pdfName = "";
                if (i == 0) {
                    pdfName = fileName + ".pdf";
                } else {
                    pdfName = fileName + "_"
                        + Integer.toString(i + 1) + ".pdf";
                }
                File pdfFile = new File(mExportDir, pdfName);
                try {
                    if (!pdfFile.exists()) {
                        pdfFile.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PdfConverter.getInstance().Jpg2Pdf(pathArr, pdfFile.getAbsolutePath());
                // Each written PDF is announced to the media scanner, so it shows up in the media
                // index without a rescan. mFileName is left pointing at the last one.
                mFileName = pdfFile.getAbsolutePath();
                Uri uri = Uri.parse("file://" + new File(mFileName));
                pickerActivity.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                mPdfCount++;
            }

            for (String path : mPageFiles) {
                File img = new File(path);
                img.delete();
                mTempFiles.remove(path);
            }

            // Cancellation is also checked between books, after the current book's images have
            // been deleted.
            if (isCancelled()) {
                return false;
            }
        }
        return true;
    }

    protected Boolean runExport(String... voids) {
        Boolean result = false;

        // Looper.prepare throws if the thread already has a Looper, so it is prepared only when
        // missing. This gives the worker thread a Looper for code that needs one during export.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Export directory comes from preferences, with MetaData.EXPORT_PDF_DIR as the default.
        // mkdirs creates any missing parents, and its result is ignored.
        mExportDir = pickerActivity.mPreference.getString(pickerActivity.mResources
                .getString(2131427580), MetaData.EXPORT_PDF_DIR);
        File dir = new File(mExportDir);
        dir.mkdirs();

        if (mIsMultiBook) {
            result = exportBooks(dir);
        } else {
            result = exportPages(dir);
        }
        return result;
    }

    /**
     * Runs on cancellation: clears the activity's running flag, deletes leftover images, and
     * dismisses dialog 21 and refreshes the fragment only if the progress dialog is still showing.
     */
    protected void cleanupTempFiles(Boolean result) {
        pickerActivity.mIsExport2PdfTaskRunning = false;
        /* remove temp images */
        for (String path : mTempFiles) {
            File file = new File(path);
            if (true == file.exists()) file.delete();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            pickerActivity.removeDialog(21);
            pickerActivity.updateFragment();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return runExport(params);
    }

    /**
     * Builds the same result dialog as onPostExecute but leaves the progress dialog alone. It
     * reads mPdfCount, mExportDir and mFileName as left by the export.
     */
    public void showResultDialog() {
        int resId = 2131427755;
        if (mPdfCount > 1) {
            resId = 2131427777;
        } 
        if (mIsMultiBook) {
            String message = pickerActivity.getResources().getString(resId) + "\n" + mExportDir;
            Bundle bundle = new Bundle();
            bundle.putString("msg", message);
            pickerActivity.showDialog(22, bundle);
        } else {
            // In single-book mode the outcome depends on whether the last PDF exists. The message
            // shows the part of mFileName before its last '/', e.g. "dir/notes_2.pdf" gives "dir".
            File outputFile = new File(mFileName);
            if (!outputFile.exists()) {
                pickerActivity.showDialog(23);
            } else {
                Uri uri = Uri.parse("file://" + outputFile);
                pickerActivity.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                String message = pickerActivity.getResources().getString(resId) + "\n" + mFileName.substring(0, mFileName.lastIndexOf('/'));
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);
                pickerActivity.showDialog(22, bundle);
            }
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        cleanupTempFiles(result);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Cleared before the dialog check, so the flag resets even when no result dialog is shown.
        pickerActivity.mIsExport2PdfTaskRunning = false;

        // The result dialog appears only while the progress dialog is still showing; otherwise
        // nothing is reported here. The outcome comes from mPdfCount and file existence, not from
        // result.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            pickerActivity.removeDialog(21);

            int resId = 2131427755;
            if (mPdfCount > 1) {
                resId = 2131427777;
            } 
            if (mIsMultiBook) {
                String message = pickerActivity.getResources().getString(resId) + "\n" + mExportDir;
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);
                pickerActivity.showDialog(22, bundle);
            } else {
                File outputFile = new File(mFileName);
                if (!outputFile.exists()) {
                    pickerActivity.showDialog(23);
                } else {
                    Uri uri = Uri.parse("file://" + outputFile);
                    pickerActivity.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    String message = pickerActivity.getResources().getString(resId) + "\n" + mFileName.substring(0, mFileName.lastIndexOf('/'));
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", message);
                    pickerActivity.showDialog(22, bundle);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The max travels in the bundle for dialog 21. onProgressUpdate calls mProgressDialog
        // without a null check, so setDialog must supply the dialog before the first progress is
        // published.
        pickerActivity.mIsExport2PdfTaskRunning = true;
        Bundle bundle = new Bundle();
        bundle.putInt("max", mMaxProgress);

        pickerActivity.showDialog(21, bundle);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progress != null) {
            // Progress values only signal: 1 resets the max and title from the fields, and every
            // update sets the bar from mCount rather than from the passed value.
            if (progress[0] == 1) {
                mProgressState = 1;
                mProgressDialog.setMax(mMaxProgress);
                String title = pickerActivity.getResources().getString(2131427774) + " " + mBookTitle;
                mProgressDialog.setTitle(title);
            }
            mProgressDialog.setProgress(mCount);
        }
    }

    /**
     * Replays the task's state onto a newly supplied dialog. Max and title are restored only after
     * an export unit has started, and the position is always restored from mCount.
     */
    public void setDialog(ProgressDialog dialog) {
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
        mProgressDialog = dialog;
        if (mProgressState == 1) {
            mProgressDialog.setMax(mMaxProgress);
            String title = pickerActivity.getResources().getString(2131427774) + " " + mBookTitle;
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setProgress(mCount);
    }

    public void setFileName(String name) {
        mFileName = name;
        mBookTitle = name;
        // The check ignores case, so "Notes.PDF" is kept as is while "Notes" becomes "Notes.pdf".
        // mBookTitle keeps the name exactly as given.
        if (!mFileName.toLowerCase().endsWith(".pdf")) {
            mFileName += ".pdf";
        }
    }
}
