/*
 * Lets the user pick a booking day on a calendar and a time slot on that day, then adds or
 * modifies the booking. Per-day remaining counts are fetched one month per request: loadData or
 * getRemainCount sends the first month, and requestSuccess chains the next month until the
 * monthsOfCalendar countdown reaches zero, then hands the accumulated list to the calendar. A
 * valid day tap requests that day's slots, which are parsed into btrList and shown in the spinner
 * by refreshView. Booking fields travel through the static Book holder, and every server reply is
 * GBK XML dispatched by response method name in requestSuccess.
 */
package com.jalvenor.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dlg.CustomProgressDialog;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;
import com.meltetix.tax.app.R;
import com.syronia.TimeSliceBookInfo;
import com.syronia.TimeSpinnerAdapter;
import com.jalvenor.bean.Book;
import com.jalvenor.bean.BookingDayRemain;
import com.jalvenor.bean.BookingTimeRemain;
import com.jalvenor.bean.ResponseCommonHeader;
import com.jalvenor.bean.Server;
import com.jalvenor.request.JalveNorRequest;
import com.util.ActivtyUtil;
import com.widget.calendar.ICalendarCellClickCallBack;
import com.widget.calendar.MyCalendarView;
import com.widget.calendar.OnNextMonthCallBack;
import com.widget.calendar.OnPreMonthCallBack;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 选择预约的日期
 *
 */

public class DateSelectActivity extends Activity implements
		FSHttpResponseDelegate, ICalendarCellClickCallBack {
	public static final String TAG = DateSelectActivity.class
			.getCanonicalName();

	// 不解析外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// An empty reader means any referenced DTD or entity contributes no content to the
			// parsed document.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Also a countdown of month requests still to answer in requestSuccess; getRemainCount,
	 * initView and loadData reset it.
	 */
	private int monthsOfCalendar = 2; // 日历一共显示多少个月
	private MyCalendarView calendar; // 自定义日历类
	private Button btn_previous, btn_next; // 上一页，下一页

	/**
	 * Static and shared; onCreate fills it, and initView passes it to the calendar view.
	 */
	public static WindowManager wm = null;
	public static WindowManager.LayoutParams wmParams = null;

	/**
	 * Set by onCalendarCellClick and checked by the next button before any submit.
	 */
	private boolean bHaveSelectDate = false; // 选中的时间是否是可预约的

	// 传递过来的参数
	private String branchId;
	private String branchName;
	private String idtypeId;

	/**
	 * Start of the month range most recently requested; requestSuccess moves it forward one month
	 * per chained request.
	 */
	private Date startTime = null; // 当前页日历的开始时间
	/**
	 * Builds the yyyy-MM-dd range strings sent with day-remaining requests.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd"); // 时间的日期格式

	/**
	 * Accumulates items across every month of one load, because the parser appends; it is cleared
	 * only when a new load starts.
	 */
	private List<BookingDayRemain> bookingDayRemainList = new ArrayList<BookingDayRemain>();

	/**
	 * Cleared and refilled by parseBookingTimeRemainResponse, then read by refreshView.
	 */
	private ArrayList<BookingTimeRemain> btrList = new ArrayList<BookingTimeRemain>();

	private LinearLayout calendar_container; // 日历容器
	private Spinner timeSpinner; // 时间轴

	public void setTimeSpinnerVisibility(int visibility) {
		timeSpinner.setVisibility(visibility);
	}

	/**
	 * A valid tap stores the date in Book and requests that day's slots; the reply reaches
	 * refreshView through requestSuccess. An invalid tap only clears the flag and leaves the Book
	 * date and spinner as they were.
	 */
	@Override
	public void onCalendarCellClick(String date, boolean isValidate) {
		// 获取某天的详细预约数据
		if (isValidate) {
			bHaveSelectDate = true;
			Book.setBookdate(date);
			// 前一天的时段不能留给这一天用，等这一天的时段到了再选
			timeSpinner.setAdapter(null);
			JalveNorRequest.getBookingTimeRemain(branchId, idtypeId,
					Book.getBookdate(), this);
		} else {
			bHaveSelectDate = false;
		}

	}

	/**
	 * Extras are read before loadData because its request sends branchId and idtypeId. initView
	 * must run before loadData, which reads the calendar. The spinner stays hidden until a day's
	 * slots arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		Intent intent = getIntent();
		branchId = intent.getStringExtra("branch_id");
		branchName = intent.getStringExtra("branch_name");
		idtypeId = intent.getStringExtra("tlg_id");

		Book.setIdtypeId(idtypeId);
		setContentView(R.layout.dateselect);
		initView();
		loadData();
		timeSpinner.setVisibility(View.INVISIBLE);
	}

	public void initView() {
		// 分部标题栏
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_previous.setOnClickListener(listener);
		btn_next.setOnClickListener(listener);
		findViewById(R.id.btn_refresh).setOnClickListener(listener);

		// 调用自定义日历
		calendar_container = (LinearLayout) findViewById(R.id.calendar_container);
		// The activity is passed as the cell-click callback, so valid and invalid taps arrive in
		// onCalendarCellClick.
		calendar = new MyCalendarView(this, wm, this);
		calendar.setOnNextMonthDelegate(onNextMonthDelegate);
		calendar.setOnPreMonthCallBack(onPreMonthCallBack);
		calendar_container.addView(calendar);
		// Takes the month count from the calendar, replacing the default of 2.
		monthsOfCalendar = calendar.getMonthsOfCalendar();

		timeSpinner = (Spinner) findViewById(R.id.timeSpinner);
		timeSpinner.setPromptId(R.string.choose_booking_time_title);

		timeSpinner.setOnItemSelectedListener(timeSpinnerItemSelectedListener);
	}

	/**
	 * Both paging callbacks reload counts for the new page through getRemainCount, which starts
	 * the same chained month requests as loadData.
	 */
	OnPreMonthCallBack onPreMonthCallBack = new OnPreMonthCallBack() {

		@Override
		public void loadRemainCount(Date start, int months) {
			getRemainCount(start, months);
		}
	};
	OnNextMonthCallBack onNextMonthDelegate = new OnNextMonthCallBack() {

		@Override
		public void loadRemainCount(Date start, int months) {
			getRemainCount(start, months);
		}
	};

	/**
	 * Previous leaves the screen, next submits the chosen slot, and refresh reloads the calendar
	 * counts.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_previous:
				finish();
				break;
			case R.id.btn_next:
				// bHaveSelectDate is set as soon as a valid cell is tapped, before its slots
				// arrive; until they do, or when none is left, no slot is selected (-1).
				if (bHaveSelectDate) {
					int selectedTime = timeSpinner.getSelectedItemPosition();
					TimeSliceBookInfo ti = selectedTime < 0 ? null : (TimeSliceBookInfo) ((TimeSpinnerAdapter) timeSpinner
							.getAdapter()).getItem(selectedTime);
					// With no slot selected the tap does nothing and shows no alert.
					if (ti != null) {

						Book.setBooktimeseg_start(ti.getStartTime());
						Book.setBooktimeseg_end(ti.getEndTime());
						// The flag is true after a successful add, so submitting again from this
						// screen sends a modify for the stored booking id instead of a second add.
						if (Book.isBooked()) {
							System.out.println(Book.isBooked());
							modifyBooking();
						} else {
							submitBooking();
						}
					}
				} else {
					ActivtyUtil.showAlert(DateSelectActivity.this, "提示",
							"请选择预约日期和时间", "确定");
				}
				break;
			case R.id.btn_refresh:
				loadData();
				break;
			}
		}
	};

	/**
	 * Unlike loadData, the start is not truncated to the first of a month. A start on the 15th
	 * requests the 15th through the 14th of the next month, because the end is one month later
	 * minus one day.
	 */
	public void getRemainCount(Date start, int months) {
		// 获取预约剩下的数量
		timeSpinner.setVisibility(View.GONE);
		bookingDayRemainList.clear();
		startTime = start;
		monthsOfCalendar = months;
		Date date = DateUtils.addMonths(start, 1);
		date = DateUtils.addDays(date, -1);
		JalveNorRequest.getBookingDayRemain(branchId, idtypeId,
				format.format(start), format.format(date), this);
	}

	/**
	 * 保存修改后的预约
	 */
	private void modifyBooking() {
		// Identifies the booking by its id, where an add uses the taxpayer code.
		Book.setBooked(true);
		JalveNorRequest.modifyBooking(Book.getBookingId(), "",
				Book.getIdtypeId(), Book.getBooktimeseg_start(),
				Book.getBooktimeseg_end(), Book.getBranch_id(),
				Book.getBookingresultList(), this);
	}

	/**
	 * 保存预约
	 */
	private void submitBooking() {
		// The booked flag is not set here; parseAddBookingResponse sets it only when the reply
		// carries a booking element.
		JalveNorRequest.addBooking(Book.getTaxpayerCode(), "",
				Book.getIdtypeId(), Book.getBooktimeseg_start(),
				Book.getBooktimeseg_end(), Book.getBranch_id(),
				Book.getBookingresultList(), this);
	}

	/**
	 * Shows the loading dialog and requests the first month of the calendar page. requestSuccess
	 * closes the dialog on the first reply and requests each remaining month.
	 */
	public void loadData() {
		synchronized (DateSelectActivity.this) {
			if (DateSelectActivity.this != null) {
				CustomProgressDialog
						.createDialog(DateSelectActivity.this)
						.setMessage("正在加载...");
				CustomProgressDialog.showDialog();
				bookingDayRemainList.clear(); // 清空日历数据
				// The countdown in requestSuccess starts from monthsOfCalendar, reset here from the
				// calendar because an earlier chain counted it down to 0.
				monthsOfCalendar = calendar.getMonthsOfCalendar();
				// Truncating to MONTH gives midnight on the first day, so a calendar start on the
				// 17th is requested from the 1st.
				startTime = DateUtils.truncate(calendar.getStartDate().getTime(),java.util.Calendar.MONTH);
				// 尾日期为当月的最后一天
				Date dateax = DateUtils
						.addMonths(startTime, 1);
				Date enddate = DateUtils.addDays(dateax, -1);
				JalveNorRequest.getBookingDayRemain(DateSelectActivity.this.branchId,
						DateSelectActivity.this.idtypeId, format.format(startTime),
						format.format(enddate), DateSelectActivity.this);
			}
		}
	}

	/**
	 * 刷新日历
	 */
	public void refreshCalendar(List<BookingDayRemain> bookingDayRemainList,boolean bLoaded) {

		// The failure paths pass null with bLoaded false; the completed chain passes the full list
		// with true.
		calendar.refreshCalendar(bookingDayRemainList,bLoaded);
	}

	/**
	 * 刷新某天剩余预约的时段
	 */
	public void refreshView() {
		// Each slot's start and stop times are joined to the booked date and parsed as yyyy-MM-dd
		// HH:mm:ss. A slot whose text fails to parse is left out, and the spinner is shown even
		// when no slot remains.
		List<TimeSliceBookInfo> ts = new ArrayList<TimeSliceBookInfo>();
		for (int i = 0; i < btrList.size(); i++) {
			BookingTimeRemain btr = btrList.get(i);
			TimeSliceBookInfo ti = new TimeSliceBookInfo();
			try {
				Date time1 = DateUtils.parseDate(Book.getBookdate()+" "+btr.getStart_time(), new String[]{"yyyy-MM-dd HH:mm:ss"});
				Date time2 = DateUtils.parseDate(Book.getBookdate()+" "+btr.getStop_time(), new String[]{"yyyy-MM-dd HH:mm:ss"});
				ti.setStartTime(time1);
				ti.setEndTime(time2);
				ti.setRemainCount(Integer.valueOf(btr.getRemain_count()));
				ts.add(ti);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		TimeSpinnerAdapter adapter = new TimeSpinnerAdapter(this, ts);
		timeSpinner.setAdapter(adapter);
		timeSpinner.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads code, message and server_time. If server_time does not parse, the header keeps no
	 * server time and no exception escapes.
	 */
	private ResponseCommonHeader parseHeader(Element rootEl) {
		ResponseCommonHeader rch = new ResponseCommonHeader();
		String code = rootEl.elementText("code");
		rch.setCode(code);
		String message = rootEl.elementText("message");
		rch.setMessage(message);
		String dateStr = rootEl.elementText("server_time");
		try {
			Date date = Server.ServerTimeFormat.parse(dateStr);
			rch.setServertime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rch;
	}

	/**
	 * 解析获得的日历数据
	 */
	private boolean parseBookingDayRemainResponse(InputStream is) {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			InputStreamReader streamReader = new InputStreamReader(is, "GBK");
			Document document;
			document = reader.read(streamReader);
			Element rootEl = document.getRootElement();
			parseHeader(rootEl);
			// 下面解析data部分，获取该时间段的预约剩余量
			Element dataEl = rootEl.element("data");
			List<Element> itemElList = dataEl.elements("item");
			if (itemElList != null && itemElList.size() > 0) {
				for (int i = 0; i < itemElList.size(); i++) {
					Element itemEl = itemElList.get(i);
					BookingDayRemain bdr = new BookingDayRemain();
					String caldate = itemEl.attributeValue("cal_day");
					bdr.setCal_day(caldate);
					String remaincount = itemEl.attributeValue("remain_count");
					bdr.setRemain_count(remaincount);
					String isholiday = itemEl.attributeValue("work_default");
					bdr.setIsHoliday(isholiday);
					bookingDayRemainList.add(bdr);
				}
				return true;
			} else {
				System.out.println("-------------------返回的数据为空!");
				Log.w(this.getClass().toString(), "返回的数据为空!");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 解析获取到的时间轴内容
	 */
	private boolean parseBookingTimeRemainResponse(InputStream is) {
		btrList.clear();
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			InputStreamReader streamReader = new InputStreamReader(is, "GBK");
			Document document;
			document = reader.read(streamReader);
			Element rootEl = document.getRootElement();
			parseHeader(rootEl);
			// 下面解析data部分，获取当天的预约时间段
			Element dataEl = rootEl.element("data");
			List<Element> itemElList = dataEl.elements("item");
			boolean isEliminate = false;// 是否是筛选出现在两小时之后的预约
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cd = Calendar.getInstance();
			int nowHour = cd.get(Calendar.HOUR_OF_DAY);
			int nowMinus = cd.get(Calendar.MINUTE);
			// Minutes since midnight; for example, 09:30 gives 570.
			int time = (nowHour * 60 + nowMinus);
			String nowDate = sdf1.format(new Date());
			if (nowDate.equals(Book.getBookdate())) {
				isEliminate = true;
			} else {
				isEliminate = false;
			}
			if (isEliminate) {
				String strTime = null;
				if (itemElList != null && itemElList.size() > 0) {
					for (Element itemEl : itemElList) {

						String remaincount = itemEl
								.attributeValue("remain_count");
						if (!"0".equals(remaincount)) {
							BookingTimeRemain btr = new BookingTimeRemain();
							btr.setTid(itemEl.attributeValue("tid"));
							strTime = itemEl.attributeValue("start_time");
							// Hours are read before the first colon and minutes between the first
							// and last colon, so "11:30:00" gives 690. With now at 570,
							// 570+120=690 keeps it, while "11:00:00" (660) is dropped.
							int startTime = Integer.parseInt(strTime.substring(0, strTime.indexOf(":")))*60+
							Integer.parseInt(strTime.substring(strTime.indexOf(":")+1, strTime.lastIndexOf(":")));
							if (time + 120 <= startTime) {
								btr.setStart_time(strTime);
								btr.setStop_time(itemEl
										.attributeValue("stop_time"));
								btr.setRemain_count(remaincount);
								btrList.add(btr);
							}
						}
					}
					return true;
				} else {
					Log.w(this.getClass().toString(), "返回数据为空");
				}
			} else {
				if (itemElList != null && itemElList.size() > 0) {
					for (Element itemEl : itemElList) {
						String remaincount = itemEl
								.attributeValue("remain_count");
						if (!"0".equals(remaincount)) {
							BookingTimeRemain btr = new BookingTimeRemain();
							btr.setTid(itemEl.attributeValue("tid"));
							btr.setStart_time(itemEl.attributeValue("start_time"));
							btr.setStop_time(itemEl
									.attributeValue("stop_time"));
							btr.setRemain_count(remaincount);
							btrList.add(btr);
						}
					}
					return true;
				} else {
					Log.w(this.getClass().toString(), "返回数据为空");

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送预约请求后的服务器端返回数据
	 */
	private boolean parseAddBookingResponse(InputStream is) {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			InputStreamReader streamReader = new InputStreamReader(is, "GBK");
			Document document;
			document = reader.read(streamReader);
			Log.w(this.getClass().toString(), document.asXML());
			Element rootEl = document.getRootElement();
			parseHeader(rootEl);
			Element dataEl = rootEl.element("data");
			Element bookingEl = dataEl.element("booking");
			if (bookingEl != null) {
				Book.setBranch_id(bookingEl.attributeValue("branch_id"));
				Book.setBranch_name(bookingEl.attributeValue("branch_name"));
				Book.setBookingId(bookingEl.attributeValue("booking_id"));
				Book.setBookdate(bookingEl.attributeValue("booking_time"));
				Book.setRemarks(bookingEl.attributeValue("remarks"));
				Book.setIdtypeId(bookingEl.attributeValue("idtype_id"));
				Book.setIdtypeName(bookingEl.attributeValue("idtype_name"));
				// Booked only once the server has added it, so a failed or refused add is tried again as an add.
				Book.setBooked(true);
				return true;
			} else {
				Log.w(this.getClass().toString(), "返回数据为空!");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 修改预约后的返回数据
	 */
	private boolean parseModifyBookingResponse(InputStream is) {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			InputStreamReader streamReader = new InputStreamReader(is, "GBK");
			Document document;
			document = reader.read(streamReader);
			Log.w(this.getClass().toString(), document.asXML());
			Element rootEl = document.getRootElement();
			parseHeader(rootEl);
			Element dataEl = rootEl.element("data");
			Element bookingEl = dataEl.element("booking");
			if (bookingEl != null) {
				Book.setBranch_id(bookingEl.attributeValue("branch_id"));
				Book.setBranch_name(bookingEl.attributeValue("branch_name"));
				Book.setBookingId(bookingEl.attributeValue("booking_id"));
				Book.setRemarks(bookingEl.attributeValue("remarks"));
				Book.setBookdate(bookingEl.attributeValue("booking_time"));
				Book.setIdtypeId(bookingEl.attributeValue("idtype_id"));
				Book.setIdtypeName(bookingEl.attributeValue("idtype_name"));

				return true;
			} else {
				Log.w(this.getClass().toString(), "返回的数据为空");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The dialog is closed on every reply, including the first reply of a chain that is still
	 * running.
	 */
	@Override
	public void requestSuccess(FSHttpResponse response, String responseMethod) {
		if (!CustomProgressDialog.isClose()) {
			CustomProgressDialog.closeDialog();
		}

		InputStream is = new ByteArrayInputStream(
				response.getResponseByByte());

		if ("getBookingDayRemainResponse".equals(responseMethod)) {
			if (parseBookingDayRemainResponse(is)) {
				// With two months, the first reply lowers the count to 1 and requests the next
				// month; the second lowers it to 0 and refreshes the calendar with both months.
				monthsOfCalendar--;
				if(monthsOfCalendar==0){
					refreshCalendar(bookingDayRemainList,true);
				}else{
					Date temstart = DateUtils
							.addMonths(startTime, 1);
					startTime = temstart;
					Date temend = DateUtils
							.addMonths(temstart, 1);
					temend = DateUtils.addDays(temend, -1);
					JalveNorRequest.getBookingDayRemain(branchId,
							idtypeId, format.format(temstart),
							format.format(temend), this);
				}
			} else {
				// A failed parse stops the chain, so months already fetched are not shown.
				refreshCalendar(null,false);
			}
		} else if ("getBookingTimeRemainResponse"
				.equals(responseMethod)) {
			if (parseBookingTimeRemainResponse(is)) {
				refreshView();
			} else {
				// Hides the spinner when the slot reply fails to parse or has no items.
				timeSpinner.setVisibility(View.INVISIBLE);
			}
		} else if ("addBookingResponse".equals(responseMethod)) {

			if (parseAddBookingResponse(is)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("flag", "add");
				intent.putExtras(bundle);
				intent.setClass(DateSelectActivity.this,
						MyBookingActivityNew.class);
				// Request code 3 is what onActivityResult checks for.
				startActivityForResult(intent, 3);
			}
		} else if ("modifyBookingResponse".equals(responseMethod)) {
			if (parseModifyBookingResponse(is)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("flag", "modify");
				bundle.putString("booking_id", Book.getBookingId());
				bundle.putString("taxpayer_code", Book.getTaxpayerCode());
				bundle.putString("idtype_id", Book.getIdtypeId());
				// This local formatter includes the time and shadows the date-only field.
				DateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				bundle.putString("start_time",
						format.format(Book.getBooktimeseg_start()));
				bundle.putString("stop_time",
						format.format(Book.getBooktimeseg_end()));
				bundle.putString("booking_time", Book.getBookdate());
				bundle.putString("branch_name", Book.getBranch_name());
				bundle.putString("remark", Book.getRemarks());
				intent.putExtras(bundle);
				intent.setClass(DateSelectActivity.this,
						MyBookingActivityNew.class);
				startActivityForResult(intent, 3);
			}
		}
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void requestFail(FSHttpResponse response, String responseMethod) {
		// A failed day-remaining request marks the calendar as not loaded. The alert is posted to
		// the UI thread and skipped if the activity is already finishing.
		CustomProgressDialog.closeDialog();
		if ("getBookingDayRemainResponse".equals(responseMethod)) {
			refreshCalendar(null,false);
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!DateSelectActivity.this.isFinishing()) {
					ActivtyUtil.showAlert(DateSelectActivity.this, "出错", "网络异常",
							"确定");
				}
			}
		});
	}

	/**
	 * 时间轴的单击事件
	 */
	private Spinner.OnItemSelectedListener timeSpinnerItemSelectedListener = new Spinner.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only logs the slot; the next button reads the selection again when it submits.
			TimeSliceBookInfo ti = (TimeSliceBookInfo) ((TimeSpinnerAdapter) parent
					.getAdapter()).getItem(position);
			Log.d(TAG, "TimeSpinner selected, startTime: " + ti.getStartTime()
					+ ", endTime: " + ti.getEndTime());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回第一页
		if (requestCode == 3 && resultCode == 4) {
			setResult(4, null);
			finish();
		}

	}

}
