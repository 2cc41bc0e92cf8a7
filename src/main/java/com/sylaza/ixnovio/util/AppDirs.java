package com.sylaza.ixnovio.util;

import java.io.File;

/**
 * 应用目录，由HApplication启动时设置
 */
public final class AppDirs {
	public static String rootDir;
	public static File cacheDir;
	public static File tempDir;
	public static File logDir;

	/**
	 * 临时目录下新的图片文件（拍照或裁剪的输出）
	 */
	public static File createImageFile() {
		// tempDir must be set first; two calls in the same millisecond return the same file.
		return new File(tempDir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
