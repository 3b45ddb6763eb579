/*
 * Shows the same ConfigData.branchList as a simpler list of name and address only. It also skips
 * the first entry by reading position+1. Its map icon only displays a toast and does not open
 * another screen.
 */
package com.jalvenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.meltetix.tax.app.R;
import com.jalvenor.conf.ConfigData;
import com.widget.toast.ToastWidget;

public class BranchListViewAdapter2 extends BaseAdapter {

	private Context mContext;
	
	public BranchListViewAdapter2(Context context) {
        this.mContext = context;  
    }
	
	@Override
	public int getCount() {
		return ConfigData.branchList.size()-1;
	}

	@Override
	public Object getItem(int position) {
		return ConfigData.branchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.branch_list_item2, null);
		//设置控件
		itemView.setTag(position);
		TextView name = (TextView)itemView.findViewById(R.id.yyt_list_item_name);
		TextView addr = (TextView)itemView.findViewById(R.id.yyt_list_item_addr);
		GifView gv_map_icon = (GifView)itemView.findViewById(R.id.gv_map_icon);
		gv_map_icon.setGifImageType(GifView.GifImageType.COVER);
		gv_map_icon.setGifImage(R.drawable.map_icon);
		gv_map_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click shows a short message in place of a navigation.
				ToastWidget.DisplayToast(mContext, "跳转到地图App");
			}
		});
		
		name.setText(ConfigData.branchList.get(position+1).getBranch_name());
		// The address is shown after a fixed label prefix.
		addr.setText("地址："+ConfigData.branchList.get(position+1).getBranch_addr());
		
		return itemView;
	}
}
