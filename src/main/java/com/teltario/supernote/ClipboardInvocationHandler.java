/*
 * Receives calls made through a reflection proxy and routes them by method name. A selected clip,
 * given as a type and a content string, becomes an image attachment or typed text on the page
 * editor. Open and close notifications go to empty hooks. The editor is reached through the
 * insert-menu listener that created this handler.
 */
package com.teltario.supernote;

import android.content.Intent;
import android.net.Uri;

import com.teltario.supernote.editable.attacher.Attacher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ClipboardInvocationHandler implements InvocationHandler {

    final InsertMenuItemClickListener owner;

    ClipboardInvocationHandler(InsertMenuItemClickListener baseActivity) {
        owner = baseActivity;
    }

    public void handleClipboardOpen(){
    }
    public void handleClipboardClose(){
    }
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        // Methods are matched by name alone, so the argument layout is assumed: for
        // onClipDataSelected the first argument is the type and the second the content, and both
        // are cast to String.
        if (method.getName().equals("onClipDataSelected")) {
            String type = (String)args[0];
            String content = (String)args[1];

            handleClipData(type, content);

        } else if(method.getName().equals("onClipboardOpen")){
            handleClipboardOpen();
        } else if(method.getName().equals("onClipboardClose")){
            handleClipboardClose();
        }
        // Every call returns null, whichever method was invoked.
        return null;
    }

    public void handleClipData(String type, String data) {
        // Both type checks ignore case, and a type that matches neither branch is dropped without
        // any effect.
        if(type.equalsIgnoreCase("text/image")) {
            Attacher attacher = owner.editor.mEditorUiUtility.getAttacherFactory().getAttacher(
                    5);
            Intent intent = new Intent();
            // The content string is parsed as a URI and handed to the attacher as the intent's
            // data.
            intent.setData(Uri.parse(data));
            attacher.attachItem(intent);
        }
        if(type.equalsIgnoreCase("text/plain")) {
            // Plain text is inserted only while the input mode is 2, and the doodle view is fully
            // redrawn afterwards so the new text shows.
            if (owner.editor.mEditorUiUtility.getInputMode() == 2) {
                owner.editor.mEditorUiUtility.getPageEditor().insertText(data);
                owner.editor.mEditorUiUtility.getPageEditor().getDoodleView().redrawAll(true);
            }
        }
    }
}
