/*
 * Wraps the raw reply bytes, which are null when the request failed.
 */
package com.net;

/**
 * 网络请求的响应
 */
public class FSHttpResponse {

	private byte[] responseByte;

	public FSHttpResponse(byte[] responseByte) {
		this.responseByte = responseByte;
	}

	public byte[] getResponseByByte() {
		return responseByte;
	}
}
