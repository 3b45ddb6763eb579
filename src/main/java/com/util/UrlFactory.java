/*
 * Joins host, port, session and method into an http URL and appends encoded query parameters.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接请求地址：http://ip:port/session/method?k=v&...
 */
public class UrlFactory {

	/**
	 * 设置了系统属性 booking.server.host / booking.server.port 时用它们代替ip和port
	 */
	public static String CompoundUrl(String ip, String port, String session,
			String method, Map<String, String> params) {
		StringBuilder sb = new StringBuilder("http://");
		sb.append(System.getProperty("booking.server.host", ip)).append(":")
				.append(System.getProperty("booking.server.port", port))
				.append("/").append(session).append("/").append(method);
		String sep = "?";
		// Only values are URL-encoded and keys go in as given; an empty map adds no "?". For
		// example, {q="a b"} appends "?q=a+b", and each later entry follows with "&" in the map's
		// iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				sb.append(sep).append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sep = "&";
		}
		return sb.toString();
	}
}
