/*
 * Empties the branch, booking, subtype and ticket group lists held in ConfigData and calls
 * Book.clear().
 */
package com.util;

import com.jalvenor.bean.Book;
import com.jalvenor.conf.ConfigData;

public class UCache {

	/** 清空内存中的数据 */
	public static void clearCache() {
		ConfigData.branchList.clear();
		ConfigData.mybookingList.clear();
		ConfigData.subtypeList.clear();
		ConfigData.ticketgroupList.clear();
		Book.clear();
	}
}
