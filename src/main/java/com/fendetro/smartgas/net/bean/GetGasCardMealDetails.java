/*
 * Extends CommonRequest with a GasCardMealDetails array, not a single object, held in the
 * package-private field object with a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.gascard.meal.bean.GasCardMealDetails;

/**
 * 类GetGasCardMealDetails.java的实现描述：获取套餐详情信息
 * 
 */
public class GetGasCardMealDetails extends CommonRequest {

	private static final long serialVersionUID = 1362735926258060715L;

	GasCardMealDetails[] object;

	public GasCardMealDetails[] getObject() {
		return object;
	}

	public void setObject(GasCardMealDetails[] object) {
		this.object = object;
	}

}
