package com.teltario.supernote.classutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.InputDevice;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.picker.ForcedPermissionActivity;

import java.util.ArrayList;

/**
 * Device-dependent values used across the app.
 */
public class MethodUtils {

	/**
	 * Pen pressure that counts as full: a stroke drawn at this pressure gets its full width and
	 * alpha.
	 */
	public static float getPressureRatio() {
		return 1.0f;
	}

	/**
	 * Lowest alpha of a textured stroke's stamps, so light pressure still leaves a trace.
	 */
	public static int getMinAlpha(Context context) {
		return 30;
	}

	/** Permissions the app cannot work without: it reads and writes shared storage (imports, exports, older data). */
	private static final String[] FORCED_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/** Request code whose result reports back from the permission page. */
	public static final int REQUEST_PERMISSION_PAGE = 18;

	private static boolean hasStylus() {
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPenDevice(Context context) {
		return hasStylus();
	}

	/** A device whose only pen input is the stylus it carries. */
	public static boolean supportPenOnly() {
		return hasStylus();
	}

	public static boolean isEnableAirview(Context context) {
		return MetaData.isEnableAirview(context);
	}

	public static boolean isEnableAirViewActionBarHint(Context context) {
		return MetaData.isEnableAirViewActionBarHint(context);
	}

	public static boolean isEnableAirViewContentPreview(Context context) {
		return MetaData.isEnableAirview(context);
	}

	/** Permissions of FORCED_PERMISSIONS not granted yet. */
	public static String[] getMissingPermissions(Context context) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : FORCED_PERMISSIONS) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing.toArray(new String[0]);
	}

	public static boolean needShowPermissionPage(Context context) {
		return getMissingPermissions(context).length > 0;
	}

	/**
	 * Opens the permission page (single top: a second call while it is open reuses it). With
	 * forResult the caller gets RESULT_OK under REQUEST_PERMISSION_PAGE once the permissions are
	 * granted.
	 */
	public static void showPermissionPage(Activity activity, boolean forResult) {
		Intent intent = new Intent(activity, ForcedPermissionActivity.class);
		if (forResult) {
			activity.startActivityForResult(intent, REQUEST_PERMISSION_PAGE);
		} else {
			activity.startActivity(intent);
		}
	}
}
