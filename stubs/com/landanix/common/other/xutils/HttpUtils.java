// Stand-in for the part of xUtils 2's HTTP module that the app calls: send (GET/POST with form
// params, body as a UTF-8 string) and download (to a file, with progress and cancel), over
// java.net.HttpURLConnection, with every callback delivered on the main thread.
package com.landanix.common.other.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.HttpHandler;
import com.landanix.common.other.xutils.http.RequestParams;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.other.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils(Context context) {
	}

	/**
	 * Sends the request off the main thread; the result is the response body as a UTF-8 string.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(method, url, params, null, callBack);
	}

	/**
	 * Downloads url into target; the result is the target file. Cancel deletes the partial file.
	 */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return start(HttpRequest.HttpMethod.GET, url, null, new File(target), callback);
	}

	private <T> HttpHandler<T> start(HttpRequest.HttpMethod method, String url, RequestParams params,
			File target, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>();
		EXECUTOR.execute(() -> run(handler, method, url, params, target, callBack));
		return handler;
	}

	@SuppressWarnings("unchecked")
	private <T> void run(HttpHandler<T> handler, HttpRequest.HttpMethod method, String url,
			RequestParams params, File target, RequestCallBack<T> callBack) {
		post(handler, callBack::onStart);
		HttpURLConnection conn = null;
		try {
			String query = params == null ? "" : params.getQueryString();
			if (!query.isEmpty()) {
				url += url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
				url += query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] body = (params == null ? "" : params.getBodyString()).getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			Object result;
			try (InputStream in = conn.getInputStream()) {
				result = target == null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
						: save(handler, in, conn.getContentLengthLong(), target, (RequestCallBack<File>) callBack);
			}
			if (result == null) {
				// Nothing is called back on cancel here, whereas xUtils 2 calls the callback's
				// onCancelled.
				return; // cancelled
			}
			ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(handler, () -> callBack.onSuccess(info));
		} catch (Throwable e) {
			if (target != null) {
				target.delete();
			}
			HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
			post(handler, () -> callBack.onFailure(error, error.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Copies the stream into target, reporting progress; returns null once cancelled. */
	private File save(HttpHandler<?> handler, InputStream in, long total, File target,
			RequestCallBack<File> callBack) throws Exception {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		long current = 0, last = 0;
		try (OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				if (handler.isCancelled()) {
					break;
				}
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis(), done = current;
				if (now - last >= 100 || done == total) {
					last = now;
					post(handler, () -> callBack.onLoading(total, done, false));
				}
			}
		}
		if (handler.isCancelled()) {
			target.delete();
			return null;
		}
		return target;
	}

	/** Runs the callback on the main thread unless the handler was cancelled meanwhile. */
	private void post(HttpHandler<?> handler, Runnable callback) {
		mainHandler.post(() -> {
			if (!handler.isCancelled()) {
				callback.run();
			}
		});
	}
}
