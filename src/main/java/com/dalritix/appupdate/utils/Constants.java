package com.dalritix.appupdate.utils;

/**
 * Must equal the fully qualified name of the download service class. Renaming that class needs a
 * change here.
 */
public class Constants {
	/**
	 * Download service class name
	 */
	public static final String DOWNLOAD_SERVICE="com.dalritix.appupdate.service.DownloadService";
}
