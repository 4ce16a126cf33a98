package com.fendetro.smartgas.cache;

/**
 * 在这里定义SharedPreferences的键
 * */
public class PreferencesConst {
	//登录号码
	public static final String LOGIN_PHNOE = "LOGIN_PHNOE";
	//登录信息保存，可根据具体情况定义
	public static final String LOGIN_INFO = "LOGIN_INFO";
	//后台Token保存
	public static final String TOKEN = "TOKEN";
}
