/*
 * Runs editor.prepareImportPdf for the task's file path when posted to the editor's handler.
 */
package com.teltario.supernote;

class PdfImportRunnable implements Runnable {
	PdfImportTask2 task;

	PdfImportRunnable(PdfImportTask2 task) {
		this.task = task;
	}
	@Override
	public void run() {
		task.editor.prepareImportPdf(task.mPath, false);
	}
}
