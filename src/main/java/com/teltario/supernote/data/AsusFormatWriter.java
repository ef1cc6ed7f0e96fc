/*
 * Writes tagged records to the given stream through DataItem; writeByteArray stores one slice of
 * an array under a single id.
 */
package com.teltario.supernote.data;

import java.io.IOException;
import java.io.OutputStream;

public class AsusFormatWriter extends DataItem {
    public AsusFormatWriter(OutputStream out) {
        super(out);
    }

    public void writeByteArray(int id, byte[] data, int offset, int length) throws IOException {
        write(id, data, offset, length);
    }
}
