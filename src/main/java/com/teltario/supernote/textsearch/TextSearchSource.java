/*
 * Contract for supplying the searchable contents of a page as a list of Editables.
 */
package com.teltario.supernote.textsearch;

import android.text.Editable;

import java.util.List;

public interface TextSearchSource {
    public List<Editable> search(long bookId, long pageId);    
}
