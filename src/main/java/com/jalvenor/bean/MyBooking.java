/*
 * Plain holder for one of the taxpayer's bookings. MyBookingActivityNew fills it from each item's
 * branch_name, start_time and stop_time attributes and keeps the times as unparsed strings.
 */
package com.jalvenor.bean;

/**
 * 纳税人的一条预约
 */
public class MyBooking {

	private String branch_name;
	private String str_start_time; // yyyy-MM-dd HH:mm:ss
	private String str_stop_time;

	public String getBranch_name() {
		return branch_name;
	}

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}

	public String getStr_start_time() {
		return str_start_time;
	}

	public void setStr_start_time(String str_start_time) {
		this.str_start_time = str_start_time;
	}

	public String getStr_stop_time() {
		return str_stop_time;
	}

	public void setStr_stop_time(String str_stop_time) {
		this.str_stop_time = str_stop_time;
	}
}
