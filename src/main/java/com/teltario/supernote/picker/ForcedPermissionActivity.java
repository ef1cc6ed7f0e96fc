/*
 * Screen shown while a required permission is missing, explaining why the app needs it. It
 * finishes with result -1 (Activity.RESULT_OK) once MethodUtils reports on resume that the page is
 * no longer needed, or when permission request 1 is granted. Pressing back leaves for the home
 * screen instead of returning to the caller.
 */
package com.teltario.supernote.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.classutils.MethodUtils;

public class ForcedPermissionActivity extends Activity{

    /**
     * Compared in milliseconds with SystemClock.elapsedRealtime() in onRequestPermissionsResult.
     */
    long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // After the default back handling, the home launcher is started in a new task, so backing
        // out lands on the home screen.
        super.onBackPressed();
        
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    
    }

    private View.OnClickListener closeListener = new ViewCloseListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_forced_permission_activity);
        
        TextView forcedPermissionText = findViewById(R.id.forced_permission_text);
        // The description string takes the app name as its format argument.
        forcedPermissionText.setText(String.format(getResources().getString(R.string.see_more_forced_permission_description), getResources().getString(R.string.app_name)));
        
        Button closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(closeListener);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        long curTime = SystemClock.elapsedRealtime();
        // A result that arrives within 250 ms of lastClickTime opens this app's system details
        // screen, where the permission can be granted by hand; if no activity handles that screen,
        // the error is logged and ignored.
        if(curTime - lastClickTime < 250){
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
            try{
                startActivity(intent);
            }catch(ActivityNotFoundException e){
                e.printStackTrace();
            }
        }
        
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setResult(-1);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // This runs on every resume, so returning from the settings screen with the permission
        // granted closes this page.
        if(!MethodUtils.needShowPermissionPage(this)){
            setResult(-1);
            finish();
        }
    }
}
