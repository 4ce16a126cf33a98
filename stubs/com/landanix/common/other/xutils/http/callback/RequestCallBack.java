// Stand-in for xUtils 2's RequestCallBack: the main-thread callbacks of a request.
package com.landanix.common.other.xutils.http.callback;

import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called before the request is made. */
	public void onStart() {
	}

	/** Download progress; total is -1 when the length is unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
