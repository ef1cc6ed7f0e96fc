package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a new notebook, named after the PDF file, of the pages checked in the PDF select dialog.
 * Each page is rendered fitted into the notebook page and placed on the page's doodle layer by
 * the doodle.info the editor's PDF import writes. Dialog 31 reports the success.
 */
class PdfImportTask extends AsyncTask<Void, Integer, Boolean> {
	final NoteBookPickerActivity activity;
	private ProgressDialog mProgressDialog;

	PdfImportTask(NoteBookPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		NoteBookPickerActivity.mIsImportPdfTaskRunning = true;
		PickerUtility.lockRotation(activity);
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(activity.getString(R.string.body_pdf_import_dialog_content));
		mProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressDialog.setMessage(activity.getString(R.string.pdf_import_dialog_content, progress[0], progress[1]));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Context context = activity.mContext;
		File file = new File(activity.mReadpdfPath);
		int total = 0;
		for (Boolean checked : activity.pdfCheckList) {
			total += checked ? 1 : 0;
		}
		PdfRenderer renderer = null;
		try {
			renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			NoteBook book = new NoteBook(context);
			String title = file.getName();
			book.setTitle(title.toLowerCase().endsWith(".pdf") ? title.substring(0, title.length() - 4) : title);
			BookCase.getInstance(context).addBook(book);
			for (int index = 0; index < activity.pdfCheckList.size(); index++) {
				if (!activity.pdfCheckList.get(index)) {
					continue;
				}
				publishProgress(book.getPageCount() + 1, total);
				NotePage page = new NotePage(context, book.getCreatedTime());
				page.setPageColor(book.getBookColor());
				page.setPageStyle(book.getPageStyle());
				PdfRenderer.Page pdfPage = renderer.openPage(index);
				try {
					writePage(page, pdfPage);
				} finally {
					pdfPage.close();
				}
				book.addPage(page);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (renderer != null) {
				renderer.close();
			}
		}
		return true;
	}

	/**
	 * Renders the PDF page fitted into the notebook page, keeping its aspect ratio, saves it as
	 * pdf<ms>.jpg (PNG data) and writes a doodle.info that places it centred on the page.
	 */
	private void writePage(NotePage page, PdfRenderer.Page pdfPage) throws IOException {
		// in the drawing view's pixels, as the editor's insert: the editor shows the page scaled to the screen's width
		float view = Math.min(1f, activity.getResources().getDisplayMetrics().widthPixels / (float) page.getPageWidth());
		int width = (int) (page.getPageWidth() * view);
		int height = (int) (page.getPageHeight() * view);
		float scale = Math.min((float) width / pdfPage.getWidth(), (float) height / pdfPage.getHeight());
		int imageWidth = (int) (pdfPage.getWidth() * scale);
		int imageHeight = (int) (pdfPage.getHeight() * scale);
		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		String name = "pdf" + System.currentTimeMillis() + ".jpg";
		FileOutputStream image = new FileOutputStream(new File(page.getFilePath(), name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
		image.close();
		bitmap.recycle();

		float[] m = { 1, 0, (width - imageWidth) / 2.0f, 0, 1, (height - imageHeight) / 2.0f, 0, 0, 1 };
		com.teltario.supernote.PdfImportTask.writeDoodleInfo(page.getFilePath(), name, width, height, m, imageWidth, imageHeight);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		NoteBookPickerActivity.mIsImportPdfTaskRunning = false;
		PickerUtility.unlockRotation(activity);
		mProgressDialog.cancel();
		if (result) {
			activity.showDialog(31);
		} else {
			Toast.makeText(activity, R.string.book_file_not_found_error, Toast.LENGTH_SHORT).show();
		}
	}
}
