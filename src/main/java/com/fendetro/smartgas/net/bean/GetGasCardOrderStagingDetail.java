/*
 * Extends CommonRequest with a GasCardOrderStagingDetail array held in the package-private field
 * object, exposed through a plain getter and setter with no checks.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.order.bean.GasCardOrderStagingDetail;

/**
 * 类GetGasCardOrderStagingDetail.java的实现描述：加油卡订单分期详情
 * 
 */
public class GetGasCardOrderStagingDetail extends CommonRequest {

	private static final long serialVersionUID = 4111942531867438158L;

	GasCardOrderStagingDetail[] object;

	public GasCardOrderStagingDetail[] getObject() {
		return object;
	}

	public void setObject(GasCardOrderStagingDetail[] object) {
		this.object = object;
	}

}
