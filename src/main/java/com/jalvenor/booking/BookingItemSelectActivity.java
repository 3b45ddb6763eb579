/*
 * Lets the user pick a business group and its subtypes for a booking at the branch named in the
 * intent. On creation it records the branch in Book, resets the shared selection lists, shows the
 * loading dialog and requests the bookable groups; the GBK XML reply fills
 * ConfigData.ticketgroupList. Clicking a group copies that group's subtypes into
 * ConfigData.subtypeList for the second list. Next opens DateSelectActivity with request code 3,
 * and a result of 4 from that screen is passed upward so the chain of booking screens closes.
 */
package com.jalvenor.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dlg.CustomProgressDialog;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;
import com.meltetix.tax.app.R;
import com.jalvenor.adapter.SubTypeListViewAdapter;
import com.jalvenor.adapter.TicketGroupListViewAdapter;
import com.jalvenor.bean.Book;
import com.jalvenor.bean.SubType;
import com.jalvenor.bean.TicketGroup;
import com.jalvenor.conf.ConfigData;
import com.jalvenor.request.JalveNorRequest;
import com.util.ActivtyUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 选择预约的业务：分类及其子分类
 */
public class BookingItemSelectActivity extends Activity implements
		FSHttpResponseDelegate, TicketGroupListViewAdapter.ItemButtonClick {

	// 不解析外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Any external entity the XML names resolves to empty input, so the parser reads
			// nothing beyond the response bytes.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Static, so one value is shared by every instance. It is reset to false on creation and
	 * whenever a group is chosen, and Next proceeds only while it is true.
	 */
	public static boolean bHaveSelectType = false; // 是否选择了子分类

	private String branchId;
	private String branchName;
	private String tlgId; // 选中的分类

	private TextView tv_name;
	private ListView lv_ticketgroup, lv_subtype;
	private TicketGroupListViewAdapter ticketGroupAdapter;
	private SubTypeListViewAdapter subTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookingitemselect);
		branchId = getIntent().getStringExtra("branch_id");
		branchName = getIntent().getStringExtra("branch_name");
		Book.setBranch_id(branchId);
		Book.setBranch_name(branchName);
		// Clears what an earlier visit left behind, because these lists are static and outlive the
		// previous screen.
		bHaveSelectType = false;
		ConfigData.subtypeList.clear();
		Book.getBookingresultList().clear();
		initView();
		// createDialog dismisses any dialog still open; this one is closed again in requestSuccess
		// or requestFail.
		CustomProgressDialog.createDialog(this).setMessage("正在加载...");
		CustomProgressDialog.showDialog();
		JalveNorRequest.getBookableTicketLogicGroupList(branchId, this);
	}

	public void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(branchName);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(listener);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(listener);
		lv_ticketgroup = (ListView) findViewById(R.id.lv_ticketgroup);
		ticketGroupAdapter = new TicketGroupListViewAdapter(this, this);
		lv_ticketgroup.setAdapter(ticketGroupAdapter);
		lv_subtype = (ListView) findViewById(R.id.lv_subtype);
		subTypeAdapter = new SubTypeListViewAdapter(this);
		lv_subtype.setAdapter(subTypeAdapter);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:
				if (bHaveSelectType) {
					Intent intent = new Intent(BookingItemSelectActivity.this, DateSelectActivity.class);
					intent.putExtra("branch_id", branchId);
					intent.putExtra("branch_name", branchName);
					intent.putExtra("tlg_id", tlgId);
					// onActivityResult matches request code 3 to detect a finished booking.
					startActivityForResult(intent, 3);
				} else {
					ActivtyUtil.showAlert(BookingItemSelectActivity.this, "提示", "请选择预约的业务", "确定");
				}
				break;
			}
		}
	};

	/** 选中分类：显示它的子分类，已选的子分类清空 */
	@Override
	public void onButtonItemClick(String str) {
		tlgId = str;
		// Changing the group drops subtypes already picked, because they belonged to the previous
		// group.
		bHaveSelectType = false;
		Book.getBookingresultList().clear();
		ConfigData.subtypeList.clear();
		// Every group whose id matches adds its subtypes, so duplicate ids would concatenate their
		// lists.
		for (TicketGroup group : ConfigData.ticketgroupList) {
			if (group.getTlg_id().equals(str))
				ConfigData.subtypeList.addAll(group.getSubtypeList());
		}
		subTypeAdapter.notifyDataSetChanged();
	}

	/** 解析可预约的分类（item）及其子分类（下一级item） */
	private boolean parseTicketLogicGroupResponse(InputStream is) {
		// Cleared first so the previous branch's groups never remain; after a parse error the list
		// can still hold the groups read before the error.
		ConfigData.ticketgroupList.clear();
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			Document doc = reader.read(new InputStreamReader(is, "GBK"));
			// A missing data element leaves dataEl null, and the exception this causes is caught
			// below, so the method returns false.
			Element dataEl = doc.getRootElement().element("data");
			for (Element itemEl : dataEl.elements("item")) {
				TicketGroup group = new TicketGroup();
				group.setTlg_id(itemEl.attributeValue("tlg_id"));
				group.setTlg_name(itemEl.attributeValue("tlg_name"));
				// Nested item elements become this group's subtypes; levels below that are not
				// read.
				for (Element subEl : itemEl.elements("item")) {
					SubType subType = new SubType();
					subType.setSubtype_id(subEl.attributeValue("subtype_id"));
					subType.setSubtype_name(subEl.attributeValue("subtype_name"));
					group.getSubtypeList().add(subType);
				}
				ConfigData.ticketgroupList.add(group);
			}
			// True only if at least one group was read, so an empty data element also triggers the
			// no-business alert.
			return !ConfigData.ticketgroupList.isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void requestSuccess(FSHttpResponse response, String responseMethod) {
		// Closed before parsing so the dialog is gone whether or not parsing succeeds.
		CustomProgressDialog.closeDialog();
		if ("getBookableTicketLogicGroupListResponse".equals(responseMethod)) {
			InputStream is = new ByteArrayInputStream(response.getResponseByByte());
			if (!parseTicketLogicGroupResponse(is)) {
				ActivtyUtil.showAlert(this, "提示", "该服务厅暂无可预约的业务", "确定");
			}
			// Refreshed on failure too, so the list shows whatever the shared list holds at this
			// point.
			ticketGroupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void requestFail(FSHttpResponse response, String responseMethod) {
		CustomProgressDialog.closeDialog();
		if (!isFinishing()) {
			ActivtyUtil.showAlert(this, "出错", "网络异常", "确定");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预约完成，返回我的预约
		if (requestCode == 3 && resultCode == 4) {
			// Passing 4 up tells MyBookingActivityNew, which opened this screen with request code
			// 3, to reload its data.
			setResult(4);
			finish();
		}
	}
}
