/*
 * Feeds a list of ResultVo items, one row per item showing its time and title. Rows reuse the
 * lv_all_item layout with a view holder kept in the view's tag. When a keyword is set, the title
 * goes through ZskFramentAdapter.changeTextColor instead of being set as plain text.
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
import com.meltetix.tax.bean.ResultVo;

import java.util.List;

/***
 *@描述 网上咨询列表数据填充适配器
 ***/
public class AskAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<ResultVo> listdata;
	/**
	 * Starts empty, so titles stay plain until setEditStr supplies a keyword; this adapter does
	 * not refresh itself after the change.
	 */
	private String editStr = "";// 查询关键字

	public void setEditStr(String editStr) {
		this.editStr = editStr;
	}

	public AskAdapter(Context context, List<ResultVo> listdata) {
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
		// The position doubles as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ResultVo itemData = listdata.get(position);
		Model model = null;
		// A newly inflated row gets a new holder; a recycled row brings its holder in the tag,
		// which saves the view lookups.
		if (convertView == null) {
			model = new Model();
			convertView = mLayoutInflater.inflate(R.layout.lv_all_item, null);
			model.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			model.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			convertView.setTag(model);
		} else {
			model = (Model) convertView.getTag();
		}

		model.notice_time.setText(itemData.getBlsj());
		if (!TextUtils.isEmpty(editStr)) {
			ZskFramentAdapter.changeTextColor(model.notice_title, itemData.getBt(), editStr);
		} else {
			model.notice_title.setText(itemData.getBt());
		}
		return convertView;
	}

	public class Model {
		public TextView notice_time;
		public TextView notice_title;
	}
}
