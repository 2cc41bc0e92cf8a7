package com.ixnovio.library.app;

/** Reads the debug flag, which is {@link LogSwitch} (set through {@link DebugConfig}). */
public final class AppConfig {

	public static boolean isDebug() {
		// Nothing is cached here; each call asks LogSwitch.
		return LogSwitch.isEnabled();
	}
}
