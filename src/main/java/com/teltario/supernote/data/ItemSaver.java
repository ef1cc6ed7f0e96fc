/*
 * Callback contract: itemSave receives one DataItem and may throw IOException.
 */
package com.teltario.supernote.data;

import java.io.IOException;

public interface ItemSaver {
    public void itemSave(DataItem item) throws IOException;
}
