/*
 * Login screen. The taxpayer code and password are checked for emptiness, a progress dialog
 * appears, and a POST login request goes out through NetRequestInterfaceImp tagged with the launch
 * type. On success, the response is parsed, the taxpayer name and code are cached and RESULT_OK is
 * set. For types 1 to 8 the originally requested grid item then opens through GridViewItemClick
 * before the screen closes. A request exception only dismisses the dialog and shows a no-network
 * toast.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.api.NetParameters;
import com.meltetix.tax.api.NetRequestInterfaceImp;
import com.meltetix.tax.api.NetResponseListener;
import com.meltetix.tax.clicklistener.GridViewItemClick;
import com.meltetix.tax.util.MyDialog;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ParseJsonUtile;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：type 1 预约办税，2到8 纳税服务各项，9 设置
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private Button btn_left, btn_right, btn_login;
	private TextView title_tv;
	private EditText et_swglm, et_password;
	private ProgressDialog dialog;
	/**
	 * Launch type from the intent extra, defaulting to 0. It decides which page opens after a
	 * successful login and is also passed to the request as its tag.
	 */
	private int type;
	private String swglm;
	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		type = getIntent().getIntExtra("type", 0);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		et_swglm = (EditText) findViewById(R.id.et_swglm);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		title_tv.setText(getString(R.string.login_title));
		btn_right.setVisibility(View.GONE);
		// Prefills the code field with the last logged-in code held in MyApplication.
		et_swglm.setText(MyApplication.swglm);
		btn_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// Created once and reused: it is shown before each request and dismissed in both
		// callbacks.
		dialog = MyDialog.setMessageProgressDialog(this, "正在登录...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.btn_login:
			swglm = et_swglm.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// An empty code is reported first, and the password is checked only once the code is
			// non-empty. Either failure returns without showing the dialog or sending a request.
			if (TextUtils.isEmpty(swglm)) {
				new MyToast(this, getString(R.string.swglm_hint));
				return;
			} else if (TextUtils.isEmpty(password)) {
				new MyToast(this, getString(R.string.password_hint));
				return;
			}
			dialog.show();
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		NetParameters params = new NetParameters();
		// The request type, URL, method name and credentials all travel in one NetParameters set
		// handed to dorequest.
		params.addParam("requestype", "post");
		params.addParam("url", InterfaceUrl.USER_LOGIN);
		params.addParam("method", "login");
		params.addParam("swglm", swglm);
		params.addParam("password", password);
		new NetRequestInterfaceImp().dorequest(params, new NetResponseListener() {

			@Override
			public void onException(Exception e, int requestCode) {
				dialog.dismiss();
				new MyToast(RegisterActivity.this, getString(R.string.no_network_connection_toast));
			}

			@Override
			public void onComplete(Object object, int requestCode) {
				dialog.dismiss();
				// When parseLogin returns false, a failure toast is shown and nothing is cached,
				// set as a result or finished.
				if (!ParseJsonUtile.getInstance().parseLogin(object.toString())) {
					new MyToast(RegisterActivity.this, getString(R.string.login_fail));
					return;
				}
				// If the response text is not valid JSON, the exception is printed and this empty
				// default is what gets cached.
				String nsrmc = "";
				try {
					nsrmc = new JSONObject(object.toString()).optString("nsrmc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both the cache and the MyApplication field are updated before finishing, so the
				// next login screen prefills this code.
				ToolUtil.saveLoginCache(RegisterActivity.this, nsrmc, swglm);
				MyApplication.swglm = swglm;
				setResult(RESULT_OK);
				// 登录后打开原来要进入的页面
				if (type == 1) {
					// Type 1 replays a tap on position 3 of grid 1, passing no parent or view.
					new GridViewItemClick(RegisterActivity.this, 1).onItemClick(null, null, 3, 3);
				} else if (type >= 2 && type <= 8) {
					// Maps the login type to a grid 3 position. Type 2 goes to position 0, and
					// types 3 to 8 go to type minus 1, so type 3 gives 2 and type 8 gives 7.
					// Position 1 is never produced here.
					int position = type == 2 ? 0 : type - 1;
					new GridViewItemClick(RegisterActivity.this, 3).onItemClick(null, null, position, position);
				}
				// Reached on every successful login, including types such as 0 and 9 that open no
				// further page.
				ScreenSwitch.finish(RegisterActivity.this);
			}
		}, this, type);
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
