/*
 * Shows the crash message on a new thread that prepares its own Looper, as Toast requires. loop
 * then blocks until the process is killed.
 */
package com.ixnovio.library.app;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {
	final CrashHandler crashHandler;
	
	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}
	@Override
	public final void run() {
		super.run();
		Looper.prepare();
		Toast.makeText(crashHandler.context, "程序异常出错，将退出程序", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
