/*
 * Stand-in for the ink-search index of the commercial handwriting-recognition SDK. It cannot
 * recognise ink: an index holds the text units the app hands it (typed text, recognised words),
 * one unit per entry, saved to a file; find() looks the query up in those units, ignoring case.
 */
package com.visionobjects.myscript.inksearch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Index {
    private final List<String> mUnits = new ArrayList<String>();

    public void addUnit(String text) {
        mUnits.add(text);
    }

    public void save(String path) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
        try {
            out.writeInt(mUnits.size());
            for (String unit : mUnits) {
                byte[] bytes = unit.getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } finally {
            out.close();
        }
    }

    public static Index load(String path) throws IOException {
        Index index = new Index();
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        try {
            for (int i = in.readInt(); i > 0; i--) {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                index.addUnit(new String(bytes, StandardCharsets.UTF_8));
            }
        } finally {
            in.close();
        }
        return index;
    }

    /** Each occurrence is {unit, start, end}, in unit and text order. */
    public FindResult find(String query) {
        List<int[]> occurrences = new ArrayList<int[]>();
        for (int unit = 0; unit < mUnits.size(); unit++) {
            String text = mUnits.get(unit);
            for (int i = 0; query.length() > 0 && i + query.length() <= text.length(); i++) {
                if (text.regionMatches(true, i, query, 0, query.length())) {
                    occurrences.add(new int[] { unit, i, i + query.length() });
                    i += query.length() - 1;
                }
            }
        }
        return new FindResult(occurrences);
    }
}
