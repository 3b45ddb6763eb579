/*
 * Shows the taxpayer's current bookings and the branches where a new booking can be made. Loading
 * is two chained requests under one dialog: the findValidBooking reply fills
 * ConfigData.mybookingList and only then sends getBranchTree, whose reply fills
 * ConfigData.branchList and closes the dialog. Picking a branch opens BookingItemSelectActivity
 * with request code 3, and a returned result of 4 reloads both lists.
 */
package com.jalvenor.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dlg.CustomProgressDialog;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;
import com.meltetix.tax.app.R;
import com.jalvenor.adapter.BookingListViewAdapter;
import com.jalvenor.adapter.BranchListViewAdapter2;
import com.jalvenor.bean.Book;
import com.jalvenor.bean.Branch;
import com.jalvenor.bean.MyBooking;
import com.jalvenor.conf.ConfigData;
import com.jalvenor.request.JalveNorRequest;
import com.util.ActivtyUtil;
import com.util.UCache;
import com.widget.toast.ToastWidget;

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
 * 我的预约：纳税人当前的有效预约和可选的办税服务厅
 */
public class MyBookingActivityNew extends Activity implements FSHttpResponseDelegate {

	// 不解析外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	private Button btn_back;
	private ListView lv_mybooking; // 我的预约
	private ListView lv_branch; // 办税服务厅
	private BookingListViewAdapter bookingAdapter;
	private BranchListViewAdapter2 branchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mybooking);
		Intent intent = getIntent();
		String flag = intent.getStringExtra("flag");
		// A missing flag extra marks a normal entry. Any non-null flag means the screen was opened
		// after a booking: add picks the new-booking message and any other value picks the
		// changed-booking message.
		if (flag == null) {
			// 新的预约：清空上一次的预约
			UCache.clearCache();
			// Kept in static Book so loadData and the later screens can read it; Book.clear does
			// not reset it.
			Book.setTaxpayerCode(intent.getStringExtra("taxpayer_code"));
		} else {
			// 预约完成后打开：返回时关闭选择日期的界面
			setResult(4);
			ToastWidget.DisplayToast(this, "add".equals(flag) ? "预约成功" : "修改预约成功");
		}
		initView();
		loadData();
	}

	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_mybooking = (ListView) findViewById(R.id.lv_mybooking);
		bookingAdapter = new BookingListViewAdapter(this);
		lv_mybooking.setAdapter(bookingAdapter);
		lv_branch = (ListView) findViewById(R.id.lv_branch);
		branchAdapter = new BranchListViewAdapter2(this);
		lv_branch.setAdapter(branchAdapter);
		lv_branch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 第n行是列表的第n+1项
				Branch branch = ConfigData.branchList.get(arg2 + 1);
				Intent intent = new Intent(MyBookingActivityNew.this, BookingItemSelectActivity.class);
				intent.putExtra("branch_id", branch.getBranch_id());
				intent.putExtra("branch_name", branch.getBranch_name());
				startActivityForResult(intent, 3);
			}
		});
	}

	/**
	 * 先加载我的预约，再加载办税服务厅
	 */
	public void loadData() {
		// Also called from onActivityResult, so each reload replaces any dialog still open and
		// starts the two-request chain again.
		CustomProgressDialog.createDialog(this).setMessage("正在加载...");
		CustomProgressDialog.showDialog();
		JalveNorRequest.findValidBooking(Book.getTaxpayerCode(), this);
	}

	/** 解析纳税人的有效预约 */
	private boolean parseFindValidBookingResponse(InputStream is) {
		// Cleared first; if parsing fails partway, the list keeps only the bookings read before
		// the error.
		ConfigData.mybookingList.clear();
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			Document doc = reader.read(new InputStreamReader(is, "GBK"));
			// Without a data element the lookup below throws, which is caught and reported as
			// failure.
			Element dataEl = doc.getRootElement().element("data");
			List<Element> bookingElList = dataEl.elements("item");
			for (Element bookingEl : bookingElList) {
				MyBooking booking = new MyBooking();
				booking.setBranch_name(bookingEl.attributeValue("branch_name"));
				booking.setStr_start_time(bookingEl.attributeValue("start_time"));
				booking.setStr_stop_time(bookingEl.attributeValue("stop_time"));
				ConfigData.mybookingList.add(booking);
			}
			// An empty data element still counts as success and leaves an empty list.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 解析网点树：顶层网点及其下一级网点 */
	private boolean parseBranchTreeResponse(InputStream is) {
		ConfigData.branchList.clear();
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			Document doc = reader.read(new InputStreamReader(is, "GBK"));
			// Only the first item under data is taken as the top-level branch, and only its direct
			// item children follow it, so after a successful parse index 0 is the top-level
			// branch.
			Element itemEl = doc.getRootElement().element("data").element("item");
			ConfigData.branchList.add(parseBranch(itemEl));
			for (Element subItemEl : itemEl.elements("item")) {
				ConfigData.branchList.add(parseBranch(subItemEl));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads only id, name and address, so the other Branch fields stay null.
	 */
	private Branch parseBranch(Element itemEl) {
		Branch branch = new Branch();
		branch.setBranch_id(itemEl.attributeValue("branch_id"));
		branch.setBranch_name(itemEl.attributeValue("branch_name"));
		branch.setBranch_addr(itemEl.attributeValue("branch_addr"));
		return branch;
	}

	@Override
	public void requestSuccess(FSHttpResponse response, String responseMethod) {
		// Both replies share this stream, and each branch of the if reads it at most once.
		InputStream is = new ByteArrayInputStream(response.getResponseByByte());
		if ("findValidBookingResponse".equals(responseMethod)) {
			if (!parseFindValidBookingResponse(is)) {
				ToastWidget.DisplayToast(this, "加载预约失败！");
			}
			// The booking list is refreshed and the branch request is sent even when parsing
			// failed, so a bad booking reply does not block the branch list.
			bookingAdapter.notifyDataSetChanged();
			// The dialog stays open during this second request and is closed only by its reply or
			// by requestFail.
			JalveNorRequest.getBranchTree("0", this);
		} else if ("getBranchTreeResponse".equals(responseMethod)) {
			CustomProgressDialog.closeDialog();
			if (!parseBranchTreeResponse(is)) {
				// Removes any branches added before a parse error so no partial tree is shown.
				ConfigData.branchList.clear();
				ToastWidget.DisplayToast(this, "加载办税服务厅失败！");
			}
			branchAdapter.notifyDataSetChanged();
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
		// 预约完成，刷新我的预约
		if (requestCode == 3 && resultCode == 4) {
			// Reloads with the taxpayer code kept in Book, which Book.clear does not reset.
			loadData();
		}
	}
}
