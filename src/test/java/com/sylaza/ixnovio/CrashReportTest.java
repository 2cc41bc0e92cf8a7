package com.sylaza.ixnovio;

import static org.junit.Assert.*;

import android.os.Process;

import com.ixnovio.library.app.CrashHandler;
import com.ixnovio.library.app.LogSwitch;
import com.ixnovio.library.app.ScreenInfo;
import com.sylaza.ixnovio.util.AppDirs;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J04: the application's crash handler writes an uncaught exception into the log folder and ends the app. */
public class CrashReportTest extends AppTestBase {

	@Test
	public void uncaughtExceptionIsLoggedOnlyWithLoggingOff() throws Exception {
		// The application installs this handler at boot.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);

		// a debug build (string "build" = debug) keeps logging on: no crash log is written
		assertTrue(LogSwitch.isEnabled());
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("debug crash"));
		// With logging on nothing is written, so the folder stays empty.
		assertEquals(0, AppDirs.logDir.listFiles().length);

		// Cleared so wasKilled reflects only the next call.
		ShadowProcess.clearKilledProcesses();
		LogSwitch.setEnabled(false); // as a release build sets it
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom", new ArithmeticException("root cause")));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("程序异常出错，将退出程序", ShadowToast.getTextOfLatestToast());
		java.io.File[] logs = AppDirs.logDir.listFiles();
		assertEquals(1, logs.length);
		// Name is a four-digit field, five two-digit fields, then a number.
		assertTrue(logs[0].getName(), logs[0].getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("versionName=" + ScreenInfo.versionName + "\n"));
		assertTrue(log.contains("MODEL="));
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		// The cause chain is written as well as the top exception.
		assertTrue(log.contains("java.lang.ArithmeticException: root cause"));
	}
}
