/*
 * Imports the checked pages of a PDF into the open notebook on a background thread, making one new
 * note page per PDF page. onPreExecute raises the shared static running flag, locks rotation,
 * shows a progress dialog with a Cancel button and records the current page index. doInBackground
 * renders each checked page to a bitmap, saves it in a fresh page folder, writes that folder's
 * doodle.info through writeDoodleInfo and inserts the page after the current one. Progress reaches
 * the dialog through publishProgress. A finished run reloads the last page added, and both the
 * finish and cancel paths clear the flag, unlock rotation and close the dialog.
 */
package com.teltario.supernote;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.DataItem;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.picker.PickerUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfImportTask extends AsyncTask<Void, Integer, Boolean> {
    final EditorActivity activity;

    /**
     * Created in onPreExecute and null before then, so the progress and finish paths check it
     * before use.
     */
    private ProgressDialog mProgressDialog;
    private ArrayList<String> pdfPaths;
    /**
     * Ids of the note pages created so far, in insertion order. finishImport hands them to the
     * book, and onPostExecute reloads the last one.
     */
    private ArrayList<Long> pageIds;
    /**
     * Index of the page that is open when the import starts; imported pages are inserted right
     * after it.
     */
    int mCurrentPageIndex;

    public PdfImportTask(final EditorActivity activity) {
        this.activity = activity;
        this.mProgressDialog = null;
        pdfPaths = new ArrayList<String>();
        pageIds = new ArrayList<Long>();
        mCurrentPageIndex = 0;
    }

    public PdfImportTask(final EditorActivity activity, String[] path) {
        this.activity = activity;
        this.mProgressDialog = null;
        pdfPaths = new ArrayList<String>();
        pageIds = new ArrayList<Long>();
        mCurrentPageIndex = 0;
        for (String item : path) {
            pdfPaths.add(item);
        }
    }

    /**
     * Runs on the UI thread for each publishProgress(i + 1, total) call; for the third of five
     * pages the format receives 3 and 5.
     */
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            String format = activity.getResources().getString(R.string.pdf_import_dialog_content);
            String html = String.format(format, progress[0], progress[1]);
            mProgressDialog.setMessage(html);
        }
    }

    /**
     * Cleanup for the cancel path: unlocks rotation, passes the ids of pages already created to
     * the book, closes the dialog and clears the shared running flag.
     */
    protected void finishImport(Boolean result) {
        PickerUtility.unlockRotation(activity);
        NoteBook book = BookCase.getInstance(activity).getNoteBook(activity.mBookId);
        if (book != null) {
            book.updatePages(pageIds);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        EditorActivity.mIsImportPdfTaskRunning = false;
    }

    protected Boolean doInBackground(Void... voids) {

        // Toast.makeText in the error paths below needs a Looper on the calling thread, and an
        // AsyncTask worker has none by default.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        Context context = activity.getApplicationContext();
        NoteBook book = BookCase.getInstance(context).getNoteBook(activity.mBookId);

        // Without the book there is nowhere to add pages. Returning false ends the task through
        // onPostExecute, which reloads nothing because pageIds is empty.
        if (book == null) {

            return false;
        }

        PageEditor doodleView = activity.mEditorUiUtility.getPageEditor();

        // The target box is the editor area in pixels after the view's scale. With template type 3
        // the height is the editor page height; otherwise it is the text height plus the template
        // layout height.
        int width = (int) (doodleView.getNoteEditTextWidth() * doodleView.getScaleX());
        int height;
        if (activity.getBookTemplateType() == 3) {
            height = (int) (doodleView.getNoteEditText().getEditorPageHeight() * doodleView.getScaleY());
        } else {
            height = (int) (doodleView.getNoteEditTextHeight() * doodleView.getScaleY() + doodleView.getTemplateLayoutScaleHeight());
        }

        // The bitmap size is computed from the first page with positive dimensions and then reused
        // for every later page.
        int bWidth = 0;
        int bHeight = 0;

        File file = new File(activity.mReadpdfPath);

        if (!file.exists()) {
            Toast.makeText(activity, R.string.error_pdf_file_not_found, Toast.LENGTH_LONG).show();

            return false;
        }

        try {
            PdfRenderer pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            List<Integer> checkedPages = new ArrayList<Integer>();

            // Collects the indexes of checked PDF pages; for example, a check list of true, false,
            // true gives pages 0 and 2.
            for (int i = 0; i < activity.pdfCheckList.size(); i++) {
                if (activity.pdfCheckList.get(i)) {
                    checkedPages.add(i);
                }
            }

            PageManager pageManager = new PageManager(activity);

            for (int i = 0; i < checkedPages.size(); i++) {
                // The Cancel button sets either AsyncTask cancellation or the cleared static flag,
                // and each one stops the loop before the next page. Pages already added stay in
                // the book.
                if (isCancelled() || !EditorActivity.mIsImportPdfTaskRunning) {
                    pdfRenderer.close();
                    return null;
                }

                publishProgress(i + 1, checkedPages.size());

                int index = checkedPages.get(i);

                PdfRenderer.Page currentPage = pdfRenderer.openPage(index);

                // Fits the page inside the target box, keeping its aspect ratio, by taking the
                // smaller ratio. Example: a 1000 by 1400 target and a 612 by 792 page give ratios
                // 1.634 and 1.768, so the scale is 1.634 and the bitmap is 1000 by 1294.
                if (bWidth == 0 && bHeight == 0 && currentPage.getWidth() > 0 && currentPage.getHeight() > 0) {

                    float scale = 1;

                    if (((float) width / currentPage.getWidth()) < ((float) height / (float) currentPage.getHeight())) {
                        scale = ((float) width / currentPage.getWidth());
                    } else {
                        scale = ((float) height / currentPage.getHeight());
                    }
                    bWidth = (int) (currentPage.getWidth() * scale);
                    bHeight = (int) (currentPage.getHeight() * scale);
                }

                // A first page with zero width or height leaves the size unset, so the whole
                // target box is used instead.
                if (bWidth == 0 && bHeight == 0) {
                    bWidth = width;
                    bHeight = height;
                }

                Bitmap bitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);

                currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                //New Page and Get Page Path
                NotePage notePage = new NotePage(context, book.getBookId());
                // The new page takes the book's color and style, and its id goes into pageIds at
                // once, before the image is saved.
                notePage.setPageColor(book.getBookColor());
                notePage.setPageStyle(book.getPageStyle());
                pageIds.add(notePage.getPageId());
                String pagePath = notePage.getFilePath();

                //Save Bitmap
                String bName = "pdf" + System.currentTimeMillis() + ".jpg";
                // The image name comes from the current time in milliseconds, and the file sits in
                // the new page's own folder.
                File doodleFile = new File(pagePath, bName);
                // If saving fails, no doodle.info is written, but the page is still added to the
                // book below.
                if (activity.saveBitmap(bitmap, doodleFile)) {

                    try {
                        // Decoding bounds only reads the saved image's width and height without
                        // loading its pixels.
                        BitmapFactory.Options optionsThumb = new BitmapFactory.Options();
                        optionsThumb.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(doodleFile.getPath(), optionsThumb);

                        int stampWidth = optionsThumb.outWidth;
                        int stampHeight = optionsThumb.outHeight;

                        Matrix matrix = new Matrix();
                        float scale = 1f;
                        // Applies the same fit to the saved image inside the editor box, then
                        // centers it. Example: a 1000 by 1294 image in a 1000 by 1400 box gives
                        // scale 1 and offsets 0 and 53.
                        if (((float) width / stampWidth) < ((float) height / (float) stampHeight)) {
                            scale = ((float) width / stampWidth);
                        } else {
                            scale = ((float) height / stampHeight);
                        }
                        matrix.postScale(scale, scale);
                        matrix.postTranslate((width - stampWidth * scale) / 2.0f, (height - stampHeight * scale) / 2.0f);
                        // The 3 by 3 matrix, flattened into nine floats in Matrix value order.
                        float[] m = new float[9];
                        matrix.getValues(m);
                        writeDoodleInfo(pagePath, bName, width, height, m, stampWidth, stampHeight);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage. The insert position below is mCurrentPageIndex + i + 1;
                // starting at index 2, three imported pages land at 3, 4 and 5.
                currentPage.close();
                bitmap.recycle();
                //Insert Page to Book
                book.addPage(notePage, mCurrentPageIndex + i + 1);
                notePage.save(pageManager, false, book.getPageSize() == 2);
            }
            pdfRenderer.close();
        } catch (FileNotFoundException e) {
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute. finishImport
            // therefore still records the pages made so far and clears the flag.
            cancel(true);
            Toast.makeText(activity, R.string.book_file_not_found_error, Toast.LENGTH_SHORT).show();

            return false;
        } catch (IOException e) {
            cancel(true);
            Toast.makeText(activity, R.string.book_file_not_found_error, Toast.LENGTH_SHORT).show();

            return false;
        } catch (Exception e) {
            cancel(true);
            Toast.makeText(activity, R.string.book_file_not_found_error, Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    /**
     * Reached after the Cancel button or an error path; result is null when the loop stopped on
     * cancellation.
     */
    protected void onCancelled(Boolean result) {
        finishImport(result);
    }

    /**
     * Normal completion: opens the last imported page, if there is one, then closes the dialog,
     * unlocks rotation and clears the flag.
     */
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        int s = pageIds.size();
        if (s > 0) {
            activity.reloadPage(pageIds.get(s - 1), false);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        PickerUtility.unlockRotation(activity);
        EditorActivity.mIsImportPdfTaskRunning = false;

    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The flag is raised before the dialog appears, so both the page loop and the Cancel
        // listener see an import in progress.
        EditorActivity.mIsImportPdfTaskRunning = true;
        PickerUtility.lockRotation(activity);
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Only the negative button can close the dialog; back presses and outside taps are
        // ignored.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(activity.getString(R.string.body_pdf_import_dialog_content));
        ImportCancelClickListener listener = new ImportCancelClickListener(this);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(android.R.string.cancel),
                listener);
        mProgressDialog.create();
        mProgressDialog.show();
        // Reads the current page position on the UI thread, before the worker starts inserting
        // pages after it.
        mCurrentPageIndex = BookCase.getInstance(activity.getApplicationContext()).getNoteBook(activity.mBookId).getPageIndex(activity.mPageId);

    }

    /**
     * Writes the page's doodle.info, which places the saved image bName on the page with the
     * matrix m. The picker's PDF import writes its pages with it too.
     */
    public static void writeDoodleInfo(String pagePath, String bName, int width, int height, float[] m,
            int stampWidth, int stampHeight) throws IOException {
        // createNewFile does nothing if the file already exists, and the FileOutputStream below
        // truncates it, so any old doodle.info is replaced.
        File doodleInfoFile = new File(pagePath, "doodle.info");

        doodleInfoFile.createNewFile();

        FileOutputStream doodleInfoFileStream = new FileOutputStream(doodleInfoFile);

        BufferedOutputStream doodleInfoStream = new BufferedOutputStream(doodleInfoFileStream);

        // Write the page's doodle info referencing the rendered image
        try {
            // Writes tagged items in a fixed order. First come the item version and the box width
            // and height, then several empty items, then the image name, the nine matrix values
            // and the image size as ints.
            DataItem item = new DataItem(doodleInfoStream);

            item.write(67108864, (byte[]) null, 0, 0);

            item.write(67108880, MetaData.ITEM_VERSION);
            // The cast to short keeps only the low 16 bits, so a width or height above 32767 does
            // not keep its value.
            item.write(67108865, (short) width);
            item.write(67108866, (short) height);

            item.write(67567616, (byte[]) null, 0, 0);

            item.write(67239936, (byte[]) null, 0, 0);
            item.writeInt(67239937, 8);

            item.write(67305472, (byte[]) null, 0, 0);

            item.write(67371007, (byte[]) null, 0, 0);

            item.write(67305471, (byte[]) null, 0, 0);

            item.write(67567617, bName);

            item.write(67567618, m, 0, m.length);

            item.writeInt(67567619, stampWidth);
            item.writeInt(67567620, stampHeight);

            item.write(67633151, (byte[]) null, 0, 0);
            item.write(67174400, (byte[]) null, 0, 0);
            item.write(67239935, (byte[]) null, 0, 0);
            item.write(67174399, (byte[]) null, 0, 0);
        } finally {
            // Closing the buffered stream flushes it and also closes the file stream beneath it.
            doodleInfoStream.close();
            doodleInfoFileStream.close();
        }
    }
}
