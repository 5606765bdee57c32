/*
 * Response body for the user's profile: id, avatar URL, nickname, address, document review state
 * and a policy URL.
 */
package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 个人信息
 */
public class UserInfoData extends BaseBean {
	public String userId;
	public String headURL;
	public String nickName;
	public String address;
	/** 证件状态 0未上传 1已通过 2审核中 3未通过 */
	public String cardState;
	public String policyURL;
}
