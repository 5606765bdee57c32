/*
 * A serializable bean for one local image, holding an image string, a time, a size and the date
 * taken. The fixed serialVersionUID keeps stored instances readable as long as the fields stay
 * compatible.
 */
package com.dalritix.lichengbao.core.setting.model;

import java.io.Serializable;

/**
 * 本地图片信息
 */
public class ImageDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String image;
	private long time;
	private int size;
	private long dateTaken;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public long getDateTaken() {
		return dateTaken;
	}
	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}
}
