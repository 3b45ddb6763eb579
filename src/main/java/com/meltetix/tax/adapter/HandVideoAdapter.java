/*
 * Lists HandVideo items by title only, reusing lv_all_item with the time field hidden; the
 * position serves as both index and id.
 */
package com.meltetix.tax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltetix.tax.app.R;
import com.meltetix.tax.bean.HandVideo;

import java.util.List;

/***
 *@描述 培训视频列表数据填充适配器
 ***/
public class HandVideoAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<HandVideo> listdata;

	public HandVideoAdapter(Context context, List<HandVideo> listdata) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.listdata = listdata;
	}

	public int getCount() {
		return listdata.size();
	}

	public Object getItem(int position) {
		return listdata.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView notice_title;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.lv_all_item, null);
			// Hidden once when the row is inflated; recycled rows keep it hidden because this
			// adapter never shows it again.
			convertView.findViewById(R.id.notice_time).setVisibility(View.GONE);
		}
		// Looked up on each call because no view holder is kept; the title comes from the item at
		// this position.
		notice_title = (TextView) convertView.findViewById(R.id.notice_title);
		notice_title.setText(listdata.get(position).getTitle());
		return convertView;
	}
}
