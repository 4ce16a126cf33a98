/*
 * Holds one installment option of a meal as read-only data; month is a whole count, discount a
 * fraction, and GasCardOrder records a field of the same subProductId name.
 */
package com.fendetro.smartgas.gascard.meal.bean;

import java.io.Serializable;

/**
 * 套餐的分期选项：月数及折扣率(0.85即八五折)
 */
public class GasCardMealDetails implements Serializable {

	private static final long serialVersionUID = 6012446416546374711L;
	String productId;
	String subProductId;
	int month;
	double discount;

	public String getProductId() {
		return productId;
	}

	public String getSubProductId() {
		return subProductId;
	}

	public int getMonth() {
		return month;
	}

	public double getDiscount() {
		return discount;
	}
}
