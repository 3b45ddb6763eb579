/*
 * Fetches a query result from a server and shows it as rows of text. onCreate reads the intent
 * extras, shows a progress dialog and calls result. result sends a GET request on a background
 * thread and posts either the response body (what 1) or a failure (what 0) to handler. On the main
 * thread, handler either retries a limited number of times or decodes the body and adds TextViews
 * to layout_code.
 */
package com.meltetix.tax.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.base.BASE64Decoder;
import com.meltetix.tax.util.MyDialog;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ScreenSwitch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CodeResultActivity extends Activity implements View.OnClickListener{

	private Button btn_left,btn_right;
	private TextView title_tv;
	private LinearLayout layout_code;
	private ProgressDialog dialog;
	private Bundle bundle;
	private int ConstIndex;
	private String sessid;
	/**
	 * The handler is created while the activity is being built on the main thread, so
	 * handleMessage can touch views. Message 0 means an attempt failed, and message 1 carries the
	 * response body as a String.
	 */
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// count starts at 1, so two failures each trigger a retry (count 1, then 2).
					// The third failure, at count 3, dismisses the dialog and shows the no-network
					// toast instead.
					if(count<3){
						result(ConstIndex);
					}else {
						dialog.dismiss();
						new MyToast(CodeResultActivity.this,getString(R.string.no_network_connection_toast));
					}
					count++;
					break;
				case 1:
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					
					String object=(String) msg.obj;
					String yzm=object.replaceAll("%2B", "+");//加密中包含“+”号，转化成%2B，在转化成原来的“+”
					BASE64Decoder decoder=new BASE64Decoder();
					byte[] b=null;
					try {
						b=decoder.decodeBuffer(yzm);
					} catch (IOException e1) {
						e1.printStackTrace();
						b=yzm.getBytes();//不是Base64时按原文显示
					}
					String result;
					try {
						result=new String(b, "UTF-8");//解密后的字符串按UTF-8解码
						if (result.contains(":")) {//根据“：”号来判断结果是否是待拼装的
							// For example, "a:1,b:2" yields two rows: "a:" in the heise colour
							// followed by "1" in grey, then "b:" followed by "2".
							String[] strArr=result.split(",");
							for (String str:strArr) {
								// A comma-separated entry that is exactly ":" is dropped and gets
								// no row.
								if (!":".equals(str)) {
									LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lParams.leftMargin=10;
									lParams.topMargin=10;
									lParams.bottomMargin=10;

									TextView tv=new TextView(CodeResultActivity.this);
									tv.setTextColor(getResources().getColor(R.color.heise));
									tv.setTextSize(18);
									tv.setGravity(Gravity.CENTER_VERTICAL);

									// For an entry such as "a:", split drops the trailing empty
									// piece and returns length 1, so that entry is also shown
									// unchanged.
									String[] s=str.split(":");
									//没有“：”的一段按原文显示
									tv.setText(s.length<2?str:Html.fromHtml(s[0]+":"
											+"<font color='#949494'>"
											+s[1]+"</font>"));

									layout_code.addView(tv,lParams);
								}
							}
						}else {
							// A result without any ":" becomes a single row in a slightly larger
							// font (20 instead of 18).
							LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lParams.leftMargin=10;
							lParams.topMargin=10;
							lParams.bottomMargin=10;

							TextView tv=new TextView(CodeResultActivity.this);
							tv.setTextColor(getResources().getColor(R.color.heise));
							tv.setTextSize(20);
							tv.setGravity(Gravity.CENTER_VERTICAL);

							tv.setText(result);

							layout_code.addView(tv,lParams);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		};
	};
	//尝试次数
	private int count=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coderesultactivity);
		//初始化
		bundle=getIntent().getExtras();
		// type picks which request result builds, and sessid is the first argument of either URL
		// template.
		ConstIndex=bundle.getInt("type");
		sessid=bundle.getString("sessid");
		btn_left=(Button) findViewById(R.id.btn_left);
		btn_right=(Button) findViewById(R.id.btn_right);
		title_tv=(TextView) findViewById(R.id.title_tv);
		layout_code=(LinearLayout) findViewById(R.id.layout_code);

		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);

		title_tv.setText("发票详情");

		dialog=MyDialog.setMessageProgressDialog(this, getString(R.string.dialog_message));
		// The dialog stays up through any retries. It closes when a body arrives (message 1) or
		// after the last failed retry.
		dialog.show();
			result(ConstIndex);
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
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();
	}
	/**
	 * 结果
	 * @param tag 查询类型
	 */
	public void result(final int tag){
		// Each call starts a new thread. The thread never touches views and reports only through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet httpGet=null;
				switch (tag) {
					case 4114:
						// The arguments fill the placeholders of the FPCX_FPCX template in this
						// order: session id, then fpdm, fphm, kprq, kpje and yzm from the extras.
						String url=String.format(InterfaceUrl.FPCX_FPCX, 
								sessid,bundle.getString("fpdm"),bundle.getString("fphm"),bundle.getString("kprq"),bundle.getString("kpje"),bundle.getString("yzm"));
						httpGet=new HttpGet(url);
						break;
					case 8242:
						// The 8242 request sends only the session id and the "result" extra,
						// through the FPCX_EWM template.
						String url2=String.format(InterfaceUrl.FPCX_EWM, 
								sessid,bundle.getString("result"));
						httpGet=new HttpGet(url2);
						break;
					default:
						break;
				}
				try {
					DefaultHttpClient httpClient=new DefaultHttpClient();//创建发送get请求
					// Uses the static cookie store from FpcxActivity, so this request carries the
					// cookies gathered there.
					httpClient.setCookieStore(FpcxActivity.cookie);//携带cookie
					HttpResponse httpResponse=httpClient.execute(httpGet);
					// Any status other than 200 is treated like a network error and goes through
					// the retry path via message 0.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {//请求和响应都成功的情况
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message m = handler.obtainMessage();
						m.what = 1;
						m.obj = strResult;
						handler.sendMessage(m);
					}else {
						handler.sendEmptyMessage(0);
					}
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

}
