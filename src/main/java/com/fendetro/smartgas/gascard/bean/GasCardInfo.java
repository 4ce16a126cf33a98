/*
 * Holds one bound gas card as read-only data with no setters. status is a String, so the codes in
 * the class comment must be compared as text, for example "2".equals(getStatus()), not as numbers.
 */
package com.fendetro.smartgas.gascard.bean;

import java.io.Serializable;

/**
 * 气卡信息：status 1正常 2挂失 3解绑
 */
public class GasCardInfo implements Serializable {

	private static final long serialVersionUID = 3203588755546236215L;
	int gasId;
	int userId;
	String company;
	String gasAccount;
	String owner;
	String phone;
	String sign;
	String status;

	public int getGasId() {
		return gasId;
	}

	public int getUserId() {
		return userId;
	}

	public String getCompany() {
		return company;
	}

	public String getGasAccount() {
		return gasAccount;
	}

	public String getOwner() {
		return owner;
	}

	public String getPhone() {
		return phone;
	}

	public String getSign() {
		return sign;
	}

	public String getStatus() {
		return status;
	}
}
