/*
 * Holds the booking being made as static state that several screens read and write, so there is
 * only one booking per process. Screens fill it step by step through the setters and the
 * selected-subtype list. clear resets everything except the taxpayer code.
 */
package com.jalvenor.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 正在进行的预约（静态保存，各界面共用）
 */
public class Book {

	/**
	 * Not reset by clear, so it stays set across each booking started for the same taxpayer.
	 */
	private static String taxpayerCode;
	private static String branch_id;
	private static String branch_name;
	private static String idtypeId;
	private static String idtypeName;
	private static String bookdate; // yyyy-MM-dd
	private static Date booktimeseg_start;
	private static Date booktimeseg_end;
	private static boolean booked = false; // 是否已有预约（有则修改）
	private static String bookingId;
	private static String remarks;
	/**
	 * Created once and only ever emptied, never replaced, so a reference returned by
	 * getBookingresultList stays the live list across clear.
	 */
	private static List<SubType> bookingresultList = new ArrayList<SubType>(); // 选中的子类型

	/** 清空预约 */
	public static void clear() {
		branch_id = null;
		branch_name = null;
		idtypeId = null;
		idtypeName = null;
		bookdate = null;
		booktimeseg_start = null;
		booktimeseg_end = null;
		booked = false;
		bookingId = null;
		remarks = null;
		bookingresultList.clear();
	}

	public static String getTaxpayerCode() {
		return taxpayerCode;
	}

	public static void setTaxpayerCode(String taxpayerCode) {
		Book.taxpayerCode = taxpayerCode;
	}

	public static String getBranch_id() {
		return branch_id;
	}

	public static void setBranch_id(String branch_id) {
		Book.branch_id = branch_id;
	}

	public static String getBranch_name() {
		return branch_name;
	}

	public static void setBranch_name(String branch_name) {
		Book.branch_name = branch_name;
	}

	public static String getIdtypeId() {
		return idtypeId;
	}

	public static void setIdtypeId(String idtypeId) {
		Book.idtypeId = idtypeId;
	}

	public static void setIdtypeName(String idtypeName) {
		Book.idtypeName = idtypeName;
	}

	public static String getBookdate() {
		return bookdate;
	}

	public static void setBookdate(String bookdate) {
		Book.bookdate = bookdate;
	}

	public static Date getBooktimeseg_start() {
		return booktimeseg_start;
	}

	public static void setBooktimeseg_start(Date booktimeseg_start) {
		Book.booktimeseg_start = booktimeseg_start;
	}

	public static Date getBooktimeseg_end() {
		return booktimeseg_end;
	}

	public static void setBooktimeseg_end(Date booktimeseg_end) {
		Book.booktimeseg_end = booktimeseg_end;
	}

	public static boolean isBooked() {
		return booked;
	}

	public static void setBooked(boolean booked) {
		Book.booked = booked;
	}

	public static String getBookingId() {
		return bookingId;
	}

	public static void setBookingId(String bookingId) {
		Book.bookingId = bookingId;
	}

	public static String getRemarks() {
		return remarks;
	}

	public static void setRemarks(String remarks) {
		Book.remarks = remarks;
	}

	/**
	 * Returns the live list, not a copy; BookingItemSelectActivity clears it directly through this
	 * reference.
	 */
	public static List<SubType> getBookingresultList() {
		return bookingresultList;
	}

	/** 按子类型名称查找已选的子类型 */
	public static SubType findBookSubtypeByTaxType(String subtypeName) {
		// Linear search by name that returns the first match, or null when no selected subtype has
		// that name.
		for (SubType subType : bookingresultList) {
			if (subType.getSubtype_name().equals(subtypeName))
				return subType;
		}
		return null;
	}

	public static void addBookResult(SubType subType) {
		bookingresultList.add(subType);
	}

	public static void removeBookingResult(SubType subType) {
		// List.remove(Object) drops the first element equal to the argument. SubType does not
		// override equals, so only the same instance is removed and a copy with equal fields
		// stays.
		bookingresultList.remove(subType);
	}
}
