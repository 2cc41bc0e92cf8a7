/*
 * Wrappers over android.util.Log that print only while LogSwitch is on and drop null messages or
 * throwables. Stack traces go through Throwable.printStackTrace rather than Log.
 */
package com.ixnovio.library.app;

import android.util.Log;

/**
 * 统一处理项目日志输出, 使用{@link LogSwitch}开关管理log生成
 */
public final class Logger {
	public static void error(String tag, String msg) {
		if (LogSwitch.isEnabled() && msg != null)
			Log.e(tag,msg);
	}
	
	public static void debug(String tag, String msg) {
		if (LogSwitch.isEnabled() && msg != null)
			Log.d(tag,msg);
	}
	
	public static void info(String tag, String msg) {
		if (LogSwitch.isEnabled() && msg != null)
			Log.i(tag,msg);
	}
	
	public static void printStackTrace(Throwable tr) {
		if (LogSwitch.isEnabled() && tr != null)
			tr.printStackTrace();
	}
}
