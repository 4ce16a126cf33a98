/*
 * Holds one meal as read-only data; price is a double, limitTime an unparsed String, and
 * GasCardMealDetails carries the same productId field for its options.
 */
package com.fendetro.smartgas.gascard.meal.bean;

import java.io.Serializable;

/**
 * 充值套餐或气卡套餐
 */
public class GasCardMeal implements Serializable {

	private static final long serialVersionUID = -2353000148211307329L;
	String productId;
	String productName;
	double price;
	String limitTime;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getPrice() {
		return price;
	}

	public String getLimitTime() {
		return limitTime;
	}
}
