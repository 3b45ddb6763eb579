/*
 * Presents a two-tab screen for checking an invoice: one tab takes a single typed value, the other
 * takes five fields plus the text read from a server-supplied image. code() fetches that image on
 * a background thread whenever the activity resumes or the refresh button is pressed. The Handler
 * then decodes the reply on the UI thread, stores sessid and yzm, and draws the image. Both submit
 * paths and the scan entry forward sessid in a Bundle, so they depend on a successful fetch;
 * before one, sessid is null.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.base.BASE64Decoder;
import com.meltetix.tax.util.DatePickerHelper;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;
import com.zxing.CaptureActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the deprecation warnings raised by the Apache HttpClient classes and by
 * Resources.getColor(int), both used below.
 */
@SuppressWarnings("deprecation")
public class FpcxActivity extends Activity implements OnClickListener {

	private LinearLayout layout_sm;

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;

	private EditText et_ywm;
	private Button btn_comint;//业务

	private EditText et_fpdm;
	private EditText et_fphm;
	private EditText et_kpje;
	private EditText et_yzm;
	private TextView et_kprq;
	private Button btn_cx;//发票查询


	private ImageView iv_er_code;
	/**
	 * Static, so every instance of this activity shares it; each onCreate reassigns it.
	 */
	public static RadioGroup radioGroup;
	private RadioButton radio_two;
	private RadioButton radio_one;

	/**
	 * Copies of the form values, refreshed from the fields on each query press before validation.
	 */
	private String fpdm;
	private String fphm;
	private String kpje;
	private String kprq;
	/**
	 * Holds whichever value was written last: the decoded-from reply text after a fetch, or the
	 * typed entry copied on the latest query press. The scan path forwards whichever one it holds.
	 */
	private String yzm;
	/**
	 * Set only when a fetch succeeds, and forwarded unchanged to both result paths and to the
	 * scanner.
	 */
	private String sessid;

	private View view1;
	private View view2;

	/**
	 * Replaced with the client's cookie store after every fetch that gets any HTTP response,
	 * including non-200 ones. Being static, it survives across instances.
	 */
	public static CookieStore cookie;
	private Button btn_sx;

	private TabHost tabHost;
	/***选项卡1之**/
	public static final String TAB_ONE = "ont";

	/**选项卡2****/
	public static final String TAB_TWO = "two";






	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcxactivity);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		radio_two = (RadioButton)findViewById(R.id.radio_two);
		radio_one = (RadioButton)findViewById(R.id.radio_one);
		// This initial state mirrors the radio_one branch of the listener below, so the first tab
		// looks selected before any click.
		view2.setVisibility(View.INVISIBLE);
		view1.setVisibility(View.VISIBLE);
		radio_two.setTextColor(getResources().getColor(R.color.huihei));
		radio_one.setTextColor(getResources().getColor(R.color.lvse));

		//选项卡初始化
		tabHost = (TabHost)findViewById(R.id.tabs);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(TAB_ONE).setIndicator("tab1")
				.setContent(R.id.content_layout1));
		tabHost.addTab(tabHost.newTabSpec(TAB_TWO).setIndicator("tab2")
				.setContent(R.id.content_layout2));
		//底部导航栏切换事件监听器
		radioGroup = (RadioGroup)findViewById(R.id.mainscreen_radiogroup);
		// Each branch sets the tab, swaps which of view1 and view2 is visible, and recolours both
		// labels. A new tab needs its own case here, or its clicks fall to the default branch and
		// do nothing.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) 
				{
				case R.id.radio_one:
					tabHost.setCurrentTabByTag(TAB_ONE);
					view2.setVisibility(View.INVISIBLE);
					view1.setVisibility(View.VISIBLE);
					radio_two.setTextColor(getResources().getColor(R.color.huihei));
					radio_one.setTextColor(getResources().getColor(R.color.lvse));
					break;

				case R.id.radio_two:
					tabHost.setCurrentTabByTag(TAB_TWO);
					view2.setVisibility(View.VISIBLE);
					view1.setVisibility(View.INVISIBLE);
					radio_one.setTextColor(getResources().getColor(R.color.huihei));
					radio_two.setTextColor(getResources().getColor(R.color.lvse));
					break;

				default:
					break;
				}
			}
		});

		btn_comint = (Button) findViewById(R.id.btn_comint);
		et_ywm = (EditText) findViewById(R.id.et_ywm);
		btn_comint.setOnClickListener(this);

		btn_sx = (Button) findViewById(R.id.btn_sx);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);

		btn_cx = (Button) findViewById(R.id.btn_cx);
		iv_er_code = (ImageView) findViewById(R.id.iv_er_code);
		et_fpdm = (EditText) findViewById(R.id.et_fpdm);
		et_fphm = (EditText) findViewById(R.id.et_fphm);
		et_kpje = (EditText) findViewById(R.id.et_kpje);
		et_kprq = (TextView) findViewById(R.id.et_kprq);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		layout_sm = (LinearLayout) findViewById(R.id.layout_sm);

		title_tv.setText("发票查验");

		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);

		btn_cx.setOnClickListener(this);
		et_kprq.setOnClickListener(this);
		layout_sm.setOnClickListener(this);

		btn_sx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btn_left://返回键监听
			ScreenSwitch.finish(this);
			break;
		case R.id.btn_sx://刷新验证码
			code();
			break;
		case R.id.layout_sm://二维码扫描
			Bundle bundley = new Bundle();
			bundley.putString("yzm", yzm);
			bundley.putString("sessid", sessid);
			ScreenSwitch.switchActivity(this, CaptureActivity.class, bundley);
			break;
		case R.id.btn_comint://业务名监听
			String resultString = et_ywm.getText().toString();
			// Empty input shows an error toast and stays on this screen.
			if (TextUtils.isEmpty(resultString)) {
				new MyToast(this, getString(R.string.input_err));
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("result", resultString);
				bundle.putInt("type", 8242);
				bundle.putString("sessid", sessid);
				ScreenSwitch.switchActivity(FpcxActivity.this, CodeResultActivity.class, bundle);
			}
			break;
		case R.id.et_kprq:
			new DatePickerHelper(this, et_kprq)
			.showDialog(getString(R.string.datepicker));
			break;
		case R.id.btn_cx:
			fpdm = et_fpdm.getText().toString();
			fphm = et_fphm.getText().toString();
			kpje = et_kpje.getText().toString();
			kprq = et_kprq.getText().toString();
			yzm = et_yzm.getText().toString();
			// All five values are required: if any one is empty, a toast appears and nothing is
			// sent.
			if (TextUtils.isEmpty(fpdm) || TextUtils.isEmpty(fphm) || TextUtils.isEmpty(kpje)
					|| TextUtils.isEmpty(kprq) || TextUtils.isEmpty(yzm)) {
				new MyToast(this, getString(R.string.input_err));
			}else {
				Bundle bundlec = new Bundle();
				bundlec.putString("fpdm", fpdm);
				bundlec.putString("fphm", fphm);
				bundlec.putString("kpje", kpje);
				bundlec.putString("kprq", kprq);
				bundlec.putString("yzm", yzm);
				bundlec.putString("sessid", sessid);
				bundlec.putInt("type", 4114);
				ScreenSwitch.switchActivity(this, CodeResultActivity.class, bundlec);
			}
			break;
		}
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs on the UI thread
	 * and may touch views. what 0 signals a failed fetch; what 1 carries the reply body.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 0:
				// count starts at 1 and is never reset. On a fresh instance, the first failure
				// retries (count becomes 2), the second retries (count becomes 3), and the third
				// only toasts (count becomes 4). After that, every failure only toasts, including
				// failures from refresh or resume.
				if (count<3) {
					code();
				}else {
					new MyToast(FpcxActivity.this, getString(R.string.no_network_connection_toast));
				}
				count++;
				break;

			case 1:
				String object = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(object);
					// getString throws on a missing key, and the reply is then dropped after
					// logging. If only yzm is missing, sessid has already been replaced.
					sessid = obj.getString("sessId");
					yzm = obj.getString("yzm");

					BASE64Decoder base64 = new BASE64Decoder();
					// Turns the URL-escaped form back into '+' before decoding, because '+'
					// belongs to the Base64 alphabet; for example, "ab%2Bc" becomes "ab+c".
					yzm = yzm.replaceAll("%2B", "+");
					byte[]b = null;
					try {
						b = base64.decodeBuffer(yzm);
					} catch (IOException e1) {
						e1.printStackTrace();
						// Leaves the switch without drawing, so the previous image stays.
						break;
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
					iv_er_code.setImageBitmap(bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}


	};
	/**
	 * Failure counter read by the retry branch above and shared by every fetch.
	 */
	private int count = 1;

	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();

	};

	/**
	 * 验证码获取
	 */
	public void code() {
		// Runs the blocking HTTP call off the UI thread and reports back only through handler
		// messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = InterfaceUrl.YZM;
				HttpGet request = new HttpGet(url);
				HttpResponse response;
				try 
				{
					DefaultHttpClient httpclient = new DefaultHttpClient();

					response = httpclient.execute(request);
					// Only status 200 is parsed; any other status is treated as a failure and goes
					// to the retry branch.
					if (response.getStatusLine().getStatusCode() == 200)
					{
						String strResult = EntityUtils.toString(response
								.getEntity());

						Message m = handler.obtainMessage();
						m.what = 1;
						m.obj = strResult;
						handler.sendMessage(m);
					} else {
						handler.sendEmptyMessage(0);
					}

					// Runs after either branch, so the cookie store is kept even when the status
					// was not 200.
					cookie = httpclient.getCookieStore();

				} catch (ClientProtocolException e) 
				{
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
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(FpcxActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(FpcxActivity.this);

		// Fetching on every resume gives a new image and sessid each time this screen returns to
		// the foreground, such as after the result screen closes.
		code();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
