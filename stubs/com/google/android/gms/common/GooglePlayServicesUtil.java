// Stand-in for Play services on the device: it is there when its package is installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil{
	private static final String PACKAGE = "com.google.android.gms";

	/**
	 * Checks only that the package exists, not its version or enabled state as the library does.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		String state = errorCode == ConnectionResult.SERVICE_MISSING ? "missing"
				: errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ? "out of date" : "disabled";
		return new AlertDialog.Builder(activity)
			.setTitle("Google Play services")
			.setMessage("Google Play services are " + state + ".")
			.setOnCancelListener(cancelListener)
			.create();
	}
}
