/*
 * When run, imports the source pages into the given page, passing false as the first flag and
 * passing true as the second only when the notebook's mode is 2.
 */
package com.teltario.supernote;

import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;

class ImportRunnable implements Runnable {
	final MyBitCastImportActivity activity;
	final NotePage importer;
	final PageManager source;
	final NoteBook info;

	ImportRunnable(MyBitCastImportActivity activity, NotePage importer, PageManager source, NoteBook info) {
		this.activity = activity;
		this.importer = importer;
		this.source = source;
		this.info = info;
	}

	public void run() {
		this.importer.importFrom(this.source, false, this.info.getMode() == 2);
	}
}
