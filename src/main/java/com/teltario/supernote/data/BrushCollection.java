/*
 * Keeps the saved pens in memory, loading them once from a single preference string at
 * construction and writing them all back only when onPopupDismiss runs, so pens added with
 * addBrush are lost if that call never happens. Each pen is one line of nine comma-separated
 * values in constructor order, and the writer and the parser must keep that same order.
 */
package com.teltario.supernote.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The brush library: up to MAX saved pens, kept in the "SuperNote" preferences, one line per pen.
 */
public class BrushCollection {
    static final int MAX = 10;
    static final String KEY = "brush_library";
    private final SharedPreferences mPreferences;
    private final ArrayList<Brush> mBrushes = new ArrayList<Brush>();

    public BrushCollection(Context context) {
        mPreferences = context.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
        // An empty or missing preference splits into one empty string, which has one field and is
        // skipped, as is any line without exactly nine fields; a nine-field line with a malformed
        // number throws NumberFormatException.
        for (String line : mPreferences.getString(KEY, "").split("\n")) {
            String[] f = line.split(",");
            if (f.length == 9) {
                mBrushes.add(new Brush(Float.parseFloat(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Boolean.parseBoolean(f[3]),
                        Boolean.parseBoolean(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8])));
            }
        }
    }

    /**
     * False when the library is full.
     */
    public boolean addBrush(float strokeWidth, int toolCode, int alpha, boolean isPalette, boolean isColorMode, int customColor,
            int colorIndex, int colorX, int colorY) {
        // With ten pens stored, the eleventh is refused and nothing changes.
        if (isFull()) {
            return false;
        }
        mBrushes.add(new Brush(strokeWidth, toolCode, alpha, isPalette, isColorMode, customColor, colorIndex, colorX, colorY));
        return true;
    }

    public boolean isFull() {
        return mBrushes.size() >= MAX;
    }

    public boolean isEmpty() {
        return mBrushes.isEmpty();
    }

    public int getCount() {
        return mBrushes.size();
    }

    public int size() {
        return mBrushes.size();
    }

    public Brush getBrush(int index) {
        return mBrushes.get(index);
    }

    public Brush get(int index) {
        return mBrushes.get(index);
    }

    /**
     * Writes the library when the brush popup closes.
     */
    public void onPopupDismiss() {
        StringBuilder lines = new StringBuilder();
        for (Brush b : mBrushes) {
            lines.append(b.mStrokeWidth).append(',').append(b.mToolCode).append(',').append(b.mAlpha).append(',').append(b.mIsPalette)
                    .append(',').append(b.mIsColorMode).append(',').append(b.mCustomColor).append(',').append(b.mColorIndex).append(',')
                    .append(b.mColorX).append(',').append(b.mColorY).append('\n');
        }
        // The trailing newline after the last pen adds no entry on reading, because split drops
        // trailing empty strings; apply() updates memory at once and writes to disk in the
        // background.
        mPreferences.edit().putString(KEY, lines.toString()).apply();
    }
}
