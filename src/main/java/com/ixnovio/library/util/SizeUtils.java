package com.ixnovio.library.util;

import android.content.Context;

public final class SizeUtils {
	private static final int DEFAULT_SIZE_DP = 48;

	/** @return the side in pixels of an image that has no size of its own */
	public static int getSize(Context context) {
		// Converts dp to px with rounding, e.g. 48 dp is 96 px at density 2.0 and 72 px at density
		// 1.5.
		return (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
