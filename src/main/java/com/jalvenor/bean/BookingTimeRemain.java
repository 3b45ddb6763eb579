/*
 * Plain holder for one time slot's remaining count, with start time, stop time and count all kept
 * as strings; the slot id can be set but is not read back by any getter here.
 */
package com.jalvenor.bean;

/**
 * 某个时段可预约的余量
 */
public class BookingTimeRemain {

	private String tid;
	private String start_time; // HH:mm:ss
	private String stop_time;
	private String remain_count;

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStop_time() {
		return stop_time;
	}

	public void setStop_time(String stop_time) {
		this.stop_time = stop_time;
	}

	public String getRemain_count() {
		return remain_count;
	}

	public void setRemain_count(String remain_count) {
		this.remain_count = remain_count;
	}
}
