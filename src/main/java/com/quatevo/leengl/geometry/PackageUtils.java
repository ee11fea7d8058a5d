package com.quatevo.leengl.geometry;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class PackageUtils
{
	public static boolean hasPackage(PackageManager manager, String packageName)
	{
		try {
			// Flags 0 asks for no extra package details. Only whether the lookup throws matters
			// here.
			manager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the store page of the package in a store app, or on the web when no store app takes it.
	 */
	public static void openPackage(Context context, String packageName)
	{
		try {
			// The market scheme is served by an installed store app. When none takes it, the https
			// page is opened instead. If no app takes that link either, the second
			// ActivityNotFoundException reaches the caller.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
