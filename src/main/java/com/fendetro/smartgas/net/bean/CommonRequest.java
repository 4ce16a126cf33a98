/*
 * Carries the fields that every response shares; code, msg and token are Strings with no setters,
 * and NormalResult extends this class.
 */
package com.fendetro.smartgas.net.bean;

import java.io.Serializable;

/**
 * 类CommonRequest.java的实现描述：所有接口返回的公共部分
 * 
 */
public class CommonRequest implements Serializable {

	private static final long serialVersionUID = 5336209731570411285L;
	String code;
	String msg;
	String token;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}
}
