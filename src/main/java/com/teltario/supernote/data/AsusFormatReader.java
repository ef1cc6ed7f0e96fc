package com.teltario.supernote.data;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the records AsusFormatWriter writes, one Item at a time.
 */
public class AsusFormatReader {
    private final DataRecordReader mReader;

    public AsusFormatReader(InputStream in) {
        mReader = new DataRecordReader(in, Integer.MAX_VALUE);
    }

    /**
     * Null at the end of the stream.
     */
    public Item readItem() throws IOException {
        DataRecord record = mReader.readNextRecord();
        return record == null ? null : new Item(record);
    }

    public static class Item extends DataRecord {
        Item(DataRecord record) {
            super(record.getId(), record.getValue());
        }
    }

    /**
     * Receives the typed values of a format-1 archive, each with its id.
     */
    public interface OnReadListener {
        void onReadByte(int id, byte value);

        void onReadShort(int id, short value);

        void onReadInt(int id, int value);

        void onReadLong(int id, long value);

        void onReadFloat(int id, float value);

        void onReadString(int id, String value);

        void onReadUnsignedByte(int id, int value);

        void onReadUnsignedShort(int id, int value);

        void onReadByteArray(int id, byte[] value);

        void onReadShortArray(int id, short[] value);

        void onReadIntArray(int id, int[] value);

        void onReadLongArray(int id, long[] value);

        void onReadFloatArray(int id, float[] value);
    }
}
