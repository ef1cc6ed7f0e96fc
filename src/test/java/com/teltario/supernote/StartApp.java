package com.teltario.supernote;

import static com.teltario.supernote.AppStart.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltario.supernote.data.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app as the launcher would, with Robolectric as the host. Run with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It grants the permissions the manifest asks for, makes its content providers, gives the
 * notebooks' folder disk space, starts the activity the manifest names MAIN/LAUNCHER under the
 * manifest's application, lets start-up run (a first run's tutorial is
 * closed as a user would close it), writes the screen to target/start-screen.png, then opens the
 * drawer and prints the notebooks listed and the drawer's items with their counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // the process makes its content providers before anything else runs
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // the disk has room where the notebooks are kept (the host reports none for a path nothing registered)
        ShadowStatFs.registerStats(MetaData.DATA_DIR, 100000, 100000, 100000);
        Intent launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        idle();
        ShadowActivity.IntentForResult tutorial = shadowOf(activity).getNextStartedActivityForResult();
        if (tutorial != null) {
            System.out.println("First run: " + tutorial.intent.getComponent().getShortClassName() + " shown and closed");
            controller.pause();
            shadowOf(activity).receiveResult(tutorial.intent, Activity.RESULT_CANCELED, null);
            controller.resume();
            idle();
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");

        GridView grid = (GridView) activity.findViewById(R.id.notebook_grid);
        System.out.println("Notebooks listed: " + grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + text(item, R.id.book_name) + "  (" + text(item, R.id.book_date) + ")");
        }
        // the home button opens the drawer, which fills in its counts
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        System.out.println("Drawer:");
        int[][] items = { { R.id.txtView1, R.id.numView1 }, { R.id.txtView2, R.id.numView2 },
                { R.id.txtView3, R.id.numView3 }, { R.id.txtAllPage, R.id.numAllPage } };
        for (int[] item : items) {
            System.out.println("  " + text(activity.getWindow().getDecorView(), item[0]) + ": "
                    + text(activity.getWindow().getDecorView(), item[1]));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
