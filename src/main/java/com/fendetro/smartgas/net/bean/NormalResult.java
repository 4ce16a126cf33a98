/*
 * Adds an untyped object to the common fields; callers must check its runtime type before they
 * cast it.
 */
package com.fendetro.smartgas.net.bean;

/**
 * 类NormalResult.java的实现描述：通用返回结果，object按原样保存
 * 
 */
public class NormalResult extends CommonRequest {

	private static final long serialVersionUID = -2795813052441427460L;
	Object object;

	public Object getObject() {
		return object;
	}
}
