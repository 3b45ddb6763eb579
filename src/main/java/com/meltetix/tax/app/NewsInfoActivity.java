/*
 * Shows one saved article. It gets its title, a type code and a CacheKnowledge parcelable from the
 * intent extras, and its body from the offline cache file keyed by the type and item id. The type
 * code picks a key prefix; the key is prefix + "." + id, and it is looked up through
 * ToolUtil.getSaveLiXianCacheTxt. An empty result opens an alert and leaves the body blank. The
 * text-size button opens SetTextActivity, the share button shares the article title, and the
 * static setTextSize method resizes the body view held in a static field.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltetix.tax.bean.CacheKnowledge;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

public class NewsInfoActivity extends Activity implements OnClickListener {
	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	/**
	 * Static so that the static setTextSize can reach the view without an instance. It refers to
	 * the view of the last NewsInfoActivity created.
	 */
	private static TextView tv_tz_content;
	private TextView tv_tz_title;
	private TextView tv_tz_time;
	private ImageView iv_huifu;
	private ImageView iv_text;
	private ImageView iv_fengxiang;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allinfoactivity);
		Intent intent = getIntent();
		// The extras must hold "title", "type" and a "knowledge" parcelable; a missing bundle or
		// knowledge object throws when the code reads them.
		Bundle b = intent.getExtras();
		String title = b.getString("title");
		type = b.getInt("type");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
		tv_tz_time = (TextView) findViewById(R.id.tv_tz_time);
		tv_tz_content = (TextView) findViewById(R.id.tv_tz_content);
		iv_huifu = (ImageView) findViewById(R.id.iv_huifu);
		iv_text = (ImageView) findViewById(R.id.iv_text);
		iv_fengxiang = (ImageView) findViewById(R.id.iv_fengxiang);
		btn_left.setOnClickListener(this);
		iv_fengxiang.setOnClickListener(this);
		iv_huifu.setOnClickListener(this);
		iv_text.setOnClickListener(this);
		title_tv.setText(title);
		btn_right.setVisibility(View.GONE);

		// The initial text size comes from ToolUtil, so the body opens at the size stored earlier.
		tv_tz_content.setTextSize(ToolUtil.getTextSize(NewsInfoActivity.this));
		CacheKnowledge knowledge = b.getParcelable("knowledge");
		addCache(type, knowledge);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.iv_text:
			 Intent intent = new Intent(NewsInfoActivity.this,
			 SetTextActivity.class);
			 // Passes type 1 to SetTextActivity.
			 intent.putExtra("type", 1);
			 startActivity(intent);
			break;
		case R.id.iv_fengxiang:
			String share_str = tv_tz_title.getText().toString();
			ToolUtil.share(NewsInfoActivity.this, share_str);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();
	}

	/**
	 * Works only after onCreate has set tv_tz_content; before that the field is null.
	 */
	public static void setTextSize(float size) {
		tv_tz_content.setTextSize(size);
	}

	public void addCache(int tag, CacheKnowledge cacheKnowledge) {
		tv_tz_title.setText(cacheKnowledge.getTitle());
		tv_tz_time.setText(getString(R.string.sendtime) + cacheKnowledge.getTime());
		// Maps each type code to a key prefix, for example type 8193 with id 42 looks up
		// "zsk_ssfg.42". Unknown codes load no body but still show the title and time.
		switch (tag) {
		case 8192:
			checkDB("zsk_wtjd." + cacheKnowledge.getId());
			break;
		case 8193:
			checkDB("zsk_ssfg." + cacheKnowledge.getId());
			break;
		case 8194:
			checkDB("zsk_bslc." + cacheKnowledge.getId());
			break;
		case 8225:
			checkDB("fgk_jbfg." + cacheKnowledge.getId());
			break;
		case 8226:
			checkDB("fgk_yhzc." + cacheKnowledge.getId());
			break;
		case 8227:
			checkDB("fgk_zjfg." + cacheKnowledge.getId());
			break;
		case 8228:
			checkDB("fgk_dffg." + cacheKnowledge.getId());
			break;
		default:
			break;
		}
	}

	private void checkDB(String id) {
		String result = ToolUtil.getSaveLiXianCacheTxt(id);
		// A null or empty cache result counts as a missing file; the alert only closes itself and
		// the screen stays open.
		if (TextUtils.isEmpty(result)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(NewsInfoActivity.this);
			builder.setTitle("提示");
			builder.setMessage("抱歉，该离线文件已经丢失，请到相关网站重新下载！");
			builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			tv_tz_content.setText(result);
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
