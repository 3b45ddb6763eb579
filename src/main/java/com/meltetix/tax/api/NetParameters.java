/*
 * Ordered string parameters for one request. LinkedHashMap keeps insertion order, and putting an
 * existing key replaces its value without moving it.
 */
package com.meltetix.tax.api;

import java.util.LinkedHashMap;

/**
 * 网络请求参数，按加入顺序保存
 */
public class NetParameters {

	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public LinkedHashMap<String, String> getParams() {
		return params;
	}
}
