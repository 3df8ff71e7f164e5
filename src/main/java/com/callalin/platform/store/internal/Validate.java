/*
 * Static guards that run before the store starts. notNull rejects null arguments, and the
 * permission checks read the app's own PackageInfo and look for a requested permission by its
 * exact name. Every failure surfaces as an exception rather than a return value.
 */
package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callalin.platform.store.NexonStoreException;

/**
 * Argument and manifest checks run before the store starts; each throws when its check fails.
 */
public final class Validate {
	private static final String PERMISSION_INTERNET = "android.permission.INTERNET";
	private static final String PERMISSION_BILLING = "com.android.vending.BILLING";

	public static void notNull(Object arg, String name) {
		if (arg == null) {
			throw new NullPointerException("Argument '" + name + "' cannot be null");
		}
	}

	public static void hasInternetPermissions(Context context) {
		hasPermission(context, PERMISSION_INTERNET);
	}

	public static void hasBillingPermission(Context context) {
		hasPermission(context, PERMISSION_BILLING);
	}

	/**
	 * The permission must be requested in the app's manifest.
	 */
	private static void hasPermission(Context context, String permission) {
		notNull(context, "context");
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the manifest requests no permissions; that case
			// falls through to the missing-permission exception below.
			if (info.requestedPermissions != null) {
				for (String requested : info.requestedPermissions) {
					if (permission.equals(requested)) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new NexonStoreException("Package not found: " + context.getPackageName(), e);
		}
		throw new NexonStoreException("No " + permission + " permission in AndroidManifest.xml. Please add <uses-permission android:name=\"" + permission + "\" />");
	}
}
