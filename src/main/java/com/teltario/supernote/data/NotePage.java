package com.teltario.supernote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.DoodleItem.SerDrawInfo;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One page: its Page row and its files under DATA_DIR/<bookId>/<pageId>/. The page id is its
 * creation time (the created_date column).
 */
public class NotePage {
    static final int PAD_WIDTH = 1164, PAD_HEIGHT = 1593, PHONE_WIDTH = 540, PHONE_HEIGHT = 647;

    private final Context mContext;
    private long mBookId;
    private long mPageId;
    private long mModifiedTime;
    private int mVersion = 3;
    private boolean mBookmarked;
    private long mUserId;
    private int mIndex;
    private int mColor = -1;
    private int mStyle;
    private int mPageSize = 1;
    private int mTemplate;
    private int mWidth;
    private int mHeight;
    private long mLastEdit;

    public NotePage(Context context, long bookId) {
        mContext = context.getApplicationContext();
        mBookId = bookId;
        mPageId = NoteBook.newId();
        mModifiedTime = mPageId;
    }

    NotePage(Context context, Cursor c) {
        mContext = context.getApplicationContext();
        mBookId = c.getLong(c.getColumnIndex("owner"));
        mUserId = c.getLong(c.getColumnIndex("userAccount"));
        mPageId = c.getLong(c.getColumnIndex("created_date"));
        mModifiedTime = c.getLong(c.getColumnIndex("modified_date"));
        mVersion = c.getInt(c.getColumnIndex("version"));
        mBookmarked = c.getInt(c.getColumnIndex("is_bookmark")) > 0;
        mIndex = c.getInt(c.getColumnIndex("page_index"));
        mColor = c.getInt(c.getColumnIndex("page_color"));
        mStyle = c.getInt(c.getColumnIndex("page_style"));
        mPageSize = c.getInt(c.getColumnIndex("page_size"));
        mTemplate = c.getInt(c.getColumnIndex("template"));
        mWidth = c.getInt(c.getColumnIndex("page_width"));
        mHeight = c.getInt(c.getColumnIndex("page_height"));
        mLastEdit = c.getLong(c.getColumnIndex("is_last_edit"));
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        v.put("owner", mBookId);
        v.put("userAccount", mUserId);
        v.put("created_date", mPageId);
        v.put("modified_date", mModifiedTime);
        v.put("version", mVersion);
        v.put("is_bookmark", mBookmarked ? 1 : 0);
        v.put("page_index", mIndex);
        v.put("page_color", mColor);
        v.put("page_style", mStyle);
        v.put("page_size", mPageSize);
        v.put("template", mTemplate);
        v.put("page_width", mWidth);
        v.put("page_height", mHeight);
        v.put("is_last_edit", mLastEdit);
        return v;
    }

    private String[] idArgs() {
        return new String[] { Long.toString(mPageId) };
    }

    private int update() {
        return mContext.getContentResolver().update(PageTable.uri, values(), "created_date = ?", idArgs());
    }

    /**
     * Writes the Page row, inserting it the first time.
     */
    void save() {
        if (update() == 0) {
            mContext.getContentResolver().insert(PageTable.uri, values());
        }
    }

    /**
     * Deletes the Page row and the page folder.
     */
    void delete() {
        mContext.getContentResolver().delete(PageTable.uri, "created_date = ?", idArgs());
        NoteBook.deleteDir(new File(MetaData.DATA_DIR + mBookId, Long.toString(mPageId)));
    }

    void setIndex(int index) {
        if (mIndex != index) {
            mIndex = index;
            update();
        }
    }

    // ids

    public long getBookId() {
        return mBookId;
    }

    public long getOwnerBookId() {
        return mBookId;
    }

    public void setOwnerBookId(long bookId) {
        mBookId = bookId;
    }

    public void setBookUuid(String uuid) {
        setOwnerBookId(Long.parseLong(uuid));
    }

    public long getPageId() {
        return mPageId;
    }

    public long getCreatedTime() {
        return mPageId;
    }

    public void setPageId(long pageId) {
        mPageId = pageId;
    }

    public void setCreatedTime(long pageId) {
        setPageId(pageId);
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public void setModifiedTime(long time) {
        mModifiedTime = time;
    }

    public void setUserId(long userId) {
        mUserId = userId;
        update();
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
        update();
    }

    /**
     * The page folder, made when missing.
     */
    public String getFilePath() {
        File dir = new File(MetaData.DATA_DIR + mBookId, Long.toString(mPageId));
        dir.mkdirs();
        return dir.getPath();
    }

    // state and look

    public boolean isBookmarked() {
        return mBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        mBookmarked = bookmarked;
        update();
    }

    /**
     * A page in the trash keeps its row with is_deleted set.
     */
    public void setInTrash(boolean inTrash) {
        ContentValues v = new ContentValues();
        v.put("is_deleted", inTrash ? 1 : 0);
        mContext.getContentResolver().update(PageTable.uri, v, "created_date = ?", idArgs());
    }

    public void setPageColor(int color) {
        mColor = color;
    }

    public void setBookColor(int color) {
        setPageColor(color);
    }

    public void setPageStyle(int style) {
        mStyle = style;
    }

    public void setPaperType(int type) {
        setPageStyle(type);
    }

    public void setPaperId(int id) {
        setPageStyle(id);
    }

    public void setPageSize(int size) {
        mPageSize = size;
    }

    int getPageSize() {
        return mPageSize;
    }

    public void setPageType(int type) {
        setPageSize(type);
    }

    public void setTemplateType(int template) {
        mTemplate = template;
    }

    public void setTemplateId(int template) {
        setTemplateType(template);
    }

    public int getPageWidth() {
        return mWidth > 0 ? mWidth : mPageSize == 2 ? PHONE_WIDTH : PAD_WIDTH;
    }

    public int getPageHeight() {
        return mHeight > 0 ? mHeight : mPageSize == 2 ? PHONE_HEIGHT : PAD_HEIGHT;
    }

    // content

    /**
     * Writes the parts that are not null (a null part was not changed), the Page row with the
     * edit time, and a Timestamp row for each time stamp in the text.
     */
    public void setItems(ArrayList<NoteItemHolder> items, DoodleItem doodle) {
        try {
            if (items != null) {
                PageManager.writeItems(items, new File(getFilePath(), PageManager.NOTES_FILE));
                saveTimestamps(items);
            }
            if (doodle != null) {
                FileOutputStream out = new FileOutputStream(new File(getFilePath(), PageManager.DOODLE_FILE));
                try {
                    doodle.itemSave(new DataItem(out));
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // unique, so that of two pages saved in the same millisecond the later sorts first
        mModifiedTime = mLastEdit = NoteBook.newId();
        save();
    }

    public void setPageItems(ArrayList<NoteItemHolder> items, DoodleItem doodle) {
        setItems(items, doodle);
    }

    public void saveItems(ArrayList<NoteItemHolder> items, DoodleItem doodle) {
        setItems(items, doodle);
    }

    public void setContent(ArrayList<NoteItemHolder> items, DoodleItem doodle) {
        setItems(items, doodle);
    }

    public void updateContent(ArrayList<NoteItemHolder> items, DoodleItem doodle) {
        setItems(items, doodle);
    }

    private void saveTimestamps(ArrayList<NoteItemHolder> items) {
        mContext.getContentResolver().delete(TimestampTable.uri, "owner = ?", idArgs());
        for (NoteItemHolder holder : items) {
            for (NoteItem item : holder.getItemList()) {
                if (item instanceof NoteTimestampItem) {
                    ContentValues v = new ContentValues();
                    v.put("timestamp", ((NoteTimestampItem) item).getTimestamp());
                    v.put("position", item.getStart());
                    v.put("owner", mPageId);
                    v.put("userAccount", mUserId);
                    mContext.getContentResolver().insert(TimestampTable.uri, v);
                }
            }
        }
    }

    /**
     * Loads the page into pm unless it is already loaded there, then writes it back as this
     * page's content, in the phone or pad layout.
     */
    public void save(PageManager pm, boolean isLoaded, boolean isPhone) {
        if (!isLoaded) {
            pm.loadPage(this);
        }
        mPageSize = isPhone ? 2 : 1;
        setItems(pm.getNoteItems(), pm.getDoodleItems());
    }

    /**
     * Takes in content that an importer put into the page folder.
     */
    public void importFrom(PageManager pm, boolean isLoaded, boolean isPhone) {
        save(pm, isLoaded, isPhone);
    }

    /**
     * Deletes the files of the page folder that the page no longer uses; the page's own .info and
     * .index files stay.
     */
    public void setUsedFiles(ArrayList<String> usedFiles) {
        File[] files = new File(getFilePath()).listFiles();
        for (File file : files) {
            String name = file.getName();
            if (!usedFiles.contains(name) && !name.endsWith(".info") && !name.endsWith(".index")) {
                NoteBook.deleteDir(file);
            }
        }
    }

    // drawing

    /**
     * Draws the page content that pm holds (loading it first unless isLoaded), scaled to fit the
     * canvas, over the page colour when withBackground and the ruled lines of a lined paper when
     * withLines.
     */
    public void draw(PageManager pm, boolean isLoaded, Canvas canvas, boolean isThumbnail, boolean withBackground, boolean withLines) {
        if (!isLoaded || pm.getNotePage() != this) {
            pm.loadPage(this);
        }
        if (withBackground) {
            canvas.drawColor(mColor);
        }
        canvas.save();
        float scale = Math.min(canvas.getWidth() / (float) getPageWidth(), canvas.getHeight() / (float) getPageHeight());
        canvas.scale(scale, scale);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(getPageWidth() / 30f);
        for (float line = text.getTextSize() * 2.3f; withLines && mStyle != 0 && line < getPageHeight(); line += text.getTextSize() * 1.5f) {
            canvas.drawLine(0, line, getPageWidth(), line, text);
        }
        float y = text.getTextSize() * 2;
        for (NoteItemHolder holder : pm.getNoteItems()) {
            if (!holder.getItemList().isEmpty()) {
                for (String line : holder.getItemList().get(0).getText().replace(NoteItemHolder.OBJ, " ").split("\n")) {
                    canvas.drawText(line, text.getTextSize(), y, text);
                    y += text.getTextSize() * 1.5f;
                }
            }
        }
        // the drawing is stored in the units of the drawing view, getWidth() of them across the page
        DoodleItem doodle = pm.getDoodleItems();
        float doodleScale = doodle.getWidth() > 0 ? getPageWidth() / (float) doodle.getWidth() : 1;
        canvas.scale(doodleScale, doodleScale);
        for (SerDrawInfo info : doodle.getDrawInfos()) {
            DrawItem item = DoodleView.toDrawItem(info, this);
            if (item != null) {
                item.getPaintTool().drawItem(canvas, true, item);
            }
        }
        canvas.restore();
    }

    public void draw(PageManager pm, boolean isLoaded, Bitmap bitmap, boolean isThumbnail, boolean withBackground, boolean withLines, String name) {
        draw(pm, isLoaded, new Canvas(bitmap), isThumbnail, withBackground, withLines);
    }

    public void drawPage(PageManager pm, boolean isLoaded, Canvas canvas, boolean isThumbnail, boolean withBackground, boolean withLines) {
        draw(pm, isLoaded, canvas, isThumbnail, withBackground, withLines);
    }

    /**
     * Renders the page into bitmap over its colour and writes it as a PNG in the share folder;
     * returns the file paths.
     */
    public ArrayList<String> renderToImageFiles(PageManager pm, boolean isLoaded, Bitmap bitmap, boolean isThumbnail, boolean withBackground, boolean withLines, String name) {
        draw(pm, isLoaded, bitmap, isThumbnail, withBackground, withLines, name);
        File file = new File(MetaData.SHARE_DIR, (name != null ? name : Long.toString(mPageId)) + ".png");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(file.getPath()));
    }

    public ArrayList<String> exportToImages(PageManager pm, boolean isLoaded, Bitmap bitmap, boolean isThumbnail, boolean withBackground, boolean withLines, String name) {
        return renderToImageFiles(pm, isLoaded, bitmap, isThumbnail, withBackground, withLines, name);
    }

    // covers and thumbnails

    /**
     * A cover in the book colour with the title.
     */
    public static Bitmap createCoverBitmap(NoteBook book, Context context, int width, int height) {
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        canvas.drawColor(book.getBookColor());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height / 10f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(book.getTitle(), width / 2f, height / 2f, paint);
        return cover;
    }

    public static Bitmap loadLocalCover(NoteBook book, Context context) {
        return NoteBook.getCoverBitmap(book, context);
    }

    public static Bitmap loadAccountCover(NoteBook book, Context context) {
        return loadLocalCover(book, context);
    }

    /**
     * The cover picture chosen for the book, or null.
     */
    public static Bitmap loadPaperCover(long bookId) {
        return BitmapFactory.decodeFile(MetaData.DATA_DIR + bookId + "/thumb_cover.info");
    }

    /**
     * The thumbnail of the book's first page, or null.
     */
    public static Bitmap loadThumbnail(long bookId) {
        return BitmapFactory.decodeFile(MetaData.DATA_DIR + bookId + "/thumb.info");
    }

    /**
     * Takes the size of the page as the editor shows it (it grows with the content).
     */
    public void applyEditor(com.teltario.supernote.editable.PageEditor editor) {
        mWidth = editor.getPageTotalWidth();
        mHeight = editor.getPageTotalHeight();
        save();
    }
}
