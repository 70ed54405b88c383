package com.dranofen.tistory.streamingserver.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for and checks the permissions that the app needs.
 */
public class Utils {

	/**
	 * Reading the storage that the server serves, and from API 33 posting the service's notification.
	 */
	private static String[] neededPermissions() {
		// From API 33, reading storage needs a permission per media type, and posting
		// notifications needs a runtime permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
					Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS};
		}
		return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
	}

	/**
	 * Asks with request code 1 for the needed permissions and returns whether they were all granted
	 * already. Below API 33 it asks only when one is missing; from 33 it always asks, and the caller
	 * goes on from onRequestPermissionsResult.
	 */
	public static boolean permitted_method(Activity activity) {
		String[] permissions = neededPermissions();
		boolean granted = permitted_method(activity, permissions);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !granted) {
			// Request code 1 is what the intro's result handler answers, as the intro test checks.
			activity.requestPermissions(permissions, 1);
		}
		return granted;
	}

	/**
	 * Whether every named permission is granted.
	 */
	public static boolean permitted_method(Activity activity, String[] permissions) {
		// An empty list gives true; the first refused permission ends the check.
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
