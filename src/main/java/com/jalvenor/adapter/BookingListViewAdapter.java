/*
 * Feeds a list with one row per booking from the shared ConfigData.mybookingList, showing the
 * branch name, the booking date and a start–stop time range. Every call to getView inflates a
 * fresh row and reads the list by position. The list therefore must still hold at least getCount()
 * entries whenever a row is drawn.
 */
package com.jalvenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltetix.tax.app.R;
import com.jalvenor.conf.ConfigData;

public class BookingListViewAdapter extends BaseAdapter {

	private Context mContext;
	
	public BookingListViewAdapter(Context context) {
        this.mContext = context;  
    }

	@Override
	public int getCount() {
		return ConfigData.mybookingList.size();
	}

	@Override
	public Object getItem(int position) {
		return ConfigData.mybookingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemview = LayoutInflater.from(mContext).inflate(R.layout.mybookinglist_item, null);
		TextView tv_branchname = (TextView)itemview.findViewById(R.id.tv_branchname);
		TextView tv_bookingdate = (TextView)itemview.findViewById(R.id.tv_booking_date);
		TextView tv_bookingtime = (TextView)itemview.findViewById(R.id.tv_booking_title);
		
		System.out.println("Shit "+ConfigData.mybookingList.get(position).getBranch_name());
		
		tv_branchname.setText(ConfigData.mybookingList.get(position).getBranch_name());
		String startTime = ConfigData.mybookingList.get(position).getStr_start_time();
		String stopTime = ConfigData.mybookingList.get(position).getStr_stop_time();
		// The date is the first ten characters of the start time. The text must be at least 16
		// characters long, with the date at characters 0–9 and HH:mm at 11–15; shorter text throws
		// StringIndexOutOfBoundsException.
		tv_bookingdate.setText(startTime.substring(0, 10));
		// Joins characters 11–15 of the start and stop times, so a row reads "HH:mm-HH:mm".
		tv_bookingtime.setText(startTime.substring(11, 16)+"-"+stopTime.substring(11, 16));
		
		return itemview;
	}
}
