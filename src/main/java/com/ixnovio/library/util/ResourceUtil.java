package com.ixnovio.library.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtil {
	private static final int DEFAULT_MARGIN_DP = 5;

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int getColor(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static String[] getStringArray(Context context, int resId) {
		return context.getResources().getStringArray(resId);
	}

	/** @return the id of the drawable of this name, 0 if there is none */
	public static int getResourceIdByName(Context context, String name) {
		// Callers must check for 0 before using the id.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** @return the string resource of this name, null if there is none */
	public static String getStringByName(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// Checked first because getString throws for id 0.
		return id == 0 ? null : context.getResources().getString(id);
	}

	/** @return the asset's text (UTF-8), null if it cannot be read */
	public static String readAssetFile(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Always decoded as UTF-8, so an asset in another charset reads wrongly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					// A failed close is ignored, because the text has already been read.
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** @return the default margin in pixels */
	public static int getDefaultMargin(Context context) {
		// Converts dp to px with rounding, e.g. 5 dp at density 1.5 is 7.5 + 0.5, which gives 8
		// px.
		return (int) (DEFAULT_MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
