/*
 * Holds one installment recharge of an order. Every field is read-only except productName, whose
 * setter lets the name be replaced after the object is built. sum is a double and rechargeTime an
 * unparsed String.
 */
package com.fendetro.smartgas.gascard.order.bean;

import java.io.Serializable;

/**
 * 分期订单的一期充值：status 0到7
 */
public class GasCardOrderStagingDetail implements Serializable {

	private static final long serialVersionUID = 1804523606935187620L;
	String productName;
	String company;
	String owner;
	String rechargeGasAccount;
	String rechargeTime;
	double sum;
	int status;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCompany() {
		return company;
	}

	public String getOwner() {
		return owner;
	}

	public String getRechargeGasAccount() {
		return rechargeGasAccount;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public double getSum() {
		return sum;
	}

	public int getStatus() {
		return status;
	}
}
