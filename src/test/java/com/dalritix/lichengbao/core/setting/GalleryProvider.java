package com.dalritix.lichengbao.core.setting;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 测试用的系统媒体库（MediaStore 图片表）：相册里的图片是表里的行，媒体扫描（scan_file）把文件记成一行，
 * content 地址指向行里 _data 的文件。另有相机、裁剪等别的应用写图片的帮手。
 */
public class GalleryProvider extends ContentProvider {

	/**
	 * Created in onCreate as an in-memory database, so each install starts with no images.
	 */
	private SQLiteDatabase db;

	/** 装上媒体库（每个测试重装一次），返回它 */
	public static GalleryProvider install() {
		return Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, datetaken INTEGER,"
				+ " date_modified INTEGER, bucket_id TEXT)");
		return true;
	}

	/** 相册里存下一张图片：这个文件（没有时写一张 JPEG），拍摄于 takenAt（毫秒） */
	public Uri addPicture(File file, long takenAt) throws Exception {
		if (!file.exists()) {
			writeJpeg(file);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		values.put(MediaStore.Images.Media.DATE_TAKEN, takenAt);
		// DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, so 1500 ms gives 1.
		values.put(MediaStore.Images.Media.DATE_MODIFIED, takenAt / 1000);
		// The insert goes through the resolver and back into this provider's insert, returning the
		// new row's address.
		return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** 一张 200×200 的 JPEG 写到文件 */
	public static void writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** 别的应用（相机、裁剪）把图片写到它收到的输出地址：file 或本库的 content 地址 */
	public void writeJpeg(Uri uri) throws Exception {
		// A file address is used directly, while a content address is mapped through its row's
		// _data path.
		writeJpeg("file".equals(uri.getScheme()) ? new File(uri.getPath()) : new File(path(uri)));
	}

	private String path(Uri uri) {
		try (Cursor c = db.query("images", new String[] {"_data"}, "_id = ?",
				new String[] {String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
			// null when no row has that id.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The address is ignored: every query runs against the images table with the caller's
		// columns, filter and order.
		return db.query("images", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the external images address. A failed insert returns -1,
		// and that is appended too.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
	}

	/** 媒体扫描：文件记成一行，回它的 content 地址 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Only scan_file does anything, and any other method gets an empty bundle.
		if ("scan_file".equals(method)) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, arg);
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		}
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Updates change nothing and report zero rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Deletes change nothing and report zero rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every address reports the JPEG type.
		return "image/jpeg";
	}
}
