/*
 * Plain holder for one day's remaining booking count, with the day and the count both kept as
 * strings; the holiday flag can be set but has no getter here.
 */
package com.jalvenor.bean;

/**
 * 某天可预约的余量
 */
public class BookingDayRemain {

	private String cal_day; // yyyy-MM-dd
	private String remain_count;
	private String isHoliday;

	public String getCal_day() {
		return cal_day;
	}

	public void setCal_day(String cal_day) {
		this.cal_day = cal_day;
	}

	public String getRemain_count() {
		return remain_count;
	}

	public void setRemain_count(String remain_count) {
		this.remain_count = remain_count;
	}

	public void setIsHoliday(String isHoliday) {
		this.isHoliday = isHoliday;
	}
}
