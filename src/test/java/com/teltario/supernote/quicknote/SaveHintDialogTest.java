package com.teltario.supernote.quicknote;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveHintDialogTest {
    @Test
    public void okButtonReportsOkThenDismiss() {
        final List<String> events = new ArrayList<>();
        SaveHintDialog dialog = new SaveHintDialog(RuntimeEnvironment.getApplication());
        dialog.preBuildDialog(new SaveHintDialog.ISaveHintOkCancel() {
            public void onOkClick() { events.add("ok"); }
            public void onCancelClick() { events.add("cancel"); }
            public void onDismiss() { events.add("dismiss"); }
        });
        dialog.showDlg();
        dialog.onClick(null, AlertDialog.BUTTON_POSITIVE);
        dialog.dimissDlg();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok", "dismiss"), events);
    }
}
