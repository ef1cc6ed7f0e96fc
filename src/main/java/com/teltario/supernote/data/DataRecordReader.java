/*
 * Decodes a stream of tagged records one at a time. Each record starts with a big-endian int id
 * and an int type word. A positive type is a raw byte count, and zero means empty bytes. Certain
 * negative values mark single scalars. For any other value, the top 8 bits select an array or
 * string kind, with the byte length in the low 24 bits. readNextRecord is the public entry and
 * returns null once the stream ends before an id.
 */
package com.teltario.supernote.data;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DataRecordReader {

    private RecordMarker mCachedRecord = null;
    private InputStream mInputStream = null;
    /**
     * Upper bound on the raw byte length, on the element count of each array, and on the string
     * byte length.
     */
    private int mMaxArrayLength;

    /**
     * The reader never closes ins; that is left to the caller.
     */
    public DataRecordReader(InputStream ins, int maxArrayLength) {
        mInputStream = ins;
        mMaxArrayLength = maxArrayLength;
    }

    /**
     * read a single record from the input stream, returns null if there is no more data.
     * 
     * @param ins
     * @return
     * @throws IOException
     */
    private DataRecord readRecord(InputStream ins) throws IOException {
        DataRecord rec = null;
        DataInputStream dataInputStream = new DataInputStream(ins);
        int id, type;

        // Only an end of stream before the id means no more records; an EOF anywhere later in the
        // record propagates as EOFException.
        try {
            id = dataInputStream.readInt();
        } catch (EOFException e) {
            return rec;
        }
        type = dataInputStream.readInt();
        // A positive type is the payload length in bytes, so 5 means five raw bytes follow.
        if (type > 0) {
            // raw byte data, left unread when longer than the limit
            if (type > mMaxArrayLength) {
                rec = new DataRecord(id, type, 22);
            } else {
                byte[] buffer = new byte[type];
                dataInputStream.readFully(buffer);
                rec = new DataRecord(id, buffer);
            }
        } else if (type == 0) {
            // null data;
            rec = new DataRecord(id, new byte[] {});
        } else if (-2046820351 == type) {
            // Each scalar tag is followed by exactly one value of the matching width, read
            // big-endian by DataInputStream.
            byte by = dataInputStream.readByte();
            rec = new DataRecord(id, by);
        } else if (-2030043132 == type) {
            int value = dataInputStream.readInt();
            rec = new DataRecord(id, value, 8);
        } else if (-2063597567 == type) {
            boolean bDraft = dataInputStream.readBoolean();
            rec = new DataRecord(id, bDraft);
        } else if (-2130706430 == type) {
            short value = dataInputStream.readShort();
            rec = new DataRecord(id, value);
        } else if (-2013265916 == type) {
            int value = dataInputStream.readInt();
            rec = new DataRecord(id, value, 9);
        } else if (-2113929212 == type) {
            int value = dataInputStream.readInt();
            rec = new DataRecord(id, value);
        } else if (-2097151996 == type) {
            float value = dataInputStream.readFloat();
            rec = new DataRecord(id, value);
        } else if (-2080374776 == type) {
            long value = dataInputStream.readLong();
            rec = new DataRecord(id, value);
        } else {
            // the high byte tags array and string records, the low 24 bits hold the byte length
            int arrayType = type & ~0xffffff;
            if (-1862270976 == arrayType) {
                // The low 24 bits count bytes, so shifting by 1 gives shorts: a low part of 10
                // yields 5 shorts, while 20 bytes read as ints (shift 2) yield 5 ints.
                int length = (type & 0xffffff) >> 1;
                // The limit applies to the element count, not to bytes, and exceeding it throws an
                // unchecked UnsupportedOperationException rather than an IOException.
                if (length > mMaxArrayLength) {
                    throw new UnsupportedOperationException("id " + id + " must be with array size <= " + mMaxArrayLength);
                }
                short[] buffer = new short[length];
                for (int i = 0; i < length; i++) {
                    buffer[i] = dataInputStream.readShort();
                }
                rec = new DataRecord(id, buffer);
            } else if (-1845493760 == arrayType) {
                int length = (type & 0xffffff) >> 2;
                if (length > mMaxArrayLength) {
                    throw new UnsupportedOperationException("id " + id + " must be with array size <= " + mMaxArrayLength);
                }
                int[] buffer = new int[length];
                for (int i = 0; i < length; i++) {
                    buffer[i] = dataInputStream.readInt();
                }
                rec = new DataRecord(id, buffer);
            } else if (-1828716544 == arrayType) {
                int length = (type & 0xffffff) >> 2;
                if (length > mMaxArrayLength) {
                    throw new UnsupportedOperationException("id " + id + " must be with array size <= " + mMaxArrayLength);
                }
                float[] buffer = new float[length];
                for (int i = 0; i < length; i++) {
                    buffer[i] = dataInputStream.readFloat();
                }
                rec = new DataRecord(id, buffer);
            } else if (-1811939328 == arrayType) {
                // Longs take 8 bytes each, so a low part of 16 gives 2 longs.
                int length = (type & 0xffffff) >> 3;
                if (length > mMaxArrayLength) {
                    throw new UnsupportedOperationException("id " + id + " must be with array size <= " + mMaxArrayLength);
                }
                long[] buffer = new long[length];
                for (int i = 0; i < length; i++) {
                    buffer[i] = dataInputStream.readLong();
                }
                rec = new DataRecord(id, buffer);
            } else if (-1627389952 == arrayType) {
                // For strings, the low 24 bits are the byte count itself; the bytes are decoded as
                // UTF-8, so the character count can be smaller.
                int length = type & 0xffffff;
                if (length > mMaxArrayLength) {
                    throw new UnsupportedOperationException("id " + id + " must be with array size <= " + mMaxArrayLength);
                }
                byte[] buffer = new byte[length];
                dataInputStream.readFully(buffer);
                String str = new String(buffer, "utf8");
                rec = new DataRecord(id, str);
            } else {
                // Any other top byte yields a record holding the raw type word, built the same way
                // as the oversized raw-bytes record.
                rec = new DataRecord(id, type, 22);
            }
        }
        return rec;
    }

    /**
     * Reads one record from the current stream position; null means a clean end of data.
     */
    public DataRecord readNextRecord() throws IOException {
        return readRecord(mInputStream);
    }
}
