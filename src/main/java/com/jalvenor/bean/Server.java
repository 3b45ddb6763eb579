/*
 * Shared static server time, plus one shared formatter for its yyyy-MM-dd HH:mm:ss text.
 */
package com.jalvenor.bean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器时间
 */
public class Server {

	public static DateFormat ServerTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static Date ServerTime = null;
}
