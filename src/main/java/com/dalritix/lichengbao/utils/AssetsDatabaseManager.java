/*
 * Opens databases shipped in assets, read-only, copying each one to the app's database path when
 * no file exists there yet. Opened handles are kept in one map by name, so later calls return the
 * same handle. getDatabase is synchronized, so concurrent first calls for a name copy and open
 * only once.
 */
package com.dalritix.lichengbao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 里的数据库：首次使用时复制到应用的数据库目录
 */
public class AssetsDatabaseManager {

	private final Context context;
	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	public AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public synchronized SQLiteDatabase getDatabase(String dbName) {
		SQLiteDatabase db = databases.get(dbName);
		if (db != null) {
			return db;
		}
		File file = context.getDatabasePath(dbName);
		// A file already on disk is opened as it is; the asset is not copied over it again.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(dbName);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On a copy failure the caller gets null and nothing is put in the map.
				return null;
			}
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		databases.put(dbName, db);
		return db;
	}
}
