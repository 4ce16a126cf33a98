// Stand-in for xUtils 2's HttpRequest, reduced to the HTTP method enum the app passes to send.
package com.landanix.common.other.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST here. xUtils also lists PUT, DELETE, HEAD, OPTIONS, TRACE and others.
		 */
		GET, POST
	}
}
