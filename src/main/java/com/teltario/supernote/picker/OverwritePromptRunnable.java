/*
 * Posted to the activity handler by FolderCopyTask, it shows the overwrite prompt for the given
 * directory's name.
 */
package com.teltario.supernote.picker;

import java.io.File;

class OverwritePromptRunnable implements Runnable {
	final File mDirectory;
	final FolderCopyTask mOwner;

	OverwritePromptRunnable(FolderCopyTask owner, File directory) {
		mOwner = owner;
		mDirectory = directory;
	}

	@Override
	public void run() {
		mOwner.showOverwritePrompt(mDirectory.getName());
	}
}
