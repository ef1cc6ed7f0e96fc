package com.teltario.supernote.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.teltario.supernote.R;

/**
 * Bitmaps of pages and covers, and drawables tinted with a pen colour.
 */
public class BitmapUtility {
    // Paper colour of the book the editor opened last.
    private static int sBookColor = Color.WHITE;

    /** Called when the editor opens a book: later page bitmaps get that book's paper colour. */
    public static void initBookResources(int bookColor, int gridType, Resources resources) {
        sBookColor = bookColor;
    }

    /** A blank page of that size in the paper colour. */
    public static Bitmap createBitmap(int width, int height, Resources resources) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(sBookColor);
        return bitmap;
    }

    /** The cover of a book of that colour and paper type, at its own size: one cover serves all. */
    public static Bitmap createCoverBackground(int bookColor, int paperType, Resources resources) {
        return BitmapFactory.decodeResource(resources, R.drawable.cover_default);
    }

    /** The drawable in the colour, its transparency kept. */
    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Drawable drawable = context.getResources().getDrawable(resId, null).mutate();
        drawable.setTint(color);
        return drawable;
    }

    public static Drawable tintBitmapDrawable(Context context, int resId, int color) {
        return getTintedDrawable(context, resId, color);
    }

    public static Drawable tintDrawable(Context context, int resId, int color) {
        return getTintedDrawable(context, resId, color);
    }

    public static Drawable getColoredBackground(Context context, int resId, int color) {
        return getTintedDrawable(context, resId, color);
    }

    public static Drawable getColoredDrawable(Context context, int resId, int color) {
        return getTintedDrawable(context, resId, color);
    }
}
