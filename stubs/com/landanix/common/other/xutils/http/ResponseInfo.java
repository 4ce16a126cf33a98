// Stand-in for xUtils 2's ResponseInfo: carries the request result to onSuccess.
package com.landanix.common.other.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
