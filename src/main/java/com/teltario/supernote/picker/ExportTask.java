/*
 * Runs a note export on a background thread and writes the result as a zip archive in the export
 * folder read from preferences. It writes either whole books given by id or a sorted set of pages
 * from one book. Both paths write a two-byte "version" entry, book info serialized by BookCase,
 * and each page's files under bookId/pageId. Books still at version 1 are first upgraded to 3 by
 * regenerating their page thumbnails. Progress passes to the UI thread through shared fields, and
 * publishProgress(1) or (2) marks a phase change. Cancelling deletes each archive the task
 * created.
 */
package com.teltario.supernote.picker;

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

class ExportTask extends AsyncTask<String, Integer, Boolean> {
	final NoteBookPickerActivity activity;

	/**
	 * Whole-book mode copies the ids into a fresh list. The archive name comes later: from the
	 * book title when there is exactly one book, otherwise from setFileName. A maxProgress of 1
	 * holds until each book's page count replaces it.
	 */
	public ExportTask(NoteBookPickerActivity pActivity,
			Activity context, ArrayList<Long> pBookIds) {
		activity = pActivity;
		// export book list
		bookListMode = true;
		if (bookIds == null) {
			bookIds = new ArrayList<Long>();
		} else {
			bookIds.clear();
		}
		for (Long bookId : pBookIds) {
			bookIds.add(bookId);
		}

		maxProgress = 1;
	}

	/**
	 * Page-selection mode, named "Export_" plus the current time in milliseconds. A null set
	 * becomes an empty one, and copying a SortedSet keeps its comparator and order.
	 */
	public ExportTask(NoteBookPickerActivity pActivity,
			Activity context, SortedSet<SimplePageInfo> simplePages) {
		activity = pActivity;

		if (simplePages != null) {
			selectedPages = new TreeSet<SimplePageInfo>(simplePages);
		} else {
			selectedPages = new TreeSet<SimplePageInfo>();
		}
		mFileName = "Export_"
				+ Long.toString(System.currentTimeMillis());
		maxProgress = selectedPages.size();
	}	

	/**
	 * Page-selection mode named after the given title, which also labels the progress dialog.
	 */
	public ExportTask(NoteBookPickerActivity pActivity,
			Activity context, SortedSet<SimplePageInfo> pages, String title) {
		activity = pActivity;

		if (pages != null) {
			selectedPages = new TreeSet<SimplePageInfo>(pages);
		} else {
			selectedPages = new TreeSet<SimplePageInfo>();
		}
		maxProgress = selectedPages.size();
		mFileName = title;
		currentTitle = title;
	}

	private ProgressDialog mProgressDialog;
	private String mFileName;
	/**
	 * maxProgress, progress and progressPhase are written on the worker thread and read by
	 * onProgressUpdate and setDialog on the UI thread.
	 */
	private int maxProgress = 0;
	private int progress = 0;
	private String exportDir = "";
	/**
	 * True only from the book-id constructor until runExport finishes that mode.
	 */
	private boolean bookListMode = false;
	private String currentTitle = "";
	private int progressPhase = 0;
	private SortedSet<SimplePageInfo> selectedPages;
	private ArrayList<Long> bookIds;
	/**
	 * Absolute paths of the archives this task created; cleanupAfterRun deletes them when the task
	 * is cancelled.
	 */
	private ArrayList<String> createdFiles = new ArrayList<String>();
	/**
	 * Set when exportBookArchive catches an error, and turned into runExport's result.
	 */
	private boolean exportFailed = false;

	/**
	 * Copies each file below dirFullPath into the zip as bookId/pageId/name. Subdirectories are
	 * walked recursively but their names are dropped, so every file lands directly under the page
	 * folder. A path that cannot be listed adds nothing. A read or write error closes the input
	 * and is rethrown unchecked, and the callers' catch blocks turn it into a failed export.
	 */
	private void addPageFiles(String dirFullPath, ZipOutputStream out,
			Long bookId, Long pageId) {
		File file = new File(dirFullPath);
		String[] files = file.list();
		if (files != null) {
			byte data[] = new byte[2048];
			int count;
			for (String fileName : files) {
				File childFile = new File(file, fileName);
				if (childFile.isDirectory()) {
					addPageFiles(childFile.getPath(), out, bookId, pageId);
				} else {
					FileInputStream fi = null;
					try {
						fi = new FileInputStream(childFile);
						BufferedInputStream origin = new BufferedInputStream(fi);
						String zipEntryFileName = bookId.toString() + "/"
								+ pageId.toString() + "/" + childFile.getName();
						ZipEntry entry = new ZipEntry(zipEntryFileName);
						out.putNextEntry(entry);
						while ((count = origin.read(data)) != -1) {
							out.write(data, 0, count);
						}
						origin.close();
						fi.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (fi != null) {
							try {
								fi.close();
							} catch (Exception closeError) {
								closeError.printStackTrace();
							}
						}
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Adds the book's thumb_cover.info as bookId/thumb_cover.info. Any error, such as a missing
	 * file, is only logged, so the archive is then written without this entry.
	 */
	private void addThumbnailEntry(String dirFullPath, ZipOutputStream out,
			Long bookId) {
		File file = new File(dirFullPath);
		byte data[] = new byte[2048];
		int count;
		FileInputStream fi;
		BufferedInputStream origin;
		File thumb = new File(file, "thumb_cover.info");
		try {

			fi = new FileInputStream(thumb);

			origin = new BufferedInputStream(fi);

			String zipEntryFileName = bookId.toString() + "/" + thumb.getName();

			ZipEntry entry = new ZipEntry(zipEntryFileName);

			out.putNextEntry(entry);

			while ((count = origin.read(data)) != -1) {

				out.write(data, 0, count);

			}

			origin.close();
			fi.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one archive holding every book in bookIds and leaves mFileName set to its path. The
	 * extension is .sne for one book and .snem for several. Errors set exportFailed instead of
	 * propagating. A cancelled run returns early and leaves mFileName unchanged.
	 */
	private void exportBookArchive(String fileName) {
		 
		if (isCancelled()) {
			return;
		}
		FileOutputStream stream = null;
		BookCase bookCase;

		String fileExt = ".sne";
		if (bookIds.size() > 1) {
			fileExt = ".snem";
		}

		exportDir = activity.mPreference.getString(
				activity.mResources.getString(R.string.preference_key_export_path),
				MetaData.EXPORT_DIR);
		
		File dir = new File(exportDir);
		dir.mkdirs();

		// Gives the archive a base name even when the title is empty.
		if (fileName.equals("")) {
			fileName = "0";
		}

		File zipFile = new File(dir, fileName + fileExt);
		// An existing file is not overwritten: if "Notes.sne" exists, "Notes_0.sne" is tried next,
		// then "Notes_1.sne", and so on until a name is free.
		int dupCount = 0;
		while (zipFile.exists()) {
			zipFile = new File(dir, fileName + "_" + dupCount + fileExt);
			dupCount++;
		}
		try {
			zipFile.createNewFile();
			// Recorded right after creation, so a cancel from here on removes the partial archive.
			createdFiles.add(zipFile.getAbsolutePath());
			if (isCancelled()) {
				return;
			}
			bookCase = BookCase.getInstance(activity.mContext);

			stream = new FileOutputStream(zipFile);

			ZipOutputStream out = new ZipOutputStream(stream);

			// Every archive opens with this two-byte entry, both bytes 3; runExport writes the
			// same entry.
			ZipEntry versionEntry = new ZipEntry("version");
			out.putNextEntry(versionEntry);
			out.write(3);
			out.write(3);
			if (isCancelled()) {
				out.close();
				return;
			}

			if (bookIds.size() > 1) {
				// write book list if the archive includes multiple books.
				// the numbers are the data item tags of the list and its entries
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataItem root_book_list = new DataItem(byteStream);
				root_book_list.writeBytes(18874368, (byte[]) null, 0, 0);
				for (long bookId : bookIds) {
					NoteBook book = bookCase.getNoteBook(bookId);
					// Ids whose book no longer exists are left out here and are also skipped in
					// the export loop, so the list matches the books written.
					if (book == null) {
						continue;
					}
					root_book_list.writeBytes(18939904, (byte[]) null, 0, 0);
					root_book_list.writeLong(18939905, bookId);
					root_book_list.writeString(18939906, book.getTitle());
					root_book_list.writeBytes(19005439, (byte[]) null, 0, 0);
				}
				root_book_list.writeBytes(18939903, (byte[]) null, 0, 0);
				ZipEntry listEntry = new ZipEntry("books.list");
				out.putNextEntry(listEntry);
				out.write(byteStream.toByteArray());
				byteStream.close();
			}
			if (isCancelled()) {
				out.close();
				return;
			}
			
			for (long bookId : bookIds) {
				NoteBook book = bookCase.getNoteBook(bookId);

				if (book == null) {
					continue;
				}
				currentTitle = book.getTitle();
				// The progress maximum switches to this book's page count, so the bar restarts for
				// each book.
				maxProgress = book.getTotalPageNumber();
				// PageComparator orders the pages and the set drops duplicates; pages whose
				// NotePage cannot be loaded are left out.
				SortedSet<SimplePageInfo> allPages = new TreeSet<SimplePageInfo>(
						new PageComparator());
				int tempPageCount = book.getTotalPageNumber();
				for (int pageIndex = 0; pageIndex < tempPageCount; pageIndex++) {
					long pageId = book.getPageIdAt(pageIndex);
					NotePage notePage = book.getNotePage(pageId);
					if (notePage == null) {
						continue;
					}
					SimplePageInfo simplePage = new SimplePageInfo(bookId,
							pageId, 0, pageIndex);
					if (!allPages.contains(simplePage)) {
						allPages.add(simplePage);
					}
				}
				book.setExportPages(allPages);
				ArrayList<NoteBook> exportBooks = new ArrayList<NoteBook>();
				exportBooks.add(book);
				// Only this book is registered for export before itemSave writes its info entry
				// below.
				bookCase.setExportBooks(exportBooks);

				if (isCancelled()) {
					out.close();
					return;
				}

				// The upgrade reloads each version-1 page through a temporary PageManager, sets
				// its items back on the page and regenerates its thumbnail. The book is then saved
				// as version 3 and its old paintbook folder deleted.
				if (book.getVersion() == 1) {
					// upgrade to 3
					progress = 0;
					// Phase 1 retitles the dialog for thumbnail generation and applies the current
					// maxProgress.
					publishProgress(1);
					PageManager tempManager = new PageManager(activity.mContext);
					for (SimplePageInfo simplePage : allPages) {
						NotePage notePage = book.getNotePage(simplePage.pageId);
						
						if (notePage != null && notePage.getVersion() == 1) {
							tempManager.loadPage(notePage);
							notePage.setItems(tempManager.getNoteItems(), tempManager
									.getDoodleItems());
							activity.genThumb(tempManager, true, notePage, book
									.getOrientation() == 2);
							progress++;
							publishProgress(0);
						}

						if (isCancelled()) {
							out.close();
							return;
						}
					}

					book.setVersion(3);
					book.save();

					File oldBookFolder = new File(MetaData.DATA_DIR
							+ book.getDirName(), "paintbook");
					if (oldBookFolder.exists()) {
						NoteBook.deleteDir(oldBookFolder);
					}
					
				}

				// add books.info
				progress = 0;
				publishProgress(2);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataItem root = new DataItem(byteStream);
				bookCase.itemSave(root);
				String infoFileName = "books.info";
				// With several books in one archive, each gets its own <bookId>.info entry; a
				// single book uses books.info, as page-selection mode does.
				if (bookIds.size() > 1) {
					infoFileName = Long.toString(bookId) + ".info";
				}
				ZipEntry bookEntry = new ZipEntry(infoFileName);
				out.putNextEntry(bookEntry);
				out.write(byteStream.toByteArray());
				byteStream.close();

				if (isCancelled()) {
					out.close();
					return;
				}
				addThumbnailEntry(
						MetaData.DATA_DIR + Long.toString(bookId), out, bookId);

				// write all pages;
				int bookPageCount = book.getTotalPageNumber();
				// Pages go in book order, and progress advances once per page up to the
				// maxProgress set above.
				for (int pageIndex = 0; pageIndex < bookPageCount; pageIndex++) {
					long pageId = book.getPageIdAt(pageIndex);
					addPageFiles(MetaData.DATA_DIR + Long.toString(bookId)
							+ "/" + pageId, out, bookId, pageId);
					if (isCancelled()) {
						out.close();
						return;
					}
					progress++;
					publishProgress(0);
				}
			}

			// Closing the zip stream writes the zip's central directory and also closes the file
			// stream.
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			exportFailed = true;
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
			}
		}
		// This is set even after a failure, and showResult checks whether the file exists before
		// reporting success.
		mFileName = zipFile.getPath();
	}

	/**
	 * Does the export on the worker thread and returns true on success. Whole-book mode hands off
	 * to exportBookArchive. Page mode writes a single .sne archive for the selected pages of one
	 * book inline.
	 */
	protected Boolean runExport(String... params) {
		// Looper.prepare throws if the thread already has a Looper, hence the check.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		boolean result = false;

		if (bookListMode) {
			// A single book names the archive after its title. If that book is missing, the export
			// fails before any file is created.
			if (bookIds.size() == 1) {
				long bookId = bookIds.get(0);
				BookCase bookCase = BookCase.getInstance(activity.mContext);
				NoteBook book = bookCase.getNoteBook(bookId);
				if (book == null) {
					result = false;
					return result;
				} else {
					currentTitle = book.getTitle();
					mFileName = currentTitle;
				}
			}
			exportBookArchive(mFileName);

			bookListMode = false;

			result = !exportFailed;
		} else {
			if (isCancelled()) {
				return false;
			}
			// The extension is added and then stripped again for baseName. With the title "Trip",
			// the candidates are Trip.sne, Trip_0.sne, Trip_1.sne and so on.
			mFileName += ".sne";

			exportDir = activity.mPreference.getString(
					activity.mResources.getString(R.string.preference_key_export_path),
					MetaData.EXPORT_DIR);

			File dir = new File(exportDir);
			dir.mkdirs();

			File exportFile = new File(dir, mFileName);
			int dupCounter = 0;
			String baseName = mFileName.substring(0, mFileName.length()
					- ".sne".length());
			while (exportFile.exists()) {
				mFileName = baseName + "_" + dupCounter + ".sne";
				exportFile = new File(dir, mFileName);
				dupCounter++;
			}
			FileOutputStream stream = null;
			try {
				exportFile.createNewFile();
				createdFiles.add(exportFile.getAbsolutePath());
				if (isCancelled()) {
					return false;
				}
				stream = new FileOutputStream(exportFile);

				ZipOutputStream out = new ZipOutputStream(stream);

				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

				DataItem root = null;

				BookCase bookCase = BookCase.getInstance(activity.mContext);
				ArrayList<NoteBook> exportBooks = new ArrayList<NoteBook>();
				long bookId = 0;
				// The zip entries use the book of the first selected page. An empty selection
				// falls back to the current book, with no pages to copy and a maxProgress of 0.
				if (selectedPages != null) {
					if (selectedPages.size() > 0) {
						bookId = selectedPages.first().bookId;
					} else {
						bookId = activity.mBookcase.getCurrentBookId();
					}
					exportBooks.add(bookCase.getNoteBook(bookId));
					NoteBook book = bookCase.getNoteBook(bookId);
					book.setExportPages(selectedPages);

					// This is the same version-1 upgrade as in exportBookArchive, limited to the
					// selected pages.
					if (book.getVersion() == 1) {
						progress = 0;
						publishProgress(1);
						PageManager tempManager = new PageManager(activity.mContext);
						for (SimplePageInfo simplePage : selectedPages) {
							NotePage notePage = book.getNotePage(simplePage.pageId);
							if (notePage != null && notePage.getVersion() == 1) {
								tempManager.loadPage(notePage);
								notePage.setItems(tempManager.getNoteItems(), tempManager
										.getDoodleItems());
								activity.genThumb(tempManager, true, notePage, book
										.getOrientation() == 2);
								progress++;
								publishProgress(0);
							}
						}
						book.setVersion(3);
						book.save();

						File oldBookFolder = new File(MetaData.DATA_DIR
								+ book.getDirName(), "paintbook");
						if (oldBookFolder.exists()) {
							NoteBook.deleteDir(oldBookFolder);
						}
					}
				}

				if (isCancelled()) {
					out.close();
					return false;
				}

				progress = 0;
				publishProgress(2);

				// write metadata;
				ZipEntry versionEntry = new ZipEntry("version");
				out.putNextEntry(versionEntry);
				out.write(3);
				out.write(3);

				// add books
				bookCase.setExportBooks(exportBooks);
				root = new DataItem(byteStream);
				bookCase.itemSave(root);
				ZipEntry bookEntry = new ZipEntry("books.info");
				out.putNextEntry(bookEntry);
				byte[] bookData = byteStream.toByteArray();
				out.write(bookData);
				byteStream.close();

				if (isCancelled()) {
					out.close();
					return false;
				}

				// get page data
				for (SimplePageInfo simplePage : selectedPages) {
					if (isCancelled()) {
						out.close();
						return false;
					}
					long currentPageId = simplePage.pageId;
					String path = MetaData.DATA_DIR + simplePage.bookId + "/"
							+ currentPageId;

					addPageFiles(path, out, bookId, currentPageId);

					progress++;
					publishProgress(0);
				}

				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception closeError) {
						closeError.printStackTrace();
					}
				}
				// Here a failure returns false directly rather than going through exportFailed.
				return false;
			}

			// The full path replaces the bare file name so that showResult can find the file.
			mFileName = exportFile.getPath();

			result = true;
		}
		return result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return runExport(params);
	}

	/**
	 * Runs instead of onPostExecute when the task is cancelled. It clears the running flag and
	 * deletes each archive this task created. If the dialog is showing, it closes it and refreshes
	 * the list. It also releases the rotation lock taken in onPreExecute.
	 */
	protected void cleanupAfterRun(Boolean result) {
		NoteBookPickerActivity.mIsExportTaskRunning = false;

		for (String fileName : createdFiles) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			activity.removeDialog(13);
			activity.updateFragment();
		}

		PickerUtility.unlockRotation(activity);
	}

	@Override
	protected void onCancelled(Boolean result) {
		cleanupAfterRun(result);
	}

	/**
	 * Names the multi-book archive and the dialog title; it must be called before execution when
	 * more than one book id was given.
	 */
	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
		currentTitle = mFileName;
	}

	/**
	 * Attaches a possibly recreated dialog and restores its state from progressPhase. Phase 1 or 2
	 * resets the max and title; phase 0, before any phase was published, only sets the progress
	 * value.
	 */
	public void setDialog(ProgressDialog progressDialog) {
		if (mProgressDialog != null)
			mProgressDialog = null;

		mProgressDialog = progressDialog;
		
		if (progressPhase == 1) {
			mProgressDialog.setMax(maxProgress);
			String title_generate = activity.mResources
					.getString(R.string.generate_thumbnail);
			title_generate += " " + currentTitle;
			mProgressDialog.setTitle(title_generate);
		} else if (progressPhase == 2) {
			mProgressDialog.setMax(maxProgress);
			String title_generate = activity.mResources
					.getString(R.string.exporting);
			title_generate += " " + currentTitle;
			mProgressDialog.setTitle(title_generate);
		}
		mProgressDialog.setProgress(progress);
	}

	/**
	 * Reports a finished run. A missing file gets the same dialog that onPostExecute shows on
	 * failure. Otherwise the media scanner is asked to index the archive, and the export folder
	 * appears in the success message.
	 */
	public void showResult() {
		File exportFile = new File(mFileName);
		if(!exportFile.exists()){
			activity.showDialog(18);
			return;
		}
		Uri uri = Uri.parse("file://" + exportFile);
		activity.sendBroadcast(new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
		String resultMsg = activity.getResources().getString(
				R.string.export_success)
				+ "\n" + exportDir;
		Bundle dialogArg = new Bundle();
		dialogArg.putString("msg", resultMsg);
		activity.showDialog(14,
				dialogArg);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		NoteBookPickerActivity.mIsExportTaskRunning = false;

		PickerUtility.unlockRotation(activity);

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			activity.removeDialog(13);

			if (result) {
				showResult();
			} else {
				activity.showDialog(18);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		NoteBookPickerActivity.mIsExportTaskRunning = true;

		Bundle argBundle = new Bundle();
		argBundle.putInt("max", maxProgress);
		activity.showDialog(13, argBundle);

		PickerUtility.lockRotation(activity);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		if (values != null) {
			if (values[0] == 1) {
				progressPhase = 1;
				mProgressDialog.setMax(maxProgress);
				String title_generate = activity.getResources()
						.getString(R.string.generate_thumbnail);
				title_generate += " " + currentTitle;
				mProgressDialog.setTitle(title_generate);
			} else if (values[0] == 2) {
				progressPhase = 2;
				mProgressDialog.setMax(maxProgress);
				String title_generate = activity.getResources()
						.getString(R.string.exporting);
				title_generate += " " + currentTitle;
				mProgressDialog.setTitle(title_generate);
			}
			mProgressDialog.setProgress(progress);
		}
	}
}
