/*
 * Holds the content of one page at a time, its text item holders and its drawing, as read from
 * that page's folder. It also writes and reads the notes file as nested records: a list holds
 * holders, a holder holds items, and each group opens with its id and closes with that id | END.
 * getInstance hands out one shared manager. loadPage replaces the held page and content, and the
 * getters return those same objects, so NotePage.draw and NotePage.save work on whatever the last
 * load read. savePage goes back through NotePage.save, which loads the page into this manager and
 * writes it out again through writeItems.
 */
package com.teltario.supernote.data;

import android.content.Context;

import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.editable.noteitem.NoteForegroundColorItem;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem;
import com.teltario.supernote.editable.noteitem.NoteHandWriteItem.PathInfo;
import com.teltario.supernote.editable.noteitem.NoteItem;
import com.teltario.supernote.editable.noteitem.NoteStringItem;
import com.teltario.supernote.editable.noteitem.NoteTextStyleItem;
import com.teltario.supernote.editable.noteitem.NoteTimestampItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Loads the content of one page from its folder: the text items (notes.info) and the drawing
 * (doodle.info).
 */
public class PageManager {
    /**
     * File names inside the page folder, the one given by NotePage.getFilePath.
     */
    static final String NOTES_FILE = "notes.info", DOODLE_FILE = "doodle.info";
    // notes.info records: list, holder (type), item (kind, text, start, end, time stamp, colour, width, strokes, style)
    static final int LIST = 0x03000000, HOLDER = 0x03010000, ITEM = 0x03020000, END = 0xFFFF;
    /**
     * Written as the ITEM | 1 record. readItems maps them back, and any other value is read as a
     * string item.
     */
    static final int KIND_STRING = 0, KIND_TIMESTAMP = 1, KIND_HANDWRITE = 2, KIND_COLOR = 3, KIND_STYLE = 4;
    /**
     * Shared instance. getInstance is synchronized, so first calls made at the same time still
     * create only one.
     */
    static PageManager sInstance;

    private NotePage mNotePage;
    private ArrayList<NoteItemHolder> mItems = new ArrayList<NoteItemHolder>();
    /**
     * Before any page is loaded the drawing has width 0, which NotePage.draw treats as a scale of
     * 1.
     */
    private DoodleItem mDoodle = new DoodleItem(0, 0);

    /**
     * The context is not kept.
     */
    public PageManager(Context context) {
    }

    public static synchronized PageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PageManager(context);
        }
        return sInstance;
    }

    /**
     * Reads the page's files; a missing file gives empty content. False when a file cannot be
     * read.
     */
    public boolean loadPage(NotePage page) {
        // State is reset before reading. If notes.info fails to read, the items stay empty. If
        // only doodle.info fails, the notes already read are kept. The page is set even when the
        // method returns false.
        mNotePage = page;
        mItems = new ArrayList<NoteItemHolder>();
        // Default drawing size, for example 1164 by 1593 for a pad page with no stored size, or
        // 540 by 647 when the page size is 2.
        mDoodle = new DoodleItem(page.getPageWidth(), page.getPageHeight());
        try {
            // getFilePath creates the folder, so loading a new page leaves an empty folder behind.
            File notes = new File(page.getFilePath(), NOTES_FILE);
            if (notes.exists()) {
                mItems = readItems(notes);
            }
            File doodle = new File(page.getFilePath(), DOODLE_FILE);
            if (doodle.exists()) {
                InputStream in = new BufferedInputStream(new FileInputStream(doodle));
                try {
                    mDoodle = DoodleItem.read(in);
                } finally {
                    in.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean bindPage(NotePage page) {
        return loadPage(page);
    }

    public boolean prepareNotePage(NotePage page) {
        return loadPage(page);
    }

    public boolean setNotePage(NotePage page) {
        return loadPage(page);
    }

    public NotePage getNotePage() {
        return mNotePage;
    }

    public ArrayList<NoteItemHolder> getNoteItems() {
        return mItems;
    }

    public ArrayList<NoteItemHolder> getItemHolders() {
        return mItems;
    }

    public ArrayList<NoteItemHolder> getContent() {
        return mItems;
    }

    public DoodleItem getDoodleItems() {
        return mDoodle;
    }

    public DoodleItem getContentInfo() {
        return mDoodle;
    }

    /**
     * Writes the page: its row and its content files (empty for a new page).
     */
    public void savePage(NotePage page) {
        // Passing isLoaded false forces a reload from disk first, so a new page with no files is
        // written with empty content. Page size 2 keeps the phone layout.
        page.save(this, false, page.getPageSize() == 2);
    }

    public void addPage(NotePage page) {
        savePage(page);
    }

    public void insertPage(NotePage page) {
        savePage(page);
    }

    /**
     * Order of records: LIST, then for each holder HOLDER, HOLDER | 1 (type), its items, HOLDER |
     * END, and last LIST | END. Each item writes kind, text, start and end, then only the fields
     * of its kind. The instanceof tests run in order and the first match decides the kind. An item
     * matching none of them is left out of the file.
     */
    static void writeItems(ArrayList<NoteItemHolder> holders, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            DataItem w = new DataItem(out);
            // A null payload of length 0 opens or closes a group without carrying a value.
            w.write(LIST, (byte[]) null, 0, 0);
            for (NoteItemHolder holder : holders) {
                w.write(HOLDER, (byte[]) null, 0, 0);
                w.write(HOLDER | 1, holder.getType());
                for (NoteItem item : holder.getItemList()) {
                    int kind = item instanceof NoteTimestampItem ? KIND_TIMESTAMP : item instanceof NoteHandWriteItem ? KIND_HANDWRITE
                            : item instanceof NoteStringItem ? KIND_STRING : item instanceof NoteForegroundColorItem ? KIND_COLOR
                            : item instanceof NoteTextStyleItem ? KIND_STYLE : -1;
                    if (kind < 0) {
                        continue;
                    }
                    w.write(ITEM, (byte[]) null, 0, 0);
                    w.writeInt(ITEM | 1, kind);
                    w.write(ITEM | 2, item.getText());
                    w.writeInt(ITEM | 3, item.getStart());
                    w.writeInt(ITEM | 4, item.getEnd());
                    if (kind == KIND_TIMESTAMP) {
                        w.writeLong(ITEM | 5, ((NoteTimestampItem) item).getTimestamp());
                    } else if (kind == KIND_HANDWRITE) {
                        NoteHandWriteItem handwrite = (NoteHandWriteItem) item;
                        w.writeInt(ITEM | 6, handwrite.getColor());
                        // Written as a float and read back with getFloatValue.
                        w.write(ITEM | 7, handwrite.getStrokeWidth());
                        for (PathInfo path : handwrite.getPaths()) {
                            // One ITEM | 8 record per stroke, holding its point array. The reader
                            // collects these in file order.
                            w.write(ITEM | 8, path.getPoints(), 0, path.getPoints().length);
                        }
                    } else if (kind == KIND_COLOR) {
                        w.writeInt(ITEM | 6, ((NoteForegroundColorItem) item).getForegroundColor());
                    } else if (kind == KIND_STYLE) {
                        w.writeInt(ITEM | 9, ((NoteTextStyleItem) item).getStyle());
                    }
                    w.write(ITEM | END, (byte[]) null, 0, 0);
                }
                w.write(HOLDER | END, (byte[]) null, 0, 0);
            }
            w.write(LIST | END, (byte[]) null, 0, 0);
        } finally {
            out.close();
        }
    }

    /**
     * The record values are kept in locals until ITEM | END builds the item from them. An ITEM
     * record clears only the path list, so a field that is missing from an item keeps the value
     * from the item before it. writeItems always writes kind, text, start and end, so those four
     * are fresh for every item. LIST records and HOLDER | END have no case and are skipped.
     */
    static ArrayList<NoteItemHolder> readItems(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            DataRecordReader reader = new DataRecordReader(in, Integer.MAX_VALUE);
            ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
            NoteItemHolder holder = null;
            int kind = 0, start = 0, end = 0, color = 0, style = 0;
            float width = 0;
            long timestamp = 0;
            String text = "";
            ArrayList<PathInfo> paths = new ArrayList<PathInfo>();
            for (DataRecord rec = reader.readNextRecord(); rec != null; rec = reader.readNextRecord()) {
                switch (rec.getId()) {
                    case HOLDER: holder = new NoteItemHolder(); holders.add(holder); break;
                    // The type is read as an int and cut to short, to match
                    // NoteItemHolder.setType.
                    case HOLDER | 1: holder.setType((short) rec.getIntValue()); break;
                    case ITEM: paths = new ArrayList<PathInfo>(); break;
                    case ITEM | 1: kind = rec.getIntValue(); break;
                    case ITEM | 2: text = rec.getStringValue(); break;
                    case ITEM | 3: start = rec.getIntValue(); break;
                    case ITEM | 4: end = rec.getIntValue(); break;
                    case ITEM | 5: timestamp = rec.getLongValue(); break;
                    case ITEM | 6: color = rec.getIntValue(); break;
                    case ITEM | 7: width = rec.getFloatValue(); break;
                    case ITEM | 8: paths.add(new PathInfo((float[]) rec.getValue())); break;
                    case ITEM | 9: style = rec.getIntValue(); break;
                    case ITEM | END:
                        // Kind 3 uses the colour, 4 the style, 1 the time stamp, and 2 the paths,
                        // colour and width. Any other kind, 0 included, becomes a string item with
                        // the last text read.
                        NoteItem item = kind == KIND_COLOR ? new NoteForegroundColorItem(color) : kind == KIND_STYLE ? new NoteTextStyleItem(style)
                                : kind == KIND_TIMESTAMP ? new NoteTimestampItem(timestamp)
                                : kind == KIND_HANDWRITE ? new NoteHandWriteItem(paths, color, width) : new NoteStringItem(text);
                        item.setStart(start);
                        item.setEnd(end);
                        // Items go into the most recent holder, so an item record that comes
                        // before any HOLDER record throws NullPointerException.
                        holder.getItemList().add(item);
                        break;
                }
            }
            return holders;
        } finally {
            in.close();
        }
    }
}
