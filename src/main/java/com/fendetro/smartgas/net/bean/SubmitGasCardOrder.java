/*
 * Extends CommonRequest with one GasCardOrder, where GetGasCardOrder holds an array, kept in field
 * object with a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;

/**
 * 类SubmitGasCardOrder.java的实现描述：提交加油卡销售订单
 * 
 */
public class SubmitGasCardOrder extends CommonRequest {

	private static final long serialVersionUID = 622354604431479851L;

	GasCardOrder object;

	public GasCardOrder getObject() {
		return object;
	}

	public void setObject(GasCardOrder object) {
		this.object = object;
	}

}
