/*
 * Holds one user coupon as read-only data; no field has a setter, so only code in this package or
 * reflection can set them. sum is a double and deadTime an unparsed String.
 */
package com.fendetro.smartgas.coupon.bean;

import java.io.Serializable;

/**
 * 用户的优惠券：id为用户优惠券id，couponId为优惠券id；status 1可用；productIds为空时所有套餐可用
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = -4207445960542519838L;
	int id;
	int couponId;
	String couponName;
	double sum;
	int status;
	String productIds;
	String deadTime;

	public int getId() {
		return id;
	}

	public int getCouponId() {
		return couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public double getSum() {
		return sum;
	}

	public int getStatus() {
		return status;
	}

	public String getProductIds() {
		return productIds;
	}

	public String getDeadTime() {
		return deadTime;
	}
}
