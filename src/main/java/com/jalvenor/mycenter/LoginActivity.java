/*
 * Logs the taxpayer in. The button checks both fields, shows the shared loading dialog and sends
 * the code and password to the server. In the GBK XML reply a code of 0 sets the process-wide
 * login flag and closes the screen; any other code shows the reply's message.
 */
package com.jalvenor.mycenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dlg.CustomProgressDialog;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;
import com.meltetix.tax.app.R;
import com.jalvenor.bean.Taxpayer;
import com.jalvenor.request.JalveNorRequest;
import com.util.ActivtyUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 纳税人登录
 */
public class LoginActivity extends Activity implements FSHttpResponseDelegate {

	// 不解析外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	private EditText et_taxpayer_code, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		et_taxpayer_code = (EditText) findViewById(R.id.et_taxpayer_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed but the password is used as typed, so any spaces in it are
				// sent.
				String code = et_taxpayer_code.getText().toString().trim();
				String pwd = et_pwd.getText().toString();
				// Both fields must be non-empty; a code made only of whitespace counts as empty.
				if (code.length() == 0 || pwd.length() == 0) {
					ActivtyUtil.showAlert(LoginActivity.this, "提示", "请输入税号和密码", "确定");
					return;
				}
				CustomProgressDialog.createDialog(LoginActivity.this).setMessage("正在登录...");
				CustomProgressDialog.showDialog();
				JalveNorRequest.verifyTaxpayerLogin(code, pwd, LoginActivity.this);
			}
		});
	}

	@Override
	public void requestSuccess(FSHttpResponse response, String responseMethod) {
		CustomProgressDialog.closeDialog();
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		// This default stays when the reply cannot be parsed, because the catch skips the message
		// lookup.
		String message = "登录失败";
		try {
			Element rootEl = reader.read(new InputStreamReader(new ByteArrayInputStream(response.getResponseByByte()), "GBK")).getRootElement();
			// Compared as text, so a missing code element gives null and counts as failure.
			if ("0".equals(rootEl.elementText("code"))) {
				Taxpayer.isLogin = true;
				finish();
				return;
			}
			message = rootEl.elementText("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivtyUtil.showAlert(this, "提示", message, "确定");
	}

	@Override
	public void requestFail(FSHttpResponse response, String responseMethod) {
		CustomProgressDialog.closeDialog();
		if (!isFinishing()) {
			ActivtyUtil.showAlert(this, "出错", "网络异常", "确定");
		}
	}
}
