/*
 * Grid adapter over a SubModule list passed in at construction. Each cell shows the same logo icon
 * above the module's name. Each cell view stores its SubModule as its tag, so a click handler can
 * get the module from the view, since getItem returns null and getItemId returns 0.
 */
package com.jalvenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltetix.tax.app.R;
import com.jalvenor.bean.SubModule;
import com.widget.badgeview.BadgeView;

import java.util.List;

public class SubModuleGridViewAdapter extends BaseAdapter {

	private List<SubModule> submoduleList;
	/**
	 * These view fields are overwritten on every getView call, so they only ever refer to the most
	 * recently bound cell.
	 */
	ImageView grid_item_icon;
	TextView grid_item_name;
	BadgeView badge_havenews;
	Context mContext;
	
	public SubModuleGridViewAdapter(Context context, List<SubModule> list) {
        this.mContext = context;  
        this.submoduleList = list;  
    }
	
	public int getCount() {  
        return submoduleList.size();  
    }  
  
    public Object getItem(int position) {  
        return null;  
    }  
  
    public long getItemId(int id) {  
        return 0;  
    }  
  
    public View getView(int position, View itemView, ViewGroup viewGroup) {  
    	View view = LayoutInflater.from(mContext).inflate(R.layout.grid_module_item, null);
    	view.setTag(submoduleList.get(position));
    	grid_item_icon = (ImageView)view.findViewById(R.id.grid_item_icon);
    	grid_item_name = (TextView)view.findViewById(R.id.grid_item_name);
        // Every cell gets R.drawable.logo whatever the module is; only the name differs.
        grid_item_icon.setImageResource(R.drawable.logo);
        grid_item_name.setText(submoduleList.get(position).getSubModuleName());
        return view;  
    }  
	
}
