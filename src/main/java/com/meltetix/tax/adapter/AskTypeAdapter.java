/*
 * Shows a string array as list rows, reusing lv_all_item with the time field hidden; the position
 * serves as both index and id.
 */
package com.meltetix.tax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltetix.tax.app.R;

/***
 *@描述 选择对话框列表数据填充适配器，列表项为字符串
 ***/
public class AskTypeAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private String[] array;

	public AskTypeAdapter(Context context, String[] array) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.array = array;
	}

	public int getCount() {
		return array.length;
	}

	public Object getItem(int position) {
		return array[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView notice_title;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.lv_all_item, null);
			// Hidden only when the row is first inflated; rows this adapter recycles keep it
			// hidden because nothing here shows it again.
			convertView.findViewById(R.id.notice_time).setVisibility(View.GONE);
		}
		// Looked up on every call because no holder is stored in the tag.
		notice_title = (TextView) convertView.findViewById(R.id.notice_title);
		notice_title.setText(array[position]);
		return convertView;
	}
}
