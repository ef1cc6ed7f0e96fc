package com.teltario.supernote.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.teltario.supernote.R;
import com.teltario.supernote.classutils.MethodUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionPageTest {
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Test
    public void pageAsksForStorageAndClosesWithOkWhenGranted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(MethodUtils.needShowPermissionPage(host));
        MethodUtils.showPermissionPage(host, true);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ForcedPermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MethodUtils.REQUEST_PERMISSION_PAGE, started.requestCode);

        ForcedPermissionActivity page = Robolectric.buildActivity(ForcedPermissionActivity.class, started.intent).setup().get();
        page.findViewById(R.id.close_btn).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(page.isFinishing());
        shadowOf(page.getApplication()).grantPermissions(STORAGE);
        page.onRequestPermissionsResult(1, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(MethodUtils.needShowPermissionPage(host));
    }

    @Test
    public void refusalGivenAtOnceOpensTheAppSettings() {
        ForcedPermissionActivity page = Robolectric.buildActivity(ForcedPermissionActivity.class).setup().get();
        page.findViewById(R.id.close_btn).performClick();
        page.onRequestPermissionsResult(1, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(page.isFinishing());
    }
}
