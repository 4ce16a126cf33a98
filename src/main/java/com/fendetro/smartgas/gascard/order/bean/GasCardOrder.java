/*
 * Holds one order as read-only data. AliPayBusiness builds its order string from orderId,
 * productName and sum, and WXBusiness sends payOrderId as the prepay id. Both payment paths
 * therefore depend on these fields being filled.
 */
package com.fendetro.smartgas.gascard.order.bean;

import java.io.Serializable;

/**
 * 气卡订单：status 1未支付 2已支付 3退款中 4已退款；payType 1支付宝 2线下 3微信
 */
public class GasCardOrder implements Serializable {

	private static final long serialVersionUID = -3474400380469402316L;
	int oId;
	String orderId;
	String productName;
	String subProductId;
	String company;
	String gasAccount;
	String buyGasCompany;
	String buyGasAccount;
	String createTime;
	/**
	 * WXBusiness.pay sends this as prepayId; if it is null, the request goes out with a null
	 * prepay id.
	 */
	String payOrderId;
	String payAccount;
	int status;
	int payType;
	/**
	 * A double, which AliPayBusiness rounds to two decimals when it builds total_fee.
	 */
	double sum;

	public int getoId() {
		return oId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductName() {
		return productName;
	}

	public String getSubProductId() {
		return subProductId;
	}

	public String getCompany() {
		return company;
	}

	public String getGasAccount() {
		return gasAccount;
	}

	public String getBuyGasCompany() {
		return buyGasCompany;
	}

	public String getBuyGasAccount() {
		return buyGasAccount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public int getStatus() {
		return status;
	}

	public int getPayType() {
		return payType;
	}

	public double getSum() {
		return sum;
	}
}
