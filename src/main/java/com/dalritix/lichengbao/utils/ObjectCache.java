/*
 * Stores Serializable values as one file per key under the cache directory's ObjectCache folder,
 * so they survive process restarts until the cache is cleared. get returns one shared instance,
 * rebuilt only when the directory path differs from the stored one. Read and write errors are
 * printed and swallowed, so a missing or unreadable entry reads as null and a failed put leaves no
 * signal.
 */
package com.dalritix.lichengbao.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存，按 key 存到应用的缓存目录，进程重启后仍可读取
 */
public class ObjectCache {

	private static ObjectCache instance;
	private final File dir;

	private ObjectCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ObjectCache get(Context context) {
		File dir = new File(context.getCacheDir(), "ObjectCache");
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new ObjectCache(dir);
		}
		return instance;
	}

	public void put(String key, Serializable value) {
		try {
			// Each put rewrites the whole file for that key, so the last value written wins.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getAsObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
