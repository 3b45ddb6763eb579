/*
 * File search form with a keyword, a multiple-choice list of scopes and sections from
 * R.array.search_types, and start and end dates set through DatePickerHelper. When
 * ToolUtil.compareCalendar accepts the dates, the ticks and dates are packed into a 20-element
 * string array. That array is handed to SerchInfoActivity together with the keyword and type 1.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetix.tax.util.DatePickerHelper;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 文件查询：关键字、查询范围与栏目、起止日期，在SerchInfoActivity（type 1）中显示结果
 */
public class SerachActivity extends Activity implements View.OnClickListener {

	private Button btn_left, btn_right, btn_search;
	private TextView title_tv, tv_kssj, tv_jssj;
	private EditText et_gjz;
	private ListView lv_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serachactivity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		et_gjz = (EditText) findViewById(R.id.et_gjz);
		lv_type = (ListView) findViewById(R.id.lv_type);
		tv_kssj = (TextView) findViewById(R.id.tv_kssj);
		tv_jssj = (TextView) findViewById(R.id.tv_jssj);
		btn_search = (Button) findViewById(R.id.btn_search);
		title_tv.setText(getString(R.string.file_search));
		btn_right.setVisibility(View.GONE);
		// Multiple-choice mode makes getCheckedItemPositions report every ticked row, and the
		// search step turns those rows into flags.
		lv_type.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				getResources().getStringArray(R.array.search_types)));
		btn_left.setOnClickListener(this);
		tv_kssj.setOnClickListener(this);
		tv_jssj.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.tv_kssj:
			// Each tap builds a fresh helper bound to the tapped view, so the picked date lands in
			// that view as yyyy-MM-dd.
			new DatePickerHelper(this, tv_kssj).showDialog(getString(R.string.datepicker));
			break;
		case R.id.tv_jssj:
			new DatePickerHelper(this, tv_jssj).showDialog(getString(R.string.datepicker));
			break;
		case R.id.btn_search:
			String kssj = tv_kssj.getText().toString();
			String jssj = tv_jssj.getText().toString();
			if (ToolUtil.compareCalendar(this, kssj, jssj)) {
				// 0、1 查询范围（标题、内容），2-17 各栏目，选中为"1"；18、19 起止日期
				String[] array = new String[20];
				SparseBooleanArray checked = lv_type.getCheckedItemPositions();
				// Reads positions 0 to 17, whatever the list length; an unticked or absent
				// position gives false and so "0". Ticking only rows 0 and 5 yields "1" at indexes
				// 0 and 5 and "0" at the other sixteen.
				for (int i = 0; i < 18; i++) {
					array[i] = checked.get(i) ? "1" : "0";
				}
				// The dates sit at fixed indexes 18 and 19 after the flags, so the receiver can
				// read them by position.
				array[18] = kssj;
				array[19] = jssj;
				Bundle bundle = new Bundle();
				// Type 1 tells SerchInfoActivity to read the bundle as a file search.
				bundle.putInt("type", 1);
				bundle.putString("keyword", et_gjz.getText().toString().trim());
				bundle.putStringArray("array", array);
				ScreenSwitch.switchActivity(this, SerchInfoActivity.class, bundle);
			}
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
