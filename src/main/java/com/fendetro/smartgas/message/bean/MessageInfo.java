/*
 * Holds one message as read-only data. type and status are ints, and code is a single String whose
 * meaning depends on type, so check type before using code.
 */
package com.fendetro.smartgas.message.bean;

import java.io.Serializable;

/**
 * 消息：status 0未读 1已读；type 1通知 2兑换码 3订单，code为兑换码或订单号
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 8406395174187624542L;
	int newsId;
	int type;
	int status;
	String title;
	String content;
	String code;
	String createTime;

	public int getNewsId() {
		return newsId;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCode() {
		return code;
	}

	public String getCreateTime() {
		return createTime;
	}
}
