/*
 * Starts importing a book archive on click. For versions 3 and 771 it first fills the activity's
 * shared import options map with created date and title pairs read from the archive, either from a
 * books.list record stream or, for snb files, from the Book table of an embedded note.db. It then
 * shows dialog 26 with path, version and snb flag so the user can choose books. A plain archive
 * without books.list is imported whole by a new task; other versions just null the shared task.
 */
package com.teltario.supernote.picker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.teltario.supernote.data.DataRecord;
import com.teltario.supernote.data.DataRecordReader;
import com.teltario.supernote.data.MetaData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ImportBookOpener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	final String path;
	final boolean isSnb;
	final int version;

	ImportBookOpener(NoteBookPickerActivity notebookpickeractivity, boolean flag, int i, String s) {
		activity = notebookpickeractivity;
		isSnb = flag;
		version = i;
		path = s;
		
	}

	public void onClick(View view) {
		activity.removeDialog(6);
		// A second import cannot start while one runs; dialog 6 is still removed first.
		if (NoteBookPickerActivity.mIsImportTasRunning)
			return;
		// Cleared so titles from an earlier file never appear in the selection dialog.
		activity.mImportOptionsMap.clear();
		if (!isSnb) {
			switch(version) {
			default:
				NoteBookPickerActivity.mImportTask = null;
				break;
			case 3:
			case 771:
				boolean isMultiBook = false;
				ZipFile zipfile = null;
				try {
					zipfile = new ZipFile(path);
					Enumeration<? extends ZipEntry> enumeration = zipfile.entries();
					while(enumeration.hasMoreElements()) {
						ZipEntry zipentry = enumeration.nextElement();
						String filename = zipentry.getName();
						if (filename.equals("books.list")) {
							BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(zipentry));
							DataRecordReader datarecordreader = new DataRecordReader(bis, Integer.MAX_VALUE);
							long created_date = 0L;
							String title = "";
							boolean inItem = false;
							boolean inList = false;
							// Walks the records as a small state machine: one id turns list mode
							// on and another turns it off, a further id opens an item only inside
							// the list, two ids inside an item store the date and the title, and
							// the closing id puts the pair in the map and ends the item. Example:
							// open list, open item, date 5, title "A", close item gives one entry
							// 5 to "A".
							for (DataRecord datarecord = datarecordreader.readNextRecord(); datarecord != null; datarecord = datarecordreader.readNextRecord()) {
								switch (datarecord.getId()) {
								case 18874368:
									inList = true;
									break;
								case 18939903:
									inList = false;
									break;
								case 18939904:
									if (inList) inItem = true;
									break;
								case 18939905:
									if (inItem) created_date = datarecord.getLongValue();
									break;
								case 18939906:
									if (inItem) title = datarecord.getStringValue();
									break;
								case 19005439:
									if (inItem) {
										activity.mImportOptionsMap.put(Long.valueOf(created_date), title);
										inItem = false;
									}
									break;
								}
							}
							bis.close();
							// Finding books.list, even with no items in it, marks the file as
							// multi-book, and the entry loop stops there.
							isMultiBook = true;
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (zipfile != null) {
						try {
							zipfile.close();
						} catch (IOException e) {
						}
					}
				}
				// An IOException before books.list is found leaves isMultiBook false, so the file
				// is imported as one book with a null selection.
				if (isMultiBook) {
					Bundle bundle = new Bundle();
					bundle.putString("path", path);
					bundle.putInt("version", version);
					bundle.putBoolean("issnb", isSnb);
					activity.showDialog(26, bundle);
				} else {
					NoteBookPickerActivity.mImportTask = new NoteBookImportTask(activity, path, null, false, version);
					if (NoteBookPickerActivity.mImportTask != null && !NoteBookPickerActivity.mImportTask.isCancelled())
						NoteBookPickerActivity.mImportTask.execute(new Void[0]);
				}
			}
		} else {
			if ((version != 3) && (version != 771)) {
				NoteBookPickerActivity.mImportTask = null;
			} else {
				Cursor cursor = null;
				ZipFile zipfile = null;
				BufferedOutputStream bufferedoutputstream = null;
				SQLiteDatabase sqlitedatabase = null;
				try {
					zipfile = new ZipFile(new File(path));
					ZipEntry zipentry = new ZipEntry("note.db");
					// note.db is copied out of the zip to a fixed file in the data directory,
					// replacing any earlier copy, because SQLite opens it by file path.
					File f = new File(MetaData.DATA_DIR, "note.db");
					bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(f));
					activity.copyZipFile(zipfile.getInputStream(zipentry), bufferedoutputstream);
					bufferedoutputstream.close();
					sqlitedatabase = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null, 1);
					cursor = sqlitedatabase.query("Book", null, null, null, null, null, null);
					// Rows lacking a created_date or title column are skipped; each other row adds
					// one date to title entry.
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						int i = cursor.getColumnIndex("created_date");
						if (i >= 0) {
							long created_date = cursor.getLong(i);
							int j = cursor.getColumnIndex("title");
							if (j >= 0) {
								String s4 = cursor.getString(j);
								activity.mImportOptionsMap.put(Long.valueOf(created_date), s4);
							}
						}
					}

					cursor.close();
					sqlitedatabase.close();
					int k = activity.mImportOptionsMap.size();
					// When no rows were read no dialog appears and, unlike the non-snb path, no
					// import task starts.
					if (k > 0) {
						Bundle bundle = new Bundle();
						bundle.putString("path", path);
						bundle.putInt("version", version);
						bundle.putBoolean("issnb", isSnb);
						activity.showDialog(26, bundle);
					}
				} catch(Exception exception) {
					exception.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (bufferedoutputstream != null) {
						try {
							bufferedoutputstream.close();
						} catch (IOException e) {
						}
					}
					if (sqlitedatabase != null && sqlitedatabase.isOpen()) {
						sqlitedatabase.close();
					}
					if (zipfile != null) {
						try {
							zipfile.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
}
