package com.elleren.orframework.core.tool.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 获取指定类型的缓存目录，优先使用外部存储
	 *
	 * @param context 上下文
	 * @param type 类型(E.g. Environment.DIRECTORY_PICTURES)
	 * @return 目录路径
	 */
	public static String getCacheDir(Context context, String type) {
		File cacheDir = null;
		// Even when mounted, getExternalCacheDir can return null, hence the internal fallback.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		// Only the path is built. The directory is not created here; use createDir.
		return cacheDir.getPath() + File.separator + type;
	}

	/**
	 * 创建目录
	 *
	 * @param path 目录路径
	 * @return true(目录存在)
	 */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// False when the path exists as a plain file or mkdirs fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 删除目录及其中的所有文件
	 *
	 * @param dir 目录
	 */
	public static void deleteDir(File dir) {
		// listFiles returns null for a plain file, which ends the recursion. Failed deletes are
		// ignored.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
		dir.delete();
	}

	/**
	 * 获取外部存储根目录
	 *
	 * @return 目录路径
	 */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
