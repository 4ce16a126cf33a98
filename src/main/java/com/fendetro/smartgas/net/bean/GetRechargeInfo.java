/*
 * Extends CommonRequest with a single RechargeInfo held in the package-private field object, with
 * a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.recharge.bean.RechargeInfo;

/**
 * 类GetRechargeInfo.java的实现描述：获取充值信息
 * 
 */
public class GetRechargeInfo extends CommonRequest {

	private static final long serialVersionUID = -8028960499150567579L;

	RechargeInfo object;

	public RechargeInfo getObject() {
		return object;
	}

	public void setObject(RechargeInfo object) {
		this.object = object;
	}

}
