package com.meltetix.tax.api;

/**
 * 网络请求结果回调，在主线程中调用
 */
public interface NetResponseListener {

	/** 请求成功，object 为返回的文本 */
	public void onComplete(Object object, int tag);

	/** 请求失败 */
	public void onException(Exception e, int tag);
}
