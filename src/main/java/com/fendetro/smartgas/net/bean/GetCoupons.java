/*
 * Extends CommonRequest with a Coupon array kept in the package-private field object, read and
 * written through a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.coupon.bean.Coupon;

/**
 * 类GetCoupons.java的实现描述：获取优惠券信息
 * 
 */
public class GetCoupons extends CommonRequest {

	private static final long serialVersionUID = -3141289636388617393L;

	Coupon[] object;

	public Coupon[] getObject() {
		return object;
	}

	public void setObject(Coupon[] object) {
		this.object = object;
	}

}
