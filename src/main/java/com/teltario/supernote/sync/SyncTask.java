/*
 * doInBackground lists the account's files into a SyncContext and then walks the local Book rows,
 * then the Page rows. It sorts each key into uploads, downloads or deletions with choose, then
 * sorts the keys that exist only in the account. It then runs the uploads, the downloads and the
 * deletions in that order. Each finished key passes through step, which marks it synced and posts
 * a progress message. onPreExecute, onPostExecute and onCancelled keep MetaData's shared progress
 * and result fields and the running flag up to date.
 */
package com.teltario.supernote.sync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;

import com.teltario.supernote.R;
import com.teltario.supernote.WebStorageException;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.PageTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Syncs the books and pages of the logged-in account (MetaData.CurUserAccount) with its cloud
 * storage. In the account a book is stored as "<bookId>/book.row" (its Book row) plus the files
 * of its folder, and a page as "<bookId>/<pageId>/page.row" plus the files of its folder, each
 * with the modified time of the book or page. The result goes to MetaData.Sync_Result: -2
 * failed, -3 something was sent or fetched, -4 nothing to do.
 */
public class SyncTask extends AsyncTask<String, Void, Integer> {
	/**
	 * Codes returned by choose and read by add, where NONE is dropped.
	 */
	static final int NONE = 0;
	static final int UPLOAD = 1;
	static final int DOWNLOAD = 2;

	private final Context mContext;
	private final Handler mHandler = new SyncHandler2(this);
	/**
	 * Set in the task's main-thread callbacks and read through isTaskRunning from other code, so
	 * the write must be visible across threads.
	 */
	private volatile boolean running = false;

	public SyncTask(Context context, Activity activity) {
		// Holds the application context, which outlives any one screen while the task runs.
		mContext = context.getApplicationContext();
	}

	public boolean isTaskRunning() {
		return running;
	}

	/**
	 * What to do with a book or page changed here at localTime and in the account at remoteTime
	 * (-1 where it is absent), both last synced at lastSyncTime. When both changed, the later
	 * change wins.
	 */
	static int choose(long localTime, long lastSyncTime, long remoteTime) {
		// Example: local 500, last sync 300, remote 400. Both sides changed, and since 500 >= 400
		// the result is UPLOAD; a tie also uploads. A remote time of -1 never counts as changed
		// unless lastSyncTime is below -1.
		boolean localChanged = localTime > lastSyncTime;
		boolean remoteChanged = remoteTime > lastSyncTime;
		if (localChanged && remoteChanged) {
			return localTime >= remoteTime ? UPLOAD : DOWNLOAD;
		}
		return localChanged ? UPLOAD : remoteChanged ? DOWNLOAD : NONE;
	}

	@Override
	protected void onPreExecute() {
		running = true;
		// -1 tells the screens a sync is under way, and the counters are reset before the first
		// broadcast.
		MetaData.Sync_Result = -1;
		MetaData.SyncCurrentPage = 0;
		MetaData.SyncTotalPage = 0;
		mContext.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			SyncContext sync = new SyncContext(MetaData.CurUserAccount, MetaData.webStorage.listFiles());
			String[] account = { Long.toString(sync.account) };
			Set<String> remoteKeys = new TreeSet<String>();
			for (String path : sync.remoteFiles.keySet()) {
				// Cuts each path at its last slash, so "12/book.row" gives "12" and "12/34/a.png"
				// gives "12/34". Each local row removes its key below, so the keys left over exist
				// only in the account.
				remoteKeys.add(path.substring(0, path.lastIndexOf('/')));
			}

			// Books come before their pages, so that a fetched page finds its book.
			ArrayList<String> uploads = new ArrayList<String>();
			ArrayList<String> downloads = new ArrayList<String>();
			TreeSet<String> deleted = new TreeSet<String>();
			Cursor c = mContext.getContentResolver().query(BookTable.uri, null, "userAccount = ?", account, null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// Column index 2 holds the book's id, which is the book's key.
				String key = Long.toString(c.getLong(2));
				long localTime = c.getLong(c.getColumnIndex("modified_date"));
				long remoteTime = sync.remoteTime(key);
				remoteKeys.remove(key);
				if (c.getInt(c.getColumnIndex("is_deleted")) > 0) {
					deleted.add(key);
				} else {
					// Books use min(local, remote) as their last sync time. So local 700 with
					// remote 900 gives 700, only the remote side counts as changed, and the book
					// is downloaded. With no remote copy (-1) the book is uploaded. Equal times
					// give NONE.
					add(choose(localTime, Math.min(localTime, remoteTime), remoteTime), key, uploads, downloads);
				}
			}
			c.close();
			// A page belongs to the account through its book.
			c = mContext.getContentResolver().query(PageTable.uri, null, "owner IN (SELECT created_date FROM Book WHERE userAccount = ?)", account, null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				PageSyncState page = new PageSyncState();
				page.loadFromCursor(c);
				String key = page.getBookId() + "/" + page.getPageId();
				remoteKeys.remove(key);
				// The book loop runs first, so a page of a deleted book finds its book in deleted
				// and is removed with it.
				if (page.isDeleted() || deleted.contains(Long.toString(page.getBookId()))) {
					deleted.add(key);
				} else {
					add(choose(page.getNoteModifyTime(), page.getLastSyncModifyTime(), sync.remoteTime(key)), key, uploads, downloads);
				}
			}
			c.close();
			// In the account but not here: new there, or deleted here after an earlier sync.
			for (String key : remoteKeys) {
				// A key recorded in the synced file was on this device before, so its absence now
				// means it was deleted here. Any other key is new in the account. remoteKeys is
				// sorted, so "12" is queued before "12/34".
				if (sync.synced.contains(key) || deleted.contains(key.split("/")[0])) {
					deleted.add(key);
				} else {
					downloads.add(key);
				}
			}
			ArrayList<String> deletes = new ArrayList<String>();
			for (String key : deleted) {
				// Only keys that still have files in the account are deleted there; remoteTime is
				// -1 when nothing lies directly under the key.
				if (sync.remoteTime(key) >= 0) {
					deletes.add(key);
				}
			}

			// Downloads skipped for an unsupported version take no step, so the position can end
			// below this total.
			sync.cursor.rangeEnd = uploads.size() + downloads.size() + deletes.size();
			MetaData.SyncTotalPage = (int) sync.cursor.rangeEnd;
			Set<String> changedBooks = new TreeSet<String>();
			for (String key : uploads) {
				if (isCancelled()) {
					break;
				}
				upload(sync, key);
				step(sync, key);
			}
			for (String key : downloads) {
				if (isCancelled()) {
					break;
				}
				// A false result (unsupported version) leaves the key out of synced and out of the
				// progress count.
				if (download(sync, key)) {
					changedBooks.add(key.split("/")[0]);
					step(sync, key);
				}
			}
			for (final String key : deletes) {
				if (isCancelled()) {
					break;
				}
				MetaData.webStorage.delete(key);
				step(sync, key);
				// Drops the key and every key under it, so a deleted book also forgets its pages.
				sync.synced.removeIf(k -> k.equals(key) || k.startsWith(key + "/"));
			}
			// Also reached after a cancel part way through. An exception thrown earlier skips it
			// and leaves the file as it was.
			sync.saveSynced();
			BookCase bookCase = BookCase.getInstance(mContext);
			// key.split("/")[0] is the book id for both book and page keys, so each changed book
			// is reloaded once.
			for (String bookId : changedBooks) {
				bookCase.loadBook(Long.parseLong(bookId));
			}
			return sync.cursor.position > 0 ? -3 : -4;
		} catch (WebStorageException e) {
			// Any storage or file failure ends the run as -2.
			return -2;
		} catch (IOException e) {
			return -2;
		}
	}

	private static void add(int action, String key, ArrayList<String> uploads, ArrayList<String> downloads) {
		if (action == UPLOAD) {
			uploads.add(key);
		} else if (action == DOWNLOAD) {
			downloads.add(key);
		}
	}

	private void step(SyncContext sync, String key) {
		// Marking a key synced is what later lets its absence here be read as a local deletion.
		sync.synced.add(key);
		sync.cursor.position++;
		MetaData.SyncCurrentPage = sync.cursor.position;
		// Message 1 reaches onHandlerMessage, which broadcasts the progress.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Sends the row and the files of a book ("bookId") or page ("bookId/pageId").
	 */
	private void upload(SyncContext sync, String key) throws IOException, WebStorageException {
		// For "12/34": the slash is at index 2, so this is a page with id "34". For "12": indexOf
		// gives -1, so id is substring(0), which is "12".
		boolean isPage = key.indexOf('/') > 0;
		Uri uri = isPage ? PageTable.uri : BookTable.uri;
		String id = key.substring(key.indexOf('/') + 1);
		Cursor c = mContext.getContentResolver().query(uri, null, "created_date = ?", new String[] { id }, null);
		c.moveToFirst();
		long time = c.getLong(c.getColumnIndex("modified_date"));
		Properties row = new Properties();
		for (int i = 0; i < c.getColumnCount(); i++) {
			String column = c.getColumnName(i);
			// Leaves out the local row id, the account (download puts it back) and the per-device
			// lastsync_ columns.
			if (!c.isNull(i) && !column.equals("_id") && !column.equals("userAccount") && !column.startsWith("lastsync_")) {
				row.setProperty(column, c.getString(i));
			}
		}
		c.close();
		File rowFile = File.createTempFile("row", null, mContext.getCacheDir());
		OutputStream out = new FileOutputStream(rowFile);
		row.store(out, null);
		out.close();
		// The row is stored under the book's or page's modified_date, which becomes the remote
		// time that choose compares.
		MetaData.webStorage.upload(key + (isPage ? "/page.row" : "/book.row"), rowFile, time);
		rowFile.delete();
		File[] files = new File(MetaData.DATA_DIR + key).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only plain files directly in the folder are sent. A book folder's page
				// subfolders are skipped here because they are pages with keys of their own.
				if (file.isFile()) {
					MetaData.webStorage.upload(key + "/" + file.getName(), file, time);
				}
			}
		}
		if (isPage) {
			ContentValues values = new ContentValues();
			// Recording the sent time as the last sync makes choose see no local change until the
			// page is edited again.
			values.put("lastsync_modifytime", time);
			values.put("lastsync_owner", sync.account);
			mContext.getContentResolver().update(uri, values, "created_date = ?", new String[] { id });
		}
	}

	/**
	 * Fetches the files and the row of a book or page; false when its version is not supported.
	 */
	private boolean download(SyncContext sync, String key) throws IOException, WebStorageException {
		boolean isPage = key.indexOf('/') > 0;
		String rowPath = key + (isPage ? "/page.row" : "/book.row");
		File rowFile = File.createTempFile("row", null, mContext.getCacheDir());
		// The row comes first so that its version can be checked before any other file is fetched.
		MetaData.webStorage.download(rowPath, rowFile);
		Properties row = new Properties();
		InputStream in = new FileInputStream(rowFile);
		row.load(in);
		in.close();
		rowFile.delete();
		String version = row.getProperty("version");
		if (!SyncUtils.isSupportedVersion(version)) {
			// Each unsupported version is listed once, and nothing of the book or page is written.
			if (!MetaData.NotSupportedVersionList.contains(version)) {
				MetaData.NotSupportedVersionList.add(version);
			}
			return false;
		}
		for (String path : sync.remoteFiles.keySet()) {
			// Takes files directly under the key: for "12", "12/cover.png" yes, "12/34/page.row"
			// no.
			if (!path.equals(rowPath) && path.startsWith(key + "/") && path.indexOf('/', key.length() + 1) < 0) {
				MetaData.webStorage.download(path, new File(MetaData.DATA_DIR + path));
			}
		}
		ContentValues values = new ContentValues();
		for (String column : row.stringPropertyNames()) {
			values.put(column, row.getProperty(column));
		}
		values.put("userAccount", sync.account);
		// Setting modified_date to the remote time makes the next choose for a book see equal
		// times and do nothing.
		values.put("modified_date", sync.remoteTime(key));
		if (isPage) {
			values.put("lastsync_modifytime", sync.remoteTime(key));
			values.put("lastsync_owner", sync.account);
		}
		Uri uri = isPage ? PageTable.uri : BookTable.uri;
		String[] id = { key.substring(key.indexOf('/') + 1) };
		// Updates the row with this created_date and inserts a new one only when no row matched.
		if (mContext.getContentResolver().update(uri, values, "created_date = ?", id) == 0) {
			mContext.getContentResolver().insert(uri, values);
		}
		return true;
	}

	/**
	 * Message 1 of the handler: a book or page is done, the screens show the progress.
	 */
	void onHandlerMessage() {
		mContext.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
	}

	@Override
	protected void onPostExecute(Integer result) {
		MetaData.Sync_Result = result;
		// Only a run that sent or fetched something stores a new last sync time; -4 keeps the old
		// one.
		if (result == -3) {
			MetaData.SyncSucessTime = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
			MetaData.LAST_SYNC_TIME = MetaData.SyncSucessTime;
			mContext.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS).edit()
					.putString(mContext.getString(R.string.last_sync_time_key), MetaData.LAST_SYNC_TIME).commit();
		}
		running = false;
		mContext.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
	}

	@Override
	protected void onCancelled(Integer result) {
		// A cancelled run is reported to the screens as failed.
		MetaData.Sync_Result = -2;
		running = false;
		mContext.sendBroadcast(new Intent(MetaData.SYNC_UPDATE_UI));
	}
}
