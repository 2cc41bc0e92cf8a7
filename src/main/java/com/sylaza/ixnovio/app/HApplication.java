package com.sylaza.ixnovio.app;

import android.os.Environment;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.baidu.frontia.FrontiaApplication;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.util.AppDirs;
import com.ixnovio.library.app.AppConfig;
import com.ixnovio.library.app.CrashHandler;
import com.ixnovio.library.app.DebugConfig;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.db.DbHelper;
import com.ixnovio.library.util.FileUtil;
import com.ixnovio.library.util.PrefsUtil;
import com.ixnovio.library.util.ResourceUtil;

import java.io.File;

public class HApplication extends FrontiaApplication {

	public static HApplication instance;
	private AppConfig appConfig;

	private static UserBean user = null;
	private static AccountBean account = null;

	public static UserBean getUser() {
		if (user == null) {
			user = UserSession.getUser();
		}
		return user;
	}

	public static void setUser(UserBean user) {
		HApplication.user = user;
	}

	public static AccountBean getAccount() {
		if (account == null) {
			account = UserSession.getAccount();
		}
		return account;
	}

	public static void setAccount(AccountBean acc) {
		HApplication.account = acc;
	}

	public HApplication() {
		this.appConfig = new AppConfig();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		String build = ResourceUtil.getStringByName(this, "build");
		if (build != null && build.equalsIgnoreCase("release")) {
			DebugConfig.setDebug(false);
			// 从debug切换为release模式
			boolean debug = PrefsUtil.getBoolean(this, "debug");
			if (debug) {
				PrefsUtil.putBoolean(this, "debug", false);
				DbHelper ud = new DbHelper(
						HApplication.instance, "user");
				try {
					ud.clearData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			DebugConfig.setDebug(true);
			PrefsUtil.putBoolean(this, "debug", true);
		}

		ScreenInfo.init(this);
		String rootDir = "";
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			rootDir = "" + Environment.getExternalStorageDirectory();
		} else {
			rootDir = getFilesDir().getPath();
		}

		// create cache, temp and log directories
		AppDirs.rootDir = rootDir + "/SYLAZA/";
		AppDirs.cacheDir = new File(rootDir + "/SYLAZA/Cache/");
		AppDirs.tempDir = new File(rootDir + "/SYLAZA/Temp/");
		AppDirs.logDir = new File(rootDir + "/SYLAZA/Log/");

		FileUtil.makeDirs(rootDir + "/SYLAZA/Cache/");
		FileUtil.makeDirs(rootDir + "/SYLAZA/Temp/");
		FileUtil.makeDirs(rootDir + "/SYLAZA/Log/");
		CrashHandler.getInstance().init(this, AppDirs.logDir);

		File cacheDir = getCacheDir();

		e_2 config = new e_2.a_2(this)
		.a().b().c()
		.d().a(com.b.a.b.a.g.FIFO).e().a(new com.b.a.a.b.a.b(2 * 1024 * 1024))
		.f().g().a(new com.b.a.a.a.a.b(cacheDir)).h().i().a(new com.b.a.a.a.b.b())
		.a(new com.b.a.b.b.a_2(false))
		.a(new com.b.a.b.d.a_2(this)).j();
		com.b.a.c.c.a();
		d_2.a().a(config);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		d_2.a().b();
	}
}
