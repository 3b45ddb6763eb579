/*
 * Shows one button per entry in ConfigData.ticketgroupList, labelled with the group name. A click
 * passes that group's id to the ItemButtonClick delegate given at construction. The screen owning
 * the list decides what happens next.
 */
package com.jalvenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.meltetix.tax.app.R;
import com.jalvenor.conf.ConfigData;

public class TicketGroupListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Called on every button click without a null check, so it must be non-null by the time a
	 * button is tapped.
	 */
	private ItemButtonClick delegate;
	
	public TicketGroupListViewAdapter(Context context, ItemButtonClick delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }
	
	@Override
	public int getCount() {
		return ConfigData.ticketgroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return ConfigData.ticketgroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemview = LayoutInflater.from(mContext).inflate(R.layout.ticketgroup_list_item, null);
		Button btn_ticketgroup = (Button)itemview.findViewById(R.id.btn_ticketgroup);
		
		String tlg_name = ConfigData.ticketgroupList.get(position).getTlg_name();
		String tlg_id = ConfigData.ticketgroupList.get(position).getTlg_id();
		
		btn_ticketgroup.setText(tlg_name);
		// Each row gets its own listener holding the id read when the row was bound.
		btn_ticketgroup.setOnClickListener(new TicketGroupListener(tlg_id));
			
		return itemview;
	}
	
	/**
	 * The callback receives the tlg_id of the clicked group.
	 */
	public interface ItemButtonClick{
		public void onButtonItemClick(String str);
	}
	
	/**
	 * Non-static inner class so onClick can reach the enclosing adapter's delegate.
	 */
	public class TicketGroupListener implements View.OnClickListener{
		private String tlg_id;
		public TicketGroupListener(String tlg_id) {
			this.tlg_id = tlg_id;
		}
		@Override
		public void onClick(View v) {
			delegate.onButtonItemClick(tlg_id);
		}
		
	}
}
