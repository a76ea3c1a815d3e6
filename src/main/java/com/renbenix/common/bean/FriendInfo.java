/*
 * Mutable bean with three string fields and an int type, each with a plain getter and setter;
 * unset strings read null and type reads 0.
 */
package com.renbenix.common.bean;

/**
 * A friend (contact) of the user, saved as JSON.
 */
public class FriendInfo {

	private String identity;
	private String name;
	private String phone;
	/**
	 * An int code whose allowed values are not defined in this class; nothing here checks them.
	 */
	private int type;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
