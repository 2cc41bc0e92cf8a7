/*
 * Sets up the application at start. It chooses debug or release mode from the "build" string
 * resource and creates the cache, temp and log directories on external storage when mounted, else
 * in internal files. It then installs the crash handler writing to the log directory and
 * configures the global ImageLoader. Static fields lazily cache the current user and account from
 * UserSession, and their setters replace them. onLowMemory empties only the image memory cache.
 */
package com.sylaza.ixnovio.app;

import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.util.AppDirs;
import com.ixnovio.library.app.AppConfig;
import com.ixnovio.library.app.CrashHandler;
import com.ixnovio.library.app.DebugConfig;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.db.DbHelper;
import com.ixnovio.library.http.HttpRequester;
import com.ixnovio.library.util.FileUtils;
import com.ixnovio.library.util.PrefsUtil;
import com.ixnovio.library.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HApplication extends FrontiaApplication {

	/**
	 * Assigned in onCreate, so it is null until the application has been created.
	 */
	public static HApplication instance;
	private AppConfig appConfig;

	private static UserBean user = null;
	private static AccountBean account = null;

	/**
	 * Only the first call with no cached user reads UserSession; if that returns null, later calls
	 * ask UserSession again.
	 */
	public static UserBean getCurrentUser() {
		if (user == null) {
			user = UserSession.getUser();
		}
		return user;
	}

	/**
	 * Passing null makes the next getCurrentUser reload from UserSession.
	 */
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

		// Any value other than "release" in any letter case, including a missing resource, selects
		// debug mode.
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
					// A failure to clear is printed and startup continues.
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
		// AppDirs must be set before CrashHandler.init, which receives AppDirs.logDir.
		AppDirs.cacheDir = new File(rootDir + "/SYLAZA/Cache/");
		AppDirs.tempDir = new File(rootDir + "/SYLAZA/Temp/");
		AppDirs.logDir = new File(rootDir + "/SYLAZA/Log/");

		FileUtils.makeDirs(rootDir + "/SYLAZA/Cache/");
		FileUtils.makeDirs(rootDir + "/SYLAZA/Temp/");
		FileUtils.makeDirs(rootDir + "/SYLAZA/Log/");
		CrashHandler.create().init(this, AppDirs.logDir);

		File cacheDir = getCacheDir();

		// Loader setup: 3 download threads below normal priority in FIFO order, an LRU memory
		// cache of 2 * 1024 * 1024 = 2097152 bytes, and a disk cache in the internal cache
		// directory limited to 50 * 1024 * 1024 bytes and 100 files with hash-code names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDecoder(new BaseImageDecoder(false))
		.imageDownloader(new BaseImageDownloader(this) {
			// images come through the host setting, as every request does
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
				return super.getStreamFromNetwork(HttpRequester.rewrite(imageUri), extra);
			}
		}).build();
		L.disableLogging();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees decoded bitmaps held in memory; files in the disk cache are kept.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
