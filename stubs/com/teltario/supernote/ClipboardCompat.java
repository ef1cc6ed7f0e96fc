/*
 * Stand-in for the vendor multi-clipboard API, which only the vendor's devices have. It works on
 * the platform clipboard's primary clip: a listener registered here is told of each new clip as
 * the vendor clipboard tells of a picked one, through onClipDataSelected(type, content).
 */
package com.teltario.supernote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.EditText;

import java.lang.reflect.InvocationHandler;
import java.util.Map;
import java.util.WeakHashMap;

public class ClipboardCompat {

    public static boolean hasClip(ClipboardManager manager) {
        return manager.hasPrimaryClip();
    }

    public static void clearClip(ClipboardManager manager) {
        manager.clearPrimaryClip();
    }

    /** Clip types are the SUPPORT_CLIPTYPE_* flags of EditorActivity; text (1) and image (2) are passed on. */
    public static void registerListener(final ClipboardManager manager, final int clipTypes, final InvocationHandler handler) {
        manager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                ClipData clip = manager.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item = clip.getItemAt(0);
                String type;
                String content;
                if (item.getUri() != null && (clipTypes & EditorActivity.SUPPORT_CLIPTYPE_IMAGE) != 0) {
                    type = EditorActivity.MIMETYPE_TEXT_IMAGE;
                    content = item.getUri().toString();
                } else if (item.getText() != null && (clipTypes & EditorActivity.SUPPORT_CLIPTYPE_TEXT) != 0) {
                    type = EditorActivity.MIMETYPE_TEXT_PLAIN;
                    content = item.getText().toString();
                } else {
                    return;
                }
                try {
                    handler.invoke(null, Callback.class.getMethod("onClipDataSelected", String.class, String.class),
                            new Object[] { type, content });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The clip types each edit text offers to paste. */
    static final Map<EditText, Integer> CLIPBOARD_OPS = new WeakHashMap<EditText, Integer>();

    public static void setClipboardOps(EditText editText, int clipTypes) {
        CLIPBOARD_OPS.put(editText, Integer.valueOf(clipTypes));
    }

    /** The methods the vendor clipboard calls on a registered listener. */
    public interface Callback {
        void onClipDataSelected(String type, String content);
    }
}
