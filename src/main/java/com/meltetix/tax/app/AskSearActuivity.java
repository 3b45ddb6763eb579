/*
 * Collects a consultation search: a keyword plus start and end dates picked through
 * DatePickerHelper dialogs on two text views. On search, ToolUtil.compareCalendar checks the
 * dates. If they pass, the trimmed keyword and both date strings go back to the caller as ask_gjz,
 * ask_kssj and ask_jssj with result code 100, and the screen closes.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltetix.tax.util.DatePickerHelper;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 咨询搜索：关键字与起止日期，结果码100返回
 */
public class AskSearActuivity extends Activity implements View.OnClickListener {

	private Button btn_left, btn_right, btn_search;
	private TextView title_tv, tv_kssj, tv_jssj;
	private EditText et_gjz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asksearactivity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		et_gjz = (EditText) findViewById(R.id.et_gjz);
		tv_kssj = (TextView) findViewById(R.id.tv_kssj);
		tv_jssj = (TextView) findViewById(R.id.tv_jssj);
		btn_search = (Button) findViewById(R.id.btn_search);
		title_tv.setText(getString(R.string.ask_search));
		btn_right.setVisibility(View.GONE);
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
			// Each tap builds a fresh helper bound to the tapped view, so the chosen date is
			// written into that view as yyyy-MM-dd and read back from it on search.
			new DatePickerHelper(this, tv_kssj).showDialog(getString(R.string.datepicker));
			break;
		case R.id.tv_jssj:
			new DatePickerHelper(this, tv_jssj).showDialog(getString(R.string.datepicker));
			break;
		case R.id.btn_search:
			String kssj = tv_kssj.getText().toString();
			String jssj = tv_jssj.getText().toString();
			// A result is set only when compareCalendar returns true; otherwise the screen stays
			// open and nothing is returned.
			if (ToolUtil.compareCalendar(this, kssj, jssj)) {
				Intent intent = new Intent();
				intent.putExtra("ask_gjz", et_gjz.getText().toString().trim());
				intent.putExtra("ask_kssj", kssj);
				intent.putExtra("ask_jssj", jssj);
				// The caller must check for result code 100, not RESULT_OK, to pick up these
				// extras.
				setResult(100, intent);
				ScreenSwitch.finish(this);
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
