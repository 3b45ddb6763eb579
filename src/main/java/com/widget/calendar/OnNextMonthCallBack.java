/*
 * Host hook that fetches counts after the calendar moves forward.
 */
package com.widget.calendar;

import java.util.Date;

/**
 * 日历翻到下一月后，加载从start开始months个月的余量
 */
public interface OnNextMonthCallBack {

	public void loadRemainCount(Date start, int months);
}
