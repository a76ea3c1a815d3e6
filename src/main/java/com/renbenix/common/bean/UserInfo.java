/*
 * Mutable bean with string identity, nickname and phone plus an int usertype, each with a plain
 * getter and setter; unset strings read null and usertype reads 0.
 */
package com.renbenix.common.bean;

/**
 * The signed-in user, saved as JSON.
 */
public class UserInfo {

	private String identity;
	private String nickname;
	private String phone;
	/**
	 * The allowed codes are not defined in this class, and no setter here rejects any int.
	 */
	private int usertype;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
}
