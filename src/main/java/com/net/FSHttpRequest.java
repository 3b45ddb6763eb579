/*
 * Runs one HTTP request per call on a new background thread and reports the outcome on the main
 * thread. The two shorter overloads send no body. The worker keeps the reply bytes only on a 200
 * answer, then posts a runnable that calls requestSuccess or requestFail and passes back the
 * caller's responseMethod tag.
 */
package com.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在后台线程发送，结果在主线程交给delegate
 */
public class FSHttpRequest {

	public enum RequestMethod {
		GET, POST
	}

	public static void startRequest(String url, FSHttpResponseDelegate delegate,
			String responseMethod) throws Exception {
		startRequest(RequestMethod.GET, url, delegate, responseMethod, null);
	}

	public static void startRequest(RequestMethod method, String url,
			FSHttpResponseDelegate delegate, String responseMethod) throws Exception {
		startRequest(method, url, delegate, responseMethod, null);
	}

	/**
	 * @param body POST时发送的内容：XML，或 k=v&... 形式的参数
	 */
	public static void startRequest(final RequestMethod method, String url,
			final FSHttpResponseDelegate delegate, final String responseMethod,
			final String body) throws Exception {
		// A malformed url throws here, before any thread starts, so no callback runs for it.
		final URL u = new URL(url);
		// Bound to the main looper rather than the caller's, so callbacks land on the UI thread
		// even when the request starts from a worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method.name());
					if (body != null) {
						conn.setDoOutput(true);
						// A body starting with "<" is sent as XML, anything else as form
						// parameters.
						conn.setRequestProperty("Content-Type", body.startsWith("<") ? "text/xml; charset=UTF-8"
							: "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					// Any other status, or an exception along the way, leaves data null and leads
					// to requestFail with null bytes; a 200 with an empty body succeeds with zero
					// bytes.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						int n;
						while ((n = is.read(b)) > 0) {
							bos.write(b, 0, n);
						}
						is.close();
						data = bos.toByteArray();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final FSHttpResponse response = new FSHttpResponse(data);
				final boolean success = data != null;
				// 回到主线程
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							delegate.requestSuccess(response, responseMethod);
						} else {
							delegate.requestFail(response, responseMethod);
						}
					}
				});
			}
		}.start();
	}
}
