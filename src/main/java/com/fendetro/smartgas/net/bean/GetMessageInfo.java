/*
 * Extends CommonRequest with a single MessageObj in the package-private field object, exposed
 * through a plain getter and setter.
 */
package com.fendetro.smartgas.net.bean;

import com.fendetro.smartgas.message.bean.MessageObj;

/**
 * 类GetMessageInfo.java的实现描述：获取消息
 * 
 */
public class GetMessageInfo extends CommonRequest {

	private static final long serialVersionUID = -183326194646033882L;

	MessageObj object;

	public MessageObj getObject() {
		return object;
	}

	public void setObject(MessageObj object) {
		this.object = object;
	}

}
