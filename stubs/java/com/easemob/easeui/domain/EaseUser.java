/* Stand-in for EaseUI's EaseUser: a chat user's profile; the stand-in chat page shows only the nickname. */
package com.easemob.easeui.domain;

public class EaseUser {

	private String nick;

	public EaseUser(String username) {
	}

	public void setAvatar(String avatar) {
	}

	public void setEid(String eid) {
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
