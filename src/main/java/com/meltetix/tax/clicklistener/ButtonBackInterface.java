/*
 * Single-method callback interface, backPressed, for handling a back button.
 */
package com.meltetix.tax.clicklistener;

/**
 * 返回按钮回调
 */
public interface ButtonBackInterface {

	public void backPressed();
}
