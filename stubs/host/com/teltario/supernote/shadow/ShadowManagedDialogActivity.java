// Host stand-in: an activity's managed dialogs run as the platform runs them, so that
// onCreateDialog(int, Bundle) and onPrepareDialog(int, Dialog, Bundle) get the bundle passed to
// showDialog; Robolectric's ShadowActivity calls onCreateDialog(int) only. Registered for every
// run in src/test/resources/robolectric.properties.
package com.teltario.supernote.shadow;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected void showDialog(int id) {
        reflector(ManagedDialogs.class, activity).showDialog(id);
    }

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ManagedDialogs.class, activity).showDialog(id, args);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(ManagedDialogs.class, activity).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(ManagedDialogs.class, activity).removeDialog(id);
    }

    /** The managed dialog under this id as the platform keeps it, or null. */
    @Override
    public Dialog getDialogById(int dialogId) {
        SparseArray<?> dialogs = ReflectionHelpers.getField(activity, "mManagedDialogs");
        Object managed = dialogs == null ? null : dialogs.get(dialogId);
        return managed == null ? null : ReflectionHelpers.getField(managed, "mDialog");
    }

    @ForType(Activity.class)
    interface ManagedDialogs {
        @Direct
        void showDialog(int id);

        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
