/*
 * Parses a zipped notebook archive in a fixed binary layout and reports the fields it decodes, in
 * file order, to an OnReadListener as calls pairing a numeric id with a value; it builds no model
 * itself. read opens the archive twice: a ZipFile fetches idx.fn and mf.fn by name first, then a
 * ZipInputStream walks the entries in stored order and sends each to the page content, thumbnail
 * or layer parser by its name suffix. The parsers share only the listener field and read
 * big-endian values through DataInputStream, so the order of reads in each method is the on-disk
 * layout and can't be rearranged. Registered CancelSenders are polled between entries, and an
 * unsupported version or record type stops the read with a RuntimeException.
 */
package com.teltario.supernote.data;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import com.teltario.supernote.data.AsusFormatReader.OnReadListener;
import com.teltario.supernote.data.SupernoteFormat1to2Transfer.CancelSender;

/**
 * One instance can read several archives in turn; the listener and the cancel senders are the only
 * state it keeps, and both stay in place from one read to the next.
 */
public class SupernoteFormat1Reader {

    /**
     * Ids passed as the first argument of every listener callback; the high byte groups them by
     * source: 0x10xx idx.fn, 0x20xx mf.fn, 0x30xx page content, 0x40xx thumbnail, 0x50xx layers,
     * 0x60xx external file data, 0xf0xx entry boundaries.
     */
    public static final int SNFDT_INDEX_BEGIN = 0x1000;
    public static final int SNFDT_INDEX_VERSION = 0x1001;
    public static final int SNFDT_INDEX_PAGE_NUM = 0x1002;
    public static final int SNFDT_INDEX_PAGE_VERSION = 0x1003;
    public static final int SNFDT_INDEX_PAGE_ID = 0x1004;
    public static final int SNFDT_INDEX_PAGE_CREATE_TIME = 0x1005;
    public static final int SNFDT_INDEX_PAGE_MODIFIED_TIME = 0x1006;
    public static final int SNFDT_INDEX_PAGE_DEFAULT_FONT_SIZE = 0x1007;
    public static final int SNFDT_INDEX_PAGE_IS_BOOKMARK = 0x1008;
    public static final int SNFDT_INDEX_PAGE_RESERVED = 0x1009;
    public static final int SNFDT_INDEX_PAGE_TIMESTAMP_NUM = 0x100A;
    public static final int SNFDT_INDEX_PAGE_TIMESTAMP_VALUE = 0x100B;
    public static final int SNFDT_INDEX_END = 0x10FF;

    public static final int SNFDT_MF_BEGIN = 0x2000;
    public static final int SNFDT_MF_VERSION = 0x2001;
    public static final int SNFDT_MF_DEFAULT_FONT_SIZE = 0x2002;
    public static final int SNFDT_MF_BACKGROUND_COLOR = 0x2003;
    public static final int SNFDT_MF_PAGE_TYPE = 0x2004;
    public static final int SNFDT_MF_END = 0x20ff;

    /**
     * The page content sub-blocks 0x301x to 0x306x line up with the record types readPageContent
     * dispatches on: handwriting, icon, timestamp, font color, font style and attachment.
     */
    public static final int SNFDT_PAGECOTENT_BEGIN = 0x3000;
    public static final int SNFDT_PAGECOTENT_VERSION = 0x3001;
    public static final int SNFDT_PAGECOTENT_BYTE_NUM = 0x3002;
    public static final int SNFDT_PAGECOTENT_STRING = 0x3003;

    /**
     * Despite the HW prefix, SNFDT_PAGECOTENT_HW_TYPE carries the type byte of every page content
     * record, not only of handwriting records.
     */
    public static final int SNFDT_PAGECOTENT_HW_TYPE = 0x3011;
    public static final int SNFDT_PAGECOTENT_HW_SCALE = 0x3012;
    public static final int SNFDT_PAGECOTENT_HW_FONT_COLOR = 0x3013;
    public static final int SNFDT_PAGECOTENT_HW_MODE = 0x3014;
    public static final int SNFDT_PAGECOTENT_HW_HEIGHT_SCALE = 0x3015;
    public static final int SNFDT_PAGECOTENT_HW_POS_IN_STRING = 0x3016;
    public static final int SNFDT_PAGECOTENT_HW_BYTE_NUM = 0x3017;
    public static final int SNFDT_PAGECOTENT_HW_PATH_XY = 0x3018;

    public static final int SNFDT_PAGECOTENT_ICON_POS_IN_STRING = 0x3021;
    public static final int SNFDT_PAGECOTENT_ICON_ID = 0x3022;

    public static final int SNFDT_PAGECOTENT_TIMESTAMP_POS_IN_STRING = 0x3031;
    public static final int SNFDT_PAGECOTENT_TIMESTAMP_VALUE = 0x3032;

    public static final int SNFDT_PAGECOTENT_FONTCOLOR_COLOR = 0x3041;
    public static final int SNFDT_PAGECOTENT_FONTCOLOR_POS_BEGIN = 0x3042;
    public static final int SNFDT_PAGECOTENT_FONTCOLOR_POS_END = 0x3043;

    public static final int SNFDT_PAGECOTENT_FONTSTYLE_STYLE = 0x3051;
    public static final int SNFDT_PAGECOTENT_FONTSTYLE_POS_BEGIN = 0x3052;
    public static final int SNFDT_PAGECOTENT_FONTSTYLE_POS_END = 0x3053;

    public static final int SNFDT_PAGECOTENT_ATTACHMENT_POS_BEGIN = 0x3061;
    public static final int SNFDT_PAGECOTENT_ATTACHMENT_POS_END = 0x3062;
    public static final int SNFDT_PAGECOTENT_ATTACHMENT_PATH_BYTE_NUM = 0x3063;
    public static final int SNFDT_PAGECOTENT_ATTACHMENT_PATH = 0x3064;

    public static final int SNFDT_PAGECOTENT_END = 0x30ff;

    public static final int SNFDT_PAGETHUMBNAIL_BEGIN = 0x4000;
    public static final int SNFDT_PAGETHUMBNAIL_DATA = 0x4001;
    public static final int SNFDT_PAGETHUMBNAIL_END = 0x40ff;

    public static final int SNFDT_EXTERNALFILE_BEGIN = 0x6000;
    public static final int SNFDT_EXTERNALFILE_DATA = 0x6001;
    public static final int SNFDT_EXTERNALFILE_END = 0x60ff;

    /**
     * Within the layer block, 0x501x ids describe a layer header, 0x502x an operation descriptor,
     * 0x503x a point block, 0x504x an operation and 0x505x the style-specific pen data of an
     * operation.
     */
    public static final int SNFDT_PAGELAYER_BEGIN = 0x5000;
    public static final int SNFDT_PAGELAYER_VERSION = 0x5001;
    public static final int SNFDT_PAGELAYER_LAYER_NUM = 0x5002;

    public static final int SNFDT_PAGELAYER_LAYER_VERSION = 0x5011;
    public static final int SNFDT_PAGELAYER_LAYER_RECT = 0x5012;
    public static final int SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE = 0x5013;
    public static final int SNFDT_PAGELAYER_LAYER_FILE_ID = 0x5014;

    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION0 = 0x5021;
    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION1 = 0x5022;
    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_RECT = 0x5023;
    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_BRUSH_STYLE = 0x5024;
    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION3 = 0x5025;
    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_WIDTH = 0x5026;
    public static final int SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_HEIGHT = 0x5027;

    public static final int SNFDT_PAGELAYER_LAYER_OP_NUM = 0x5028;

    public static final int SNFDT_PAGELAYER_LAYER_OP_PT_VERSION = 0x5031;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PT_NUM = 0x5032;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PT_XY = 0x5033;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PT_SEED = 0x5034;

    public static final int SNFDT_PAGELAYER_LAYER_OP_VERSION0 = 0x5041;
    public static final int SNFDT_PAGELAYER_LAYER_OP_RECT = 0x5042;
    public static final int SNFDT_PAGELAYER_LAYER_OP_STYLE = 0x5043;
    public static final int SNFDT_PAGELAYER_LAYER_OP_VERSION2 = 0x5044;
    public static final int SNFDT_PAGELAYER_LAYER_OP_REAL_WIDTH = 0x5045;
    public static final int SNFDT_PAGELAYER_LAYER_OP_REAL_HEIGHT = 0x5046;

    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_XY = 0x5051;
    /**
     * As readPageLayerOperation emits them, PEN_RT_CENTER_XY carries center x, center y and degree
     * together in one int array, and PEN_SCALE_CENTER_XY carries x, y and ratio together in one
     * float array.
     */
    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_XY = 0x5053;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_RT_DEGREE = 0x5055;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_XY = 0x5056;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_RATIO = 0x5058;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR = 0x5059;
    public static final int SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH = 0x505A;

    public static final int SNFDT_PAGELAYER_END = 0x50ff;

    /**
     * read reports these boundary ids with the zip entry's name as a string value around the
     * callbacks of that entry, so a listener can tell which entry the fields in between belong to.
     */
    public static final int SNFDT_FILE_BEGIN = 0xf000;
    public static final int SNFDT_FILE_INDEX_BEGIN = 0xf001;
    public static final int SNFDT_FILE_INDEX_END = 0xf002;
    public static final int SNFDT_FILE_MF_BEGIN = 0xf003;
    public static final int SNFDT_FILE_MF_END = 0xf004;
    public static final int SNFDT_FILE_PAGE_CONTENT_BEGIN = 0xf005;
    public static final int SNFDT_FILE_PAGE_CONTENT_END = 0xf006;
    public static final int SNFDT_FILE_PAGE_THUMBNAIL_BEGIN = 0xf007;
    public static final int SNFDT_FILE_PAGE_THUMBNAIL_END = 0xf008;

    public static final int SNFDT_FILE_PAGE_LAYER_BEGIN = 0xf009;
    public static final int SNFDT_FILE_PAGE_LAYER_END = 0xf00a;

    public static final int SNFDT_FILE_EXTERNAL_FILE_BEGIN = 0xf00b;
    public static final int SNFDT_FILE_EXTERNAL_FILE_END = 0xf00c;

    public static final int SNFDT_FILE_END = 0xf0ff;

    public static final int SNFDT_END = 0xffff;

    /**
     * Receives every decoded value; it must be set before read is called, since every parse step
     * calls it without a null check.
     */
    OnReadListener mOnReadListener;
    /**
     * Polled by read between entries, where one sender reporting cancelled is enough to stop;
     * created in the constructor, so it is never null once an instance exists.
     */
    private List<CancelSender> mCancelSenders = null;

    /**
     * The list is a plain ArrayList, so adding the same sender twice keeps both copies and each
     * removeCancelSender call drops only one of them.
     */
    public void registerCancelSender(CancelSender cs){
		mCancelSenders.add(cs);
	}
    
    public void removeCancelSender(CancelSender cs){
    	mCancelSenders.remove(cs);
    }
    
	public SupernoteFormat1Reader() {
		mCancelSenders = new ArrayList<CancelSender>();
	}

    /**
     * Drains the stream until read returns -1 and returns the collected bytes. On a ZipInputStream
     * that end is the end of the current entry, so this takes exactly one entry's data and leaves
     * the stream ready for getNextEntry. The 65535-byte initial capacity only presizes the buffer;
     * larger inputs grow it.
     */
    private static byte[] readFully(final InputStream input) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(65535);
        final byte[] buffer = new byte[1024];

        for (int count = 0; (count = input.read(buffer)) != -1;) {
            baos.write(buffer, 0, count);
        }

        return baos.toByteArray();
    }

    /**
     * Replaces any earlier listener; a read uses whichever listener is set at the moment each
     * callback is made.
     */
    public void setOnOnReadListener(OnReadListener l) {
        mOnReadListener = l;
    }

    /**
     * Parses idx.fn: a version byte, a signed 16-bit page count, then one record per page, each
     * field reported in the order it appears. The version byte is reported but not checked.
     */
    private void readIdxdotfn(InputStream in) throws IOException {

        final DataInputStream dataInputStream = new DataInputStream(in);

        final byte idxVer = dataInputStream.readByte();
        // Read as a signed short, so a count above 32767 comes back negative and the page loop
        // runs zero times.
        final short pageNum = dataInputStream.readShort();
        mOnReadListener.onReadByte(SNFDT_INDEX_VERSION, idxVer);
        mOnReadListener.onReadShort(SNFDT_INDEX_PAGE_NUM, pageNum);

        // Read all the MetaData
        for (int i = 0; i < pageNum; i++) {
            // Each page record is 39 bytes of fixed fields (1+8+8+8+4+1+8+1) followed by 8 bytes
            // per timestamp; with timestampNum 3 the record takes 39 + 24 = 63 bytes.
            final byte pageVer = dataInputStream.readByte();
            final long pageId = dataInputStream.readLong();
            final long createTime = dataInputStream.readLong();
            final long modifiedTime = dataInputStream.readLong();
            final int defaultFontSize = dataInputStream.readInt();
            final byte isBookmark = dataInputStream.readByte();
            final long reserved = dataInputStream.readLong();
            final byte timestampNum = dataInputStream.readByte();

            mOnReadListener.onReadByte(SNFDT_INDEX_PAGE_VERSION, pageVer);
            mOnReadListener.onReadLong(SNFDT_INDEX_PAGE_ID, pageId);
            mOnReadListener.onReadLong(SNFDT_INDEX_PAGE_CREATE_TIME, createTime);
            mOnReadListener.onReadLong(SNFDT_INDEX_PAGE_MODIFIED_TIME, modifiedTime);
            mOnReadListener.onReadInt(SNFDT_INDEX_PAGE_DEFAULT_FONT_SIZE, defaultFontSize);
            mOnReadListener.onReadByte(SNFDT_INDEX_PAGE_IS_BOOKMARK, isBookmark);
            mOnReadListener.onReadLong(SNFDT_INDEX_PAGE_RESERVED, reserved);
            mOnReadListener.onReadByte(SNFDT_INDEX_PAGE_TIMESTAMP_NUM, timestampNum);

            // The count is a signed byte: 0 skips the array and its callback, and a byte of 0x80
            // or above is negative and is handled the same way as 0, so no timestamps are read for
            // it.
            if (timestampNum > 0) {
                final long[] timestamps = new long[timestampNum];
                for (int j = 0; j < timestampNum; j++) {
                    timestamps[j] = dataInputStream.readLong();
                }
                mOnReadListener.onReadLongArray(SNFDT_INDEX_PAGE_TIMESTAMP_VALUE, timestamps);
            }
        }
    }

    /**
     * Parses mf.fn, a fixed 10-byte record (version byte, two ints, page type byte). All values
     * are read before any callback, so a truncated entry throws EOFException without reporting
     * part of the record.
     */
    private void readMfdotfn(InputStream in) throws IOException {

        final DataInputStream dataInputStream = new DataInputStream(in);

        final byte mfVer = dataInputStream.readByte();
        final int defaultFontSize = dataInputStream.readInt();
        final int backgroundColor = dataInputStream.readInt();
        final byte pageType = dataInputStream.readByte();

        mOnReadListener.onReadByte(SNFDT_MF_VERSION, mfVer);
        mOnReadListener.onReadInt(SNFDT_MF_DEFAULT_FONT_SIZE, defaultFontSize);
        mOnReadListener.onReadInt(SNFDT_MF_BACKGROUND_COLOR, backgroundColor);
        mOnReadListener.onReadByte(SNFDT_MF_PAGE_TYPE, pageType);
    }

    /** string and formatting information are stored in a single file **/
    private void readPageContent(InputStream in) throws IOException {

        // Parses one page content entry: a header with a version byte, an unsigned 16-bit byte
        // count and that many bytes of UTF-8 text, then typed records until the entry ends.
        // Records point into the text by position, so the string is reported first and a listener
        // has it before any position arrives.
        final DataInputStream dataInputStream = new DataInputStream(in);
        final byte ver = dataInputStream.readByte();
        // Unsigned, so the text can take 0 to 65535 bytes; a count of 0 yields an empty string.
        final int byteNum = dataInputStream.readUnsignedShort();
        final byte[] data = new byte[byteNum];
        dataInputStream.readFully(data);
        final String content = new String(data, "utf8");

        // The version is checked only after the text has been read, but before any callback, so an
        // unsupported version reports nothing for this entry.
        if (1 != ver) {
            throw new RuntimeException("unsupport page content file version " + ver);
        }

        // The byte count is passed to onReadInt even though it was read as an unsigned short; its
        // value is unchanged.
        mOnReadListener.onReadByte(SNFDT_PAGECOTENT_VERSION, ver);
        mOnReadListener.onReadInt(SNFDT_PAGECOTENT_BYTE_NUM, byteNum);
        mOnReadListener.onReadString(SNFDT_PAGECOTENT_STRING, content);

        // read returns -1 at the end of the entry, which stays -1 after the byte cast and ends the
        // loop. The cast also turns any type byte from 0x80 to 0xFF negative, which ends the loop
        // the same way.
        for (byte type; (type = (byte)dataInputStream.read()) >= 0;) {
            // The type byte is reported before dispatch, so even an unknown type reaches the
            // listener just before the exception below.
            mOnReadListener.onReadByte(SNFDT_PAGECOTENT_HW_TYPE, type);

            // Handwriting record: 14 header bytes (a float, an int, two bytes, two unsigned
            // shorts) then handwriteByteNum path bytes; with a count of 20 the record takes 34
            // bytes after the type byte.
            if ('|' == type) {
                final float handwriteScale = dataInputStream.readFloat();
                final int color = dataInputStream.readInt();
                final byte mode = dataInputStream.readByte();
                final byte heightScale = dataInputStream.readByte();
                final int posInString = dataInputStream.readUnsignedShort();
                final int handwriteByteNum = dataInputStream.readUnsignedShort();

                mOnReadListener.onReadFloat(SNFDT_PAGECOTENT_HW_SCALE, handwriteScale);
                mOnReadListener.onReadInt(SNFDT_PAGECOTENT_HW_FONT_COLOR, color);
                mOnReadListener.onReadByte(SNFDT_PAGECOTENT_HW_MODE, mode);
                mOnReadListener.onReadByte(SNFDT_PAGECOTENT_HW_HEIGHT_SCALE, heightScale);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_HW_POS_IN_STRING, posInString);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_HW_BYTE_NUM, handwriteByteNum);

                // Each path byte is read unsigned and widened into a short, so every element lies
                // in 0..255; the array length equals the byte count, not a number of points.
                final short[] xys = new short[handwriteByteNum];
                for (int i = 0; i < handwriteByteNum; i++) {
                    xys[i] = (short)dataInputStream.readUnsignedByte();
                }
                mOnReadListener.onReadShortArray(SNFDT_PAGECOTENT_HW_PATH_XY, xys);

            } else if ('z' == type) {
                // Icon record: 3 bytes, a position in the text and an unsigned one-byte id.
                final int posInString = dataInputStream.readUnsignedShort();
                final int iconId = dataInputStream.readUnsignedByte();
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_ICON_POS_IN_STRING, posInString);
                mOnReadListener.onReadUnsignedByte(SNFDT_PAGECOTENT_ICON_ID, iconId);

            } else if ('x' == type) {
                // Timestamp record: 10 bytes, a position in the text then a long.
                final int posInString = dataInputStream.readUnsignedShort();
                final long time = dataInputStream.readLong();
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_TIMESTAMP_POS_IN_STRING, posInString);
                mOnReadListener.onReadLong(SNFDT_PAGECOTENT_TIMESTAMP_VALUE, time);

            } else if (2 == type) {
                // Font color record: an int color and a begin/end position pair, 8 bytes in all;
                // the font style record below has the same layout with a style int in place of the
                // color.
                final int color = dataInputStream.readInt();
                final int posBegin = dataInputStream.readUnsignedShort();
                final int posEnd = dataInputStream.readUnsignedShort();
                mOnReadListener.onReadInt(SNFDT_PAGECOTENT_FONTCOLOR_COLOR, color);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_FONTCOLOR_POS_BEGIN, posBegin);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_FONTCOLOR_POS_END, posEnd);

            } else if (7 == type) {
                final int style = dataInputStream.readInt();
                final int posBegin = dataInputStream.readUnsignedShort();
                final int posEnd = dataInputStream.readUnsignedShort();
                mOnReadListener.onReadInt(SNFDT_PAGECOTENT_FONTSTYLE_STYLE, style);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_FONTSTYLE_POS_BEGIN, posBegin);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_FONTSTYLE_POS_END, posEnd);

            } else if ('y' == type) {
                // Attachment record: begin and end positions, a one-byte length and that many
                // bytes of UTF-8 path.
                final int posBegin = dataInputStream.readUnsignedShort();
                final int posEnd = dataInputStream.readUnsignedShort();
                // Unsigned, so the path holds at most 255 bytes, which is fewer characters when
                // any of them takes several bytes in UTF-8.
                final int pathByteNum = dataInputStream.readUnsignedByte();

                final byte[] pathData = new byte[pathByteNum];
                dataInputStream.readFully(pathData);
                final String path = new String(pathData, "utf8");

                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_ATTACHMENT_POS_BEGIN, posBegin);
                mOnReadListener.onReadUnsignedShort(SNFDT_PAGECOTENT_ATTACHMENT_POS_END, posEnd);
                mOnReadListener.onReadUnsignedByte(SNFDT_PAGECOTENT_ATTACHMENT_PATH_BYTE_NUM, pathByteNum);
                mOnReadListener.onReadString(SNFDT_PAGECOTENT_ATTACHMENT_PATH, path);

            } else {
                // Records carry no length of their own, so an unknown type can't be skipped and
                // aborts the whole read.
                throw new RuntimeException("unsupport page content type " + type);
            }
        }
    }

    /**
     * The whole rest of the entry is the thumbnail; no length prefix or inner format is parsed
     * here.
     */
    private void readPageThumbnail(InputStream in) throws IOException {
        final byte[] bytes = readFully(in);
        mOnReadListener.onReadByteArray(SNFDT_PAGETHUMBNAIL_DATA, bytes);
    }

    /**
     * Same as readPageThumbnail, but reported under the external file data id.
     */
    private void readExternalFile(InputStream in) throws IOException {
        final byte[] bytes = readFully(in);
        mOnReadListener.onReadByteArray(SNFDT_EXTERNALFILE_DATA, bytes);
    }

    /**
     * Parses one point block: a version byte, then for version 1 an unsigned count and that many
     * x,y float pairs (8 bytes each), for version 2 each pair followed by a long seed (16 bytes
     * each). With ptsNum 3 at version 2 it reads 48 bytes and reports a six-element xy array and a
     * three-element seed array. The version is reported before it is checked, and any other
     * version throws.
     */
    private void readPageLayerOperationPoints(DataInputStream dis) throws IOException {

        final byte ver = dis.readByte();
        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_PT_VERSION, ver);

        if (1 == ver) {
            final int ptsNum = dis.readUnsignedShort();
            mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_PT_NUM, ptsNum);

            // x and y are interleaved: xys[2i] is the x and xys[2i+1] the y of point i.
            final float[] xys = new float[ptsNum * 2];
            for (int i = 0, idx = 0; i < ptsNum; i++) {
                xys[idx++] = dis.readFloat();
                xys[idx++] = dis.readFloat();
            }
            mOnReadListener.onReadFloatArray(SNFDT_PAGELAYER_LAYER_OP_PT_XY, xys);

        } else if (2 == ver) {
            final int ptsNum = dis.readUnsignedShort();
            mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_PT_NUM, ptsNum);

            final float[] xys = new float[ptsNum * 2];
            // Seeds are kept in a separate array aligned by point index, so seeds[i] belongs to
            // xys[2i] and xys[2i+1].
            final long[] seeds = new long[ptsNum];

            for (int i = 0, idx = 0; i < ptsNum; i++) {
                xys[idx++] = dis.readFloat();
                xys[idx++] = dis.readFloat();
                seeds[i] = dis.readLong();
            }

            mOnReadListener.onReadFloatArray(SNFDT_PAGELAYER_LAYER_OP_PT_XY, xys);
            mOnReadListener.onReadLongArray(SNFDT_PAGELAYER_LAYER_OP_PT_SEED, seeds);

        } else if (0 == ver) {
            // version 0 carries no points

        } else {
            throw new RuntimeException("unsupport layer operation points version " + ver);
        }
    }

    /**
     * Parses an operation whose leading version byte (0 or 1) the caller has already consumed and
     * passes in as ver. Layout: an 8-byte rect only when ver is 1, a style byte, a second version
     * byte, style-specific pen data only when that byte is 1, an unsigned width and height, then a
     * point block.
     */
    private void readPageLayerOperation(DataInputStream dis, byte ver) throws IOException {

        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_VERSION0, ver);

        // Version 0 has no rect and goes straight to the style byte.
        if (1 == ver) {
            final long rect = dis.readLong();
            mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_OP_RECT, rect);
        }

        final byte style = dis.readByte();
        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_STYLE, style);

        // ver2 gates all style-specific data: when it isn't 1, no pen data is read whatever the
        // style, and parsing goes on with width and height.
        final byte ver2 = dis.readByte();
        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_VERSION2, ver2);

        if (1 == ver2) {
            // Style 0x7F carries a shift, two ints reported together as [x, y].
            if ('\u007f' == style) {

                final int shiftX = dis.readInt();
                final int shiftY = dis.readInt();

                final int[] shiftXY = new int[2];
                shiftXY[0] = shiftX;
                shiftXY[1] = shiftY;
                mOnReadListener.onReadIntArray(SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_XY, shiftXY);

            } else if ('}' == style) {

                // Style '}' carries three ints reported as one array [x, y, degree] under the
                // center id.
                final int rtX = dis.readInt();
                final int rtY = dis.readInt();
                final int rtDegree = dis.readInt();

                final int[] rtXYDegree = { rtX, rtY, rtDegree };
                mOnReadListener.onReadIntArray(SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_XY, rtXYDegree);

            } else if ('~' == style) {

                // Style '~' carries two ints and a float; the ints are widened to float so all
                // three fit one array [x, y, ratio].
                final int scaleX = dis.readInt();
                final int scaleY = dis.readInt();
                final float scaleRatio = dis.readFloat();

                final float[] scaleXY = { scaleX, scaleY, scaleRatio };
                mOnReadListener.onReadFloatArray(SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_XY, scaleXY);

            } else if (6 == style) {

                // Style 6 carries color and width followed by a point block of its own, so an
                // operation of this style reads two point blocks: this one and the one at the end
                // of the method.
                final int color = dis.readInt();
                final float width = dis.readFloat();
                mOnReadListener.onReadInt(SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR, color);
                mOnReadListener.onReadFloat(SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH, width);

                readPageLayerOperationPoints(dis);

            } else {

                // Every other style carries only color and width, 8 bytes.
                final int color = dis.readInt();
                final float width = dis.readFloat();
                mOnReadListener.onReadInt(SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR, color);
                mOnReadListener.onReadFloat(SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH, width);
            }

        }

        // Width and height are read for every operation, whatever its style and versions.
        final int width = dis.readUnsignedShort();
        final int height = dis.readUnsignedShort();
        mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_REAL_WIDTH, width);
        mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_REAL_HEIGHT, height);

        readPageLayerOperationPoints(dis);
    }

    /**
     * Reads an unsigned 16-bit count, then that many children, each chosen by its leading version
     * byte: 2 starts a nested descriptor, 0 or 1 a plain operation. A descriptor ends by calling
     * this method again, so operations form a tree whose depth follows the data.
     */
    private void readPageLayerOperationOrOperationDesc(DataInputStream dis) throws IOException {

        // A count of 0 reports the count and reads nothing more.
        final int opNum = dis.readUnsignedShort();
        mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_NUM, opNum);

        for (int j = 0; j < opNum; j++) {

            // The byte is consumed here and handed to the callee, which must not read it a second
            // time.
            final byte ver = dis.readByte();

            if (2 == ver) {
                readPageLayerOperationDesc(dis, ver);
            } else if (0 == ver || 1 == ver) {
                readPageLayerOperation(dis, ver);
            } else {
                throw new RuntimeException("unsupport layer operation or desc version " + ver);
            }
        }
    }

    /**
     * Entry point for a descriptor whose version byte hasn't been read yet, as when a layer header
     * is followed directly by a descriptor.
     */
    private void readPageLayerOperationDesc(DataInputStream dis) throws IOException {
        final byte ver0 = dis.readByte();
        readPageLayerOperationDesc(dis, ver0);
    }

    /**
     * Parses a descriptor whose first version byte was already read. Layout: that byte (must be
     * 2), a second version byte, an 8-byte rect only when the second byte is 1, brush style, a
     * third version byte, unsigned width and height, a point block, then a child list.
     */
    private void readPageLayerOperationDesc(DataInputStream dis, byte ver0) throws IOException {

        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION0, ver0);

        // Reported before the check, so the listener sees an unsupported version just before the
        // exception.
        if (2 != ver0) {
            throw new RuntimeException("unsupport layer operation desc version " + ver0);
        }

        final byte ver1 = dis.readByte();
        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION1, ver1);

        if (1 == ver1) {
            final long rect = dis.readLong();
            mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_OP_DESC_RECT, rect);
        }

        // These four are read before their callbacks; the third version byte is reported but
        // doesn't change the layout that follows.
        final byte brushStyle = dis.readByte();
        final byte Ver3 = dis.readByte();
        final int width = dis.readUnsignedShort();
        final int height = dis.readUnsignedShort();

        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_DESC_BRUSH_STYLE, brushStyle);
        mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION3, Ver3);
        mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_WIDTH, width);
        mOnReadListener.onReadUnsignedShort(SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_HEIGHT, height);

        readPageLayerOperationPoints(dis);
        // The child list comes last, after this descriptor's own points, so callbacks for nested
        // operations follow all of the parent's fields.
        readPageLayerOperationOrOperationDesc(dis);
    }

    /**
     * Parses a layer entry: version 0, a signed 16-bit layer count, then one layer per count,
     * whose layout depends on the layer's own version byte.
     */
    private void readPageLayer(InputStream in) throws IOException {

        final DataInputStream dataInputStream = new DataInputStream(in);
        final byte ver = dataInputStream.readByte();
        final short layerNum = dataInputStream.readShort();

        // As in readPageContent, this throws after the header is read but before any callback.
        if (0 != ver) {
            throw new RuntimeException("unsupport page layer file version " + ver);
        }

        mOnReadListener.onReadByte(SNFDT_PAGELAYER_VERSION, ver);
        mOnReadListener.onReadShort(SNFDT_PAGELAYER_LAYER_NUM, layerNum);

        // Read all layers
        for (int i = 0; i < layerNum; i++) {

            final byte layerVer = dataInputStream.readByte();
            mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_VERSION, layerVer);

            // Version 2: rect, rotation byte and file id (17 bytes), with no operations.
            if (2 == layerVer) {

                final long rect = dataInputStream.readLong();
                final byte degree = dataInputStream.readByte();
                final long fileId = dataInputStream.readLong();

                mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_RECT, rect);
                mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE, degree);
                mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_FILE_ID, fileId);

            } else if (3 == layerVer) {

                // Version 3 has no rect and stores the file id before the degree; callbacks follow
                // file order, so listeners get FILE_ID before ROTATE_DEGREE here but after it for
                // version 2.
                final long fileId = dataInputStream.readLong();
                final byte degree = dataInputStream.readByte();

                mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_FILE_ID, fileId);
                mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE, degree);

                readPageLayerOperationDesc(dataInputStream);

            } else if (4 == layerVer) {

                // Version 4 puts a rect before the same fields as version 3 and is likewise
                // followed by a descriptor tree.
                final long rect = dataInputStream.readLong();
                final long fileId = dataInputStream.readLong();
                final byte degree = dataInputStream.readByte();

                mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_RECT, rect);
                mOnReadListener.onReadLong(SNFDT_PAGELAYER_LAYER_FILE_ID, fileId);
                mOnReadListener.onReadByte(SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE, degree);

                readPageLayerOperationDesc(dataInputStream);

            } else {
                throw new RuntimeException("unsupport layer version " + layerVer);
            }
        }
    }

    /** The archive as a ZipFile; when it cannot be opened so, the stream already open on it is closed. */
    private static ZipFile openZipFile(File file, InputStream opened) throws IOException {
        // The caller opens the stream before its own try block starts, so without this close a
        // failing ZipFile constructor would leave the stream open.
        try {
            return new ZipFile(file);
        } catch (IOException e) {
            opened.close();
            throw e;
        }
    }

    /**
     * Reads an archive whose entries sit at the top level. Callbacks come in this order: idx.fn
     * between FILE_INDEX_BEGIN and END, mf.fn between FILE_MF_BEGIN and END, then each page entry
     * in stored order wrapped in its own BEGIN/END pair carrying the entry name. A cancel returns
     * normally, so the caller sees no exception and must ask its senders to tell a stop from a
     * full read.
     */
    public void read(File file) throws IOException {

        final FileInputStream fileInputStream = new FileInputStream(file);
        // Two views of the same file: this stream walks entries in order for the pages, while the
        // ZipFile below gives access by name to the two fixed entries.
        final ZipInputStream zipInputStream = new ZipInputStream(
                                                  new BufferedInputStream(fileInputStream));
        final ZipFile zipFile = openZipFile(file, zipInputStream);

        try {
            // ZipFile looks an entry up by its name, so a fresh ZipEntry carrying the name is
            // enough.
            ZipEntry ze = new ZipEntry("idx.fn");
            InputStream in = zipFile.getInputStream(ze);

            mOnReadListener.onReadString(SNFDT_FILE_INDEX_BEGIN, ze.getName());
            readIdxdotfn(in);
            mOnReadListener.onReadString(SNFDT_FILE_INDEX_END, ze.getName());
            
            // This frees only the idx.fn stream; the ZipFile stays open for mf.fn.
            in.close();
            // Checked after idx.fn and again after mf.fn; any one cancelled sender ends the read,
            // and the finally block still runs on this return.
            for(CancelSender c : mCancelSenders){
    			if(c.cancelled()){
    				zipInputStream.close();
    				fileInputStream.close();
    				zipFile.close();
    				return;
    			}
    		}

            ze = new ZipEntry("mf.fn");
            in = zipFile.getInputStream(ze);

            mOnReadListener.onReadString(SNFDT_FILE_MF_BEGIN, ze.getName());
            readMfdotfn(in);
            mOnReadListener.onReadString(SNFDT_FILE_MF_END, ze.getName());
            
            in.close();
            for(CancelSender c : mCancelSenders){
    			if(c.cancelled()){
    				zipInputStream.close();
    				fileInputStream.close();
    				zipFile.close();
    				return;
    			}
    		}

            // Read all the pages
            for (;;) {
                // The walk starts at the first entry of the file, apart from the ZipFile reads
                // above, so idx.fn and mf.fn are met again and skipped. A null entry means the
                // archive is exhausted and the read ends normally.
                ze = zipInputStream.getNextEntry();
                if (ze == null) {
                    return;
                }

                final String filename = ze.getName();
                if (filename != null) {
                    if ("idx.fn".equals(filename) || "mf.fn".equals(filename)) {
                        continue;

                    } else if (filename.endsWith("_00")) {
                        // Suffix _00 is page content, _01 thumbnail and _05 layers, so p3_00 goes
                        // to readPageContent. Each parser reads from zipInputStream, whose end is
                        // the end of this entry, and the suffix tests run first, so a nested name
                        // ending in _00 still goes to a page parser.
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_CONTENT_BEGIN, filename);
                        readPageContent(zipInputStream);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_CONTENT_END, filename);
                        
                    } else if (filename.endsWith("_01")) {
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_THUMBNAIL_BEGIN, filename);
                        readPageThumbnail(zipInputStream);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_THUMBNAIL_END, filename);
                        
                    } else if (filename.endsWith("_05")) {
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_LAYER_BEGIN, filename);
                        readPageLayer(zipInputStream);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_LAYER_END, filename);
                        
                    } else if (filename.indexOf('/') > 0 || filename.indexOf('\\') > 0) {
                        // A name with '/' or '\\' after its first character is reported by name
                        // only, with BEGIN and END back to back; its bytes are not read, and
                        // continue skips the leftover-data and cancel checks below.
                        mOnReadListener.onReadString(SNFDT_FILE_EXTERNAL_FILE_BEGIN, filename);
                        mOnReadListener.onReadString(SNFDT_FILE_EXTERNAL_FILE_END, filename);
                        continue;

                    } else {
                        // Any other name is skipped without callbacks; the next getNextEntry moves
                        // past its unread data.
                        continue;
                    }
                }

                // One more byte left in the entry after its parser returns means the data is
                // longer than the layout the parser read, so the read fails naming the entry
                // instead of dropping it.
                if (zipInputStream.read() >= 0) {
                    throw new RuntimeException("file " + filename + " has undefined data.");
                }
                
                // Polled only after a parsed page entry; skipped and external entries never reach
                // this check.
                for(CancelSender c : mCancelSenders){
        			if(c.cancelled()){
        				return;
        			}
        		}
            }

        } finally {
            // Runs on every exit, including the cancel returns above and exceptions thrown by the
            // parsers.
            zipInputStream.close();
            fileInputStream.close();
            zipFile.close();
        }
    }

    /**
     * Reads one book from an archive holding several, each in a folder named by bookId converted
     * to a string, so 42 gives entries 42/idx.fn and 42/mf.fn. Boundary callbacks carry names
     * without the folder, so a listener gets the same names as from read(File).
     */
    public void read(File file, Long bookId) throws IOException {

        final FileInputStream fileInputStream = new FileInputStream(file);
        final ZipInputStream zipInputStream = new ZipInputStream(
                                                  new BufferedInputStream(fileInputStream));
        final ZipFile zipFile = openZipFile(file, zipInputStream);

        try {
            ZipEntry ze = new ZipEntry(bookId + "/idx.fn");
            InputStream in = zipFile.getInputStream(ze);

            mOnReadListener.onReadString(SNFDT_FILE_INDEX_BEGIN, "idx.fn");
            readIdxdotfn(in);
            mOnReadListener.onReadString(SNFDT_FILE_INDEX_END, "idx.fn");

            in.close();
            for(CancelSender c : mCancelSenders){
    			if(c.cancelled()){
    				zipInputStream.close();
    				fileInputStream.close();
    				zipFile.close();
    				return;
    			}
    		}

            // Unlike read(File), this path tolerates a null stream; the MF callbacks are then left
            // out entirely.
            ze = new ZipEntry(bookId + "/mf.fn");
            in = zipFile.getInputStream(ze);
            if (in != null) { // mf.fn may be missing
                mOnReadListener.onReadString(SNFDT_FILE_MF_BEGIN, "mf.fn");
                readMfdotfn(in);
                mOnReadListener.onReadString(SNFDT_FILE_MF_END, "mf.fn");
                in.close();
            }
            
            for(CancelSender c : mCancelSenders){
    			if(c.cancelled()){
    				zipInputStream.close();
    				fileInputStream.close();
    				zipFile.close();
    				return;
    			}
    		}

            // Read all the pages
            for (;;) {
                // As in read(File), the walk covers every entry in the archive, including other
                // books' folders; only the page branches below require this book's folder prefix.
                ze = zipInputStream.getNextEntry();
                if (ze == null) {
                    return;
                }

                String filename = ze.getName();
                if (filename != null) {
                    if ((bookId + "/idx.fn").equals(filename) || (bookId + "/mf.fn").equals(filename)) {
                        continue;

                    } else if (filename.startsWith(bookId + "/") && (filename.endsWith("_00"))) {
                        // The slash in the prefix matters: with bookId 4, "42/p3_00" fails
                        // startsWith("4/"). The name is cut after its last '/', so "42/p3_00" is
                        // reported as "p3_00".
                        filename = filename.substring(filename.lastIndexOf('/') + 1);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_CONTENT_BEGIN, filename);
                        readPageContent(zipInputStream);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_CONTENT_END, filename);

                    } else if (filename.startsWith(bookId + "/") && (filename.endsWith("_01"))) {
                        filename = filename.substring(filename.lastIndexOf('/') + 1);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_THUMBNAIL_BEGIN, filename);
                        readPageThumbnail(zipInputStream);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_THUMBNAIL_END, filename);

                    } else if (filename.startsWith(bookId + "/") && (filename.endsWith("_05"))) {
                        filename = filename.substring(filename.lastIndexOf('/') + 1);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_LAYER_BEGIN, filename);
                        readPageLayer(zipInputStream);
                        mOnReadListener.onReadString(SNFDT_FILE_PAGE_LAYER_END, filename);

                    } else {
                        // Every entry not matched above lands here, whatever its folder.
                        // Everything up to the first '/' is dropped, so "42/att/img.png" becomes
                        // "att/img.png"; a separator after its first character then cuts it after
                        // the last '/', and it is reported as "img.png". "42/readme" has no
                        // further separator and is skipped without callbacks.
                        filename = filename.substring(filename.indexOf('/') + 1);

                        if (filename != null && (filename.indexOf('/') > 0 || filename.indexOf('\\') > 0)) {
                            filename = filename.substring(filename.lastIndexOf('/') + 1);

                            mOnReadListener.onReadString(SNFDT_FILE_EXTERNAL_FILE_BEGIN, filename);
                            mOnReadListener.onReadString(SNFDT_FILE_EXTERNAL_FILE_END, filename);
                        }
                        continue;
                    }
                }

                // Same leftover-data check as in read(File), but the message names the entry with
                // its folder already stripped.
                if (zipInputStream.read() >= 0) {
                    throw new RuntimeException("file " + filename + " has undefined data.");
                }
                
                for(CancelSender c : mCancelSenders){
        			if(c.cancelled()){
        				return;
        			}
        		}
            }

        } finally {
            zipInputStream.close();
            fileInputStream.close();
            zipFile.close();
        }
    }

    /**
     * Maps an id constant back to its constant's name, so 0x3003 gives "SNFDT_PAGECOTENT_STRING".
     * Static, and independent of any read.
     */
    public static String idName(final int id) {

        switch (id) {
            case SNFDT_INDEX_BEGIN:
                return "SNFDT_INDEX_BEGIN";

            case SNFDT_INDEX_VERSION:
                return "SNFDT_INDEX_VERSION";

            case SNFDT_INDEX_PAGE_NUM:
                return "SNFDT_INDEX_PAGE_NUM";

            case SNFDT_INDEX_PAGE_VERSION:
                return "SNFDT_INDEX_PAGE_VERSION";

            case SNFDT_INDEX_PAGE_ID:
                return "SNFDT_INDEX_PAGE_ID";

            case SNFDT_INDEX_PAGE_CREATE_TIME:
                return "SNFDT_INDEX_PAGE_CREATE_TIME";

            case SNFDT_INDEX_PAGE_MODIFIED_TIME:
                return "SNFDT_INDEX_PAGE_MODIFIED_TIME";

            case SNFDT_INDEX_PAGE_DEFAULT_FONT_SIZE:
                return "SNFDT_INDEX_PAGE_DEFAULT_FONT_SIZE";

            case SNFDT_INDEX_PAGE_IS_BOOKMARK:
                return "SNFDT_INDEX_PAGE_IS_BOOKMARK";

            case SNFDT_INDEX_PAGE_RESERVED:
                return "SNFDT_INDEX_PAGE_RESERVED";

            case SNFDT_INDEX_PAGE_TIMESTAMP_NUM:
                return "SNFDT_INDEX_PAGE_TIMESTAMP_NUM";

            case SNFDT_INDEX_PAGE_TIMESTAMP_VALUE:
                return "SNFDT_INDEX_PAGE_TIMESTAMP_VALUE";

            case SNFDT_INDEX_END:
                return "SNFDT_INDEX_END";

            case SNFDT_MF_BEGIN:
                return "SNFDT_MF_BEGIN";

            case SNFDT_MF_VERSION:
                return "SNFDT_MF_VERSION";

            case SNFDT_MF_DEFAULT_FONT_SIZE:
                return "SNFDT_MF_DEFAULT_FONT_SIZE";

            case SNFDT_MF_BACKGROUND_COLOR:
                return "SNFDT_MF_BACKGROUND_COLOR";

            case SNFDT_MF_PAGE_TYPE:
                return "SNFDT_MF_PAGE_TYPE";

            case SNFDT_MF_END:
                return "SNFDT_MF_END";

            case SNFDT_PAGECOTENT_BEGIN:
                return "SNFDT_PAGECOTENT_BEGIN";

            case SNFDT_PAGECOTENT_VERSION:
                return "SNFDT_PAGECOTENT_VERSION";

            case SNFDT_PAGECOTENT_BYTE_NUM:
                return "SNFDT_PAGECOTENT_BYTE_NUM";

            case SNFDT_PAGECOTENT_STRING:
                return "SNFDT_PAGECOTENT_STRING";

            case SNFDT_PAGECOTENT_HW_TYPE:
                return "SNFDT_PAGECOTENT_HW_TYPE";

            case SNFDT_PAGECOTENT_HW_SCALE:
                return "SNFDT_PAGECOTENT_HW_SCALE";

            case SNFDT_PAGECOTENT_HW_FONT_COLOR:
                return "SNFDT_PAGECOTENT_HW_FONT_COLOR";

            case SNFDT_PAGECOTENT_HW_MODE:
                return "SNFDT_PAGECOTENT_HW_MODE";

            case SNFDT_PAGECOTENT_HW_HEIGHT_SCALE:
                return "SNFDT_PAGECOTENT_HW_HEIGHT_SCALE";

            case SNFDT_PAGECOTENT_HW_POS_IN_STRING:
                return "SNFDT_PAGECOTENT_HW_POS_IN_STRING";

            case SNFDT_PAGECOTENT_HW_BYTE_NUM:
                return "SNFDT_PAGECOTENT_HW_BYTE_NUM";

            case SNFDT_PAGECOTENT_HW_PATH_XY:
                return "SNFDT_PAGECOTENT_HW_PATH_XY";

            case SNFDT_PAGECOTENT_ICON_POS_IN_STRING:
                return "SNFDT_PAGECOTENT_ICON_POS_IN_STRING";

            case SNFDT_PAGECOTENT_ICON_ID:
                return "SNFDT_PAGECOTENT_ICON_ID";

            case SNFDT_PAGECOTENT_TIMESTAMP_POS_IN_STRING:
                return "SNFDT_PAGECOTENT_TIMESTAMP_POS_IN_STRING";

            case SNFDT_PAGECOTENT_TIMESTAMP_VALUE:
                return "SNFDT_PAGECOTENT_TIMESTAMP_VALUE";

            case SNFDT_PAGECOTENT_FONTCOLOR_COLOR:
                return "SNFDT_PAGECOTENT_FONTCOLOR_COLOR";

            case SNFDT_PAGECOTENT_FONTCOLOR_POS_BEGIN:
                return "SNFDT_PAGECOTENT_FONTCOLOR_POS_BEGIN";

            case SNFDT_PAGECOTENT_FONTCOLOR_POS_END:
                return "SNFDT_PAGECOTENT_FONTCOLOR_POS_END";

            case SNFDT_PAGECOTENT_FONTSTYLE_STYLE:
                return "SNFDT_PAGECOTENT_FONTSTYLE_STYLE";

            case SNFDT_PAGECOTENT_FONTSTYLE_POS_BEGIN:
                return "SNFDT_PAGECOTENT_FONTSTYLE_POS_BEGIN";

            case SNFDT_PAGECOTENT_FONTSTYLE_POS_END:
                return "SNFDT_PAGECOTENT_FONTSTYLE_POS_END";

            case SNFDT_PAGECOTENT_ATTACHMENT_POS_BEGIN:
                return "SNFDT_PAGECOTENT_ATTACHMENT_POS_BEGIN";

            case SNFDT_PAGECOTENT_ATTACHMENT_POS_END:
                return "SNFDT_PAGECOTENT_ATTACHMENT_POS_END";

            case SNFDT_PAGECOTENT_ATTACHMENT_PATH_BYTE_NUM:
                return "SNFDT_PAGECOTENT_ATTACHMENT_PATH_BYTE_NUM";

            case SNFDT_PAGECOTENT_ATTACHMENT_PATH:
                return "SNFDT_PAGECOTENT_ATTACHMENT_PATH";

            case SNFDT_PAGECOTENT_END:
                return "SNFDT_PAGECOTENT_END";

            case SNFDT_PAGETHUMBNAIL_BEGIN:
                return "SNFDT_PAGETHUMBNAIL_BEGIN";

            case SNFDT_PAGETHUMBNAIL_DATA:
                return "SNFDT_PAGETHUMBNAIL_DATA";

            case SNFDT_PAGETHUMBNAIL_END:
                return "SNFDT_PAGETHUMBNAIL_END";

            case SNFDT_PAGELAYER_BEGIN:
                return "SNFDT_PAGELAYER_BEGIN";

            case SNFDT_PAGELAYER_VERSION:
                return "SNFDT_PAGELAYER_VERSION";

            case SNFDT_PAGELAYER_LAYER_NUM:
                return "SNFDT_PAGELAYER_LAYER_NUM";

            case SNFDT_PAGELAYER_LAYER_VERSION:
                return "SNFDT_PAGELAYER_LAYER_VERSION";

            case SNFDT_PAGELAYER_LAYER_RECT:
                return "SNFDT_PAGELAYER_LAYER_RECT";

            case SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE:
                return "SNFDT_PAGELAYER_LAYER_ROTATE_DEGREE";

            case SNFDT_PAGELAYER_LAYER_FILE_ID:
                return "SNFDT_PAGELAYER_LAYER_FILE_ID";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION0:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION0";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION1:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION1";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_RECT:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_RECT";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_BRUSH_STYLE:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_BRUSH_STYLE";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION3:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_VERSION3";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_WIDTH:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_WIDTH";

            case SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_HEIGHT:
                return "SNFDT_PAGELAYER_LAYER_OP_DESC_REAL_HEIGHT";

            case SNFDT_PAGELAYER_LAYER_OP_NUM:
                return "SNFDT_PAGELAYER_LAYER_OP_NUM";

            case SNFDT_PAGELAYER_LAYER_OP_PT_VERSION:
                return "SNFDT_PAGELAYER_LAYER_OP_PT_VERSION";

            case SNFDT_PAGELAYER_LAYER_OP_PT_NUM:
                return "SNFDT_PAGELAYER_LAYER_OP_PT_NUM";

            case SNFDT_PAGELAYER_LAYER_OP_PT_XY:
                return "SNFDT_PAGELAYER_LAYER_OP_PT_XY";

            case SNFDT_PAGELAYER_LAYER_OP_PT_SEED:
                return "SNFDT_PAGELAYER_LAYER_OP_PT_SEED";

            case SNFDT_PAGELAYER_LAYER_OP_VERSION0:
                return "SNFDT_PAGELAYER_LAYER_OP_VERSION0";

            case SNFDT_PAGELAYER_LAYER_OP_RECT:
                return "SNFDT_PAGELAYER_LAYER_OP_RECT";

            case SNFDT_PAGELAYER_LAYER_OP_STYLE:
                return "SNFDT_PAGELAYER_LAYER_OP_STYLE";

            case SNFDT_PAGELAYER_LAYER_OP_VERSION2:
                return "SNFDT_PAGELAYER_LAYER_OP_VERSION2";

            case SNFDT_PAGELAYER_LAYER_OP_REAL_WIDTH:
                return "SNFDT_PAGELAYER_LAYER_OP_REAL_WIDTH";

            case SNFDT_PAGELAYER_LAYER_OP_REAL_HEIGHT:
                return "SNFDT_PAGELAYER_LAYER_OP_REAL_HEIGHT";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_XY:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_SHIFT_XY";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_XY:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_RT_CENTER_XY";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_RT_DEGREE:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_RT_DEGREE";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_XY:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_CENTER_XY";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_RATIO:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_SCALE_RATIO";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_COLOR";

            case SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH:
                return "SNFDT_PAGELAYER_LAYER_OP_PEN_BRUSH_WIDTH";

            case SNFDT_PAGELAYER_END:
                return "SNFDT_PAGELAYER_END";

            case SNFDT_EXTERNALFILE_BEGIN:
                return "SNFDT_EXTERNALFILE_BEGIN";

            case SNFDT_EXTERNALFILE_DATA:
                return "SNFDT_EXTERNALFILE_DATA";

            case SNFDT_EXTERNALFILE_END:
                return "SNFDT_EXTERNALFILE_END";

            case SNFDT_FILE_BEGIN:
                return "SNFDT_FILE_BEGIN";

            case SNFDT_FILE_INDEX_BEGIN:
                return "SNFDT_FILE_INDEX_BEGIN";

            case SNFDT_FILE_INDEX_END:
                return "SNFDT_FILE_INDEX_END";

            case SNFDT_FILE_MF_BEGIN:
                return "SNFDT_FILE_MF_BEGIN";

            case SNFDT_FILE_MF_END:
                return "SNFDT_FILE_MF_END";

            case SNFDT_FILE_PAGE_CONTENT_BEGIN:
                return "SNFDT_FILE_PAGE_CONTENT_BEGIN";

            case SNFDT_FILE_PAGE_CONTENT_END:
                return "SNFDT_FILE_PAGE_CONTENT_END";

            case SNFDT_FILE_PAGE_THUMBNAIL_BEGIN:
                return "SNFDT_FILE_PAGE_THUMBNAIL_BEGIN";

            case SNFDT_FILE_PAGE_THUMBNAIL_END:
                return "SNFDT_FILE_PAGE_THUMBNAIL_END";

            case SNFDT_FILE_PAGE_LAYER_BEGIN:
                return "SNFDT_FILE_PAGE_LAYER_BEGIN";

            case SNFDT_FILE_PAGE_LAYER_END:
                return "SNFDT_FILE_PAGE_LAYER_END";

            case SNFDT_FILE_EXTERNAL_FILE_BEGIN:
                return "SNFDT_FILE_EXTERNAL_FILE_BEGIN";

            case SNFDT_FILE_EXTERNAL_FILE_END:
                return "SNFDT_FILE_EXTERNAL_FILE_END";

            case SNFDT_FILE_END:
                return "SNFDT_FILE_END";

            case SNFDT_END:
                return "SNFDT_END";

            // A value with no case throws rather than returning null, so a caller gets a name for
            // every id it passes or an exception.
            default:
                throw new IllegalArgumentException(" id " + id + " is not supported.");
        }
    }
}
