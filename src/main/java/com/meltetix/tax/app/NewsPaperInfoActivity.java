/*
 * Newspaper article detail screen built on the shared allinfoactivity layout. The title extra sets
 * the header, and the content text size starts from ToolUtil.getTextSize. Tapping the text icon
 * opens SetTextActivity with type 3. The static setTextSize lets other code resize this screen's
 * content view without holding a reference to the activity.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

public class NewsPaperInfoActivity extends Activity implements OnClickListener {
	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	/**
	 * Static so that setTextSize can reach it; it holds the view of whichever instance of this
	 * screen ran onCreate last.
	 */
	private static TextView tv_tz_content;
	private ImageView iv_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allinfoactivity);
		Bundle b = getIntent().getExtras();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		tv_tz_content = (TextView) findViewById(R.id.tv_tz_content);
		iv_text = (ImageView) findViewById(R.id.iv_text);
		btn_left.setOnClickListener(this);
		iv_text.setOnClickListener(this);
		title_tv.setText(b.getString("title"));
		btn_right.setVisibility(View.GONE);
		// Applies the stored size on every creation, so a size chosen earlier carries over to
		// newly opened articles.
		tv_tz_content.setTextSize(ToolUtil.getTextSize(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.iv_text:
			Intent intent = new Intent(this, SetTextActivity.class);
			// Type 3 identifies this screen to SetTextActivity; NewsInfoPActivity passes 2 for the
			// same purpose.
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs onCreate to have run first, because until then tv_tz_content has not been assigned.
	 */
	public static void setTextSize(float size) {
		tv_tz_content.setTextSize(size);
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
