package com.ixnovio.library.app;

/**
 * 屏蔽log日志
 */
public final class LogSwitch {
	/**
	 * Global flag that Logger and CrashHandler read; it starts off.
	 */
	private static boolean enabled = false;

	/** 设为true生成log */
	public static void setEnabled(boolean b) {
		enabled = b;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
