/*
 * Shows a paged list of online consultations, first from a local cache and then from the network,
 * 20 records per page. onCreate adds the cached first page and then requests the same page.
 * Scrolling to the footer requests the next page, and a search result delivered to
 * onActivityResult switches the screen into keyword-search mode from page 1. The shared fields
 * lists, startrecord, ConstIndex, isLoad and loading tie these paths together: each request is
 * built from them, and each response callback updates them. A network-change message resets paging
 * and reloads page 1 in whichever mode is active.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltetix.tax.adapter.AskAdapter;
import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.api.NetParameters;
import com.meltetix.tax.api.NetRequestInterfaceImp;
import com.meltetix.tax.api.NetResponseListener;
import com.meltetix.tax.bean.ResultVo;
import com.meltetix.tax.util.MyDialog;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ParseJsonUtile;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 网上咨询列表
 * 
 */
public class AskActivity extends Activity implements OnClickListener, OnScrollListener{
	/**
	 * Handed to AskAdapter as its data, so adding to or clearing this list changes the rows shown
	 * after notifyDataSetChanged.
	 */
	private ArrayList<ResultVo> lists = new ArrayList<ResultVo>();

	/**
	 * Chooses both the parameter set in AakTaskload and the prefix of the cache key. It starts as
	 * the "type" extra and becomes 4103 once a search result arrives.
	 */
	private  int ConstIndex;// 4101:数据加载； 4103：数据查询；
	/**
	 * Kept unchanged so it can be passed on to MeAakActivity.
	 */
	private  int type;// 页面传入的类型
	private TextView title_tv,tv_loading;
	private Button btn_left, btn_right;
	private Button btn_right1;
	private ProgressDialog dialog;
	private ListView lv_wd;
	private  ProgressBar progressBar;
	private AskAdapter adapter;
	/**
	 * A page number starting at 1, not a record number. Page n covers records (n-1)*20+1 to n*20.
	 */
	private int startrecord = 1;// 开始页
	/**
	 * Whether another page may exist. It is cleared when a page has fewer than 18 entries, or when
	 * a request fails and no cached page is found.
	 */
	private boolean isLoad = true;
	private boolean loading = false;// 一页在请求中时不再加载下一页

	// 传递参数
	private String vc_keyword = "";  //关键字  
	private String vc_starttime = "";  //开始时间
	private String vc_endtime = "";  //结束时间
	private String ask_phone="";//手机号
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askactivity);

		// The launching intent must carry extras, with an int "type" and a String "title". getInt
		// yields 0 if "type" is absent.
		Bundle bun = getIntent().getExtras();
		type = bun.getInt("type");
		ConstIndex =bun.getInt("type");
		title_tv = (TextView) findViewById(R.id.title_tv);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right1=(Button)findViewById(R.id.btn_right1);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		title_tv.setText(bun.getString("title"));
		
		lv_wd = (ListView) findViewById(R.id.lv_wd);

		// 加载更多
		View footer = this.getLayoutInflater().inflate(
				R.layout.listview_foot_loading, null);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		progressBar = (ProgressBar) footer.findViewById(R.id.progress);
		adapter = new AskAdapter(this, lists);
		// The footer is added before setAdapter, which older Android versions require.
		lv_wd.addFooterView(footer);
		lv_wd.setAdapter(adapter);
		lv_wd.setOnItemClickListener(new AskOnItemClickListener());
		lv_wd.setOnScrollListener(this);
	    //加载缓存
		Loadcached(ConstIndex);
		//加载网络
		AakTaskload(ConstIndex);
		// Network-state changes are delivered to handler from here on. onDestroy unregisters it.
		MyApplication.getInstance().getNetworkListener().registerHandler(handler, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.btn_right:
			ScreenSwitch.switchActivity(this, AskSearActuivity.class, null);

			break;
			case R.id.btn_right1:
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", type);
				// Passes on the original type, not the current ConstIndex.
				ScreenSwitch.switchActivity(this, MeAakActivity.class,bundle1);
		   break;
		}
	}
	
	/**
	 * 调用网络接口
	 * @param tag 请求标识
	 */
	public void AakTaskload(int tag) {

		// Set before sending so that onScrollStateChanged starts no second page while this one is
		// in flight. Both callbacks clear it again.
		loading = true;
		NetParameters params = new NetParameters();
		// For any tag other than 4101 or 4103, no parameters are added here.
		switch (tag) {
		case 4101:
			params.addParam("requestype", "post");
			// The URL carries the record range for the current page. For example, startrecord 2
			// gives records 21 to 40.
			params.addParam("url", String.format(InterfaceUrl.WD,
					(startrecord - 1) * 20 + 1, startrecord * 20));
			params.addParam("sysid", "003");
			params.addParam("month", "0");
			params.addParam("sess", "0");
			params.addParam("orderfield", "2");
			break;
		case 4103:
			params.addParam("requestype", "post");
			params.addParam("url", String.format(InterfaceUrl.WD,
					(startrecord - 1) * 20 + 1, startrecord * 20));
			params.addParam("sysid", "003");
			params.addParam("month", "0");
			params.addParam("sess", "0");
			params.addParam("orderfield", "2");
			// Search mode sends the same paging fields as 4101, plus the keyword and date range
			// last taken from onActivityResult.
			params.addParam("vc_keyword", vc_keyword);
			params.addParam("vc_starttime", vc_starttime);
			params.addParam("vc_endtime", vc_endtime);
			break;
		}

		NetRequestInterfaceImp interfaceImp = new NetRequestInterfaceImp();
		interfaceImp.dorequest(params, new NetResponseListener() {

			@Override
			public void onException(Exception e, int tag) {
				loading = false;
				new MyToast(AskActivity.this, getResources().getString(
						R.string.no_network_connection_toast));
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
               // Cache keys are the tag followed by the page number, so page 2 of tag 4101 is
               // stored under "41012".
               String txt = ToolUtil.getSaveCacheTxt(String.valueOf(tag)+startrecord);
                // With nothing cached, the footer shows the no-network text and paging stops until
                // a later reset sets isLoad again.
                if(TextUtils.isEmpty(txt)){
                	tv_loading.setText(getString(R.string.no_network_connection_toast));
    				progressBar.setVisibility(View.GONE);
    				isLoad = false;
    			}else{
    				// Only pages after the first are filled from cache here. Page 1 is added from
    				// cache by Loadcached in onCreate.
    				if(startrecord!=1){
    					List<ResultVo> UrlAskList = ParseJsonUtile.getInstance().parseAsk(txt);
    					adapter.setEditStr(vc_keyword);
    					addData(UrlAskList);
    				}
                }
				
			}

			@Override
			public void onComplete(Object object, int tag) {
				loading = false;
				isLoad = true;// 由这一页决定还有没有下一页，不沿用缓存页的结论
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only 4101 responses clear lists on page 1 and get cached. For search mode, lists
				// is cleared in onActivityResult before the request.
				if (4101 == tag) {
					if(startrecord == 1){
						lists.clear();
					}
					// 写入缓存
					ToolUtil.SaveCacheTxt(object.toString(), String.valueOf(tag)+startrecord);
				}
				// Both modes append the parsed page. The adapter also receives the keyword, so
				// search hits are highlighted.
				List<ResultVo> UrlAskList = ParseJsonUtile.getInstance().parseAsk(object.toString());
				adapter.setEditStr(vc_keyword);
				addData(UrlAskList);
			}

		}, this, tag);
	}
	
	
	/**
	 * Appends a page and refreshes the list. In search mode, the first page with results scrolls
	 * the list back to the top.
	 */
	public void addData( List<ResultVo> UrlAskList){
		lists.addAll(UrlAskList);
		adapter.notifyDataSetChanged();
		if (ConstIndex == 4103) {
			if (startrecord == 1
					&& !lists.isEmpty()) {
				lv_wd.setSelection(0);
			}
		}
		// Any page shorter than 18 entries ends paging. For example, 15 entries set the footer
		// text, hide the spinner and clear isLoad, so scrolling no longer requests more.
		if (UrlAskList.size() < 18) {
			// The footer text tells "no more data" apart from "no network".
			if(ToolUtil.checkNetwork(this)){
				tv_loading.setText(getString(R.string.nomore));
				}else{
				tv_loading.setText(getString(R.string.no_network_connection_toast));
				}
			progressBar.setVisibility(View.GONE);
			isLoad = false;
		}
	}

	// 咨询列表
	public class AskOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The footer added with addFooterView has null item data, so the instanceof test
			// ignores taps on it.
			Object object = arg0.getItemAtPosition(arg2);
			if (object instanceof ResultVo) {
				ResultVo askData = (ResultVo) object;
				Bundle bundle = new Bundle();
				bundle.putString("url", askData.getHref());
				bundle.putString("title", askData.getBt());
				bundle.putString("time", askData.getBlsj());
				ScreenSwitch.switchActivity(AskActivity.this,
						AskInfoActivity.class, bundle);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so the last visible position equals getCount()-1 only when
		// the footer is on screen. For example, with 20 rows plus the footer, that is position 20.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& isLoad && !loading) {
			// 加载更多
			startrecord++;
			AakTaskload(ConstIndex);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 carrying extras starts a search. Anything else leaves the list as
		// it is.
		if (resultCode == 100) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				// Search mode restarts from page 1 with an empty list, and paging re-enabled.
				ConstIndex = 4103;
				isLoad = true;
				startrecord = 1;
				vc_keyword = bundle.getString("ask_gjz");
				vc_starttime = bundle.getString("ask_kssj");
				vc_endtime = bundle.getString("ask_jssj");
				lists.clear();
				// Created once and reused for later searches. Whichever response callback runs
				// dismisses it.
				if (dialog == null) {
					dialog = MyDialog.setMessageProgressDialog(this,
							getString(R.string.dialog_search));
				}
				dialog.show();
				AakTaskload(ConstIndex);
			}
		}

	}

	/**
	 * 返回键关闭页面
	 */
	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the handler is not called after the screen is
		// destroyed.
		MyApplication.getInstance().getNetworkListener().unregisterHandler(handler);
	}

	// 网络状态变化时重新加载第一页
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lists.clear();
			isLoad = true;
			startrecord = 1;
			tv_loading.setText(getString(R.string.listview_loading));
			progressBar.setVisibility(View.VISIBLE);
			AakTaskload(ConstIndex);
		}
	};
	
	/**
	 * 加载缓存
	 */
	private void Loadcached(int tag) {
		// Called from onCreate with startrecord at 1, so it reads the first-page entry, such as
		// "41011" for type 4101. A short cached page clears isLoad, which the next successful
		// response sets again.
		String txt = ToolUtil.getSaveCacheTxt(String.valueOf(tag)+startrecord);
		if(!TextUtils.isEmpty(txt)){
			List<ResultVo> UrlZskList = ParseJsonUtile.getInstance().parseAsk(txt);
			addData(UrlZskList);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause for Umeng session statistics.
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
