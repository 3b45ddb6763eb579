/*
 * Shows a date picker that opens at today's date and writes the chosen date into the bound
 * TextView.
 */
package com.meltetix.tax.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择，选中的日期以 yyyy-MM-dd 写入 TextView
 */
public class DatePickerHelper {

	private Activity activity;
	private TextView textView;

	public DatePickerHelper(Activity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	public void showDialog(String title) {
		// Supplies today's year, month and day as the picker's starting values.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so one is added before formatting. monthOfYear
				// 2 prints as 03, and single-digit days are zero-padded, so day 5 prints as 05.
				textView.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}
}
