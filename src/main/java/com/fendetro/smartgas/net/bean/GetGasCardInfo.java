/*
 * Extends CommonRequest with a GasCardInfo array in the package-private field object, exposed
 * through a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.bean.GasCardInfo;

/**
 * 类GetGasCardInfo.java的实现描述：获取加油卡信息
 * 
 */
public class GetGasCardInfo extends CommonRequest {

	private static final long serialVersionUID = 488139695918732360L;

	GasCardInfo[] object;

	public GasCardInfo[] getObject() {
		return object;
	}

	public void setObject(GasCardInfo[] object) {
		this.object = object;
	}

}
