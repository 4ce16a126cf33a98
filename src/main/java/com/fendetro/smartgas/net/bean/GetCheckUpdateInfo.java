/*
 * Extends CommonRequest with a single CheckUpdateInfo, not an array, in the package-private field
 * object, with a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.business.CheckUpdateInfo;

/**
 * 类GetCheckUpdateInfo.java的实现描述：获取版本更新信息
 * 
 */
public class GetCheckUpdateInfo extends CommonRequest {

	private static final long serialVersionUID = -4419049184778407750L;

	CheckUpdateInfo object;

	public CheckUpdateInfo getObject() {
		return object;
	}

	public void setObject(CheckUpdateInfo object) {
		this.object = object;
	}

}
