package com.teltario.supernote.picker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.ShareToMeActivity;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.editable.attacher.Attacher;
import com.teltario.supernote.editable.attacher.CameraAttacher;
import com.teltario.supernote.ui.BitmapUtility;
import com.teltario.supernote.widget.WidgetProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class NoteBookPickerActivity extends Activity {

	protected static final String TAG = "NoteBookPickerActivity";

	public static final int DISPLAY_TYPE_TRASH = 2;
	public static final int DISPLAY_TYPE_ALLNOTEBOOK = 3;
	public static final int DISPLAY_TYPE_BOOKCOVER_SELECTOR = 99;

	public static final int REQUEST_CODE_CAMERA = 1001;
	public static final int REQUEST_CODE_GALLERY = 1002;

	public static final int REQUEST_ASUS_IMAGE_SELECTOR = 101;

	public static final int REQUEST_ASUS_IMAGE_CROPPER = 1003;
	static final int DIALOG_IMPORT = 6;
	static final int DIALOG_EXPORT_EVERNOTE_BOOK = 12;
	static final int DIALOG_EXPORT_TO_PDF = 20;
	
	static int mDisplayType = -1;
	static ExportTask mExportTask = null;
	private static TextView mExportDirTextView;
	private static TextView mExport2PdfDirTextView;

	private static SharedPreferences sSharedPreferences;
	private static Resources sResources;
	private static PdfImportTask mImportPdfTask = null;
	static ExportPdfTask mExport2PdfTask = null;
	private static DeletePagesTask mDeletePagesTask = null;
	private static CopyPageTask mCopyPageTask = null;
	private static MovePageTask mMovePageTask = null;

	private static boolean mIsRunFirstLoad = false;
	static boolean mIsReadPdfTaskRunning = false;
	static PdfLoadTask mReadPdfTask = null;
	private int deviceType;

	static WidgetProvider.WidgetInitTask widgetInitTask;

	public void executeDeletePages() {
		// A task runs only if one was created and is not already running, so repeated calls do not
		// start it twice.
		if (mDeletePagesTask != null && !mDeletePagesTask.isTaskRunning()) {
			mDeletePagesTask.execute();
		}
    }
	
	public void executeCopyPage() {
		if (mCopyPageTask != null && !mCopyPageTask.isTaskRunning()) {
			mCopyPageTask.execute();
		}
    }

	public void executeMovePage() {
		if (mMovePageTask != null && !mMovePageTask.isTaskRunning()) {
			mMovePageTask.execute();
		}
    }
	
	private ActionBar mActionBar;

	public Bundle getImportBundle() {
        return getIntent().getBundleExtra("Import_Intent");
    }

    public Intent getShareIntent(){
        return (Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    CoverPickerAdapter mEditBookCoverAdapter=null;
    Attacher[] mAttachers = new Attacher[2];

    Attacher mAttacher=null;
    String mStrPath="";
    EditText editCoverTitle = null;
	
    void initPerference() {
		// Mode 4 is MODE_MULTI_PROCESS. The preferences and resources are also kept in static
		// fields so static code can reach them.
		sSharedPreferences = mPreference = getSharedPreferences("SuperNote", 4);
        mPreferenceEditor = mPreference.edit();
		sResources = mResources = getResources();
	}
    
    Resources mResources;
    Context mContext;
    BookCase mBookcase;
    SharedPreferences mPreference;
    SharedPreferences.Editor mPreferenceEditor;

    // drawer layout
    DrawerLayout mDrawerLayout;
    private RelativeLayout mDrawerList;

    public boolean isNavigationDrawerShown() {
        return mDrawerLayout.G(mDrawerList);
    }


	public void exportNote(Activity activity, ArrayList<Long> inputPageIds) {
		mExportTask = new ExportTask(this, activity, inputPageIds);
		Bundle bundle = new Bundle();
		// The export dialog offers renaming only when more than one page is exported.
		if (inputPageIds.size() > 1) {
			bundle.putBoolean("rename", true);
		}
		showDialog(DIALOG_EXPORT_EVERNOTE_BOOK, bundle);
	}
	
	/**
	 * Exports from a page set always offer renaming.
	 */
	public void exportNote(Activity activity, SortedSet<SimplePageInfo> pageList) {
        mExportTask = new ExportTask(this, activity, pageList);
        Bundle bundle = new Bundle();
        bundle.putBoolean("rename", true);
        showDialog(DIALOG_EXPORT_EVERNOTE_BOOK, bundle);
    }

	/**
	 * An export with a given file name opens the dialog without the rename option.
	 */
	public void exportNote(Activity activity, SortedSet<SimplePageInfo> pageList, String strFileName) {
		mExportTask = new ExportTask(this, activity, pageList, strFileName);
		showDialog(DIALOG_EXPORT_EVERNOTE_BOOK);
	}
	
	public void exportNoteToPdf(Activity activity, ArrayList<Long> inputPageIds) {
		mExport2PdfTask = new ExportPdfTask(this, activity, inputPageIds);
		showDialog(DIALOG_EXPORT_TO_PDF);
	}
	
	public void exportNoteToPdf(Activity activity, SortedSet<SimplePageInfo> pageList) {
		mExport2PdfTask = new ExportPdfTask(this, activity, pageList);
		Bundle bundle = new Bundle();
		bundle.putBoolean("rename", true);
		showDialog(DIALOG_EXPORT_TO_PDF, bundle);
	}

	public void exportNoteToPdf(Activity activity, SortedSet<SimplePageInfo> pageList, String strFileName) {
		mExport2PdfTask = new ExportPdfTask(this, activity, pageList, strFileName);
		showDialog(DIALOG_EXPORT_TO_PDF);
	}

	/**
	 * Get size of a folder
	 * @param dir
	 * @return The folder size 
	 */
	public long getFolderSize(File dir) {
		// dir must be a readable directory, because listFiles returns null otherwise.
		// Subdirectories are summed recursively.
		long foldersize = 0;
		File[] filelist = dir.listFiles();	
		for (int i = 0; i < filelist.length; i++) {
			if (filelist[i].isDirectory()) {
				foldersize += getFolderSize(filelist[i]);
			} else {
				foldersize += filelist[i].length();
			}
		}
		return foldersize;
	}

	public String getLastSyncTime() {
		String defautValue = "";
	    String value = mPreference.getString(mResources.getString(R.string.last_sync_time_key), defautValue);
	    return value;
	}

	public int getDisplayType() {
		return mDisplayType;		
	}

	public void importNote(int importFileVersion, String filename, boolean isSnb) {
		Bundle bundle = new Bundle();
		bundle.putString("path", filename);
		bundle.putInt("version", importFileVersion);
		bundle.putBoolean("issnb", isSnb);
		showDialog(DIALOG_IMPORT, bundle);
	}

	public void importPdf() {
		mImportPdfTask = new PdfImportTask(this);
		mImportPdfTask.execute();
	}

	/**
	 * Reads the "version" entry of the zip as one or two big-endian bytes. Bytes 0x03 0x03 give
	 * 0x0303 and a lone 0x03 gives 0x0003. Only those two values are returned; a missing file, a
	 * zip error or any other value gives 0, which callers treat as unsupported.
	 */
	public int getImportFileVersion(String filename, boolean isSnb) {
		int version = 0;
		int first, second; 
		File file = new File(filename);
		if(!file.exists()) {
			version = 0;
		} else {
			try {
				ZipFile zfile = new ZipFile(file);
				Enumeration<? extends ZipEntry> zList = zfile.entries();
				ZipEntry ze;
				while(zList.hasMoreElements()){
					ze = zList.nextElement();
					if (!isSnb && ze.getName().equals("version")) {
						BufferedInputStream bis = new BufferedInputStream(zfile.getInputStream(ze));
						first = bis.read();
						version = first;

						// A second byte is read only if the stream reports more data, so a
						// one-byte entry keeps its raw value.
						if (bis.available() > 0) {
							second = bis.read();
							version = (first << 8) | (second);
						}
						bis.close();
						// An unsupported value does not stop the scan; a later "version" entry can
						// still match.
						if (version == 0x0003 || version == 0x0303) {
							zfile.close();
							return version;
						}
					}
				}
				zfile.close();
				// no supported version entry found
				version = 0;
			} catch (ZipException e) {
				e.printStackTrace();
				version = 0;
			} catch (IOException e) {
				e.printStackTrace();
				version = 0;
			}

		}
		return version;
	}

    /**
     * Draws the sample page onto a transparent bitmap the size of the cover background, without
     * drawing the background itself. The page area is 90% by 85% of that size, so 200x300 gives
     * 180x255. It returns null, or a partly drawn bitmap, on OutOfMemoryError.
     */
    public Bitmap getThumbnailNoBackground(PageManager pm, boolean pageHasBackground, NoteBook book, NotePage samplePage, int width, int height) {

        Resources resources = getResources();

        // setup the bitmap drawing params
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // setup the canvas
        Bitmap result = null;
        try {
            Bitmap bg = BitmapUtility.createCoverBackground(width, height, resources);
            result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Only the background's size is needed, so it is recycled before the page is drawn.
            bg.recycle();

            // setup the page bitmap here
            Bitmap pageBitmap = Bitmap.createBitmap((int) (result.getWidth() * 0.9), (int) (result.getHeight() * 0.85),
                    Bitmap.Config.ARGB_8888);
            // remove the density for rendering
            pageBitmap.setDensity(Bitmap.DENSITY_NONE);
            Canvas pageCanvas = new Canvas(pageBitmap);

            // The page is prepared first only when it is drawn without its background.
            if ( !pageHasBackground ) {
                pm.prepareNotePage(samplePage);
            }
            samplePage.drawPage(pm, pageHasBackground, pageCanvas, true, false, false);

            canvas.translate(resources.getDimension(R.dimen.cover_page_x), resources.getDimension(R.dimen.cover_page_y));
            canvas.drawBitmap(pageBitmap, 0f, 0f, paint);
            pageBitmap.recycle();
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "[OutOfMemoryError] Loading cover failed !!!");
        }
        return result;
    }

    /**
     * Does nothing when the bookcase is empty; null books are skipped.
     */
    public void genNotebookthumb() {
        mBookcase = BookCase.getInstance(this);

        if (mBookcase.getBookCount() == 0) return;
        List<NoteBook> books = mBookcase.getBooks();
        if (books == null) return;
        
        PageManager pm = new PageManager(mContext);
        for(int i = 0; i < books.size(); ++i){
            NoteBook book = books.get(i);
            if ( book == null ) {
                continue;
            }
            genNotebookthumbFromBook(pm, book);
        }
    }

    public void genNotebookthumbFromBook(PageManager pm, NoteBook book) {
        // The first page of each book is used for the cover thumbnail, and a book whose first page
        // cannot be loaded keeps its current cover.
        NotePage samplePage = book.getPage(book.getPageId(0));
        if ( samplePage != null ) {
            this.saveBookCoverThumb(pm, false, book, samplePage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Content URIs are resolved through the "_data" column, and a null
        // cursor, an empty cursor or a missing column ends the import without any message.
        if ((requestCode==1)&&(resultCode==-1)){
            String filename;
            if(intent.getData().toString().contains("content://")){
                Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
                if(cursor==null){
                    return;
                }
                if (cursor.getCount()==0){
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("_data");
                if(index == -1){
                    cursor.close();
                    return;
                }
                filename = cursor.getString(index);
                cursor.close();
            }else{
                filename = intent.getData().getPath();
            }
            filename = Uri.decode(filename);
            boolean isSnb = filename.endsWith(".snb");
            int version = getImportFileVersion(filename, isSnb);
            // A version of 0 shows dialog 17 instead of starting the import.
            if (version == 0){
                showDialog(17);
            } else {
                importNote(version, filename, isSnb);
            }
        } else if(requestCode == 16 && resultCode == -1) {
        	boolean isGoogleDrive = false;
        	Uri uri = intent.getData();
        	// Drive and Photos URIs have no local path, so the image is copied through
        	// ImportImageTask, which needs the network.
        	if(uri != null && uri.toString().startsWith("content://com.google.android.apps.docs.storage")) {
        		isGoogleDrive = true;
        	}
        	if (uri != null && uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
        		isGoogleDrive = true;
        		
        	}
        	if(isGoogleDrive) {
        		if(!MetaData.isNetworkAvailable(NoteBookPickerActivity.this)){
	        		EditorActivity.showToast(NoteBookPickerActivity.this, R.string.network_unavailable);
        		} else {
        			Cursor cursor = null;
					try {
	        			cursor = getContentResolver().query(uri, null, null, null, null);           	
        				if(cursor.getCount()==0) {
        					cursor.close();
        					return;
        				}
        				cursor.moveToFirst();
        				// Column 2 is read as the display name; getName keeps only its last
        				// segment so the copy stays directly under CROP_TEMP_DIR.
        				String displayName = cursor.getString(2);
        				if (displayName != null) {
        					displayName = new File(displayName).getName();
        				}
        				String path = MetaData.CROP_TEMP_DIR + displayName;
        				new ImportImageTask(this, uri, path, 2001).execute();
					} catch (Exception e) {
						Log.e(TAG, "getRealFilePath error");
					} finally{
						if(cursor != null) {
							cursor.close();
						}
					}
        		}
        	} else {
	        	String path = PickerUtility.getRealFilePath(this, intent.getDataString());
	        	if(path == null) {
	            	if(intent.getData().toString().contains("content://")){
	            		Cursor cursor = null;
	                    try{
	                    	cursor = getContentResolver().query(intent.getData(), null, null, null, null);
	                        
	                        cursor.moveToFirst();
	                        path = cursor.getString(cursor.getColumnIndex("_data"));
	                        cursor.close();
	                    } catch (Exception e) {
	                    	new AlertDialog.Builder(this) 
	                		.setMessage(R.string.pick_file_fail_message) 
	                		.setTitle(R.string.pick_file_fail_title) 
	                		.setPositiveButton(android.R.string.ok, null) 
	                		.create()
	                		.show(); 
	                    } finally {
	                    	if(cursor != null) {
	                    		cursor.close();
	                    	}
	                    }
	            	} else {
	        			path = intent.getData().getPath();
	        		}
	        		if (path == null) {
	        			new AlertDialog.Builder(this) 
	            		.setMessage(R.string.pick_file_fail_message) 
	            		.setTitle(R.string.pick_file_fail_title) 
	            		.setPositiveButton(android.R.string.ok, null) 
	            		.create()
	            		.show(); 
	                    return;
	        		}
	        		path = Uri.decode(path);
	        	}
	        	// The static flag allows only one PDF load at a time, and rotation is locked while
	        	// it runs.
	        	if(!mIsReadPdfTaskRunning) {
		        	mIsReadPdfTaskRunning = true;
		        	PickerUtility.lockRotation(NoteBookPickerActivity.this);
		        	mReadPdfTask = new PdfLoadTask(this, path);
		        	mReadPdfTask.execute();
	        	}
        	}
        } else if ((requestCode == 3) && (resultCode == RESULT_OK)) {
			String choosedPath = intent.getStringExtra("FILE_PATH");
			if (choosedPath != null) {
				File f = new File(choosedPath);
				if(!f.exists()) {
					f.mkdirs();
				}
				// The export directory is decoded before it is stored and shown.
				choosedPath = Uri.decode(choosedPath);
				mPreferenceEditor.putString(mResources.getString(R.string.export_directory_key), choosedPath);
				mPreferenceEditor.commit();
				if (mExportDirTextView != null) {
					mExportDirTextView.setText(choosedPath);
				}
			}
		} else if ((requestCode == 5) && (resultCode == RESULT_OK)) {
			String choosedPath = intent.getStringExtra("FILE_PATH");
			if (choosedPath != null) {
				File f = new File(choosedPath);
				if(!f.exists()) {
					f.mkdirs();
				}
				mPreferenceEditor.putString(mResources.getString(R.string.export_to_pdf_directory_key), choosedPath);
				mPreferenceEditor.commit();
				if (mExport2PdfDirTextView != null) {
					mExport2PdfDirTextView.setText(choosedPath);
				}
			}
		} else if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY) {
            // A null mAttacher here means the cover dialog is no longer open. The attacher is
            // taken again by request code and the dialog is reopened for the last edited book, but
            // only if the saved index is still within the book list.
            if (mAttacher == null) {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    mAttacher=mAttachers[0];
                } else {
                    mAttacher=mAttachers[1];
                }
                int index = mPreference.getInt(MetaData.LAST_EDITED_BOOK_INDEX, 0);
                if(index<mBookcase.getBooks().size()){
                    NoteBook book = mBookcase.getBooks().get(index);
                    editBookCoverDialog(book, false);
                }
            }

            if (resultCode == RESULT_OK) {
                // check if it's from google drive
                if (intent != null && intent.getData() != null) {
                    String dataString = intent.getData().toString();
                    // Drive URIs are refused for cover images.
                    if (dataString != null && dataString.startsWith("content://com.google.android.apps.docs.storage")) {
                        EditorActivity.showToast(NoteBookPickerActivity.this, R.string.message_gallery_not_supported);
                        return;
                    }
                }

                Intent intent2 = new Intent("com.android.camera.action.CROP");
                String crop;

                if (requestCode == REQUEST_CODE_CAMERA) {
                    try {
                        mStrPath = Uri.decode(((CameraAttacher) mAttacher).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    crop=Uri.decode(pathForCroppedPhoto(mContext, mStrPath));
                    File pathFile = new File(mStrPath);
                    Uri uri = Uri.fromFile(pathFile);

                    intent2.setDataAndType(uri, "image/*");
                    intent2.putExtra("aspectX", 1);
                    intent2.putExtra("aspectY", 1);
                } else {
                    if(intent == null) {
                        return;
                    }
                    mStrPath = PickerUtility.getRealFilePathForImage(mContext, intent.getData());

                    crop=Uri.decode(pathForCroppedPhoto(mContext, mStrPath));
                    intent2.setData(this.getImageUri(intent.getData()));
                    intent2.putExtra("crop", "true");
                    intent2.putExtra("aspectX", 1);
                    intent2.putExtra("aspectY", 1);

                    int width = (int) getResources().getDimension(R.dimen.notebookcover_default_width);
                    int height = (int) getResources().getDimension(R.dimen.notebookcover_default_height);

                    // The crop size is capped at a height of 400 with the aspect ratio kept. For
                    // example, 600x800 becomes 300x400. These values replace the 1:1 aspect set
                    // just above.
                    if (height > 400) {
                        width = width * 400 / height;
                        height = 400;
                    }
                    intent2.putExtra("aspectX", width);
                    intent2.putExtra("aspectY", height);
                    intent2.putExtra("outputX", width);
                    intent2.putExtra("outputY", height);
                    intent2.putExtra("return-data", true);
                }

                // Both branches write the cropped image to the path derived from mStrPath, and the
                // cropper result reads from that same path.
                intent2.putExtra("output", Uri.fromFile(new File(crop)));

                try {
                    // If no activity can handle the crop intent, the failure is ignored and no
                    // cover is set.
                    startActivityForResult(intent2, REQUEST_ASUS_IMAGE_CROPPER);
                } catch (Exception e) {
                }
            } else {
                // A cancelled pick or crop returns the cover adapter to its earlier selection.
                if (mEditBookCoverAdapter != null) {
                    mEditBookCoverAdapter.restoreSelectedIndex();
                }
            }
        } else if (requestCode == REQUEST_ASUS_IMAGE_CROPPER) {
            if (resultCode == RESULT_OK) {
                if (mAttacher != null) {
                    String crop=pathForCroppedPhoto(mContext, mStrPath);
                    // The attacher receives the cropped file through the "path" extra.
                    intent.putExtra("path", crop);
                    mAttacher.attachItem(intent);
                }
            } else {
                if (mEditBookCoverAdapter != null) {
                    mEditBookCoverAdapter.restoreSelectedIndex();
                }
            }
            if (editCoverTitle != null) {
                editCoverTitle.requestFocus();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ASUS_IMAGE_SELECTOR) {
        } else if (requestCode == 15) {
        	// The widget setup progress dialog is dismissed whatever the result, and the activity
        	// finishes only on RESULT_OK.
        	if (widgetInitTask != null) {
				widgetInitTask.dismissProgressDialog();
				widgetInitTask = null;
			}
        	if(resultCode == RESULT_OK) {
				finish();
        	}
        	if(MethodUtils.needShowPermissionPage(mContext)) {
        		MethodUtils.showPermissionPage(this, false);
        	}
        }
    }
    
    @Override
    public void onBackPressed() {
        if(ShareToMeActivity.sInstance != null){
            ShareToMeActivity.sInstance.finish();
            ShareToMeActivity.sInstance = null;
        }

        // When mActionBar is null, the back press is consumed and the activity stays.
        if (mActionBar != null) {
            // The cover selector returns to display type 0, and the list views (all notebooks,
            // trash, type 1) return to drawer item 0. Only other display types leave the activity.
            if (mDisplayType == DISPLAY_TYPE_BOOKCOVER_SELECTOR) {
                setDisplayType(0);
            } else if (mDisplayType == DISPLAY_TYPE_ALLNOTEBOOK || mDisplayType == DISPLAY_TYPE_TRASH || mDisplayType == 1) {
                selectItem(0);
            } else {
                super.onBackPressed();
            }

            hideLockedBooks();
        }
    }

    /**
     * Opens the editor directly only after the first load and only when folders are hidden;
     * folders are shown by default.
     */
    boolean isDirectToEditor() {
		boolean showFolders = mPreference.getBoolean(mResources.getString(R.string.show_folder_key), true);
		if(mIsRunFirstLoad) {
			return false;
		} else if(showFolders) {
			return false;
		} else {
			return true;
		}
	}
    
    public boolean existLastPage() {
    	boolean defautValue = false;
        return mPreference.getBoolean("exist_last_page", defautValue);
	}

    /**
     * Share mode means the launching intent carries a nested EXTRA_INTENT.
     */
    public boolean isShareMode() {
        return getShareIntent() != null;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
