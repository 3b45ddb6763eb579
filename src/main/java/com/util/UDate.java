/*
 * Formats a Date as yyyy-MM-dd, building a fresh formatter on each call.
 */
package com.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UDate {

	/** 日期转为 yyyy-MM-dd */
	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
