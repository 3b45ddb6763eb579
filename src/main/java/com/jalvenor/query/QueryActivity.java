/*
 * Loads the list of branches and their queue figures and shows them in a list. onCreate builds the
 * views, then loadData opens a progress dialog and requests the branch tree with this activity as
 * the response delegate. requestSuccess parses the GBK XML into the static, shared
 * ConfigData.branchList, then chains a second request whose reply fills wait counts and longest
 * waits into Branch objects looked up by id. refreshView sorts the list and redraws it. A failed
 * parse or a failed request shows the failure text in tv_msg and hides the list.
 */
package com.jalvenor.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dlg.CustomProgressDialog;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;
import com.meltetix.tax.app.R;
import com.jalvenor.adapter.BranchListViewAdapter;
import com.jalvenor.bean.Branch;
import com.jalvenor.bean.ResponseCommonHeader;
import com.jalvenor.bean.Server;
import com.jalvenor.bean.Taxpayer;
import com.jalvenor.conf.ConfigData;
import com.jalvenor.conf.SettingActivity;
import com.jalvenor.mycenter.LoginActivity;
import com.jalvenor.mycenter.UserInfoActivity;
import com.jalvenor.request.JalveNorRequest;
import com.util.ActivtyUtil;
import com.util.UCache;
import com.widget.toast.ToastWidget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 网点概况查询
 */
public class QueryActivity extends Activity implements FSHttpResponseDelegate
{
	Button btn_back;// 返回
	TextView tv_name;// 标题
	TextView tv_msg;
	Button btn_refresh;
	ListView lv_branchs;
	BranchListViewAdapter adapter;
	/**
	 * Show the wait count and longest wait of whichever entry sits at index 0 of
	 * ConfigData.branchList when refreshView runs.
	 */
	TextView city_info1,city_info2;

	/** 不解析外部实体 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
	{
		// Every external entity or DTD the response refers to resolves to empty text, so parsing
		// reads nothing beyond the response bytes.
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
		{
			return new InputSource(new StringReader(""));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query);
		// initView must run before loadData because the response callbacks use tv_msg, lv_branchs
		// and adapter.
		initView();
		loadData();
	}

	/**
	 * Only calls super, so returning to this screen does not reload the data.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/*
	 * 初始化view
	 */
	public void initView()
	{
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setText("正在加载数据...");
		btn_back.setOnClickListener(listener);
		tv_name.setText("分局概况");

		btn_refresh = (Button) findViewById(R.id.tb_queryactivity_btn_refresh);
		btn_refresh.setOnClickListener(listener);

		lv_branchs = (ListView) findViewById(R.id.lv_branch_statusquery);
		city_info1 = (TextView) findViewById(R.id.city_info1);
		city_info2 = (TextView) findViewById(R.id.city_info2);
		// The list stays hidden, with the loading text showing, until refreshView or a failure
		// handler changes visibility.
		lv_branchs.setVisibility(View.GONE);

		// The list is static and shared, so it is emptied here before the first response fills it.
		ConfigData.branchList.clear();// 清空网点列表
		adapter = new BranchListViewAdapter(this);
		lv_branchs.setAdapter(adapter);
		lv_branchs.setOnItemClickListener(itemClickListener);
	}

	/*
	 * 装载网点列表数据
	 */
	public void loadData()
	{
		if(this != null)
		{
			synchronized(this)
			{
				CustomProgressDialog.createDialog(this).setMessage("正在加载...");
				CustomProgressDialog.showDialog();
				// The reply comes back through requestSuccess or requestFail, with the method name
				// "getBranchTreeResponse".
				JalveNorRequest.getBranchTree("0", this);
			}
		}
	}

	/*
	 * 刷新网点列表及等候信息
	 */
	public void refreshView()
	{
		lv_branchs.setVisibility(View.VISIBLE);
		tv_msg.setVisibility(View.GONE);
		try
		{
			// If the list is empty, get(0) throws IndexOutOfBoundsException, which is caught and
			// shown as a toast instead of crashing.
			city_info1.setText("["+ConfigData.branchList.get(0).getWait_count()+"]人等候");
			city_info2.setText("最长等候["+ConfigData.branchList.get(0).getMax_time()+"]分钟");
		}
		catch(Exception e)
		{
			ToastWidget.DisplayToast(this,e.toString());
		}
		if(!ConfigData.branchList.isEmpty())
		{
			// Sorts in place by comparing id strings, so "10" comes before "9". Afterwards index 0
			// holds the smallest id in that order.
			Collections.sort(ConfigData.branchList, new Comparator<Branch>()
			{
				@Override
				public int compare(Branch lhs, Branch rhs)
				{
					return lhs.getBranch_id().compareTo(rhs.getBranch_id());
				}
			});
		}
		adapter.notifyDataSetChanged();
	}

	/**解析返回的基本信息*/
	private ResponseCommonHeader parseHeader(Element rootEl)
	{
		// Both parsers call this only for its side effect on Server.ServerTime. If the time fails
		// to parse, the exception is printed and the previous ServerTime is kept.
		ResponseCommonHeader rch = new ResponseCommonHeader();
		rch.setCode(rootEl.elementText("code"));
		rch.setMessage(rootEl.elementText("message"));
		String dateStr = rootEl.elementText("server_time");
		try
		{
			Date date = Server.ServerTimeFormat.parse(dateStr);
			rch.setServertime(date);
			Server.ServerTime = date;
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		return rch;
	}

	/**解析获取网点树的响应数据*/
	private boolean parseBranchTreeResponse(InputStream is)
	{
		// Cleared first, so a failed parse leaves only the branches added before the failure.
		ConfigData.branchList.clear();
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try
		{
			// The reader decodes the bytes as GBK, so the parser works on the decoded characters.
			InputStreamReader streamReader = new InputStreamReader(is, "GBK");
			Document doc = reader.read(streamReader);
			Element rootEl = doc.getRootElement();
			parseHeader(rootEl);

			// Only the first item under data is read, as the root. If data is missing, this throws
			// NullPointerException, which the catch turns into a false result.
			Element itemEl = rootEl.element("data").element("item");
			if(itemEl != null)
			{
				Branch branch = new Branch();
				branch.setBranch_id(itemEl.attributeValue("branch_id"));
				branch.setBranch_name(itemEl.attributeValue("branch_name"));
				branch.setShort_code(itemEl.attributeValue("short_code"));
				branch.setBranch_ip(itemEl.attributeValue("branch_ip"));
				branch.setBranch_addr(itemEl.attributeValue("branch_addr"));
				// The root is added first, so before sorting it is entry 0 and its children follow
				// it.
				ConfigData.branchList.add(branch);

				// dom4j returns an empty list when there are no child items. A root with no
				// children still returns true with a single entry.
				List<Element> subItemElList = itemEl.elements("item");
				if(subItemElList != null)
				{
					for(Element subItemEl : subItemElList)
					{
						Branch branch2 = new Branch();
						branch2.setBranch_id(subItemEl.attributeValue("branch_id"));
						branch2.setBranch_name(subItemEl.attributeValue("branch_name"));
						branch2.setShort_code(subItemEl.attributeValue("short_code"));
						branch2.setBranch_ip(subItemEl.attributeValue("branch_ip"));
						branch2.setBranch_addr(subItemEl.attributeValue("branch_addr"));

						ConfigData.branchList.add(branch2);
					}
					return true;
				}
				else
				{
					Log.w(getClass().toString(), "返回子网点信息为空!");
				}
			}
			else
			{
				Log.w(getClass().toString(), "返回网点信息为空!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**解析获取网点简单信息的响应数据*/
	private boolean parseBranchSimpleInfoResponse(InputStream is)
	{
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try
		{
			InputStreamReader streamReader = new InputStreamReader(is, "GBK");
			Document doc = reader.read(streamReader);
			Element rootEl = doc.getRootElement();
			parseHeader(rootEl);

			Element itemEl = rootEl.element("data").element("item");
			if(itemEl != null)
			{
				// Items whose id matches no known branch are skipped without notice.
				Branch branch = Branch.findBranchById(itemEl.attributeValue("branch_id"));
				if(branch != null)
				{
					branch.setWait_count(itemEl.attributeValue("wait_count"));
					branch.setMax_time(itemEl.attributeValue("max_wait_time"));
				}

				List<Element> itemElList = itemEl.elements("item");
				// Unlike the tree parse, a root with no child items returns false. The caller then
				// shows failure text, even though the root's figures were already updated.
				if(itemElList != null && itemElList.size() > 0)
				{
					for(Element element : itemElList)
					{
						Branch branch2 = Branch.findBranchById(element.attributeValue("branch_id"));
						if(branch2 != null)
						{
							branch2.setWait_count(element.attributeValue("wait_count"));
							branch2.setMax_time(element.attributeValue("max_wait_time"));
						}
					}
					return true;
				}
				else
				{
					Log.w(getClass().toString(), "返回的子网点数据为空!");
				}
			}
			else
			{
				Log.w(getClass().toString(), "返回的网点信息为空!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**网络请求成功回调*/
	@Override
	public void requestSuccess(FSHttpResponse response, String responseMethod)
	{
		// The dialog is closed before parsing, whatever the outcome.
		CustomProgressDialog.closeDialog();
		InputStream is = new ByteArrayInputStream(response.getResponseByByte());

		if("getBranchTreeResponse".equals(responseMethod))
		{
			if(parseBranchTreeResponse(is))
			{
				// The second request is sent only after the tree parses. Control then falls
				// through to refreshView, so the list shows before the wait figures arrive.
				JalveNorRequest.getBranchSimpleInfo("0", this);
			}
			else
			{
				tv_msg.setText("加载数据失败！");
				tv_msg.setVisibility(View.VISIBLE);
				lv_branchs.setVisibility(View.GONE);
				// Returning here skips the close below; closing a ByteArrayInputStream has no
				// effect anyway.
				return;
			}
		}
		else if("getBranchSimpleInfoResponse".equals(responseMethod))
		{
			if(!parseBranchSimpleInfoResponse(is))
			{
				tv_msg.setText("加载数据失败！");
				tv_msg.setVisibility(View.VISIBLE);
				lv_branchs.setVisibility(View.GONE);
				return;
			}
		}

		try
		{
			is.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// This runs after every response that parsed; a failed parse returns above, so its failure
		// text stays. refreshView shows the list again and hides tv_msg.
		refreshView();// 更新listview
	}

	@Override
	public void requestFail(FSHttpResponse response, String responseMethod)
	{
		CustomProgressDialog.closeDialog();
		// The alert is posted to the UI thread and skipped while the activity is finishing,
		// because showing a dialog for a finishing activity can fail.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(!QueryActivity.this.isFinishing())
					ActivtyUtil.showAlert(QueryActivity.this, "出错", "网络异常", "确定");
			}
		});
		tv_msg.setText("加载数据失败！");
		tv_msg.setVisibility(View.VISIBLE);
		lv_branchs.setVisibility(View.GONE);
	}

	/*
	 * 监听器列表
	 */
	android.view.View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch(id)
			{
				// Repeats the whole two-request load. The tree parse clears the list again before
				// refilling it.
				case R.id.tb_queryactivity_btn_refresh:
					loadData();
					break;
				case R.id.btn_back:
					finish();
					break;
			}
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			Intent intent = new Intent();
			// The row position is offset by one into the shared list. For example, tapping the
			// third row (arg2 = 2) opens branchList entry 3.
			intent.putExtra("branch_id", ConfigData.branchList.get(arg2+1).getBranch_id());
			intent.putExtra("branch_name", ConfigData.branchList.get(arg2+1).getBranch_name());
			intent.setClass(QueryActivity.this, DetailQueryActivity.class);
			startActivityForResult(intent, 3);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.query, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int item_id = item.getItemId();
		switch(item_id)
		{
			case R.id.menuitem_setting:
				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.menuitem_refresh:
				loadData();
				break;
			case R.id.menuitem_exit:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示").setMessage("是否退出?").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The cache is cleared before System.exit ends the process.
						UCache.clearCache();
						System.exit(0);
						android.os.Process.killProcess(android.os.Process.myPid());
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
				break;
			case R.id.menuitem_userinfo:
				intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.menuitem_login:
				// The static login flag decides whether to open the login screen, with a custom
				// transition, or just show a toast.
				if(!Taxpayer.isLogin)
				{
					intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}
				else
					ToastWidget.DisplayToast(this, "你已经登陆！");
				break;
		}
		// Returns true for every item, including ids not listed above, marking the selection as
		// handled.
		return true;
	}
}
