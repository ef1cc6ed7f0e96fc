package com.teltario.supernote.data;

import java.io.IOException;

/**
 * Something saved to and loaded from a tagged-record stream.
 */
public interface AsusFormat {
    void itemSave(AsusFormatWriter writer) throws IOException;

    void itemLoad(AsusFormatReader reader) throws Exception;
}
