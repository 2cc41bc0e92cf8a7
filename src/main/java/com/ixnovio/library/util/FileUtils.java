package com.ixnovio.library.util;

import java.io.File;

public final class FileUtils {

	/** Deletes the file if there is one. */
	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	public static boolean makeDirs(String path) {
		// Also returns false when the directory already exists.
		return new File(path).mkdirs();
	}
}
