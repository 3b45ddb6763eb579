/*
 * Tax calendar holder: a month string and that month's Monthdata entries, exposed here through
 * getters only.
 */
package com.meltetix.tax.bean;

import java.util.List;

/**
 * 办税日历：月份及该月数据
 */
public class CalendarInfo {

	private String month;
	private List<Monthdata> list_month;

	public String getMonth() {
		return month;
	}

	public List<Monthdata> getList_month() {
		return list_month;
	}
}
