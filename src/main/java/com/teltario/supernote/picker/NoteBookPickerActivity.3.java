package com.teltario.supernote.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.commonui.colorful.ColorfulLinearLayout;
import com.teltario.commonui.drawerlayout.DrawerLayout;
import com.teltario.commonui.drawerlayout.DrawerToggle;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.BookTable;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.data.PageTable;
import com.teltario.supernote.data.TimestampTable;
import com.teltario.supernote.data.WebAccountTable;
import com.teltario.supernote.ui.BitmapUtility;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NoteBookPickerActivity extends Activity {

    static boolean mislocked = true;
    public boolean mHasBookMark = false;
    public boolean mHasTimeStamp = false;

    BookCase mBookcase;

    Context mContext;
    Resources mResources;
    SharedPreferences mPreference;
    SharedPreferences.Editor mPreferenceEditor;

    static int mFirstIn = 0;

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textAllPage;

    private TextView numView1;
    private TextView numView2;
    private TextView numView3;
    private TextView numAllPage;

    private ArrayList<TextView> textViewList;
    private ArrayList<TextView> numViewList;
    private ArrayList<LinearLayout> itemViewList;
    DrawerLayout mDrawerLayout;
    private RelativeLayout mDrawerList;
    private DrawerToggle mDrawerToggle;
    private ColorfulLinearLayout mColorfulLinearLayout;

    private String NoteBookViewString;
    private String BookMarkViewString;
    private String TimeStampViewString;
    private String AllPageViewString;
    private int mCurrentDrawerIndex = 0;

    private TextView mStatesync;
    TextView mNoSync;
    private ArrayList<String> accountlist;
    static boolean mIsLoginTaskRunning = false;

    private Animation mSyncProgressAnimation = null;
    private ImageView mSyncImage;
    
    private static Context scontext = null;
    private static int sConfigurationChange = 0;
    private static boolean mHasCreated = false;
    private static boolean mIsFirstLoad = true;
    public static final String[] IMPORT_PDF_FILTER = new String[] { "pdf" };

    /**
     * Only acts when books are currently unlocked, so repeated calls do nothing. It switches back
     * to locked mode, saves that, and moves the selection away from a locked current book.
     */
    private void hideLockedBooks() {
        if (mislocked == false) {
            mislocked = true;
            // The flag is saved under the R.string.isLocked key, so the locked state also holds
            // for later reads of the preference.
            mPreferenceEditor.putBoolean(mResources.getString(R.string.isLocked), mislocked);
            mPreferenceEditor.commit();
            if (mBookcase != null) {
                NoteBook currentBook = mBookcase.getCurrentBook();
                if (currentBook == null) {
                    // With no current book the selection is reset to 0L.
                    mBookcase.setCurrentBook(0L);
                } else if (currentBook.isLocked()) {
                    long bookId = mBookcase.getFirstBookId(true);
                    // A 0L id from getFirstBookId(true) means no book was found, and the selection
                    // is reset to 0L.
                    if (bookId == 0L) {
                        mBookcase.setCurrentBook(0L);
                    } else {
                        mBookcase.setCurrentBook(bookId);
                    }
                }
            }
        }
    }

    public static boolean getIsLock() {
        return mislocked;
    }

    /**
     * Falls back to MetaData.AppContext whenever scontext is null.
     */
    public static Context getAppContext() {
        if(scontext != null){
            return scontext;
        }
        return MetaData.AppContext;
    }

    public static int getConfigurationChangeBy(){
        return sConfigurationChange;
    }

    public static boolean getIsLoginTaskRunning() {
        return mIsLoginTaskRunning;
    }

    public static int getFirstIn() {
        return mFirstIn;
    }

    public static boolean hasCreated(){
        return !mIsFirstLoad || (!mIsFirstLoad && mHasCreated);
    }

    /**
     * Renders the page into a bitmap the size of a blank page and writes it as a PNG to
     * "thumb.info" in the page's file path. The page content is drawn at 90% of the width and 85%
     * of the height, offset by the page margins.
     */
    final void genThumb(PageManager pageManager, boolean isAlreadyResume, NotePage page,
            boolean isDestroy) {
        int W = page.getPageWidth(), H = page.getPageHeight();
        Resources resources = mContext.getResources();
        Bitmap cacheBitmap = BitmapUtility.createBitmap(W, H, resources);

        Paint p = new Paint();

        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);

        Bitmap result = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(cacheBitmap, 0, 0, p);
        cacheBitmap.recycle();
        // For a 1000x1400 page the content bitmap is 900x1190, truncated to int.
        double PageWidth = result.getWidth() * 0.9;
        double PageHeight = result.getHeight() * 0.85;
        Bitmap smallcacheBitmap = Bitmap.createBitmap((int) PageWidth, (int) PageHeight,
                Bitmap.Config.ARGB_8888);
        // DENSITY_NONE keeps the drawn content from being rescaled for the screen density.
        smallcacheBitmap.setDensity(Bitmap.DENSITY_NONE);

        // The page must be bound before drawing unless the caller has already loaded it.
        if (!isAlreadyResume) {
            pageManager.bindPage(page);
        }

        page.draw(pageManager, isAlreadyResume, smallcacheBitmap, true, false, false, "");
        // Translate before drawing the content so it lands inside the left and top margins of the
        // page.
        canvas.translate(resources.getDimension(R.dimen.page_margin_left),
                resources.getDimension(R.dimen.page_margin_top));
        canvas.drawBitmap(smallcacheBitmap, 0, 0, p);
        smallcacheBitmap.recycle();

        final String path = page.getFilePath();
        File thumbFile = new File(path, "thumb.info");
        if (!thumbFile.exists()) {
            try {
                thumbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(thumbFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        BufferedOutputStream bos = null;

        if (outStream != null) {
            bos = new BufferedOutputStream(outStream);
            // PNG is lossless, so the quality argument of 100 has no effect here.
            result.compress(Bitmap.CompressFormat.PNG, 100, bos);
            result.recycle();
            try {
                // Close the buffered stream first so its buffer is flushed before the file stream
                // closes.
                bos.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
      }

    }

    /**
     * Builds a widget preview sized by widget_preview_width and widget_preview_height. On
     * OutOfMemoryError it logs a warning and returns what it has: null if the first allocation
     * failed, or a partly drawn bitmap.
     */
    public static Bitmap getWidgetThumbnail(Context context, PageManager pageManager,
            boolean isAlreadyResume, NoteBook book, NotePage page, int appWidgetId,
            int pageNumWidth) {
        Resources resources = context.getResources();
        Bitmap result = null;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);

        try {
            /* first, take out thumbnail for view and give it to canvas bound */
            int width = (int) resources.getDimension(R.dimen.widget_preview_width);
            int height = (int) resources.getDimension(R.dimen.widget_preview_height);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cThumb = new Canvas(result);

            Bitmap cacheBitmap = null;

            // The page is drawn into a separate bitmap of the same size, then copied into result
            // with the filtering paint.
            cacheBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(),
                    Bitmap.Config.ARGB_8888);
            cacheBitmap.setDensity(Bitmap.DENSITY_NONE);

            Canvas canvas = new Canvas(cacheBitmap);

            if (!isAlreadyResume) {
                pageManager.bindPage(page);
            }
            page.draw(pageManager, isAlreadyResume, canvas, true, false, false);

            cThumb.drawBitmap(cacheBitmap, 0, 0, p);
            cacheBitmap.recycle();
        } catch (OutOfMemoryError e) {
            Log.w("NoteBookPickerActivity", "[OutOfMemoryError] Loading cover failed !!!");
        }

        return result;
    }

    /**
     * Maps a picked image Uri to a MediaStore image Uri. If the query yields no row, or throws, a
     * new MediaStore row is inserted with the resolved file path and its Uri is returned.
     * Otherwise data is returned unchanged.
     */
    private Uri getImageUri(Uri data) {
        Uri imageToUploadUri = data;
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = {
                    MediaStore.Images.Media.DATA
            };
            cursor = mContext.getContentResolver().query(data, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                path = PickerUtility.getRealFilePathForImage(mContext, data);
                // Percent-escapes are decoded before the path is stored. The exception branch
                // below stores the path undecoded.
                path = Uri.decode(path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                if (cursor != null) {
                    cursor.close();
                }
                imageToUploadUri = mContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return imageToUploadUri;
            }
        } catch (Exception ex) {
            path = PickerUtility.getRealFilePathForImage(mContext, data);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            imageToUploadUri = mContext.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return imageToUploadUri;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imageToUploadUri;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel instead of truncating, e.g. 120.6
     * becomes 121.
     */
    final int getMicroPdfHeight() {
        Resources res = getResources();
        return (int) (res.getDimension(R.dimen.pdf_display_height) + 0.5);
    }

    /**
     * Counts the books of the shared account 0 and of the current account. In locked mode, books
     * with is_locked set are left out.
     */
    private int getAllBookCount() {
        int allbookCount = 0;
        Cursor cursor = null;
        if (islocked()) {
            cursor = mContext.getContentResolver().query(BookTable.uri, null,
                    "(is_locked = 0) AND ((userAccount = 0) OR (userAccount = ?))", 
                    new String[] {Long.toString(MetaData.CurUserAccount)}, "title");
        } else {
            cursor = mContext.getContentResolver().query(BookTable.uri, null,
                    "(userAccount = 0) OR (userAccount = ?)", 
                    new String[] {Long.toString(MetaData.CurUserAccount)}, "title");
        }
        allbookCount = cursor.getCount();
        cursor.close();
        return allbookCount;
    }

    /**
     * Counts bookmarked, non-deleted pages of the shared and current accounts. For each page the
     * owning book is looked up, which is one extra query per page. Pages whose book is not found
     * count toward neither total.
     */
    final int getBookmarkCount() {
        int unlockbookMkCount = 0;
        int lockbookMkCount = 0;
        Cursor cursor = null;

        cursor = mContext.getContentResolver().query(
                PageTable.uri,
                null,
                "(is_deleted = 0 AND is_bookmark = 1 AND ((userAccount = 0) OR (userAccount = ?)))",
                new String[] {Long.toString(MetaData.CurUserAccount)}, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            mHasBookMark = false;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Pages link to their book through column 1, which is matched against the book's
                // created_date.
                long bookMkPageCreDate = cursor.getLong(1);
                Cursor new_cursor = mContext.getContentResolver().query(BookTable.uri, null,
                        "created_date = ?", new String[] {
                                Long.toString(bookMkPageCreDate)
                        },
                        null);

                if ((new_cursor != null) && (new_cursor.getCount() > 0)) {
                    new_cursor.moveToFirst();
                    // A book whose column 6 is 0 is counted as unlocked. In locked mode only those
                    // pages are returned.
                    if (new_cursor.getInt(6) == 0) {
                        unlockbookMkCount++;
                    } else {
                        lockbookMkCount++;
                    }
                }
                new_cursor.close();
            }
        } else {
            mHasBookMark = false;
        }
        cursor.close();

        if (mislocked) {// lock mode
            return unlockbookMkCount;
        } else {// unlock mode
            return lockbookMkCount + unlockbookMkCount;
        }
    }

    /**
     * Each timestamp row's column 3 is matched against page created_date, and every matching page
     * of the shared or current account is counted through its book. A page matched by several
     * timestamp rows is counted once per row.
     */
    final int getTimeStampCount() {
        int unlocktimeStampCount = 0;
        int locktimeStampCount = 0;
        Cursor cursor = null;
        // Reset before counting, whatever the query returns.
        mHasTimeStamp = false;
        cursor = mContext.getContentResolver().query(TimestampTable.uri, null, null, null, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long timeStampPageCreDate = cursor.getLong(3);
                Cursor pagecursor = mContext.getContentResolver().query(
                        PageTable.uri,
                        null,
                        "created_date = ? AND ((userAccount = 0) OR (userAccount = ?))",
                        new String[] {Long.toString(timeStampPageCreDate), 
                                Long.toString(MetaData.CurUserAccount)}, null);

                if ((pagecursor != null) && (pagecursor.getCount() > 0)) {
                    pagecursor.moveToFirst();
                    while (!pagecursor.isAfterLast()) {
                        long bookTimeStampCreDate = pagecursor.getLong(1);
                        Cursor new_cursor = mContext.getContentResolver().query(BookTable.uri,
                                null,
                                "created_date = ?", new String[] {
                                        Long.toString(bookTimeStampCreDate)
                                }, null);

                        if ((new_cursor != null) && (new_cursor.getCount() > 0)) {
                            new_cursor.moveToFirst();
                            if (new_cursor.getInt(6) == 0) {
                                unlocktimeStampCount++;
                            } else {
                                locktimeStampCount++;
                            }
                        }
                        new_cursor.close();
                        pagecursor.moveToNext();
                    }
                    pagecursor.close();
                }
                pagecursor.close();
            }
        }
        cursor.close();

        if (mislocked) {// lock mode
            return unlocktimeStampCount;
        } else {// unlock mode
            return locktimeStampCount + unlocktimeStampCount;
        }
    }

    /**
     * Counts non-deleted pages of the shared and current accounts, split by the lock state of each
     * page's book as in getBookmarkCount.
     */
    final int getAllPageCount() {
        int unlockCount = 0;
        int lockCount = 0;
        Cursor cursor = null;
        cursor = mContext.getContentResolver().query(
                PageTable.uri,
                null,
                "(is_deleted = 0 AND ((userAccount = 0) OR (userAccount = ?)))",
                new String[] {Long.toString(MetaData.CurUserAccount)}, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long bookMkPageCreDate = cursor.getLong(1);
                Cursor book_cursor = mContext.getContentResolver().query(BookTable.uri, null,
                        "created_date = ?", new String[] {
                                Long.toString(bookMkPageCreDate)
                        },
                        null);
                if ((book_cursor != null) && (book_cursor.getCount() > 0)) {
                    book_cursor.moveToFirst();
                    if (book_cursor.getInt(6) == 0) {
                        unlockCount++;
                    } else {
                        lockCount++;
                    }
                }

                book_cursor.close();
            }
        }
        cursor.close();

        if (mislocked) {// lock mode
            return unlockCount;
        } else {// unlock mode
            return lockCount + unlockCount;
        }

    }

    /**
     * Rebuilds accountlist from column 2 of every WebAccountTable row. The list object is reused
     * and cleared, so an empty table leaves it empty.
     */
    private void getAccountList() {
        if (accountlist == null) {
            accountlist = new ArrayList<String>();
        } else {
            accountlist.clear();
        }

        Cursor cursor = mContext.getContentResolver().query(WebAccountTable.uri, null, null, null,
                null);
        String name;
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                name = cursor.getString(2);
                accountlist.add(name);
            }
        }
        cursor.close();
    }
    
    /**
     * Returns the text after the last dot. Otherwise it returns the input unchanged: for null, "",
     * "archive" and "a.", but not ".pdf", which gives "pdf".
     */
    public static String getExtensionName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length() - 1))) { 
                return filename.substring(dot + 1); 
            } 
        } 
        return filename; 
    } 
    
    /**
     * Opens a PDF picker, first through a chooser and then by starting the intent directly.
     * Returns false only after both attempts fail, once the toast is shown. Both attempts use
     * request code 16, so one result handler serves either path.
     */
    final boolean importPdfAsBook() {
        boolean bret = true;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.putExtra("ext", IMPORT_PDF_FILTER);
            intent.putExtra("mime_filter", false);
            // The start folder comes from the configImportPath preference, defaulting to
            // MetaData.EXPORT_DIR.
            intent.putExtra("path", mPreference.getString(mResources.getString(R.string.configImportPath), MetaData.EXPORT_DIR));
            startActivityForResult(Intent.createChooser(intent, ""),
                    16);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace(); 
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("application/pdf");
                intent.putExtra("ext", IMPORT_PDF_FILTER);
                intent.putExtra("mime_filter", false);
                intent.putExtra("path", mPreference.getString(mResources.getString(R.string.configImportPath), MetaData.EXPORT_DIR));
                startActivityForResult(intent, 16);
            } catch (ActivityNotFoundException exxx) {
                exxx.printStackTrace();
                Toast.makeText(mContext, R.string.msg_intent_open_pdf_failed, Toast.LENGTH_SHORT).show();
                bret = false;
            }
        }
        
        return bret;
    }
    
    /**
     * Can run again on an existing activity. The old drawer is detached before mDrawerLayout is
     * replaced by the new view lookup.
     */
    private void initDrawerLayout() {
        int dummyContentInset = 0;
        if (mDrawerLayout != null)
            mDrawerLayout.detachActivity();
        mColorfulLinearLayout = (ColorfulLinearLayout) findViewById(R.id.linear_side);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);
        if (mDrawerLayout != null) {
            textView1 = (TextView) findViewById(R.id.txtView1);
            textView2 = (TextView) findViewById(R.id.txtView2);
            textView3 = (TextView) findViewById(R.id.txtView3);
            textAllPage = (TextView) findViewById(R.id.txtAllPage);
            textView1.setText(NoteBookViewString);
            textView2.setText(BookMarkViewString);
            textView3.setText(TimeStampViewString);
            textAllPage.setText(AllPageViewString);
            textViewList = new ArrayList<TextView>();
            // 0: notebook.
            textViewList.add(textView1);
            // 1: bookmark.
            textViewList.add(textView2);
            // 2: timestamp.
            textViewList.add(textView3);
            // 3: allpage.
            textViewList.add(textAllPage);

            numView1 = (TextView) findViewById(R.id.numView1);
            numView2 = (TextView) findViewById(R.id.numView2);
            numView3 = (TextView) findViewById(R.id.numView3);
            numAllPage = (TextView) findViewById(R.id.numAllPage);
            numViewList = new ArrayList<TextView>();
            // 0: notebook.
            numViewList.add(numView1);
            // 1: bookmark.
            numViewList.add(numView2);
            // 2: timestamp.
            numViewList.add(numView3);
            // 3: allpage.
            numViewList.add(numAllPage);

            LinearLayout ItemView1 = (LinearLayout) findViewById(R.id.ItemView1);
            LinearLayout ItemView2 = (LinearLayout) findViewById(R.id.ItemView2);
            LinearLayout ItemView3 = (LinearLayout) findViewById(R.id.ItemView3);
            LinearLayout AllPageItemView = (LinearLayout) findViewById(R.id.ItemAllPage);
            itemViewList = new ArrayList<LinearLayout>();
            itemViewList.add(ItemView1);
            itemViewList.add(ItemView2);
            itemViewList.add(ItemView3);
            itemViewList.add(AllPageItemView);
            ItemView1.setOnClickListener(new NoteBookItemListener(this));
            ItemView2.setOnClickListener(new BookmarkClickListener(this));
            ItemView3.setOnClickListener(new TimeStampClickListener(this));
            AllPageItemView.setOnClickListener(new PageTabClickListener(this));
            // Restores the highlight and action bar for the saved index once all three lists
            // exist.
            updateDrawerItemColor(mCurrentDrawerIndex);
            notifyActionBar(mCurrentDrawerIndex);
            mStatesync = (TextView) findViewById(R.id.state_sync);
            mSyncImage = (ImageView) findViewById(R.id.imageview_autosync);
            mNoSync = (TextView) findViewById(R.id.sync_title);
            // On the ATT path the sync views are hidden and the rotate animation is not loaded
            // here.
            if (!MetaData.isATT()) {
                mStatesync.setSelected(true);
                mNoSync.setOnClickListener(new CloudSyncClickListener(this));
                mSyncProgressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_video);
            } else {
                mStatesync.setVisibility(View.GONE);
                mSyncImage.setVisibility(View.GONE);
                mNoSync.setVisibility(View.GONE);
            }

            updateSyncStatusBar();

            // The drawer toggle and colors are set up only when both the drawer and its list
            // exist.
            if (mDrawerLayout == null || mDrawerList == null) {
                return;
            }
            mDrawerLayout.setDrawerShadow(R.drawable.actionbar_shadow, Gravity.START);
            setActionBarHomeUp(true);
            mDrawerToggle = new DrawerToggleListener(this, this, mDrawerLayout,
                    R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            int result = 0;
            int resId = 0;

            // result is 1 when the platform defines the windowTranslucentStatus attribute.
            resId = getResources().getIdentifier("windowTranslucentStatus", "attr", "android");
            if (resId != 0) {
                result = 1;
            }
            // From SDK 21 on, neither color branch below is taken.
            if (Build.VERSION.SDK_INT >= 21) {
                dummyContentInset = 1;
            }

            // Action bar color
            if (result != 0 && dummyContentInset == 0) {
                mDrawerLayout.setBackgroundColor(Color.WHITE);
                mDrawerLayout.setColorfulLayout(
                        this, mColorfulLinearLayout, -1463267);
                mColorfulLinearLayout.setColorfulColor(getResources().getColor(R.color.actionbar_bg_color_white));
            } else {

                if (dummyContentInset == 0) {
                    getActionBar().setBackgroundDrawable(
                            new ColorDrawable(-1463267));
                }

                mColorfulLinearLayout.setStatusBarViewVisibility(View.GONE);
                mColorfulLinearLayout.setActionBarViewVisibility(View.GONE);
                // The drawer is attached only on this branch.
                mDrawerLayout.attachActivity(this);
            }
        }
    }
}
