/*
 * Photo entry for the import grid: it keeps the image data from its base and adds a day label, an
 * edited text and a selection flag that the adapter toggles.
 */
package com.dalritix.lichengbao.core.setting.model;

import java.io.Serializable;

public class ImportImageItem extends ImageDetailBean implements Serializable {
	private static final long serialVersionUID = 5822093425581566936L;

	private String timeStr;
	private String editStory;
	public boolean selected = false;
	public String getEditStory() {
		return editStory;
	}
	public void setEditStory(String editStory) {
		this.editStory = editStory;
	}
	
	public String getTimeStr() {
		return timeStr;
	}
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
	
	
}
