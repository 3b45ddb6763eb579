/*
 * Lists Search results by menu name. Rows reuse lv_all_item with the time field hidden and a view
 * holder kept in the tag. If the keyword given at construction is non-empty, each name goes
 * through ZskFramentAdapter.changeTextColor; otherwise it is set as plain text.
 */
package com.meltetix.tax.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltetix.tax.app.R;
import com.meltetix.tax.bean.Search;

import java.util.ArrayList;

/***
 *@描述 搜索结果列表数据填充适配器，关键字标红
 ***/
public class SearchInfoAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Search> listdata;
	/**
	 * Fixed at construction. Null and empty both mean plain titles, because TextUtils.isEmpty
	 * treats them alike.
	 */
	private String editStr;// 搜索关键字

	public SearchInfoAdapter(Context context, ArrayList<Search> listdata, String editStr) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.listdata = listdata;
		this.editStr = editStr;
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
		Search itemData = listdata.get(position);
		Model model = null;
		if (convertView == null) {
			model = new Model();
			convertView = mLayoutInflater.inflate(R.layout.lv_all_item, null);
			model.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			model.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			// Hidden once when the row is made; recycled rows keep it hidden because nothing shows
			// it again.
			model.notice_time.setVisibility(View.GONE);
			convertView.setTag(model);
		} else {
			model = (Model) convertView.getTag();
		}

		if (!TextUtils.isEmpty(editStr)) {
			ZskFramentAdapter.changeTextColor(model.notice_title, itemData.getMenuname(), editStr);
		} else {
			model.notice_title.setText(itemData.getMenuname());
		}
		return convertView;
	}

	public class Model {
		public TextView notice_time;
		public TextView notice_title;
	}
}
