/*
 * dorequest runs request on a new thread and hands the outcome to a Handler on the context's main
 * looper, which calls the listener with the tag the caller passed. request builds the query from
 * the parameters in insertion order and sends it. It returns the whole body as a UTF-8 string and
 * throws on any status other than 200.
 */
package com.meltetix.tax.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：参数 requestype(get/post) 与 url 取出，其余参数 UTF-8 编码后发送（get 拼在地址后，post 作为表单）。
 * 请求在子线程中执行，结果在主线程中回调。
 */
public class NetRequestInterfaceImp {

	public void dorequest(final NetParameters params, final NetResponseListener listener, Context context, final int tag) {
		final Handler handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 1 carries the body string and any other value carries the exception, so
				// each finished run produces one listener callback.
				switch (msg.what) {
				case 1:
					listener.onComplete(msg.obj, tag);
					break;
				default:
					listener.onException((Exception) msg.obj, tag);
					break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message m = handler.obtainMessage();
				try {
					m.obj = request(params);
					m.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					m.obj = e;
					m.what = 0;
				}
				handler.sendMessage(m);
			}
		}).start();
	}

	private String request(NetParameters params) throws IOException {
		String requestype = params.getParam("requestype");
		String url = params.getParam("url");
		// 其余参数编码
		StringBuilder query = new StringBuilder();
		// Example: parameters a=1 and b=x y give a=1&b=x+y, because URLEncoder turns spaces into
		// plus signs.
		for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
			if ("requestype".equals(entry.getKey()) || "url".equals(entry.getKey())) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		// Anything other than post, in any letter case, is sent as GET, and so is a missing
		// requestype.
		boolean post = "post".equalsIgnoreCase(requestype);
		if (!post && query.length() > 0) {
			// Example: an address ending in ? or & gets the query appended directly, one already
			// containing ? gets &a=1, and any other address gets ?a=1.
			if (url.endsWith("?") || url.endsWith("&")) {
				url = url + query;
			} else if (url.contains("?")) {
				url = url + "&" + query;
			} else {
				url = url + "?" + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// A non-200 status becomes an IOException, which dorequest reports through
			// onException.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 regardless of any charset the server declares.
			return body.toString("UTF-8");
		} finally {
			// Runs after success and after any exception, and releases the connection.
			conn.disconnect();
		}
	}
}
