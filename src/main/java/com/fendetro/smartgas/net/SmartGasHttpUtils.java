/*
 * Builds and sends HTTP GET and POST requests through the xutils HttpUtils. Each request starts
 * from a fresh RequestParams that holds the device and app fields: time, driverId, platform,
 * release, brand, model, netype and version. The caller's map entries are appended after those
 * fields. The token variants also add a token read from Bussiness.getToken. The dialog variants
 * show a loading view first and wrap the callback so the view is closed when the request ends.
 * isSucess and isTokenInValid check a response code string against the two code constants.
 */
package com.fendetro.smartgas.net;

import android.app.Activity;
import android.text.TextUtils;

import com.landanix.common.other.xutils.HttpUtils;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.RequestParams;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.other.xutils.http.client.HttpRequest;
import com.landanix.common.utils.AppUtils;
import com.landanix.common.utils.DeviceUtils;
import com.landanix.common.utils.LoadingUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.SmartGasApp;
import com.fendetro.smartgas.business.Bussiness;

import java.util.Map;

/**
 * 类SmartGasHttpUtils.java的实现描述：统一的请求处理
 * 
 */
public class SmartGasHttpUtils {

	/**
	 * Code that isTokenInValid matches, by exact String.equals, so it is case- and
	 * whitespace-sensitive.
	 */
	public static final String TOKEN_IVALID = "3004";

	/**
	 * Code that isSucess matches exactly; any other string, including null, counts as not
	 * successful.
	 */
	public static final String REQUEST_SUCESS = "0000";

	public static final String mainUrl = "http://203.0.113.10/";

	public static final String testMainUrl = "http://203.0.113.11/";

	/**
	 * Built anew for every GET, so each request carries its own time value in milliseconds and its
	 * own params object; all fields go into the query string.
	 */
	public static RequestParams getGetCommonRequestParams() {

		RequestParams params = new RequestParams();
		// 时间
		params.addQueryStringParameter("time", System.currentTimeMillis() + "");
		// 司机id
		params.addQueryStringParameter("driverId", DeviceUtils.getIMEI(SmartGasApp.mInstance) + "");
		// platform 平台
		params.addQueryStringParameter("platform", "android");
		// release手机系统版本号
		params.addQueryStringParameter("release", DeviceUtils.getRelease());
		// brand 手机品牌
		params.addQueryStringParameter("brand", DeviceUtils.getBrand());
		// model 手机型号
		params.addQueryStringParameter("model", DeviceUtils.getModel());
		// netype 手机网络类型
		params.addQueryStringParameter("netype", DeviceUtils.getNetType(SmartGasApp.mInstance));
		// version 客户端版本号
		params.addQueryStringParameter("version", AppUtils.getVersionName(SmartGasApp.mInstance));

		return params;
	}

	/**
	 * Carries the same fields as the GET builder, but as body parameters; keep the two lists in
	 * step, or GET and POST calls will send different common fields.
	 */
	public static RequestParams getPostCommonRequestParams() {

		RequestParams params = new RequestParams();
		// 时间
		params.addBodyParameter("time", System.currentTimeMillis() + "");
		// 司机id
		params.addBodyParameter("driverId", DeviceUtils.getIMEI(SmartGasApp.mInstance) + "");
		// platform 平台
		params.addBodyParameter("platform", "android");
		// release手机系统版本号
		params.addBodyParameter("release", DeviceUtils.getRelease());
		// brand 手机品牌
		params.addBodyParameter("brand", DeviceUtils.getBrand());
		// model 手机型号
		params.addBodyParameter("model", DeviceUtils.getModel());
		// netype 手机网络类型
		params.addBodyParameter("netype", DeviceUtils.getNetType(SmartGasApp.mInstance));
		// version 客户端版本号
		params.addBodyParameter("version", AppUtils.getVersionName(SmartGasApp.mInstance));

		return params;
	}

	/**
	 * Passes a null map, so only the common fields are sent.
	 */
	public static void get(String url, RequestCallBack<?> requestCallBack) {

		get(url, null, requestCallBack);
	}

	public static void get(String url, Map<String, String> map, RequestCallBack<?> requestCallBack) {

		// A new HttpUtils is created per call, so requests share no client object here.
		HttpUtils http = new HttpUtils(SmartGasApp.getInstance());
		RequestParams requestParams = getGetCommonRequestParams();
		if (map != null) {
			// Null entries and null or empty keys are skipped. A null or empty value is still sent
			// as an empty string, so for example page mapped to null sends page with no value.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry != null) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					if (!TextUtils.isEmpty(value)) {
						requestParams.addQueryStringParameter(key, value);
					} else {
						requestParams.addQueryStringParameter(key, "");
					}
				}
			}
		}
		// The result reaches the caller only through requestCallBack.
		http.send(HttpRequest.HttpMethod.GET, url, requestParams, requestCallBack);

	}

	public static void getWithToken(String url, Map<String, String> map, RequestCallBack<?> requestCallBack) {

		HttpUtils http = new HttpUtils(SmartGasApp.getInstance());
		RequestParams requestParams = getGetCommonRequestParams();
		// The token is added before the caller entries. A null or empty token is sent as an empty
		// token parameter rather than left out.
		String token = Bussiness.getToken(SmartGasApp.mInstance);
		if (!TextUtils.isEmpty(token)) {
			requestParams.addQueryStringParameter("token", token);
		} else {
			requestParams.addQueryStringParameter("token", "");
		}
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry != null) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					if (!TextUtils.isEmpty(value)) {
						requestParams.addQueryStringParameter(key, value);
					} else {
						requestParams.addQueryStringParameter(key, "");
					}
				}
			}
		}
		http.send(HttpRequest.HttpMethod.GET, url, requestParams, requestCallBack);

	}

	public static void getWithDialog(Activity activity, String url, Map<String, String> map,
	        RequestCallBack<?> requestCallBack) {
		// The loading view is shown before sending and is closed by the wrapped callback, not by
		// this method.
		LoadingUtils.showLoading(activity, R.drawable.loading);
		get(url, map, dismissLoadingOnEnd(requestCallBack));
	}

	public static void getWithTokenWithDialog(Activity activity, String url, Map<String, String> map,
	        RequestCallBack<?> requestCallBack) {
		LoadingUtils.showLoading(activity, R.drawable.loading);
		getWithToken(url, map, dismissLoadingOnEnd(requestCallBack));
	}

	public static void post(String url, RequestCallBack<?> requestCallBack) {

		// Passes a null map, so the body holds only the common fields.
		post(url, null, requestCallBack);
	}

	public static void post(String url, Map<String, String> map, RequestCallBack<?> requestCallBack) {

		HttpUtils http = new HttpUtils(SmartGasApp.getInstance());
		RequestParams requestParams = getPostCommonRequestParams();
		// Caller entries go into the body, with the same rules as get: null entries and empty keys
		// are dropped, and null or empty values become empty strings.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry != null) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					if (!TextUtils.isEmpty(value)) {
						requestParams.addBodyParameter(key, value);
					} else {
						requestParams.addBodyParameter(key, "");
					}
				}
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);

	}

	public static void postWithToken(String url, Map<String, String> map, RequestCallBack<?> requestCallBack) {

		HttpUtils http = new HttpUtils(SmartGasApp.getInstance());
		RequestParams requestParams = getPostCommonRequestParams();
		String token = Bussiness.getToken(SmartGasApp.mInstance);
		if (!TextUtils.isEmpty(token)) {
			// The token goes into the query string, while the common fields and the caller entries
			// go into the body.
			requestParams.addQueryStringParameter("token", token);
		} else {
			requestParams.addQueryStringParameter("token", "");
		}
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry != null) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					if (!TextUtils.isEmpty(value)) {
						requestParams.addBodyParameter(key, value);
					} else {
						requestParams.addBodyParameter(key, "");
					}
				}
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);

	}

	public static void postWithDialog(Activity activity, String url, Map<String, String> map,
	        RequestCallBack<?> requestCallBack) {
		// The same show-then-wrap pairing as getWithDialog, used for POST.
		LoadingUtils.showLoading(activity, R.drawable.loading);
		post(url, map, dismissLoadingOnEnd(requestCallBack));
	}

	public static void postWithTokenWithDialog(Activity activity, String url, Map<String, String> map,
	        RequestCallBack<?> requestCallBack) {
		LoadingUtils.showLoading(activity, R.drawable.loading);
		postWithToken(url, map, dismissLoadingOnEnd(requestCallBack));
	}

	/**
	 * 请求结束（成功或失败）时关闭加载框，再交给原回调
	 */
	private static <T> RequestCallBack<T> dismissLoadingOnEnd(final RequestCallBack<T> requestCallBack) {
		// Keeps the caller's type parameter T, so the response type passes through unchanged.
		// Dismissal runs before the caller's handler, so the view closes even if that handler
		// throws.
		return new RequestCallBack<T>() {

			@Override
			public void onSuccess(ResponseInfo<T> responseInfo) {
				LoadingUtils.dismissLoading();
				requestCallBack.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingUtils.dismissLoading();
				requestCallBack.onFailure(error, msg);
			}
		};
	}

	public static boolean isSucess(String code) {
		// Calls equals on the constant, so a null code gives false instead of throwing.
		return REQUEST_SUCESS.equals(code);
	}

	public static boolean isTokenInValid(String code) {
		// Calls equals on the constant, so a null code returns false.
		return TOKEN_IVALID.equals(code);
	}
}
