/*
 * Holds the logged-in user's data. userId has no setter and keeps its loaded value, while
 * realName, idCard and gasCardAmount have setters, so the held copy can be updated in place.
 */
package com.fendetro.smartgas.login.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = -1436270213652950310L;
	int userId;
	String realName;
	String idCard;
	int gasCardAmount;

	public int getUserId() {
		return userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public int getGasCardAmount() {
		return gasCardAmount;
	}

	public void setGasCardAmount(int gasCardAmount) {
		this.gasCardAmount = gasCardAmount;
	}
}
