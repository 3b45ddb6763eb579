package com.widget.calendar;

/**
 * 日历单元格点击回调
 */
public interface ICalendarCellClickCallBack {

	/**
	 * @param date yyyy-MM-dd
	 * @param isValidate 该天是否可预约
	 */
	public void onCalendarCellClick(String date, boolean isValidate);
}
