/*
 * Keeps the shared in-memory lists of branches, bookings, subtypes and bookable categories in
 * public static, non-final fields that any class may read, fill or reassign.
 */
package com.jalvenor.conf;

import com.jalvenor.bean.Branch;
import com.jalvenor.bean.MyBooking;
import com.jalvenor.bean.SubType;
import com.jalvenor.bean.TicketGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的数据
 */
public class ConfigData {

	/**
	 * Each list starts empty, not null.
	 */
	public static List<Branch> branchList = new ArrayList<Branch>(); // 网点
	public static List<MyBooking> mybookingList = new ArrayList<MyBooking>(); // 我的预约
	public static List<SubType> subtypeList = new ArrayList<SubType>(); // 选中分类的子分类
	public static List<TicketGroup> ticketgroupList = new ArrayList<TicketGroup>(); // 可预约的分类
}
