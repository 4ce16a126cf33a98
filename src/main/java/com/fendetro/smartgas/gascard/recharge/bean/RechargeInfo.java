/*
 * Serializable holder pairing one gas card with the array of meal products available for
 * recharging it, so both move together as a single object.
 */
package com.fendetro.smartgas.gascard.recharge.bean;

import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;

import java.io.Serializable;

public class RechargeInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 26702498322387647L;
	GasCardInfo gasCard;
	GasCardMeal[] productList;

	public GasCardInfo getGasCard() {
		return gasCard;
	}

	public void setGasCard(GasCardInfo gasCard) {
		this.gasCard = gasCard;
	}

	public GasCardMeal[] getProductList() {
		return productList;
	}

	public void setProductList(GasCardMeal[] productList) {
		this.productList = productList;
	}

}
