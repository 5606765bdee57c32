/*
 * Returns the public Downloads directory on external storage, creating it and any missing parents
 * when absent; DownloadService saves update packages here.
 */
package com.dalritix.appupdate.utils;

import android.os.Environment;

import java.io.File;

/**
 * 安装包下载目录
 */
public class FileUtils {

	/**
	 * 外部存储的下载目录，不存在时创建
	 */
	public static File createFolders() {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
