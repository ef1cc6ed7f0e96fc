/*
 * Base task that turns selected note pages into PDF files. renderPages draws each selected page
 * into image files. convertToPdf packs those images into PDFs of at most 256 images each, renames
 * the output so an existing export is not overwritten, and deletes the images. doInBackground
 * hands off to runExport and onCancelled to finishExport, which do nothing here; a subclass
 * overrides them to call convertToPdf and clean up. mCount, convertedCount, tempFiles and
 * mFileName carry the results to that subclass.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.pdfconverter.PdfConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

class PdfBuildTask extends AsyncTask<String, Integer, Boolean>{
	String bookTitle = "";
	private String outputDir = "";
	String mFileName;
	/**
	 * Images from the latest render, in page order; convertToPdf reads them and deletes their
	 * files.
	 */
	ArrayList<String> pageFiles = null;
	/**
	 * Every image rendered so far; entries leave this list when convertToPdf deletes them, so what
	 * remains are files still on disk.
	 */
	ArrayList<String> tempFiles = new ArrayList<String>();
	private ArrayList<Long> selectedPageIds = null;
	/**
	 * mCount counts rendered pages, totalPages the selected pages, and convertedCount the PDFs
	 * written.
	 */
	int mCount = 0;
    int totalPages = 0;
    int convertedCount = 0;
    boolean failed = false;
    SortedSet<SimplePageInfo> selectedPages;
    
    final PickerActivity activity;
    
	/**
	 * The selection is copied into a new TreeSet, so later changes to the caller's set do not
	 * affect the export, and null becomes an empty set; mFileName starts as the title plus ".pdf".
	 */
	public PdfBuildTask(PickerActivity activity, Activity ctx, SortedSet<SimplePageInfo> pageIds, String bookTitle) {
		this.activity = activity;
		if (pageIds != null){
			selectedPages = new TreeSet<SimplePageInfo>(pageIds);
		}
		else{
			selectedPages = new TreeSet<SimplePageInfo>();
		}
		mFileName = bookTitle + ".pdf";
		this.bookTitle = bookTitle;
		mCount = 0;
		totalPages = selectedPages.size();
		convertedCount = 0;
	}
	
	/**
	 * Hook run on the worker thread; the base version does no work and reports success.
	 */
	protected Boolean runExport(String... patterns){
		return true;
	}
	
	protected void finishExport(Boolean result){
		
	}
	
	/**
	 * Returns false only when the task was cancelled after a page was rendered; a null book counts
	 * as success with nothing rendered, and code 1 is sent only on the first call.
	 */
	public boolean renderPages(NoteBook sharedBook, boolean firstTime) {
        if (sharedBook == null) {
            return true;
        } else {
            if (firstTime) {
                publishProgress(1);
            }
            pageFiles = new ArrayList<String>();
            PageManager pm = new PageManager(activity.mContext);
            for(SimplePageInfo pageInfo : selectedPages){
            	NotePage sharePage = sharedBook.getNotePage(pageInfo.pageId);
                if (sharePage != null) {
                	// Page size 2 selects the phone bitmap dimensions, any other value the pad
                	// ones.
                	boolean isPhone = (sharedBook.getPageSize() == 2);
                    Bitmap bitmap = Bitmap
                            .createBitmap(((isPhone)?EditorActivity.PHONE_PAGE_SHARE_BITMAP_DAFAULT_WIDTH:EditorActivity.PAD_PAGE_SHARE_BITMAP_DAFAULT_WIDTH),
                                    ((isPhone)?EditorActivity.PHONE_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT:EditorActivity.PAD_PAGE_SHARE_BITMAP_DAFAULT_HEIGHT),
                                    Bitmap.Config.ARGB_8888);
                    // Every file in the returned list is added in order, so one page can
                    // contribute more than one image.
                    ArrayList<String> pageList = sharePage.renderToImageFiles(pm, false, bitmap, false,
                    		true, true, null);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    pageFiles.addAll(pageList);                 
                    
                    // keep the temp files' names
                    tempFiles.addAll(pageList);
                    
                    mCount++;
                    
                    if (isCancelled()){
                    	return false;
                    }
                }
                // Sent for every selected page, including ones missing from the book, while mCount
                // counts only rendered ones.
                publishProgress(0);
            }
            return true;
        }
    }
	
	/**
	 * Returns true on success and also when there is no book; it returns false on cancel or on any
	 * exception, and on success mFileName becomes the path of the last PDF written.
	 */
	public boolean convertToPdf(boolean firstTime, String outputDir) {
        int pagesCount, phases, pageFrom, attempt;
        File file = null;

        this.outputDir = outputDir;
        try {
    		String[] files;
            if (selectedPages == null)
                return true;
            NoteBook sharedBook = loadBook();
            if (sharedBook == null)
                return true;
            if(!renderPages(sharedBook, firstTime))
            {
            	// rendering was cancelled
            	return false;
            }
            // Vars for build export task; each output PDF holds at most 256 pages
            pagesCount = pageFiles.size();
            // Ceiling division: e.g. 600 images give 3 batches of 256, 256 and 88, 512 give 2 full
            // batches, and 0 give none, so no PDF is written.
            phases = (pagesCount + 256 - 1) / 256;
            files = new String[256];
            
            String outputFilePure = mFileName.substring(0, mFileName.length() - ".pdf".length());          
            file = new File(outputDir, outputFilePure + ".pdf");
            
            // rename the export file if already exist
            
            attempt = 0;
            // Suffixes accumulate: if Book.pdf exists it tries Book_0.pdf, then Book_0_1.pdf, and
            // so on.
            while ( file.exists() ) {
            	outputFilePure = outputFilePure + "_" + attempt;
            	file = new File(outputDir, outputFilePure + ".pdf");
            	attempt++;
            }
            
            for (int i = 0; i < phases; i++) {
                // Only the last batch of a count not divisible by 256 gets a shorter array, so
                // each batch's array holds exactly its own images.
                if (i + 1 >= phases && pagesCount % 256 > 0)
                    files = new String[pagesCount % 256];
                
                for (int j = 0; j < files.length && 256 * i + j < pagesCount; j++) {
                    files[j] = pageFiles.get(256 * i + j);
                }
                
                pageFrom = i + 1;
                String outputFileName;
                // The first batch gets the base name and later ones the batch number, giving
                // Book.pdf, Book_2.pdf, Book_3.pdf.
                if (i == 0) {
                    outputFileName = outputFilePure + ".pdf";
                } else {
                    outputFileName = outputFilePure + "_" + Integer.toString(pageFrom) + ".pdf";
                }
                
                file = new File(outputDir, outputFileName);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                
                PdfConverter.getInstance().Jpg2Pdf(files, file.getAbsolutePath());

                convertedCount++;
           }
            
            // delete the temporary page images
        	for (String tempFile : pageFiles) {
        		File f = new File(tempFile);
        		f.delete();
        		tempFiles.remove(tempFile);
        	}
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // file is the last batch's file, or the base name when no batch ran.
            mFileName = file.getPath();
        } catch (Exception e) {
            e.toString();
        }
        // A cancel or a failed export returns false.
        return true;
    }
	
	@Override
	protected Boolean doInBackground(String... patterns) {
		return runExport(patterns);
	}
	
	/**
	 * The book comes from the first selected page's bookId; with nothing selected, the bookcase's
	 * current book is used.
	 */
	public NoteBook loadBook() {
        Long bookId = 0L;
        BookCase bookcase = BookCase.getInstance(activity.mContext);
        if (selectedPages != null) {
        	if(selectedPages.size() > 0)
        		bookId = selectedPages.first().bookId;
        	else
        		bookId = activity.mBookcase.getCurrentBookId();
            return bookcase.getNoteBook(bookId);
        }
        return null;
    }
	
	@Override
    protected void onCancelled(Boolean result) {
		// Cancellation is routed to finishExport, so a subclass's cleanup also runs when the task
		// is stopped.
		finishExport(result);
    }
	
	@Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    	super.onProgressUpdate(values);
    }
}
