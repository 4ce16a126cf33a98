/*
 * Extends CommonRequest with a GasCardOrder array in the package-private field object, with a
 * plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;

/**
 * 类GetGasCardOrder.java的实现描述：加油卡订单列表
 * 
 */
public class GetGasCardOrder extends CommonRequest {

	private static final long serialVersionUID = -6120239376449039994L;

	GasCardOrder[] object;

	public GasCardOrder[] getObject() {
		return object;
	}

	public void setObject(GasCardOrder[] object) {
		this.object = object;
	}

}
