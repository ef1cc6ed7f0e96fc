/*
 * Stand-in for the occurrence iterator of the commercial handwriting-recognition SDK's ink search.
 * An occurrence is a text range (start to end) in one unit of the index.
 */
package com.visionobjects.myscript.inksearch;

import java.util.List;

public class OccurrenceIterator {
    private List<int[]> mOccurrences;
    private int mPosition = 0;

    OccurrenceIterator(List<int[]> occurrences) {
        mOccurrences = occurrences;
    }

    public boolean isAtEnd() {
        return mPosition >= mOccurrences.size();
    }

    public void next() {
        mPosition++;
    }

    public void dispose() {
        mOccurrences = null;
    }

    public int getUnit() {
        return mOccurrences.get(mPosition)[0];
    }

    public int getStart() {
        return mOccurrences.get(mPosition)[1];
    }

    public int getEnd() {
        return mOccurrences.get(mPosition)[2];
    }
}
