/*
 * Extends CommonRequest with a GasCardMeal array stored in the package-private field object, with
 * a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;

/**
 * 类GetGasCardMeal.java的实现描述：获取加油卡套餐信息
 * 
 */
public class GetGasCardMeal extends CommonRequest {

	private static final long serialVersionUID = -7880759620061435139L;

	GasCardMeal[] object;

	public GasCardMeal[] getObject() {
		return object;
	}

	public void setObject(GasCardMeal[] object) {
		this.object = object;
	}

}
