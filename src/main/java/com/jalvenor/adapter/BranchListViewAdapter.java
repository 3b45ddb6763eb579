/*
 * Lists branches from ConfigData.branchList but leaves out the list's first entry: getCount
 * reports one less than the list size, and getView reads entry position+1. Each row shows the
 * branch name, address, waiting count and longest wait, plus an animated map icon. Tapping the
 * icon opens MapShowActivity for that branch. The icon's tag carries the branch id, so the click
 * listener learns which branch was tapped from the view alone.
 */
package com.jalvenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.meltetix.tax.app.MapShowActivity;
import com.meltetix.tax.app.R;
import com.jalvenor.conf.ConfigData;

public class BranchListViewAdapter extends BaseAdapter {

	private Context mContext;
	
	public BranchListViewAdapter(Context context) {
        this.mContext = context;  
    }
	
	@Override
	public int getCount() {
		// Row 0 maps to branchList entry 1, so a list of 5 branches yields 4 rows (entries 1 to
		// 4).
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
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.branch_list_item, null);
		TextView name = (TextView)itemView.findViewById(R.id.branch_list_item_name);
		TextView addr = (TextView)itemView.findViewById(R.id.branch_list_item_addr);
		TextView info1 = (TextView)itemView.findViewById(R.id.branch_list_item_info1);
		TextView info2 = (TextView)itemView.findViewById(R.id.branch_list_item_info2);
		GifView gv_map_icon = (GifView)itemView.findViewById(R.id.gv_map_icon);
		gv_map_icon.setGifImageType(GifView.GifImageType.COVER);
		// The tag is set from the same entry (position+1) as the text below, which keeps the icon
		// and the row pointing at one branch.
		gv_map_icon.setTag(ConfigData.branchList.get(position+1).getBranch_id());
		gv_map_icon.setGifImage(R.drawable.map_icon);
		gv_map_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the id back from the clicked view's tag rather than capturing position, so
				// the listener depends only on the view it is attached to.
				GifView gv_map_icon = (GifView)v;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The branch id goes into the intent extras as a String under the key "branchId".
				bundle.putString("branchId", gv_map_icon.getTag().toString());
				intent.putExtras(bundle);
				intent.setClass(mContext, MapShowActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		name.setText(ConfigData.branchList.get(position+1).getBranch_name());
		addr.setText(ConfigData.branchList.get(position+1).getBranch_addr());
		// The waiting count and the longest wait are shown in brackets inside fixed text.
		info1.setText("["+ConfigData.branchList.get(position+1).getWait_count()+"]人等候");
		info2.setText("最长等候["+ConfigData.branchList.get(position+1).getMax_time()+"]分钟");
		
		return itemView;
	}
}
