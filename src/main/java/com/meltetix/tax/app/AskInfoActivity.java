/*
 * Shows one online consultation answer. The title and time from the launching intent's extras go
 * into two text views. The detail page loads into a WebView from a URL built by substituting the
 * url extra into InterfaceUrl.WD_INFO. The back button closes the screen through ScreenSwitch, and
 * pause and resume are reported to MobclickAgent.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

/**
 * 网上咨询详情
 */
public class AskInfoActivity extends Activity implements OnClickListener {
	private Button btn_left, btn_right;
	private TextView title_tv, tv_tz_title, tv_tz_time;
	private WebView wv_ask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askinfoactivity);
		// The launching intent must carry extras, since the title, time and url keys are read from
		// this bundle below.
		Bundle b = getIntent().getExtras();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
		tv_tz_time = (TextView) findViewById(R.id.tv_tz_time);
		wv_ask = (WebView) findViewById(R.id.wv_ask);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		title_tv.setText(getString(R.string.wd_title));
		tv_tz_title.setText(b.getString("title"));
		tv_tz_time.setText(b.getString("time"));
		// WD_INFO serves as a String.format pattern, and the url extra is inserted into it to form
		// the address loaded here.
		wv_ask.loadUrl(String.format(InterfaceUrl.WD_INFO, b.getString("url")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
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
