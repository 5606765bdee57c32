/* Part of the Baidu search stand-in (no SDK class): the small table of named places (bd09ll) that the
   stand-in searches answer from. Used by GeoCoder and SuggestionSearch; not for the app. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {

	public static final class Place {
		public final String name;
		public final String city;
		public final LatLng location;

		Place(String name, String city, double lat, double lng) {
			this.name = name;
			this.city = city;
			this.location = new LatLng(lat, lng);
		}
	}

	public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
			new Place("天安门", "北京市", 39.915119, 116.403963),
			new Place("北京西站", "北京市", 39.901600, 116.328000),
			new Place("中关村", "北京市", 39.990000, 116.317000),
			new Place("人民广场", "上海市", 31.238000, 121.481000),
			new Place("虹桥火车站", "上海市", 31.200000, 121.327000),
			new Place("陆家嘴", "上海市", 31.245000, 121.509000),
			new Place("广州塔", "广州市", 23.112000, 113.331000),
			new Place("广州南站", "广州市", 22.995000, 113.275000),
			new Place("深圳北站", "深圳市", 22.616000, 114.036000),
			new Place("世界之窗", "深圳市", 22.541000, 113.980000)));

	private PlaceTable() {
	}

	/** 离给定坐标最近的地点 */
	public static Place nearest(LatLng point) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place place : PLACES) {
			double d = DistanceUtil.getDistance(point, place.location);
			if (d < bestDistance) {
				bestDistance = d;
				best = place;
			}
		}
		return best;
	}
}
