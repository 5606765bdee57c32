/*
 * Login response holding a token, user id, avatar and nickname, made serializable with a fixed
 * serialVersionUID so it can be cached.
 */
package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

import java.io.Serializable;

/**
 * 登录返回的用户信息，缓存在 login_data 下
 */
public class LoginData extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String token;
	public String userId;
	public String headPic;
	public String nickName;
}
