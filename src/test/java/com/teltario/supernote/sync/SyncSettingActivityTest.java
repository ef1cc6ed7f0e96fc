package com.teltario.supernote.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceScreen;

import com.teltario.supernote.CryptoUtil;
import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.shadow.ShadowManagedDialogActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The sync settings screen and the interval timer behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogActivity.class)
public class SyncSettingActivityTest {
    Context context;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BookCase.class, "sInstance", null);
        BookCase.getInstance(context);
        prefs = context.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
        new SyncManager(context);
        MetaData.CurUserAccount = 0;
    }

    @After
    public void tearDown() {
        MetaData.CurUserAccount = 0;
    }

    @Test
    public void autoManualIntervalWifiOnlyAndUnlink() throws Exception {
        // Logged in: the account stored as this screen reads it (its own key).
        prefs.edit().putString(context.getString(R.string.sync_account), CryptoUtil.encryptToHex("CRYPTO_KEY_PLACEHOLDER", "ann@example.org"))
                .putString(context.getString(R.string.sync_password), "secret").commit();
        MetaData.CurUserAccount = 42;
        SyncSettingActivity activity = Robolectric.buildActivity(SyncSettingActivity.class).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        SyncManager manager = SyncManager.getInstance(context);
        assertEquals("ann@example.org", SyncSettingActivity.accountPref.getSummary());
        assertTrue(SyncSettingActivity.autoSyncPref.isChecked());

        SyncSettingActivity.autoSyncPref.performClick(screen);
        assertEquals("manual", prefs.getString(context.getString(R.string.sync_mode_key), null));
        assertFalse(SyncSettingActivity.syncIntervalPref.isEnabled());
        assertNull(manager.syncTimer);

        SyncSettingActivity.autoSyncPref.performClick(screen);
        assertEquals("auto", prefs.getString(context.getString(R.string.sync_mode_key), null));
        assertTrue(SyncSettingActivity.syncIntervalPref.isEnabled());
        assertEquals(30, manager.syncIntervalMinutes);

        SyncSettingActivity.syncIntervalPref.performClick(screen);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals(60, prefs.getInt(context.getString(R.string.sync_interval), 0));
        assertEquals(context.getString(R.string.sync_interval_60_min), SyncSettingActivity.syncIntervalPref.getSummary());
        assertEquals(60, manager.syncIntervalMinutes);

        assertTrue(SyncSettingActivity.syncWifiOnlyPref.isChecked());
        SyncSettingActivity.syncWifiOnlyPref.performClick(screen);
        assertEquals("false", prefs.getString(context.getString(R.string.sync_wifionly), null));

        SyncSettingActivity.accountPref.performClick(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString(context.getString(R.string.sync_account), null));
        assertEquals(0, MetaData.CurUserAccount);
        assertFalse(SyncSettingActivity.autoSyncPref.isEnabled());
        assertNull(manager.syncTimer);
    }

    @Test
    public void timerSyncsEachIntervalOnWifiOnlyWhenAsked() {
        int[] runs = { 0 };
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            runs[0]++;
            task.run();
        });
        MetaData.CurUserAccount = 42;
        SyncManager manager = SyncManager.getInstance(context);
        manager.scheduleSync(15, false, false);

        // Wi-Fi only is the default: on a mobile network the interval passes without a sync.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        assertEquals(0, runs[0]);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        assertEquals(2, runs[0]);
    }
}
