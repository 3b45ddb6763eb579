/*
 * Home screen that fills four GridViews from string-array resources and sends item taps to
 * GridViewItemClick with a grid type from 1 to 4. setGrid turns each array entry into a SubModule,
 * wraps the list in an adapter and attaches the click handler for that grid. The right title
 * button opens SettingTaxActivity. dialogPhone shows a list of phone numbers and dials the one
 * that is tapped.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvenor.adapter.SubModuleGridViewAdapter;
import com.jalvenor.bean.SubModule;
import com.meltetix.tax.clicklistener.GridViewItemClick;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：在线服务、办事大厅、纳税服务、税费计算四个九宫格
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private Button btn_left, btn_right;
	private TextView title_tv;
	private GridView gv_zxfw, gv_bsdt, gv_nsfw, gv_sfjs;
	private Dialog dialog;
	private String[] phones;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		gv_zxfw = (GridView) findViewById(R.id.gv_zxfw);
		gv_bsdt = (GridView) findViewById(R.id.gv_bsdt);
		gv_nsfw = (GridView) findViewById(R.id.gv_nsfw);
		gv_sfjs = (GridView) findViewById(R.id.gv_sfjs);
		title_tv.setText(getString(R.string.app_name));
		btn_left.setVisibility(View.GONE);
		btn_right.setOnClickListener(this);
		// 九宫格顺序与GridViewItemClick的类型1到4一致
		setGrid(gv_zxfw, R.array.grid_zxfw, 1);
		setGrid(gv_bsdt, R.array.grid_bsdt, 2);
		setGrid(gv_nsfw, R.array.grid_nsfw, 3);
		setGrid(gv_sfjs, R.array.grid_sfjs, 4);
	}

	/**
	 * Builds one grid. Each name in the array becomes a SubModule in the same order, so the item
	 * position seen by the listener equals the array index. The type tells GridViewItemClick which
	 * grid the tap came from.
	 */
	private void setGrid(GridView gridView, int array, int type) {
		List<SubModule> list = new ArrayList<SubModule>();
		for (String name : getResources().getStringArray(array)) {
			list.add(new SubModule(name));
		}
		gridView.setAdapter(new SubModuleGridViewAdapter(this, list));
		gridView.setOnItemClickListener(new GridViewItemClick(this, type));
	}

	/**
	 * 电话号码列表，点击拨号
	 */
	public void dialogPhone() {
		// phones and dialog are kept in fields because the anonymous click handler below reads
		// them after this method has returned.
		phones = getResources().getStringArray(R.array.phone_numbers);
		dialog = ToolUtil.showAlertDialog(this, ToolUtil.getListView(this, phones, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before dialling. phones[position] relies on the list
				// view showing this same array in the same order.
				dialog.dismiss();
				ToolUtil.calltelephone(phones[position], MainActivity.this);
			}
		}), getString(R.string.phone_title));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// Passes a null bundle, so SettingTaxActivity is opened without extras.
			ScreenSwitch.switchActivity(this, SettingTaxActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
