/*
 * Holds a version check result read through getters; versionCode is a String, so any numeric
 * comparison has to parse it first.
 */
package com.fendetro.smartgas.business;

import java.io.Serializable;

/**
 * 版本更新信息：url为安装包相对服务器的路径
 */
public class CheckUpdateInfo implements Serializable {

	private static final long serialVersionUID = -6657342405004151127L;
	String versionCode;
	String url;

	public String getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
