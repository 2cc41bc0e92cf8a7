package com.ixnovio.library.app;

/** Sets the debug flag: logging on and crashes left to the system handler. */
public final class DebugConfig {

	public static void setDebug(boolean debug) {
		// Writes the one flag that AppConfig.isDebug reads back.
		LogSwitch.setEnabled(debug);
	}
}
