package com.teltario.supernote.picker;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.DataRecord;
import com.teltario.supernote.data.DataRecordReader;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Imports the chosen books (all when bookIds is null) of a .sne/.snem archive, read from its
 * books.info or <bookId>.info records, or of a .snb archive, read from its note.db. Each book and
 * page gets a new id; the files under <bookId>/<pageId>/ go into the new page's folder. Dialog 7
 * shows progress, 8 the success and 17 a failure. A cancelled import removes the books it added.
 */
class NoteBookImportTask extends ExportTaskBase {
	private final String mPath;
	private final ArrayList<Long> mBookIds;
	private final boolean mIsSnb;
	private ProgressDialog mProgressDialog;
	private final ArrayList<NoteBook> mImportedBooks = new ArrayList<NoteBook>();

	/**
	 * A book as the archive describes it: its old id, attributes and page ids in order.
	 */
	private static class ArchiveBook {
		long id;
		String title = "";
		int color = -1;
		int grid;
		int size = 1;
		int template;
		boolean locked;
		ArrayList<Long> pageIds = new ArrayList<Long>();
	}

	NoteBookImportTask(NoteBookPickerActivity activity, String path, ArrayList<Long> bookIds, boolean isSnb, int version) {
		super(activity);
		mPath = path;
		mBookIds = bookIds;
		mIsSnb = isSnb;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		NoteBookPickerActivity.mIsImportTasRunning = true;
		activity.showDialog(7);
		PickerUtility.lockRotation(activity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ZipFile zip = new ZipFile(mPath);
			try {
				for (ArchiveBook book : mIsSnb ? readSnbBooks(zip) : readSneBooks(zip)) {
					if (isCancelled()) {
						return false;
					}
					if (mBookIds == null || mBookIds.contains(book.id)) {
						importBook(zip, book);
					}
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return !mImportedBooks.isEmpty();
	}

	/**
	 * Reads the top-level .info entries. The numbers are the data item tags BookCase.itemSave
	 * writes: book start, id, title, colour, grid, page size, template, lock, page id, book end.
	 */
	private ArrayList<ArchiveBook> readSneBooks(ZipFile zip) throws IOException {
		ArrayList<ArchiveBook> books = new ArrayList<ArchiveBook>();
		for (ZipEntry entry : Collections.list(zip.entries())) {
			if (entry.getName().indexOf('/') >= 0 || !entry.getName().endsWith(".info")) {
				continue;
			}
			BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry));
			DataRecordReader reader = new DataRecordReader(in, Integer.MAX_VALUE);
			ArchiveBook book = new ArchiveBook();
			for (DataRecord record = reader.readNextRecord(); record != null; record = reader.readNextRecord()) {
				switch (record.getId()) {
				case 0x01110000:
					book = new ArchiveBook();
					break;
				case 0x01110001:
					book.id = record.getLongValue();
					break;
				case 0x01110002:
					book.title = record.getStringValue();
					break;
				case 0x01110003:
					book.color = record.getIntValue();
					break;
				case 0x01110004:
					book.grid = record.getIntValue();
					break;
				case 0x01110005:
					book.size = record.getIntValue();
					break;
				case 0x01110006:
					book.template = record.getIntValue();
					break;
				case 0x01110008:
					book.locked = record.getBooleanValue();
					break;
				case 0x01110009:
					book.pageIds.add(record.getLongValue());
					break;
				case 0x0111FFFF:
					books.add(book);
					break;
				}
			}
			in.close();
		}
		return books;
	}

	/**
	 * Reads the Book and Page tables of the archive's note.db, copied to DATA_DIR/note.db as the
	 * picker does to list its books.
	 */
	private ArrayList<ArchiveBook> readSnbBooks(ZipFile zip) throws IOException {
		ArrayList<ArchiveBook> books = new ArrayList<ArchiveBook>();
		File dbFile = new File(MetaData.DATA_DIR, "note.db");
		copyEntry(zip, zip.getEntry("note.db"), dbFile);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = null;
		Cursor pages = null;
		try {
			c = db.query("Book", null, null, null, null, null, null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				ArchiveBook book = new ArchiveBook();
				book.id = c.getLong(c.getColumnIndex("created_date"));
				book.title = c.getString(c.getColumnIndex("title"));
				book.color = c.getInt(c.getColumnIndex("book_color"));
				book.grid = c.getInt(c.getColumnIndex("book_grid"));
				book.size = c.getInt(c.getColumnIndex("book_size"));
				book.template = c.getInt(c.getColumnIndex("template"));
				book.locked = c.getInt(c.getColumnIndex("is_locked")) > 0;
				pages = db.query("Page", new String[] { "created_date" }, "owner = ? AND is_deleted = 0",
						new String[] { Long.toString(book.id) }, null, null, "page_index");
				for (pages.moveToFirst(); !pages.isAfterLast(); pages.moveToNext()) {
					book.pageIds.add(pages.getLong(0));
				}
				pages.close();
				pages = null;
				books.add(book);
			}
		} finally {
			if (pages != null) {
				pages.close();
			}
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return books;
	}

	/**
	 * Pages without files in the archive are left out.
	 */
	private void importBook(ZipFile zip, ArchiveBook archiveBook) throws IOException {
		Context context = activity.mContext;
		NoteBook book = new NoteBook(context);
		book.setTitle(archiveBook.title);
		book.setBookColor(archiveBook.color);
		book.setGridType(archiveBook.grid);
		book.setPageSize(archiveBook.size);
		book.setTemplate(archiveBook.template);
		book.setLocked(archiveBook.locked);
		BookCase.getInstance(context).addBook(book);
		mImportedBooks.add(book);
		ZipEntry cover = zip.getEntry(archiveBook.id + "/thumb_cover.info");
		if (cover != null) {
			copyEntry(zip, cover, new File(book.getBookPath(), "thumb_cover.info"));
		}
		for (long pageId : archiveBook.pageIds) {
			if (isCancelled()) {
				return;
			}
			String prefix = archiveBook.id + "/" + pageId + "/";
			ArrayList<ZipEntry> files = new ArrayList<ZipEntry>();
			for (ZipEntry entry : Collections.list(zip.entries())) {
				if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
					files.add(entry);
				}
			}
			if (files.isEmpty()) {
				continue;
			}
			NotePage page = new NotePage(context, book.getCreatedTime());
			page.setPageColor(archiveBook.color);
			page.setPageStyle(archiveBook.grid);
			page.setPageSize(archiveBook.size);
			for (ZipEntry entry : files) {
				String name = entry.getName().substring(prefix.length());
				if (("/" + name + "/").contains("/../")) {
					continue;
				}
				copyEntry(zip, entry, new File(page.getFilePath(), name));
			}
			book.addPage(page);
		}
	}

	private void copyEntry(ZipFile zip, ZipEntry entry, File target) throws IOException {
		target.getParentFile().mkdirs();
		activity.copyZipFile(zip.getInputStream(entry), new FileOutputStream(target));
	}

	@Override
	protected void onCancelled(Boolean result) {
		NoteBookPickerActivity.mIsImportTasRunning = false;
		for (NoteBook book : mImportedBooks) {
			BookCase.getInstance(activity.mContext).removeBook(book);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			activity.removeDialog(7);
		}
		activity.updateFragment();
		PickerUtility.unlockRotation(activity);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		NoteBookPickerActivity.mIsImportTasRunning = false;
		PickerUtility.unlockRotation(activity);
		// As with export, the result is shown only while the progress dialog is up; otherwise
		// onCreate shows it through showResult when the activity comes back.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			activity.removeDialog(7);
			if (result) {
				showResult();
			} else {
				activity.showDialog(17);
			}
		}
	}

	@Override
	public void showResult() {
		activity.showDialog(mImportedBooks.isEmpty() ? 17 : 8);
	}

	@Override
	public void setDialog(ProgressDialog dialog) {
		mProgressDialog = dialog;
	}
}
