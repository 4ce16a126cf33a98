/*
 * Extends CommonRequest with a single GasCardInfo, where GetGasCardInfo holds an array, exposed
 * through a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.bean.GasCardInfo;

/**
 * 类GetNewGasCard.java的实现描述：获取新加油卡信息
 * 
 */
public class GetNewGasCard extends CommonRequest {

	private static final long serialVersionUID = 7212932138234857642L;

	GasCardInfo object;

	public GasCardInfo getObject() {
		return object;
	}

	public void setObject(GasCardInfo object) {
		this.object = object;
	}

}
