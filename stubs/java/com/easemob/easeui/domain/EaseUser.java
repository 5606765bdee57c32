/* Stand-in for EaseUI's EaseUser: a chat user's profile (name, avatar, id, nickname). */
package com.easemob.easeui.domain;

public class EaseUser {

	private final String username;
	private String avatar;
	private String eid;
	private String nick;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
