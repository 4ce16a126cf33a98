/*
 * Wraps a list of messages; getRows returns the array itself, not a copy.
 */
package com.fendetro.smartgas.message.bean;

import java.io.Serializable;

/**
 * 用户消息列表
 */
public class MessageObj implements Serializable {

	private static final long serialVersionUID = -5617236185322413062L;
	MessageInfo[] rows;

	public MessageInfo[] getRows() {
		return rows;
	}
}
