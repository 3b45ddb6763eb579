/*
 * Collects a feedback title and body, requires both to be non-blank after trimming, and sends them
 * in one GET request while a progress dialog is shown. The reply is judged by
 * ParseJsonUtile.parseLogin: true closes the screen, and false keeps the typed text so the user
 * can try again.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.api.NetParameters;
import com.meltetix.tax.api.NetRequestInterfaceImp;
import com.meltetix.tax.api.NetResponseListener;
import com.meltetix.tax.util.MyDialog;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ParseJsonUtile;
import com.meltetix.tax.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

public class IdeaActivity extends Activity implements OnClickListener {

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private EditText et_swjg_title;
	private EditText et_swjg_content;
	private Button btn_comint;
	private Dialog dialog;

	/**
	 * Trimmed copies of the fields, written in onClick before AakTaskload reads them into the
	 * request.
	 */
	private String title;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ideaactivity);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);

		btn_left.setOnClickListener(this);
		title_tv.setText(getString(R.string.yjjy));
		btn_right.setVisibility(View.GONE);

		et_swjg_title = (EditText) findViewById(R.id.et_swjg_title);
		et_swjg_content = (EditText) findViewById(R.id.et_swjg_content);
		btn_comint = (Button) findViewById(R.id.btn_comint);

		btn_comint.setOnClickListener(this);

		// Built once and reused: shown just before each submit and dismissed in both callbacks.
		dialog = MyDialog.setMessageProgressDialog(this, "正在提交...");
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_left:
			ScreenSwitch.finish(this);

			break;
		case R.id.btn_comint:

			title = et_swjg_title.getText().toString().trim();
			content = et_swjg_content.getText().toString().trim();
			// The title is checked first, so when both are empty only the title prompt appears.
			if(TextUtils.isEmpty(title))
			{
				new MyToast(this, "请输入标题");
				return;
			}else if (TextUtils.isEmpty(content)) {
				new MyToast(this, "请输入您的意见或建议");
				return;
			}
			dialog.show();
			AakTaskload(8244);

			break;
		}
	}
	/**
	 * type is passed through as the request code that the listener receives back.
	 */
	public void AakTaskload(final int type)
	{
		NetParameters params = new NetParameters();
		params.addParam("requestype", "get");
		params.addParam("url", InterfaceUrl.IDEA);
		params.addParam("code", "6000");
		params.addParam("title", title);
		params.addParam("content", content);
		new NetRequestInterfaceImp().dorequest(params,new NetResponseListener() {

			@Override
			public void onException(Exception e, int requestCode) {
				new MyToast(IdeaActivity.this, getString(R.string.no_network_connection_toast));
				// Dismissed on both outcomes so that a failure does not leave the dialog blocking
				// input.
				dialog.dismiss();
			}

			@Override
			public void onComplete(Object object, int requestCode) 
			{
				dialog.dismiss();
				boolean b = ParseJsonUtile.getInstance().
						parseLogin(object.toString());
				if (b) {
					new MyToast(IdeaActivity.this, "您的意见已经提交成功");
					ScreenSwitch.finish(IdeaActivity.this);
				}else {
					new MyToast(IdeaActivity.this, "您的意见已经提交失败，在稍后在试");
				}
			}
		},this, type);
	}



	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();

	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(IdeaActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(IdeaActivity.this);
	}

}
