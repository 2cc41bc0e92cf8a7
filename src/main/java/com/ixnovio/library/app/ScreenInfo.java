package com.ixnovio.library.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Device and app information, filled once by {@link #init(Context)}. */
public final class ScreenInfo {
	public static String versionName;
	public static String appVersion;
	public static String sysVersion;
	public static String deviceType;
	/** encoded session field; its source is not part of this code */
	public static String appField;
	public static String shareDescriptor;
	/** screen width in pixels */
	public static int screenWidth;

	public static void init(Context context) {
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure versionName keeps its old value (null on the first call), and appVersion
			// copies that.
			Logger.printStackTrace(e);
		}
		appVersion = versionName;
		sysVersion = Build.VERSION.RELEASE;
		deviceType = Build.MODEL;
		// Width at the time of the call; a later rotation does not change it unless init runs
		// again.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
}
