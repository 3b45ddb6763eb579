/*
 * Shows paged search results in a list. onCreate reads a keyword, a type and a string array from
 * the intent extras. AakTaskload then sends a GET request built from those values and the current
 * page. Its listener parses the JSON reply into Search items and passes them to addData, which
 * appends them and updates the footer. Scrolling to the footer while idle asks for the next page,
 * and the loading and isLoad flags decide whether that is allowed. On a network failure the text
 * cached under the tag plus the page number is used instead. Tapping a row opens its detail
 * screen.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltetix.tax.adapter.SearchInfoAdapter;
import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.api.NetParameters;
import com.meltetix.tax.api.NetRequestInterfaceImp;
import com.meltetix.tax.api.NetResponseListener;
import com.meltetix.tax.bean.Search;
import com.meltetix.tax.util.ParseJsonUtile;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SerchInfoActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private Button btn_left, btn_right;
	private TextView tv_loading;
	private ProgressBar progressBar;
	private View view_load;
	private TextView title_tv;
	private ListView lv_search;
	private SearchInfoAdapter adapter;
	/**
	 * One-based page number, sent as pagecode and appended to the tag to form the cache key.
	 */
	private int page = 1;
	/**
	 * Cleared once a page comes back short or a failure has no cache, which stops all further
	 * paging.
	 */
	private boolean isLoad = true;
	private boolean loading = false;// 一页在请求中时不再加载下一页
	private int type;
	private String keyword;
	private ArrayList<Search> lists = new ArrayList<Search>();
	/**
	 * Indices 0 and 1 choose the sign parameter, and the meaning of the rest depends on type.
	 * AakTaskload indexes the array without checks, so the caller must send at least 20 entries
	 * for type 1 and 15 for type 2.
	 */
	private String[] typearrays;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serchinfoactivity);
		Bundle bundle = getIntent().getExtras();
		typearrays = bundle.getStringArray("array");
		keyword = bundle.getString("keyword");
		type = bundle.getInt("type");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		lv_search = (ListView) findViewById(R.id.lv_search);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		// For any other type the layout's own title stays, and AakTaskload sends no filter
		// parameters beyond sign.
		if (type == 1) {
			title_tv.setText("搜索");
		} else if (type == 2) {
			title_tv.setText("政策查询");
		}
		adapter = new SearchInfoAdapter(this, lists, keyword);

		// The footer is added before setAdapter. It holds the progress spinner and the status text
		// that addData and onException change.
		view_load = getLayoutInflater().inflate(R.layout.listview_foot_loading, null);
		tv_loading = (TextView) view_load.findViewById(R.id.tv_loading);
		progressBar = (ProgressBar) view_load.findViewById(R.id.progress);
		lv_search.setOnItemClickListener(this);
		lv_search.setOnScrollListener(this);
		lv_search.addFooterView(view_load);
		lv_search.setAdapter(adapter);
		AakTaskload(8246);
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so the last visible position equals count minus one
		// exactly when the footer is on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && isLoad && !loading) {
			// Page is raised before the request, and the callbacks read the field, so they see
			// this new number; no other page is requested until they have run.
			page++;
			AakTaskload(8246);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void AakTaskload(int tag) {
		// Both callbacks clear this flag, so the scroll handler cannot start a second request
		// while one is pending.
		loading = true;
		NetParameters params = new NetParameters();
		params.addParam("requestype", "get");
		params.addParam("url", InterfaceUrl.QWSS);
		params.addParam("code", "1111");
		params.addParam("keyword", keyword);
		params.addParam("pagecode", String.valueOf(page));
		// Example: "1","1" gives sign 3; "1","0" gives 1; "0","1" gives 2; anything else gives 0.
		if ("1".equals(typearrays[0]) && "1".equals(typearrays[1])) {
			params.addParam("sign", "3");
		} else if ("1".equals(typearrays[0])) {
			params.addParam("sign", "1");
		} else if ("1".equals(typearrays[1])) {
			params.addParam("sign", "2");
		} else {
			params.addParam("sign", "0");
		}
		// The two types place the same key at different indices; for example, rdwt is read from
		// index 6 for type 1 and from index 5 for type 2.
		if (type == 1) {
			params.addParam("ssyh", typearrays[2]);
			params.addParam("bsxz", typearrays[3]);
			params.addParam("zxzc", typearrays[4]);
			params.addParam("zcjd", typearrays[5]);
			params.addParam("rdwt", typearrays[6]);
			params.addParam("sstg", typearrays[7]);
			params.addParam("dsxw", typearrays[8]);
			params.addParam("tpxw", typearrays[9]);
			params.addParam("zskwtjd", typearrays[10]);
			params.addParam("zskssfg", typearrays[11]);
			params.addParam("zskbslc", typearrays[12]);
			params.addParam("zskrdwt", typearrays[13]);
			params.addParam("fgkjbfg", typearrays[14]);
			params.addParam("fgkyhzc", typearrays[15]);
			params.addParam("fgkzjfg", typearrays[16]);
			params.addParam("fgkdffg", typearrays[17]);
			params.addParam("starttime", typearrays[18]);
			params.addParam("endtime", typearrays[19]);
		} else if (type == 2) {
			params.addParam("ssyh", typearrays[2]);
			params.addParam("bsxz", typearrays[3]);
			params.addParam("zxzc", typearrays[4]);
			params.addParam("rdwt", typearrays[5]);
			params.addParam("zskwtjd", typearrays[6]);
			params.addParam("zskssfg", typearrays[7]);
			params.addParam("zskbslc", typearrays[8]);
			params.addParam("fgkjbfg", typearrays[9]);
			params.addParam("fgkyhzc", typearrays[10]);
			params.addParam("fgkzjfg", typearrays[11]);
			params.addParam("fgkdffg", typearrays[12]);
			params.addParam("starttime", typearrays[13]);
			params.addParam("endtime", typearrays[14]);
		}
		new NetRequestInterfaceImp().dorequest(params, new NetResponseListener() {

			@Override
			public void onException(Exception e, int tag) {
				loading = false;
				// The key concatenates tag and page, so tag 8246 on page 2 reads "82462".
				String txt = ToolUtil.getSaveCacheTxt(String.valueOf(tag) + page);
				if (!TextUtils.isEmpty(txt)) {
					// Cached text is used for every page, the first too, since no cache is shown at start.
					List<Search> list = ParseJsonUtile.getInstance().parseSearch(txt);
					addData(list);
				} else {
					tv_loading.setText(getString(R.string.no_network_connection_toast));
					progressBar.setVisibility(View.GONE);
					// With no cache and no reply, paging stops for good, and the footer shows the
					// no-network text.
					isLoad = false;
				}
			}

			@Override
			public void onComplete(Object object, int tag) {
				loading = false;
				// Saved under the same key that onException reads, so a later failure on this page
				// can show this reply.
				ToolUtil.SaveCacheTxt(object.toString(), String.valueOf(tag) + page);
				// Only page 1 clears the list, so later pages are appended after the earlier ones.
				if (page == 1)
					lists.clear();
				List<Search> list = ParseJsonUtile.getInstance().parseSearch(object.toString());
				addData(list);
			}

		}, this, tag);
	}

	public void addData(List<? extends Search> list) {
		lists.addAll(list);
		adapter.notifyDataSetChanged();
		// A page of fewer than 20 items is taken as the last one. For example, 20 items keep
		// paging on, while 7 items end it with a "no more" or "no network" footer, depending on
		// the current connection.
		if (list.size() < 20) {
			if (ToolUtil.checkNetwork(this)) {
				tv_loading.setText(getString(R.string.nomore));
			} else {
				tv_loading.setText(getString(R.string.no_network_connection_toast));
			}
			progressBar.setVisibility(View.GONE);
			isLoad = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row yields no Search item, so the instanceof check makes taps on it do
		// nothing.
		Object object = parent.getItemAtPosition(position);
		if (object instanceof Search) {
			Search news = (Search) object;
			Bundle bundle_01 = new Bundle();
			bundle_01.putInt("type", 8257);
			bundle_01.putString("title", news.getMenuname());
			bundle_01.putString("id", news.getId());
			ScreenSwitch.switchActivity(this, NewsInfoPActivity.class, bundle_01);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent records the time spent on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
