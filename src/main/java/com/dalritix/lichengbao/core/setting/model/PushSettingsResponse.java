/*
 * Response body carrying a list of push settings, each with an id, a checked-state string, a title
 * and a description.
 */
package com.dalritix.lichengbao.core.setting.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 推送设置列表
 */
public class PushSettingsResponse extends BaseBean {

	public ArrayList<PushSetting> datas;

	public static class PushSetting {
		public String id;
		/** 1-勾选 0-不勾选 */
		public String btnState;
		/** 名称 */
		public String message;
		/** 说明 */
		public String desc;
	}
}
