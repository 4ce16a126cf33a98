/*
 * Extends CommonRequest with one package-private field, object, holding a Banner array behind a
 * plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.main.bean.Banner;

/**
 * 类GetBanners.java的实现描述：获取banner信息
 * 
 */
public class GetBanners extends CommonRequest {

	private static final long serialVersionUID = -8028960499150567579L;

	Banner[] object;

	public Banner[] getObject() {
		return object;
	}

	public void setObject(Banner[] object) {
		this.object = object;
	}

}
