package com.teltario.supernote.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.View;

/**
 * Hover ("air view") support through the platform's pointer icons: a stylus or mouse hovering
 * over a view shows that view's icon, for instance the current doodle tool over the page.
 */
public class AirViewHelper {

    /** Marks a bar button as one that reacts to hover: the hovering pointer becomes a hand. */
    public static void setAirViewFlag(View view, int flag) {
        if (view != null) {
            view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_HAND));
        }
    }

    public static void setHoverIcon(View view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        view.setPointerIcon(PointerIcon.create(bitmap, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f));
    }

    /** Back to the platform's default hover pointer. */
    public static void clearHoverIcon(View view, int type) {
        if (view != null) {
            view.setPointerIcon(null);
        }
    }

    public static void setDrawable(View layout, Drawable drawable) {
        setHoverIcon(layout, drawable);
    }

    public static void updateAirView(View layout, Drawable drawable) {
        setHoverIcon(layout, drawable);
    }

    public static void setAirViewDrawable(InputManager inputManager, View layout, int drawableId) {
        setAirViewDrawable(layout, drawableId);
    }

    /** A drawable id of 0 or less leaves the icon as it is. */
    public static void setAirViewDrawable(View layout, int drawableId) {
        if (layout != null && drawableId > 0) {
            setHoverIcon(layout, layout.getResources().getDrawable(drawableId));
        }
    }
}
