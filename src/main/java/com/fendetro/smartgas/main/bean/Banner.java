/*
 * Holds one home banner as read-only data; image and url are Strings, and the int action chooses
 * between the two behaviours in the class comment.
 */
package com.fendetro.smartgas.main.bean;

import java.io.Serializable;

/**
 * 首页banner：action为1时打开url网页，否则打开对应界面
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = 2410742453284722951L;
	String image;
	String url;
	int action;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public int getAction() {
		return action;
	}
}
