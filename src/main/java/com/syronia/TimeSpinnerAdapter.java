/*
 * Spinner adapter over a caller-supplied list of TimeSliceBookInfo that shows each time slot as
 * "HH:mm - HH:mm (n)", where n is the remaining count. The closed spinner uses the platform
 * simple_spinner_item layout, while the open drop-down uses time_spinner_item. Both build the same
 * text.
 */
package com.syronia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltetix.tax.app.R;

import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class TimeSpinnerAdapter extends BaseAdapter {

	private List<TimeSliceBookInfo> ts;
	private Context context;

	public TimeSpinnerAdapter(Context context, List<TimeSliceBookInfo> ts) {
		this.ts = ts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ts.size();
	}

	@Override
	public Object getItem(int position) {
		return ts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with attachToRoot false gives the view layout parameters from the spinner
		// without adding it to the spinner.
		View view = LayoutInflater.from(context).inflate(
				android.R.layout.simple_spinner_item, parent, false);
		if (view != null) {
			TimeSliceBookInfo ti = ts.get(position);
			String startTime = DateFormatUtils.format(ti.getStartTime(),
					"HH:mm");
			String endTime = DateFormatUtils.format(ti.getEndTime(), "HH:mm");
			// A slot from 9:00 to 9:30 with 5 remaining shows as "09:00 - 09:30 (5)".
			String info = startTime + " - " + endTime + " ("
					+ String.valueOf(ti.getRemainCount()) + ")";
			// The platform simple_spinner_item layout has a TextView as its root, so this cast
			// holds.
			TextView tv = (TextView) view;
			tv.setText(info);
		}

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_spinner_item, parent, false);
		if (view != null) {
			TimeSliceBookInfo ti = ts.get(position);
			String startTime = DateFormatUtils.format(ti.getStartTime(),
					"HH:mm");
			String endTime = DateFormatUtils.format(ti.getEndTime(), "HH:mm");
			String info = startTime + " - " + endTime + " ("
					+ String.valueOf(ti.getRemainCount()) + ")";
			// time_spinner_item must also have a TextView as its root, or this cast throws
			// ClassCastException.
			TextView tv = (TextView) view;
			tv.setText(info);
		}
		return view;
	}

}
