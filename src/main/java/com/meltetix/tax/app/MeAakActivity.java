/*
 * Lets the user send a question with a title, body, phone number and image captcha. It picks an
 * office name from a list dialog and a public or private flag from radio buttons. Each resume
 * starts code() on a worker thread, which fetches a session id, a Base64 captcha image and
 * cookies. A valid submit shows a progress dialog and calls result(), which sends the form through
 * the same session and cookies. Both threads report back to the main thread through handler
 * messages: 0 and 3 mean retry, 1 carries the captcha, and 2 carries the reply that opens
 * AskCommitActivity.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.base.BASE64Decoder;
import com.meltetix.tax.util.MyDialog;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MeAakActivity extends Activity implements OnClickListener {
	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private EditText et_swjg_title;
	private EditText et_swjg_content;
	private EditText et_phone;
	private RadioGroup r_gGroup;
	private Button btn_comint;
	/**
	 * Sent as-is in the request: "1" when r_gk is checked and "0" when r_bgk is checked.
	 */
	private String wishpublic="1";//1为公开
	private EditText et_yzm;
	private TextView et_swjg_name;
	private ImageView iv_er_code;
	private Button btn_sx;
	private Dialog dialog;// 加载条对话框
	/**
	 * Cookies from the last captcha fetch, reused by result() so the submission stays in the same
	 * server session as the captcha.
	 */
	private CookieStore cookie;//设置cookie
	/**
	 * Holds the list item picked in dialog_type and is shown in et_swjg_name.
	 */
	private String vc_backup0="苏州地税";
	private String title;//主题
	private String content;//内容
	private String phoneNumber;//手机号
	private String yzm;//验证码
	private Dialog dialog_type;
	/**
	 * Session id from the captcha reply, sent with the form in result(); it stays null until a
	 * captcha reply has been handled.
	 */
	private String sessid;
	/**
	 * 输入键盘管理类
	 */
	public InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meaakactivity);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		title_tv.setText(getString(R.string.meask));
		r_gGroup = (RadioGroup) findViewById(R.id.r_group);

		btn_comint = (Button) findViewById(R.id.btn_comint);
		et_swjg_name = (TextView) findViewById(R.id.et_swjg_name);
		et_swjg_title = (EditText) findViewById(R.id.et_swjg_title);
		et_swjg_content = (EditText) findViewById(R.id.et_swjg_content);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_sx= (Button) findViewById(R.id.btn_sx);
		iv_er_code= (ImageView) findViewById(R.id.iv_er_code);
		et_yzm= (EditText) findViewById(R.id.et_yzm);
		btn_sx.setOnClickListener(this);
		btn_comint.setOnClickListener(this);
		et_swjg_name.setOnClickListener(this);
		// Built once and shown each time the office name field is tapped; listener is already set
		// because field initializers run before onCreate.
		dialog_type = ToolUtil.showAlertDialog(MeAakActivity.this,
				ToolUtil.getListView(MeAakActivity.this,
						getResources().getStringArray(R.array.tax_type),
						listener), getString(R.string.swjg_nmae_hint));
		r_gGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.r_gk:
					wishpublic="1";
					break;
				case R.id.r_bgk:
					wishpublic="0";
					break;
				default:
					break;
				}

			}
		});
		// Created once here and reused by every submit; the back button may dismiss it and set it
		// to null, so the handler checks for null.
		dialog = MyDialog.getProgressDialog(this, "请稍后", "正在提交...");
	}

	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			if (dialog_type != null && dialog_type.isShowing()) {
				dialog_type.dismiss();
			}
			// Takes the item at the tapped position from the adapter of the list built from
			// R.array.tax_type.
			vc_backup0 = (String) arg0.getItemAtPosition(arg2);
			et_swjg_name.setText(vc_backup0);
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			// Clears dialog so that a late submit reply in the handler skips dismissing a dialog
			// that has already closed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			View view = getWindow().peekDecorView();
			if (view != null) {
				IBinder binder = view.getWindowToken();
				if (binder != null)
					//隐藏软键盘
					imm.hideSoftInputFromWindow(binder, 0);
			}
			ScreenSwitch.finish(this);
			break;
		case R.id.btn_comint:
			// The inputs are copied into fields because result() reads them on its worker thread.
			title=et_swjg_title.getText().toString().trim();
			content=et_swjg_content.getText().toString().trim();
			phoneNumber=et_phone.getText().toString().trim();
			yzm=et_yzm.getText().toString().trim();
			// The checks run in order and break at the first failure, so only one toast shows and
			// no request is sent.
			if(TextUtils.isEmpty(title)){
				new MyToast(MeAakActivity.this,"请输入标题");
				break;
			}
			if(TextUtils.isEmpty(content)){
				new MyToast(MeAakActivity.this,"请输入内容");
				break;
			}
			if(!ToolUtil.isMobileNO(phoneNumber)){
				new MyToast(MeAakActivity.this,"请输入正确电话号码");
				break;
			}
			if(TextUtils.isEmpty(yzm)){
				new MyToast(MeAakActivity.this,"请输入验证码");
				break;
			}
			// Sets sessid and cookie are not checked here; the submission uses whatever the last
			// captcha reply left in them.
			dialog.show();
			result(0x2043);
			break;
		case R.id.btn_sx:
			// Refresh button: fetches a new captcha and session.
			code();
			break;
		case R.id.et_swjg_name:
			dialog_type.show();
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
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Fetches a captcha each time the screen returns to the foreground, so the image and
		// sessid always belong to the latest session.
		code();
	}
	//处理网络请求的结果
	Handler handler = new Handler() { //handler机制
		// Runs on the main thread, which is the only place that can touch the views; the worker
		// threads only post messages here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// count starts at 1 and grows on each failure. The first and second failures retry
				// (count 1, then 2), and the third shows the toast, so there are at most two
				// retries.
				if(count<3){
					code();
				}else{
					new MyToast(MeAakActivity.this, getString(R.string.no_network_connection_toast));
				}
				count++;
				break;
			case 1:
				String result=(String) msg.obj;
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					// A reply missing sessId or yzm throws JSONException, which is only logged and
					// leaves the old image.
					sessid=jo.getString("sessId");
					yzm=jo.getString("yzm");
					BASE64Decoder decoder=new BASE64Decoder();
					// Turns percent-encoded plus signs back into '+' so the Base64 decoder gets
					// valid input.
					yzm=yzm.replaceAll("%2B", "+");
					byte[] data = null;  
					try {  
						data = decoder.decodeBuffer(yzm);// 对于java.io.IOException异常的捕获  
					}catch (IOException e1) {  
					e1.printStackTrace();  
					// Leaves the whole switch, so no image is set.
					break;
					}
					Bitmap b=BitmapFactory.decodeByteArray(data, 0, data.length);
					iv_er_code.setImageBitmap(b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// The decoded reply is shown on AskCommitActivity, and this screen is closed so
				// going back does not return to the filled form.
				if (dialog != null) {//提交中按了返回时已关掉
					dialog.dismiss();
				}
				String result1=(String) msg.obj;
				BASE64Decoder decoder=new BASE64Decoder();
				try {
					// The submit reply is Base64 text with percent-encoded pluses; it is decoded
					// to bytes and read as UTF-8.
					String s=result1.replaceAll("%2B", "+");
					byte[] data =decoder.decodeBuffer(s);
					String result2=new String(data, "UTF-8");
					Bundle b=new Bundle();
					b.putString("text", result2);
					ScreenSwitch.switchActivity(MeAakActivity.this, AskCommitActivity.class, b);
					finish();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				break;
			case 3:
				// Same retry scheme as case 0, using its own counter count1: two resubmits, then
				// the dialog closes and a toast shows.
				if(count1<3){
					result(0x2043);
				}else{
					if (dialog != null) {
						dialog.dismiss();
					}
					new MyToast(MeAakActivity.this, getString(R.string.no_network_connection_toast));
				}
				count1++;
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Retry counters for code() and result(). They start at 1 and are never reset in this class.
	 */
	private int count=1;
	private int count1=1;
	/**
	 * Any reply other than 200, or any network or protocol exception, posts message 0 so the
	 * handler can retry. Other exceptions are only logged and post nothing.
	 */
	public void code() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url_s=InterfaceUrl.NWWD_YZM;
				HttpGet httpGet=new HttpGet(url_s);
				try {
					DefaultHttpClient httpclient=new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpGet);
					if(httpResponse.getStatusLine().getStatusCode() == 200){//200代表请求成功
						HttpEntity entity=httpResponse.getEntity();
						String result = EntityUtils.toString(entity);
						Message m=handler.obtainMessage();
						m.what=1;
						m.obj=result;
						handler.sendMessage(m);
					}else{//请求失败 再次发起请求。
						handler.sendEmptyMessage(0);
					}
					// Reached only after a reply without an exception, whatever its status; it
					// keeps this client's cookies for result().
					cookie = httpclient.getCookieStore();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);//网络出错也重试
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}).start();
		
	}
	/**
	 * Sends a 200 reply body as message 2 and failures as message 3. The tag argument is not read
	 * inside.
	 */
	public void result(int tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 用户输入需编码后再拼入请求地址
					String url_s=String.format(InterfaceUrl.MEASK,
							URLEncoder.encode(title, "UTF-8"),URLEncoder.encode(content, "UTF-8"),wishpublic,
							URLEncoder.encode(phoneNumber, "UTF-8"),URLEncoder.encode(yzm, "UTF-8"),sessid);
					HttpGet httpGet=new HttpGet(url_s);
					DefaultHttpClient httpclient=new DefaultHttpClient();
					// Reuses the captcha session's cookies; without them the server may not match
					// the captcha to this request.
					httpclient.setCookieStore(cookie);
					HttpResponse httpResponse = httpclient.execute(httpGet);
					if(httpResponse.getStatusLine().getStatusCode() == 200){//200代表请求成功
						HttpEntity entity=httpResponse.getEntity();
						String result = EntityUtils.toString(entity);
						Message m=handler.obtainMessage();
						m.what=2;
						m.obj=result;
						handler.sendMessage(m);
					}else{//请求失败 再次发起请求。
						handler.sendEmptyMessage(3);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);//网络出错也重试
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}

}
