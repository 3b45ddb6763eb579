/*
 * Receives each request's outcome on the main thread, tagged with the caller's responseMethod
 * string.
 */
package com.net;

/**
 * 网络请求回调，在主线程调用
 */
public interface FSHttpResponseDelegate {

	public void requestSuccess(FSHttpResponse response, String responseMethod);

	public void requestFail(FSHttpResponse response, String responseMethod);
}
