/*
 * Plain holder for one bookable time slot: its start and end times and how many places remain.
 */
package com.syronia;

import java.util.Date;

/**
 * 一个预约时段
 */
public class TimeSliceBookInfo {

	private Date startTime;
	private Date endTime;
	/**
	 * Places left in the slot; nothing here keeps it non-negative.
	 */
	private int remainCount;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}
}
