package com.teltario.supernote.sync;

import com.teltario.supernote.data.MetaData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeSet;

/**
 * The state of one sync run: the account, the files it holds in the cloud storage (path ->
 * modified time), the books and pages this device has synced with it before (kept in a file,
 * so that one deleted here can be told from one new in the account) and the progress.
 */
class SyncContext {
	final long account;
	final Map<String, Long> remoteFiles;
	final TreeSet<String> synced = new TreeSet<String>();
	final SyncCursor cursor = new SyncCursor(this);
	private final File syncedFile;

	SyncContext(long account, Map<String, Long> remoteFiles) throws IOException {
		this.account = account;
		this.remoteFiles = remoteFiles;
		syncedFile = new File(MetaData.SYSTEM_DIR, "synced_" + account);
		if (syncedFile.exists()) {
			synced.addAll(Files.readAllLines(syncedFile.toPath()));
		}
	}

	void saveSynced() throws IOException {
		syncedFile.getParentFile().mkdirs();
		Files.write(syncedFile.toPath(), synced);
	}

	/**
	 * Modified time of a book ("bookId") or page ("bookId/pageId") in the account, -1 if absent.
	 */
	long remoteTime(String key) {
		long time = -1L;
		for (Map.Entry<String, Long> file : remoteFiles.entrySet()) {
			if (file.getKey().startsWith(key + "/") && file.getKey().indexOf('/', key.length() + 1) < 0) {
				time = Math.max(time, file.getValue());
			}
		}
		return time;
	}
}
