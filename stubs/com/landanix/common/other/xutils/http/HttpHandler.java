// Stand-in for xUtils 2's HttpHandler: the handle of a running request, used to cancel it.
package com.landanix.common.other.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	/** Stops the transfer; no further callbacks are delivered. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
