/*
 * Turns photo records into import items ordered newest first and grouped by shooting day. The
 * constructor sorts the caller's list in place and copies each record into a new item labelled
 * with its yyyy-MM-dd date. It appends each item to a flat list and to that day's bucket in a map;
 * each day seen also gets a headRecord entry set to false.
 */
package com.dalritix.lichengbao.core.setting.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportImagesData {

	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private List<ImportImageItem> list;
	private Map<String, List<ImportImageItem>> map;
	private HashMap<String,Boolean>	headRecord = new HashMap<String,Boolean>();

	public ImportImagesData(final List<ImageDetailBean> srcList,HashMap<String, String> hasUploadMap){
		
		// 按拍摄时间从新到旧排序
		Collections.sort(srcList,new Comparator<ImageDetailBean>(){  
            public int compare(ImageDetailBean lhs, ImageDetailBean rhs) {  
            	
                // Reversed arguments give descending dateTaken, and Long.compare avoids the
                // overflow risk of subtracting two longs.
                return Long.compare(rhs.getDateTaken(), lhs.getDateTaken());  
            }  
		});  
		list = new ArrayList<ImportImageItem>(srcList.size());
		map = new HashMap<String, List<ImportImageItem>>();
		int size = srcList.size();
		for(int i = 0;i<size;i++){
			ImportImageItem listItem = genFromSrc(srcList.get(i));
			Date date = new Date(listItem.getDateTaken());
			// The day key uses the default time zone, so photos taken at 09:00 and 22:00 on the
			// same day share one bucket.
			String timeStr = sdf.format(date);
			
			listItem.setTimeStr(timeStr);
			list.add(listItem);
			List<ImportImageItem> mapList = map.get(timeStr);
			if(mapList != null){
				mapList.add(listItem);
			}else{
				List<ImportImageItem> newList = new ArrayList<ImportImageItem>();
				newList.add(listItem);
				map.put(timeStr, newList);
				// Only the first item of a day reaches this branch, so each day gets exactly one
				// false entry.
				headRecord.put(timeStr, false);
			}
			
		}
	}
	/**
	 * Copies only image, time, size and dateTaken, so selected starts false.
	 */
	private ImportImageItem genFromSrc(ImageDetailBean srcData){
		ImportImageItem listItem = new ImportImageItem();
		listItem.setImage(srcData.getImage());
		listItem.setTime(srcData.getTime());
		listItem.setSize(srcData.getSize());
		listItem.setDateTaken(srcData.getDateTaken());
		return listItem;
	}
	public List<ImportImageItem> getList() {
		return list;
	}
	public void setList(List<ImportImageItem> list) {
		this.list = list;
	}
	public Map<String, List<ImportImageItem>> getMap() {
		return map;
	}
	public void setMap(Map<String, List<ImportImageItem>> map) {
		this.map = map;
	}
	public HashMap<String, Boolean> getHeadRecord() {
		return headRecord;
	}
	public void setHeadRecord(HashMap<String, Boolean> headRecord) {
		this.headRecord = headRecord;
	}
	
	
	
	
}
