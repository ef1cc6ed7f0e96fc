/*
 * Calls hidden platform APIs through reflection to take screenshots, read a one-hand accessibility
 * setting, and get the display's magnified area. Screenshots are attempted only on API level 17 or
 * lower through the hidden Surface.screenshot overloads; on later levels they return null without
 * trying. getClipRect asks the window manager for the magnified rectangle only when isOneHandModel
 * reports the setting as on. Every reflection failure is printed or logged and turns into null or
 * false, so callers must handle both.
 */
package com.teltario.supernote.quicknote;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;

public class ScreenShotTool {
    /**
     * Used with TYPE_LAYER_OFFSET to turn a layer number into a z-order value in
     * getZOrderByWindowType.
     */
    static final int TYPE_LAYER_MULTIPLIER = 10000;

    static final int TYPE_LAYER_OFFSET = 1000;

    public static Bitmap getAllScreenShot(int width, int height) {
        Bitmap screenbitmap = null;
        // On any newer platform the method returns null without touching Surface.
        if (Build.VERSION.SDK_INT <= 17) {
            Class<?> c = Surface.class;
            Method method;
            try {
                // The two-int overload captures every layer of the display, scaled to the
                // requested size.
                method = c.getMethod("screenshot", int.class, int.class);
                if (method != null) {
                    screenbitmap = (Bitmap) method.invoke(null, width, height);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return screenbitmap;
    }

    /**
     * Captures only the windows below the given type: the last two arguments are the minimum and
     * maximum layer. Because windowTypeToLayerLw returns 2, the z-order is 2 * 10000 + 1000 =
     * 21000, so layers 0 through 20999 are included for every type.
     */
    public static Bitmap getScreenShotByWindowType(int width, int height, int windowType) {
        Bitmap screenbitmap = null;
        if (Build.VERSION.SDK_INT <= 17) {
            Class<?> c = Surface.class;
            Method method;
            try {
                method = c.getMethod("screenshot", int.class, int.class, int.class, int.class);
                if (method != null) {
                    screenbitmap = (Bitmap) method
                            .invoke(null, width, height, 0, getZOrderByWindowType(windowType) - 1);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return screenbitmap;
    }

    private static int getZOrderByWindowType(int wType) {
        return windowTypeToLayerLw(wType) * TYPE_LAYER_MULTIPLIER + TYPE_LAYER_OFFSET;
    }

    /**
     * Returns 2 for every type, so the type argument never changes the z-order.
     */
    public static int windowTypeToLayerLw(int type) {
        return 2;
    }

    /**
     * Reads the secure setting for the user that owns the app uid. The default passed is 1, so
     * an absent setting counts as enabled, while a reflection failure leaves the result at 0
     * (false).
     */
    public static boolean isOneHandModel(Context context) {
        boolean ret = false;
        // The user id comes from the app's uid, so on a multi-user device the setting is read for
        // the user that runs this app.
        int userID = UserHandle.getUserId(context.getApplicationInfo().uid);
        int result = 0;

        try {
            Method method = Settings.Secure.class.getMethod("getIntForUser",
                    new Class[] {
                            ContentResolver.class,
                            String.class,
                            int.class,
                            int.class
                    });
            if (method != null) {
                Object val = method.invoke(null, context.getContentResolver(),
                        "accessibility_onehand_ctrl_enabled", 1, userID);
                // A non-Integer result also leaves result at 0, so it counts as disabled.
                if (val instanceof Integer) {
                    Integer temp = (Integer) val;
                    if (temp != null) {
                        result = temp.intValue();
                    }
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.v("NEW", "not find" + e.getMessage());
        } catch (Exception e) {
            Log.v("NEW", "other" + e.getMessage());
        }
        if (result != 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns null when one-hand mode is off, when the window manager service is unavailable, or
     * when the reflective call fails. Argument 0 is the default display's id.
     */
    public static Rect getClipRect(Context context) {
        Rect magnifiedRect = null;
        if (isOneHandModel(context)) {
            IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
            if (wms != null) {
                Method method;
                try {
                    method = wms.getClass().getMethod("getDisplayMagnifiedRect", int.class);
                    if (method != null) {
                        magnifiedRect = (Rect) method.invoke(wms, 0);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    Log.v("NEW", "not find" + e.getMessage());
                } catch (Exception e) {
                    Log.v("NEW", "other" + e.getMessage());
                }
            }
        }
        return magnifiedRect;
    }
}
