/*
 * Process-wide login flag that LoginActivity sets to true after a successful login.
 */
package com.jalvenor.bean;

/**
 * 纳税人
 */
public class Taxpayer {

	public static boolean isLogin = false; // 是否已登录
}
