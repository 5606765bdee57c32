/*
 * Reads an address table at three levels: all provinces, the cities of one province, and the areas
 * of one city within one province. Each query selects a single column, ordered by code ascending,
 * and keeps only the first occurrence of each name. The lists therefore follow code order without
 * duplicates. A null cursor yields an empty list.
 */
package com.dalritix.lichengbao.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBUtils {

	public static ArrayList<String> queryProvince(SQLiteDatabase sqLiteDatabase, String table) {

		ArrayList<String> provinceList = new ArrayList<String>();
		Cursor cursor = sqLiteDatabase.query(table,
				new String[] { "province" }, null, null, null, null, "code asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// contains is a linear scan, so deduplication costs time growing with the square
				// of the row count; rows A, A, B give [A, B].
				if (!provinceList.contains(cursor.getString(cursor
						.getColumnIndex("province")))) {
					provinceList.add(cursor.getString(cursor
							.getColumnIndex("province")));
				}
			}
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return provinceList;
	}

	public static ArrayList<String> queryCityByProvince(
			SQLiteDatabase sqLiteDatabase, String table, String proviceName,
			boolean isMunicipalities) {

		ArrayList<String> cityList = new ArrayList<String>();
		// proviceName is bound as a selection argument, so the name needs no quoting or escaping.
		Cursor cursor = sqLiteDatabase.query(table, new String[] { "city" },
				"province=?", new String[] { proviceName }, null, null,
				"code asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (!cityList.contains(cursor.getString(cursor
						.getColumnIndex("city")))) {
					cityList.add(cursor.getString(cursor
							.getColumnIndex("city")));
				}
			}
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return cityList;
	}

	/**
	 * 通过城市名称获取对应的区
	 * 
	 * @param table
	 *            表名
	 * @param proviceName
	 *            省名称
	 * @param cityName
	 *            城市名称
	 * @return 所属区的名称
	 */
	public static ArrayList<String> queryAreaByCity(
			SQLiteDatabase sqLiteDatabase, String table, String proviceName,
			String cityName) {

		ArrayList<String> areaList = new ArrayList<String>();
		// Both names must match, so an area with the same city name under another province is not
		// returned.
		Cursor cursor = sqLiteDatabase.query(table, new String[] { "area" },
				"province=? AND city=?",
				new String[] { proviceName, cityName }, null, null, "code asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (!areaList.contains(cursor.getString(cursor
						.getColumnIndex("area")))) {
					areaList.add(cursor.getString(cursor
							.getColumnIndex("area")));
				}
			}
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return areaList;
	}
}
