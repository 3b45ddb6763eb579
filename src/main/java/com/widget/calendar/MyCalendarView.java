/*
 * Shows a run of month grids from startDate, with each day's remaining bookable count, and reports
 * taps on days. The previous and next buttons move startDate, redraw at once with no counts, then
 * ask the matching callback to load counts for the new range. The host hands the counts back
 * through refreshCalendar, which redraws again. Every redraw rebuilds all day views, so old cell
 * references and the selection are dropped.
 */
package com.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvenor.bean.BookingDayRemain;
import com.meltetix.tax.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

/**
 * 自定义日历：从startDate起显示monthsOfCalendar个月，每天显示剩余可预约数量
 */
public class MyCalendarView extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private int monthsOfCalendar = 2; // 一共显示多少个月
	/**
	 * getStartDate returns this same object, and moveMonth changes it in place.
	 */
	private Calendar startDate; // 第一个月的第一天
	/**
	 * Until this is true, no day counts as bookable even when counts are shown.
	 */
	private boolean bLoaded = false; // 余量是否已加载
	/**
	 * Keys must be yyyy-MM-dd strings as produced by format, or the day shows no count.
	 */
	private Map<String, Integer> remainMap = new HashMap<String, Integer>(); // 日期 -> 余量
	private int cellHeight;
	private LinearLayout monthsLayout; // 各月的日期
	private TextView selectedCell = null;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private ICalendarCellClickCallBack cellClickCallBack;
	private OnPreMonthCallBack onPreMonthCallBack;
	private OnNextMonthCallBack onNextMonthCallBack;

	public MyCalendarView(Context context, WindowManager wm, ICalendarCellClickCallBack callBack) {
		super(context);
		setOrientation(VERTICAL);
		cellClickCallBack = callBack;
		// Square cells: a 1080-pixel-wide screen gives 154-pixel rows.
		cellHeight = wm.getDefaultDisplay().getWidth() / 7;
		// Truncating to MONTH gives the first day of the current month at midnight.
		startDate = DateUtils.truncate(Calendar.getInstance(), Calendar.MONTH);

		// 上一月、下一月
		LinearLayout bar = new LinearLayout(context);
		Button btn_pre = new Button(context);
		btn_pre.setText("上一月");
		Button btn_next = new Button(context);
		btn_next.setText("下一月");
		bar.addView(btn_pre, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btn_next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(bar);
		btn_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The move runs first so the callback receives the new start date.
				moveMonth(-1);
				if (onPreMonthCallBack != null)
					onPreMonthCallBack.loadRemainCount(startDate.getTime(), monthsOfCalendar);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
				if (onNextMonthCallBack != null)
					onNextMonthCallBack.loadRemainCount(startDate.getTime(), monthsOfCalendar);
			}
		});

		monthsLayout = new LinearLayout(context);
		monthsLayout.setOrientation(VERTICAL);
		addView(monthsLayout);
		// The first draw has no counts and bLoaded is false, so no day is bookable until
		// refreshCalendar is called.
		drawCalendar();
	}

	public int getMonthsOfCalendar() {
		return monthsOfCalendar;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setOnPreMonthCallBack(OnPreMonthCallBack callBack) {
		onPreMonthCallBack = callBack;
	}

	public void setOnNextMonthDelegate(OnNextMonthCallBack callBack) {
		onNextMonthCallBack = callBack;
	}

	/** 翻月，新的月份在余量到达前显示为未加载 */
	private void moveMonth(int amount) {
		startDate.add(Calendar.MONTH, amount);
		refreshCalendar(null, false);
	}

	/** 按每天的余量重画日历 */
	public void refreshCalendar(List<BookingDayRemain> list, boolean loaded) {
		// Clearing first drops counts for days missing from the new list; a day listed twice keeps
		// its last count.
		remainMap.clear();
		if (list != null) {
			for (BookingDayRemain bdr : list) {
				remainMap.put(bdr.getCal_day(), Integer.valueOf(bdr.getRemain_count()));
			}
		}
		bLoaded = loaded;
		drawCalendar();
	}

	private void drawCalendar() {
		monthsLayout.removeAllViews();
		selectedCell = null;
		// Cells are compared at midnight, so today stays bookable and only earlier days are
		// excluded.
		Calendar today = DateUtils.truncate(Calendar.getInstance(), Calendar.DATE);
		// Works on a copy so startDate stays on the first month.
		Calendar day = (Calendar) startDate.clone();
		for (int m = 0; m < monthsOfCalendar; m++) {
			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setText(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月");
			monthsLayout.addView(title);
			LinearLayout row = new LinearLayout(getContext());
			for (String w : WEEK) {
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setText(w);
				row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			monthsLayout.addView(row);
			// 第一天前空出的格数（周日为第一列）
			int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Rounds up to whole weeks: a 31-day month starting on a Wednesday has blank 3 and (3
			// + 31 + 6) / 7 * 7 = 35 cells.
			int cells = (blank + days + 6) / 7 * 7;
			for (int i = 0; i < cells; i++) {
				if (i % 7 == 0) {
					row = new LinearLayout(getContext());
					monthsLayout.addView(row);
				}
				TextView cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				row.addView(cell, new LayoutParams(0, cellHeight, 1));
				// Padding cells before and after the month stay empty and get no click listener.
				if (i >= blank && i < blank + days) {
					day.set(Calendar.DAY_OF_MONTH, i - blank + 1);
					drawCell(cell, day, today);
				}
			}
			// Resetting to day 1 before adding a month stops a 31st from clamping to the next
			// month's last day, which would shift that month's first weekday.
			day.set(Calendar.DAY_OF_MONTH, 1);
			day.add(Calendar.MONTH, 1);
		}
	}

	private void drawCell(TextView cell, Calendar day, Calendar today) {
		final String date = format.format(day.getTime());
		Integer remain = remainMap.get(date);
		// 可预约：余量已加载、大于0且不是过去的日期
		final boolean isValidate = bLoaded && remain != null && remain > 0 && !day.before(today);
		// Shows, for example, "12\n余5" when a count is known, otherwise the bare day number.
		cell.setText(day.get(Calendar.DAY_OF_MONTH) + (remain != null ? "\n余" + remain : ""));
		cell.setTextColor(isValidate ? getResources().getColor(R.color.lvse) : Color.GRAY);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectedCell is shared by all cells, so only the last tapped day stays
				// highlighted.
				if (selectedCell != null)
					selectedCell.setBackgroundColor(Color.TRANSPARENT);
				selectedCell = (TextView) v;
				selectedCell.setBackgroundColor(Color.LTGRAY);
				// Validity is fixed when the cell is drawn, so new counts take effect only after a
				// redraw. The constructor's callback is called here with no null check.
				cellClickCallBack.onCalendarCellClick(date, isValidate);
			}
		});
	}
}
