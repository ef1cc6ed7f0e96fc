/*
 * Serialises typed values as records of id, type word and payload onto one DataOutputStream, which
 * BookCase.itemSave drives to write books.info as nested begin and end marker records. Each typed
 * writer picks a fixed type word; for arrays and strings the payload byte count is OR-ed into its
 * low bits. DataItem never flushes or closes the stream; that stays with whoever supplied it.
 */
package com.teltario.supernote.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes tagged records in the layout DataRecordReader reads: a 4-byte id, a 4-byte type word,
 * then the payload, big-endian.
 */
public class DataItem {
    private final DataOutputStream mOut;

    public DataItem(OutputStream out) {
        mOut = new DataOutputStream(out);
    }

    private DataOutputStream header(int id, int type) throws IOException {
        mOut.writeInt(id);
        mOut.writeInt(type);
        return mOut;
    }

    /**
     * A null array writes a record without data, used as a begin or end marker.
     */
    public void write(int id, byte[] data, int offset, int length) throws IOException {
        // With null data the type word is 0 and no bytes follow, whatever offset and length say;
        // otherwise the type word is just the length, so 5 bytes give type 5.
        header(id, data == null ? 0 : length).write(data == null ? new byte[0] : data, offset, data == null ? 0 : length);
    }

    public void writeBytes(int id, byte[] data, int offset, int length) throws IOException {
        write(id, data, offset, length);
    }

    public void write(int id, short value) throws IOException {
        header(id, 0x81000002).writeShort(value);
    }

    public void writeInt(int id, int value) throws IOException {
        header(id, 0x82000004).writeInt(value);
    }

    public void write(int id, float value) throws IOException {
        header(id, 0x83000004).writeFloat(value);
    }

    public void writeLong(int id, long value) throws IOException {
        header(id, 0x84000008).writeLong(value);
    }

    public void write(int id, boolean value) throws IOException {
        header(id, 0x85000001).writeBoolean(value);
    }

    public void write(int id, short[] values, int offset, int length) throws IOException {
        // Each short takes two bytes, so three shorts give type 0x91000006 followed by six bytes.
        header(id, 0x91000000 | (length * 2));
        for (int i = offset; i < offset + length; i++) {
            mOut.writeShort(values[i]);
        }
    }

    public void write(int id, float[] values, int offset, int length) throws IOException {
        header(id, 0x93000000 | (length * 4));
        for (int i = offset; i < offset + length; i++) {
            mOut.writeFloat(values[i]);
        }
    }

    public void write(int id, String value) throws IOException {
        // The count is of UTF-8 bytes, not characters: a one-character string such as "é" records
        // length 2.
        byte[] bytes = value.getBytes("utf8");
        header(id, 0x9F000000 | bytes.length).write(bytes);
    }

    public void writeString(int id, String value) throws IOException {
        write(id, value);
    }
}
