/*
 * Serializes a page's drawing to and from a stream of tagged records, and holds it in memory as a
 * tree of SerDrawInfo. itemSave writes a page header block and then each info, and each info
 * writes itself and its nested infos recursively. read walks the records one at a time and
 * dispatches on block-begin tags, with readInfo and readFields recursing as blocks nest. Every
 * kind shares the common 0x0402 field block through SerDrawInfo.save and set; subclasses add a
 * wrapper tag, their own fields through saveOwn, and their own set and add handling.
 */
package com.teltario.supernote.doodle;

import com.teltario.supernote.data.DataItem;
import com.teltario.supernote.data.DataRecord;
import com.teltario.supernote.data.DataRecordReader;
import com.teltario.supernote.data.ItemSaver;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.StrokePoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The saved drawing of a page (the file doodle.info): page size and the serialized draw items.
 * Each item is a block of tagged records; the 0x0402 block holds the fields common to all items,
 * the other kinds wrap it and add their own fields.
 */
public class DoodleItem implements ItemSaver {
    /**
     * Each tag keeps its kind in the high 16 bits and a field number in the low bits, so DOODLE |
     * 1 is 0x04000001; a block closes with its tag OR-ed with END, so 0x0402FFFF closes POINT.
     */
    static final int DOODLE = 0x04000000, LIST = 0x04010000, POINT = 0x04020000, POINTS = 0x04030000,
            ERASE = 0x04050000, ANNOTATION = 0x04060000, GRAPHIC = 0x04070000, END = 0xFFFF;

    private int mWidth;
    private int mHeight;
    /**
     * Kept in page order: itemSave writes the infos in this order, and read appends them in the
     * order they are found.
     */
    private final LinkedList<SerDrawInfo> mDrawInfos = new LinkedList<SerDrawInfo>();

    public DoodleItem(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public LinkedList<SerDrawInfo> getDrawInfos() {
        return mDrawInfos;
    }

    @Override
    public void itemSave(DataItem item) throws IOException {
        item.write(DOODLE, (byte[]) null, 0, 0);
        item.write(DOODLE | 0x10, MetaData.ITEM_VERSION);
        item.write(DOODLE | 1, (short) mWidth);
        item.write(DOODLE | 2, (short) mHeight);
        item.write(LIST, (byte[]) null, 0, 0);
        for (SerDrawInfo info : mDrawInfos) {
            info.save(item);
        }
        item.write(LIST | END, (byte[]) null, 0, 0);
        item.write(DOODLE | END, (byte[]) null, 0, 0);
    }

    /**
     * Reads a doodle.info stream; items may stand inside or outside the 0x0401 list block.
     */
    public static DoodleItem read(InputStream in) throws IOException {
        DataRecordReader reader = new DataRecordReader(in, Integer.MAX_VALUE);
        // The size starts at zero and stays zero when the stream holds no size records.
        DoodleItem doodle = new DoodleItem(0, 0);
        // Stops at the doodle end record or when the reader returns null at the end of the stream.
        // Records with no branch here, such as the version and the list begin and end markers, are
        // skipped.
        for (DataRecord rec = reader.readNextRecord(); rec != null && rec.getId() != (DOODLE | END); rec = reader.readNextRecord()) {
            if (rec.getId() == (DOODLE | 1)) {
                doodle.mWidth = rec.getIntValue();
            } else if (rec.getId() == (DOODLE | 2)) {
                doodle.mHeight = rec.getIntValue();
            } else if (isInfoBegin(rec.getId())) {
                doodle.mDrawInfos.add(readInfo(reader, rec.getId()));
            }
        }
        return doodle;
    }

    private static boolean isInfoBegin(int id) {
        return id == POINT || id == ERASE || id == ANNOTATION || id == GRAPHIC;
    }

    /**
     * The begin record has already been consumed. Any tag other than erase, annotation or graphic
     * gives a plain point info. An erase info starts visible and a graphic info starts with tool
     * 8, until later records replace these values.
     */
    private static SerDrawInfo readInfo(DataRecordReader reader, int begin) throws IOException {
        SerDrawInfo info = begin == ERASE ? new SerEraseInfo(0, true) : begin == ANNOTATION ? new SerAnnotationInfo()
                : begin == GRAPHIC ? new SerGraphicInfo(null, null, 0, 0) : new SerPointInfo();
        readFields(reader, info, begin);
        return info;
    }

    /**
     * The first 0x0402 block inside another kind is its common block; infos after it are its
     * members (a group), infos inside a 0x0402 block its children (erase strokes).
     */
    private static void readFields(DataRecordReader reader, SerDrawInfo info, int begin) throws IOException {
        boolean common = begin != POINT;
        for (DataRecord rec = reader.readNextRecord(); rec != null && rec.getId() != (begin | END); rec = reader.readNextRecord()) {
            if (rec.getId() == POINT && common) {
                common = false;
                readFields(reader, info, POINT);
            } else if (isInfoBegin(rec.getId()) && begin == POINT) {
                info.addChild(readInfo(reader, rec.getId()));
            } else if (isInfoBegin(rec.getId())) {
                info.add(readInfo(reader, rec.getId()));
            } else {
                // Sub-block markers such as POINTS and POINTS | END match no case in set and are
                // dropped, so the points record between them is read as a flat field.
                info.set(rec);
            }
        }
    }

    /**
     * Holds the common block shared by every kind. A plain instance, whose tag is POINT, is
     * written with no wrapper block around it.
     */
    public static class SerDrawInfo {
        protected int mPaintTool;
        protected int mColor;
        protected float mStrokeWidth;
        /**
         * Stays 255 when no alpha record is read.
         */
        protected int mAlpha = 255;
        protected float[] mParams;
        protected short[] mPoints;
        protected boolean mWithPressure;
        /**
         * Null until the first child arrives; save writes no children while it is null.
         */
        protected LinkedList<SerDrawInfo> mChildren;

        public void setChildren(LinkedList<SerDrawInfo> children) {
            mChildren = children;
        }

        public LinkedList<SerDrawInfo> getChildren() {
            return mChildren;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public int getColor() {
            return mColor;
        }

        public void setStrokeWidth(float width) {
            mStrokeWidth = width;
        }

        public float getStrokeWidth() {
            return mStrokeWidth;
        }

        public void setPaintTool(int tool) {
            mPaintTool = tool;
        }

        public int getPaintTool() {
            return mPaintTool;
        }

        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        public int getAlpha() {
            return mAlpha;
        }

        public void setParams(float[] params) {
            mParams = params;
        }

        public float[] getParams() {
            return mParams;
        }

        /**
         * x, y pairs, or x, y, pressure triples with the pressure in ten-thousandths.
         */
        public void setPoints(Collection<? extends StrokePoint> points, boolean withPressure) {
            mWithPressure = withPressure;
            mPoints = new short[points.size() * (withPressure ? 3 : 2)];
            int i = 0;
            for (StrokePoint p : points) {
                mPoints[i++] = (short) p.x;
                mPoints[i++] = (short) p.y;
                if (withPressure) {
                    mPoints[i++] = (short) (p.pressure * 10000);
                }
            }
        }

        public void setPoints(StrokePoint[] points) {
            setPoints(java.util.Arrays.asList(points), false);
        }

        public void setPointList(List<StrokePoint> points) {
            setPoints(points, false);
        }

        public short[] getPoints() {
            return mPoints;
        }

        int tag() {
            return POINT;
        }

        /**
         * Order matters to read. A wrapped kind opens with its own tag, then the common block with
         * its fields, the points sub-block and its children. After the common block ends come the
         * kind's own fields from saveOwn and its closing tag. The params record is left out when
         * params are null, so reading leaves mParams null.
         */
        void save(DataItem item) throws IOException {
            if (tag() != POINT) {
                item.write(tag(), (byte[]) null, 0, 0);
            }
            item.write(POINT, (byte[]) null, 0, 0);
            item.writeInt(POINT | 1, mPaintTool);
            item.writeInt(POINT | 2, mColor);
            item.write(POINT | 3, mStrokeWidth);
            item.writeInt(POINT | 4, mAlpha);
            if (mParams != null) {
                item.write(POINT | 5, mParams, 0, mParams.length);
            }
            item.write(POINT | 6, mWithPressure);
            item.write(POINTS, (byte[]) null, 0, 0);
            if (mPoints != null) {
                item.write(POINTS | 1, mPoints, 0, mPoints.length);
            }
            item.write(POINTS | END, (byte[]) null, 0, 0);
            if (mChildren != null) {
                for (SerDrawInfo child : mChildren) {
                    child.save(item);
                }
            }
            item.write(POINT | END, (byte[]) null, 0, 0);
            if (tag() != POINT) {
                saveOwn(item);
                item.write(tag() | END, (byte[]) null, 0, 0);
            }
        }

        /**
         * A plain info has no fields of its own.
         */
        void saveOwn(DataItem item) throws IOException {
        }

        /**
         * Records with any other id are ignored, which is how sub-block markers pass through
         * harmlessly.
         */
        void set(DataRecord rec) {
            switch (rec.getId()) {
                case POINT | 1: mPaintTool = rec.getIntValue(); break;
                case POINT | 2: mColor = rec.getIntValue(); break;
                case POINT | 3: mStrokeWidth = rec.getFloatValue(); break;
                case POINT | 4: mAlpha = rec.getIntValue(); break;
                case POINT | 5: mParams = (float[]) rec.getValue(); break;
                case POINT | 6: mWithPressure = rec.getBooleanValue(); break;
                case POINTS | 1: mPoints = (short[]) rec.getValue(); break;
            }
        }

        /**
         * Receives infos that follow the common block inside a wrapper. By default they join the
         * children, just as infos nested in the block do.
         */
        void add(SerDrawInfo child) {
            addChild(child);
        }

        /**
         * Creates the list on first use, so an info with no children keeps a null list.
         */
        final void addChild(SerDrawInfo child) {
            if (mChildren == null) {
                mChildren = new LinkedList<SerDrawInfo>();
            }
            mChildren.add(child);
        }
    }

    public static class SerPointInfo extends SerDrawInfo {
    }

    public static class SerEraseInfo extends SerDrawInfo {
        /**
         * Written after the common block as ERASE | 1 and ERASE | 2.
         */
        private int mId;
        private boolean mVisible;

        public SerEraseInfo(int id, boolean visible) {
            mId = id;
            mVisible = visible;
        }

        public int getId() {
            return mId;
        }

        public boolean isVisible() {
            return mVisible;
        }

        @Override
        int tag() {
            return ERASE;
        }

        @Override
        void saveOwn(DataItem item) throws IOException {
            item.writeInt(ERASE | 1, mId);
            item.write(ERASE | 2, mVisible);
        }

        @Override
        void set(DataRecord rec) {
            if (rec.getId() == (ERASE | 1)) {
                mId = rec.getIntValue();
            } else if (rec.getId() == (ERASE | 2)) {
                mVisible = rec.getBooleanValue();
            } else {
                super.set(rec);
            }
        }
    }

    /**
     * A group: its members by key, in order.
     */
    public static class SerAnnotationInfo extends SerDrawInfo {
        /**
         * Keeps insertion order, so members are saved in the order they were put.
         */
        private final LinkedHashMap<Integer, SerDrawInfo> mDrawInfoMap = new LinkedHashMap<Integer, SerDrawInfo>();
        /**
         * Set by the latest ANNOTATION | 1 record and used by add for the next member. A member
         * with no key record before it takes the previous key, 0 at the start, and replaces the
         * member already stored there.
         */
        private int mNextKey;

        SerAnnotationInfo() {
        }

        /**
         * Each shape is serialized against page and stored under the same key it had.
         */
        public SerAnnotationInfo(LinkedHashMap<Integer, DrawItem> shapes, NotePage page) {
            for (Map.Entry<Integer, DrawItem> entry : shapes.entrySet()) {
                mDrawInfoMap.put(entry.getKey(), entry.getValue().serialize(page));
            }
        }

        public LinkedHashMap<Integer, SerDrawInfo> getDrawInfoMap() {
            return mDrawInfoMap;
        }

        @Override
        int tag() {
            return ANNOTATION;
        }

        @Override
        void saveOwn(DataItem item) throws IOException {
            // Each member is preceded by its key record, which set reads into mNextKey before add
            // stores the member.
            for (Map.Entry<Integer, SerDrawInfo> entry : mDrawInfoMap.entrySet()) {
                item.writeInt(ANNOTATION | 1, entry.getKey());
                entry.getValue().save(item);
            }
        }

        @Override
        void set(DataRecord rec) {
            if (rec.getId() == (ANNOTATION | 1)) {
                mNextKey = rec.getIntValue();
            } else {
                super.set(rec);
            }
        }

        @Override
        void add(SerDrawInfo member) {
            mDrawInfoMap.put(mNextKey, member);
        }
    }

    /**
     * An image file placed on the page by a matrix (brush 8).
     */
    public static class SerGraphicInfo extends SerDrawInfo {
        private String mFileName;
        private float[] mMatrix;
        private int mWidth;
        private int mHeight;

        public SerGraphicInfo(String fileName, float[] matrix, int width, int height) {
            // The tool starts at 8. A POINT | 1 record read later replaces it.
            mPaintTool = 8;
            mFileName = fileName;
            mMatrix = matrix;
            mWidth = width;
            mHeight = height;
        }

        public String getFileName() {
            return mFileName;
        }

        public float[] getMatrix() {
            return mMatrix;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        @Override
        int tag() {
            return GRAPHIC;
        }

        @Override
        void saveOwn(DataItem item) throws IOException {
            // Written after the common block closes. The matrix is written in full from index 0.
            item.write(GRAPHIC | 1, mFileName);
            item.write(GRAPHIC | 2, mMatrix, 0, mMatrix.length);
            item.writeInt(GRAPHIC | 3, mWidth);
            item.writeInt(GRAPHIC | 4, mHeight);
        }

        @Override
        void set(DataRecord rec) {
            switch (rec.getId()) {
                case GRAPHIC | 1: mFileName = rec.getStringValue(); break;
                case GRAPHIC | 2: mMatrix = (float[]) rec.getValue(); break;
                case GRAPHIC | 3: mWidth = rec.getIntValue(); break;
                case GRAPHIC | 4: mHeight = rec.getIntValue(); break;
                default: super.set(rec);
            }
        }
    }
}
