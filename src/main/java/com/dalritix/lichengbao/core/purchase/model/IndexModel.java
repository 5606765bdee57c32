/*
 * Holds one row of the brand index list: either a letter title row or a brand row. Each row has
 * display text, a lowercase pinyin sort key and a brand id, with plain getters and setters only.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 品牌索引列表的一行：字母标题行或品牌行
 */
public class IndexModel {
	private String content; // 显示的文字（标题行为大写字母）
	private boolean title; // 是否字母标题行
	private String pinyin; // 小写拼音，用于排序
	private String id; // 品牌id，作为 extra "brandId" 传给车型页

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
