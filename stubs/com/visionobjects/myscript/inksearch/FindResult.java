/*
 * Stand-in for the find result of the commercial handwriting-recognition SDK's ink search: the
 * occurrences Index.find computed from an index file.
 */
package com.visionobjects.myscript.inksearch;

import java.util.List;

public class FindResult {
    private final List<int[]> mOccurrences;

    FindResult(List<int[]> occurrences) {
        mOccurrences = occurrences;
    }

    public OccurrenceIterator getOccurrences() {
        return new OccurrenceIterator(mOccurrences);
    }
}
