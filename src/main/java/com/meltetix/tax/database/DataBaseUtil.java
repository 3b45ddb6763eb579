/*
 * Opens an offline SQLite database file by its path in read-only mode, with no cursor factory.
 */
package com.meltetix.tax.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 离线数据库
 */
public class DataBaseUtil {

	/**
	 * 以只读方式打开离线数据库文件
	 */
	public static SQLiteDatabase openDatabase(Context context, String path) {
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}
}
