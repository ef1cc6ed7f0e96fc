/*
 * Follows the notebook screen's first start, with AsyncTasks run at once on the calling thread and
 * the provider registered before any activity. The first test walks the whole chain: the first-run
 * load, the tutorial started for a result, the permission page started once the tutorial returns,
 * the storage permission granted, and then a second start that opens neither screen. The second
 * test refuses the permission on the permission page straight away and expects the app's settings
 * screen, with the page left open.
 */
package com.teltario.supernote.picker;

import static com.teltario.supernote.AppStart.idle;
import static com.teltario.supernote.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteProvider;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The single permission both tests expect to be requested and then answer.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Before
    public void runTasksInline() {
        // Runnable::run carries out each task on the caller, so its work is done before execute
        // returns and idle only has posted results left to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the process makes its content providers before any activity runs
        Robolectric.setupContentProvider(NoteProvider.class, "com.teltario.supernote.NoteProvider");
    }

    @Test
    public void firstRunGoesThroughTutorialAndPermissionPageOnce() {
        ActivityController<NoteBookPickerActivity> controller = Robolectric.buildActivity(NoteBookPickerActivity.class).setup();
        NoteBookPickerActivity picker = controller.get();
        idle();

        // the first-run load made the folders and told the editor it is done
        assertTrue(new File(MetaData.SYSTEM_DIR + "/temp/insert_stamp/").isDirectory());
        SharedPreferences preferences = picker.getSharedPreferences("SuperNote", Context.MODE_PRIVATE);
        // Read with default true and found false, so the first run has written the last_selected
        // key.
        assertFalse(preferences.getBoolean(picker.getString(R.string.last_selected), true));

        // the tutorial: its pages, then its button
        ShadowActivity.IntentForResult tutorial = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(TutorialIntroPageActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        assertEquals(15, tutorial.requestCode);
        // Takes the next plain started activity off the queue, so the following
        // getNextStartedActivity call sees only starts made after the tutorial returns.
        shadowOf(picker).getNextStartedActivity();
        TutorialIntroPageActivity tutorialPage = Robolectric.buildActivity(TutorialIntroPageActivity.class, tutorial.intent).setup().get();
        tutorialPage.showNextPage();
        tutorialPage.findViewById(R.id.tutorial_finish).performClick();
        assertTrue(tutorialPage.isFinishing());
        // The result is delivered between pause and resume, the order in which an activity
        // receives the result of one it started.
        controller.pause();
        shadowOf(picker).receiveResult(tutorial.intent, shadowOf(tutorialPage).getResultCode(), null);
        controller.resume();
        idle();

        // the permission page follows; the picker stays and shows its notebooks
        Intent permission = shadowOf(picker).getNextStartedActivity();
        assertEquals(ForcedPermissionActivity.class.getName(), permission.getComponent().getClassName());
        // the tutorial's result and the resume both start it; being single top, it opens once
        assertEquals(permission.getComponent(), shadowOf(picker).getNextStartedActivity().getComponent());
        assertFalse(picker.isFinishing());
        assertNotNull(picker.findViewById(R.id.notebook_picker_list));
        ForcedPermissionActivity permissionPage = Robolectric.buildActivity(ForcedPermissionActivity.class, permission).setup().get();
        permissionPage.findViewById(R.id.close_btn).performClick();
        // Closing the page requests exactly the storage permission.
        assertEquals(STORAGE[0], shadowOf(permissionPage).getLastRequestedPermission().requestedPermissions[0]);
        // the system's permission dialog
        shadowOf(permissionPage).getNextStartedActivity();
        // the user takes a moment to allow the request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The grant is set before the callback, so any permission check made inside
        // onRequestPermissionsResult sees it.
        shadowOf(picker.getApplication()).grantPermissions(STORAGE);
        permissionPage.onRequestPermissionsResult(1, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        // With the permission granted, the page finishes itself.
        assertTrue(permissionPage.isFinishing());
        // The first picker is destroyed so that start() builds a new instance, one that sees the
        // first-run state already saved.
        controller.pause().stop().destroy();

        // the next start has neither
        NoteBookPickerActivity again = start();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNotNull(again.findViewById(R.id.notebook_picker_list));
    }

    @Test
    public void refusalGivenAtOnceOpensTheAppSettings() {
        ForcedPermissionActivity page = Robolectric.buildActivity(ForcedPermissionActivity.class).setup().get();
        page.findViewById(R.id.close_btn).performClick();
        // Refused straight after the request, without the one-second wait of the first test, the
        // page opens the app's details settings instead of finishing.
        page.onRequestPermissionsResult(1, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(page.isFinishing());
    }
}
