/*
 * Fills a list of knowledge-base entries, each row showing the item's time and title, with the
 * first occurrence of the current search keyword in the title coloured red. getView reuses
 * recycled row views through a Model holder stored in the view's tag, so inflation and view
 * lookups happen once per row view rather than once per bind. The keyword set through setEditStr
 * is read on every getView call, so it only shows once rows are rebound. The adapter holds the
 * list reference it is given, not a copy.
 */
package com.meltetix.tax.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltetix.tax.app.R;
import com.meltetix.tax.bean.Knowledge;

import java.util.ArrayList;
import java.util.List;

/***
 *@描述 知识库列表数据填充适配器
 ***/
public class ZskFramentAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;// 布局转化器，将布局转化成View对象
	private List<Knowledge> listdata;// 存放知识库数据
	/**
	 * Empty means no highlighting. A null passed to setEditStr is treated the same way, because
	 * getView tests it with TextUtils.isEmpty.
	 */
	private String editStr ="";
	public void setEditStr(String editStr) {
		this.editStr = editStr;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param listdata
	 *            列表数据对象
	 */
	public ZskFramentAdapter(Context context, List<Knowledge> listdata) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.listdata = listdata;
	}

	public List<Knowledge> getListdata() {
		return listdata;
	}

	public void setListdata(ArrayList<Knowledge> listdata) {
		this.listdata = listdata;
	}

	/**
	 * 获取列表的数据个数
	 */
	public int getCount() {
		return listdata.size();
	}

	/**
	 * 获取列表项对象
	 */
	public Object getItem(int position) {
		return listdata.get(position);
	}

	/**
	 * 获取列表项数的ID
	 */
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row's place in the list, not the entry
		// itself.
		return position;
	}

	/**
	 * 获取列表项的视图对象，主要的方法，否则列表不会显示数据
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Knowledge itemData = listdata.get(position);// 获取当前项数据
		Model model = null;
		// 缓存列表项视图的控件，优化性能，避免每次刷新数据都要重新实例化布局
		if (convertView == null) {
			model = new Model();
			// 将布局导入并转化成View对象
			convertView = mLayoutInflater.inflate(R.layout.lv_all_item, null);
			model.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			model.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			convertView.setTag(model);// 放入tag，缓存视图控件

		} else {// 若缓存内已存在布局视图，则直接获取并使用视图控件
			model = (Model) convertView.getTag();
		}

		// 设置控件视图内容
		model.notice_time.setText(itemData.getTime());
		// With a keyword, the title is set through changeTextColor. Otherwise it is set as plain
		// text, which also clears any span left on a recycled row.
		if(!TextUtils.isEmpty(editStr)){
			changeTextColor(model.notice_title, itemData.getTitle(), editStr);
		}else{
			model.notice_title.setText(itemData.getTitle());
		}
		return convertView;
	}


	/**
	 * 缓存列表显示的控件视图
	 *
	 */
	public class Model {
		public TextView notice_time;
		public TextView notice_title;
	}
	
	
	/**
	 * 设置选中文字,得到可改变颜色的SpannableString
	 * color, 指定的颜色
	 * string,原始内容
	 * start,开始的位置
	 * end,结束的位置
	 * return 返回 SpannableString
	 */
	private static SpannableStringBuilder getSpannableString(int color, String string, int start, int end) {
		SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
		// The colour covers characters start up to but not including end. With
		// SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end edge would also take the colour, but
		// text inserted at the start edge would not.
		spanStr.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanStr;
	}

	/**
	 * 字符串的改变颜色
	 * target, 标的对象
	 * cName, 源文字
	 * editStr, 关键字
	 */
	static void changeTextColor(TextView target, String cName, String editStr) {
		// Matching is case-sensitive, and only the first match is coloured because indexOf returns
		// the earliest index. Example: title "ABCAB" with keyword "AB" gives start 0 and end 2, so
		// the second "AB" stays uncoloured.
		if(cName.contains(editStr)){
			target.setText(getSpannableString(Color.RED, cName, cName.indexOf(editStr),
					cName.indexOf(editStr)+editStr.length()));
		}else{
			target.setText(cName);
		}
	}

}
