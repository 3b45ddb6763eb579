/*
 * Shows a paged list of videos, first from a cached copy of page 1 and then from the network, and
 * opens a tapped entry in any app that can view its URL. AakTaskload requests the current page;
 * its listener caches each reply under the tag joined with the page number. addData appends the
 * rows and decides whether more pages remain. Scrolling to the footer increments page and requests
 * the next page only while isLoad is true and no request is in flight.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltetix.tax.adapter.HandVideoAdapter;
import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.api.NetParameters;
import com.meltetix.tax.api.NetRequestInterfaceImp;
import com.meltetix.tax.api.NetResponseListener;
import com.meltetix.tax.bean.HandVideo;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ParseJsonUtile;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HandVideoActivity extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener{

    private Button btn_left;
    private Button btn_right;
    private TextView title_tv;
    private ListView lv_zssx;

    private List<HandVideo> lists=new ArrayList<HandVideo>();
    private HandVideoAdapter adapter;
    private int page = 1;
    private View view_load;
    private TextView tv_loading;
    private ProgressBar progressBar;
    /**
     * Says whether another page may exist. It is cleared when a page returns fewer than 20 rows or
     * when nothing at all can be loaded.
     */
    private boolean isLoad = true;
    private boolean loading = false;//一页在请求中时不再加载下一页

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.handvideoactivity);

	btn_left = (Button) findViewById(R.id.btn_left);
	btn_right  = (Button) findViewById(R.id.btn_right);
	title_tv = (TextView) findViewById(R.id.title_tv);

	btn_left.setOnClickListener(this);
	title_tv.setText("培训视频");
	btn_right.setVisibility(View.GONE);

	lv_zssx = (ListView) findViewById(R.id.lv_zssx);
	view_load = getLayoutInflater().inflate(R.layout.listview_foot_loading, null);
	tv_loading = (TextView) view_load.findViewById(R.id.tv_loading);
	progressBar = (ProgressBar) view_load.findViewById(R.id.progress);
	adapter =new HandVideoAdapter(HandVideoActivity.this, lists);

	lv_zssx.setOnItemClickListener(this);
	lv_zssx.setOnScrollListener(this);
	lv_zssx.addFooterView(view_load);
	lv_zssx.setAdapter(adapter);

	// Cached rows appear at once; the network reply for page 1 later clears and replaces them in
	// onComplete.
	Loadcached(8243);
	AakTaskload(8243);
    }



    @Override
    public void onClick(View v) 
    {
	switch (v.getId()) 
	{
	case R.id.btn_left:
	ScreenSwitch.finish(this);

	break;
	}


    }

    @Override
    public void onBackPressed() {
	ScreenSwitch.finish(this);
	super.onBackPressed();

    };

    public void AakTaskload(int tag)
    {
	NetParameters params = new NetParameters();
	// Set before the request starts, so scroll events during it cannot start a second request.
	loading = true;
	params.addParam("requestype", "get");
	params.addParam("url", InterfaceUrl.HANDVIDEO);
	params.addParam("code", "1010");
	params.addParam("menucode", "1203000000");
	params.addParam("pagecode", String.valueOf(page));

	new NetRequestInterfaceImp().dorequest(params,new NetResponseListener() {

	    @Override
	    public void onException(Exception e, int tag) {
		loading = false;
		// The cache key is the tag followed by the page; for example, tag 8243 and page 2 give
		// "82432".
		String txt = ToolUtil.getSaveCacheTxt(String.valueOf(tag)+page);
		if (!TextUtils.isEmpty(txt)) {
		    // Page 1 is skipped because Loadcached already showed its cached copy at start-up.
		    if (page!=1) {
			List<HandVideo> list = ParseJsonUtile.getInstance().
				parseHandVideo(txt);
			addData(list);
		    }
		}else {
		    tv_loading.setText(getString(R.string.no_network_connection_toast));
		    progressBar.setVisibility(View.GONE);
		    isLoad = false;
		}
	    }
	    @Override
	    public void onComplete(Object object, int tag) {
		loading = false;
		isLoad = true;//由这一页决定还有没有下一页，不沿用缓存页的结论
		ToolUtil.SaveCacheTxt(object.toString(), String.valueOf(tag)+page);
		// Only page 1 clears the list, which drops the cached rows shown earlier so they are not
		// duplicated.
		if (page==1) {
		    lists.clear();
		}
		List<HandVideo> list = ParseJsonUtile.getInstance().parseHandVideo(object.toString());
		addData(list);
	    }
	},this, tag);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
	{
	    // The footer view counts as an item, so this holds when the loading footer is on screen.
	    if (view.getLastVisiblePosition() == view.getCount() - 1)
	    {
		if (isLoad && !loading) {
		    page++;
		    AakTaskload(8243);
		}
	    }
	}
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {

    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	Object itemAtPosition = arg0.getItemAtPosition(position);
	if (itemAtPosition instanceof HandVideo) {
	    try {
		String url = ((HandVideo) itemAtPosition).getFileurl();
		// The URL's extension picks the MIME type, and an unknown extension gives null.
		// startActivity throws when no app can handle the intent, and the catch below turns that
		// into a toast.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent("android.intent.action.VIEW");  
		intent.setDataAndType(Uri.parse(url), mimeType);  
		startActivity(intent);
	    } catch (Exception e) {
		new MyToast(this, "请安装播放器后再播放");
		e.printStackTrace();
	    }

	}
    }
    
  //获得缓存
  	private void Loadcached(int tag)
  	{
  		String txt = ToolUtil.getSaveCacheTxt(String.valueOf(tag)+page);
  		if (!TextUtils.isEmpty(txt)) {
  			List<HandVideo> list = ParseJsonUtile.getInstance().
					parseHandVideo(txt);
  			addData(list);
  		}
  	}   
    //添加数据
 	public void addData(List<HandVideo> list2)
 	{
 		lists.addAll(list2);
 		adapter.notifyDataSetChanged();
 		// Fewer than 20 rows is treated as the last page. For example, 12 rows stop paging, and
 		// the footer shows either the end-of-list text or the no-network text depending on
 		// connectivity.
 		if (list2.size()<20) {
 			if (ToolUtil.checkNetwork(HandVideoActivity.this)) {
 				tv_loading.setText(getString(R.string.nomore));
 			}else {
 				tv_loading.setText(getString(R.string.no_network_connection_toast));
 			}
 			progressBar.setVisibility(View.GONE);
 			isLoad = false;
 		}
 	}

   

    
    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(HandVideoActivity.this);
    }
    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(HandVideoActivity.this);
    }

}
