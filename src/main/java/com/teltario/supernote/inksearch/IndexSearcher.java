package com.teltario.supernote.inksearch;

import com.visionobjects.myscript.inksearch.FindResult;
import com.visionobjects.myscript.inksearch.Index;

import java.io.IOException;

/**
 * Looks a keyword up in one page's index file.
 */
class IndexSearcher {
    FindResult search(String keyword, String indexPath) throws IOException {
        return Index.load(indexPath).find(keyword);
    }
}
