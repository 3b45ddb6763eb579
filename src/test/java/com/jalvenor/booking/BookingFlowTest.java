/*
 * Robolectric tests that drive the booking screens end to end against the server started before
 * the class: choosing a hall and items, picking a day and slot on the calendar, booking,
 * modifying, and paging months. Helpers find calendar cells by walking the view tree and wait on
 * background replies through Ui.await. Each started activity's intent is passed into the next
 * activity by hand, because the shadows only record it.
 */
package com.jalvenor.booking;

import static com.jalvenor.Ui.alert;
import static com.jalvenor.Ui.await;
import static com.jalvenor.Ui.awaitAlert;
import static com.jalvenor.Ui.serverDown;
import static com.jalvenor.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dlg.CustomProgressDialog;
import com.jalvenor.bean.Book;
import com.jalvenor.request.JalveNorRequest;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;
import com.meltetix.tax.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the whole class, and every test talks to it.
		StandInServer.start();
	}

	/** 今天之后的第n个工作日 */
	static Calendar workday(int n) {
		Calendar day = Calendar.getInstance();
		// Skips weekends: called on a Friday, workday(1) gives the next Monday.
		while (n > 0) {
			day.add(Calendar.DATE, 1);
			if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				n--;
		}
		return day;
	}

	/** 日历中某天的格子 */
	static TextView cell(Activity a, Calendar day) {
		// Child 0 of the container is the calendar view; its child 0 is the month bar and its
		// child 1 holds the month grids.
		ViewGroup calendar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.calendar_container)).getChildAt(0);
		ViewGroup months = (ViewGroup) calendar.getChildAt(1);
		String title = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
		boolean in = false;
		for (int i = 0; i < months.getChildCount(); i++) {
			View v = months.getChildAt(i);
			// A month title switches in on or off; week-header labels and empty padding cells
			// never match a day number.
			if (v instanceof TextView) {
				in = title.equals(((TextView) v).getText().toString());
			} else for (int j = 0; in && j < ((ViewGroup) v).getChildCount(); j++) {
				TextView c = (TextView) ((ViewGroup) v).getChildAt(j);
				// The first line of a cell is the day number, ahead of any "\n余n" count.
				if (c.getText().toString().split("\n")[0].equals("" + day.get(Calendar.DAY_OF_MONTH)))
					return c;
			}
		}
		// Null when the day's month is not currently displayed.
		return null;
	}

	/** 时段下拉框显示的各项 */
	static List<String> slots(Activity a) {
		Spinner spinner = (Spinner) a.findViewById(R.id.timeSpinner);
		List<String> list = new ArrayList<String>();
		// Empty when no adapter has been set yet.
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
			list.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
		return list;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** 打开选择日期，等两个月的余量 */
	static DateSelectActivity dates(Intent intent, final Calendar day) throws Exception {
		final DateSelectActivity ds = start(DateSelectActivity.class, intent);
		final Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_MONTH, 1);
		// Counts on the chosen day and on the first of next month show that both displayed months
		// have loaded.
		await(() -> cell(ds, day).getText().toString().contains("余") && cell(ds, next).getText().toString().contains("余"));
		return ds;
	}

	/** 从服务厅选分类和子分类，进入选择日期；返回那一步的界面和它打开日期的意图 */
	static IntentForResult chooseItems(final MyBookingActivityNew my, int hall, int count, Object[] items) throws Exception {
		final ListView halls = (ListView) my.findViewById(R.id.lv_branch);
		// The hall row click should start the item screen for a result; its recorded intent
		// launches that screen here.
		halls.performItemClick(halls.getAdapter().getView(hall, null, halls), hall, hall);
		final BookingItemSelectActivity bi = start(BookingItemSelectActivity.class, shadowOf(my).getNextStartedActivityForResult().intent);
		final ListView groups = (ListView) bi.findViewById(R.id.lv_ticketgroup);
		// Three ticket groups mean the item screen's request has returned.
		await(() -> groups.getAdapter().getCount() == 3);
		assertEquals("综合申报", text(groups.getAdapter().getView(0, null, groups), R.id.btn_ticketgroup));
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.btn_ticketgroup).performClick();
		ListView subtypes = (ListView) bi.findViewById(R.id.lv_subtype);
		assertEquals(2, subtypes.getAdapter().getCount());
		View row = subtypes.getAdapter().getView(0, null, subtypes);
		assertEquals("增值税申报", ((CheckBox) row.findViewById(R.id.chbx)).getText().toString());
		((CheckBox) row.findViewById(R.id.chbx)).setChecked(true);
		((TextView) row.findViewById(R.id.item_num)).setText("" + count);
		// The typed count should reach the first booking result at once.
		assertEquals(count, Book.getBookingresultList().get(0).getDealCount());
		bi.findViewById(R.id.btn_next).performClick();
		// Handed back through items because the return value is the date-screen intent.
		items[0] = bi;
		return shadowOf(bi).getNextStartedActivityForResult();
	}

	/** 选某天某时段后点预约，返回打开的我的预约 */
	static MyBookingActivityNew book(final DateSelectActivity ds, Calendar day, int slot) throws Exception {
		final Spinner spinner = (Spinner) ds.findViewById(R.id.timeSpinner);
		// Keeping the old adapter makes the wait require the adapter set by this tap's request.
		final Object old = spinner.getAdapter();
		cell(ds, day).performClick();
		await(() -> spinner.getVisibility() == View.VISIBLE && spinner.getAdapter() != old && spinner.getAdapter() != null);
		spinner.setSelection(slot);
		ds.findViewById(R.id.btn_next).performClick();
		await(() -> shadowOf(ds).peekNextStartedActivityForResult() != null);
		IntentForResult result = shadowOf(ds).getNextStartedActivityForResult();
		// The date screen starts my bookings with request code 3.
		assertEquals(3, result.requestCode);
		return start(MyBookingActivityNew.class, result.intent);
	}

	static void awaitLoaded(final MyBookingActivityNew my, final int bookings) throws Exception {
		final ListView halls = (ListView) my.findViewById(R.id.lv_branch);
		final ListView list = (ListView) my.findViewById(R.id.lv_mybooking);
		// Loaded means the progress dialog has closed, four hall rows are shown and the list holds
		// the expected number of bookings.
		await(() -> CustomProgressDialog.isClose() && halls.getAdapter().getCount() == 4 && list.getAdapter().getCount() == bookings);
	}

	static String booking(MyBookingActivityNew my) {
		ListView list = (ListView) my.findViewById(R.id.lv_mybooking);
		View row = list.getAdapter().getView(0, null, list);
		// Joins the row's text as "hall date slot" for a single comparison.
		return text(row, R.id.tv_branchname) + " " + text(row, R.id.tv_booking_date) + " " + text(row, R.id.tv_booking_title);
	}

	@Test
	public void bookAndModify() throws Exception {
		Calendar day = workday(1), day2 = workday(2);
		// %tF formats as yyyy-MM-dd, matching how the booking rows show dates.
		String d = String.format("%tF", day), d2 = String.format("%tF", day2);
		MyBookingActivityNew my = start(MyBookingActivityNew.class, new Intent().putExtra("taxpayer_code", "H5FLOW00000001"));
		awaitLoaded(my, 0);
		ListView halls = (ListView) my.findViewById(R.id.lv_branch);
		assertEquals("第一办税服务厅", text(halls.getAdapter().getView(1, null, halls), R.id.yyt_list_item_name));
		assertEquals("地址：人民路12号", text(halls.getAdapter().getView(1, null, halls), R.id.yyt_list_item_addr));

		Object[] items = new Object[1];
		IntentForResult toDates = chooseItems(my, 1, 2, items);
		assertEquals("1001", toDates.intent.getStringExtra("branch_id"));
		assertEquals("1", toDates.intent.getStringExtra("tlg_id"));
		DateSelectActivity ds = dates(toDates.intent, day);
		assertEquals(day.get(Calendar.DAY_OF_MONTH) + "\n余10", cell(ds, day).getText().toString());
		ds.findViewById(R.id.btn_next).performClick();
		// Next with no day chosen only raises an alert.
		assertEquals("请选择预约日期和时间", alert());
		cell(ds, day).performClick();
		ds.findViewById(R.id.btn_next).performClick();// 时段还没到就点预约：什么也不约

		// Slot 3 is 15:00-16:00, as the booking row below shows.
		MyBookingActivityNew done = book(ds, day, 3);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		awaitLoaded(done, 1);
		assertEquals("第一办税服务厅 " + d + " 15:00-16:00", booking(done));
		// 离开我的预约：结果4，选择日期和选择业务也关掉，回到最初的我的预约并刷新
		done.findViewById(R.id.btn_back).performClick();
		assertEquals(4, shadowOf(done).getResultCode());
		// Each code 4 is handed by hand to the screen below, as a result from the screen it
		// started.
		shadowOf(ds).receiveResult(new Intent(ds, MyBookingActivityNew.class), 4, null);
		assertTrue(ds.isFinishing());
		BookingItemSelectActivity bi = (BookingItemSelectActivity) items[0];
		shadowOf(bi).receiveResult(new Intent(bi, DateSelectActivity.class), 4, null);
		assertTrue(bi.isFinishing());
		shadowOf(my).receiveResult(new Intent(my, BookingItemSelectActivity.class), shadowOf(bi).getResultCode(), null);
		awaitLoaded(my, 1);

		// 第二遍：改到下一个工作日的10点；那天15点的时段已满，不再列出
		toDates = chooseItems(my, 1, 1, items);
		ds = dates(toDates.intent, day);
		// Ten became nine after the first booking.
		assertEquals(day.get(Calendar.DAY_OF_MONTH) + "\n余9", cell(ds, day).getText().toString());
		cell(ds, day).performClick();
		final DateSelectActivity ds2 = ds;
		await(() -> slots(ds2).size() == 3);
		assertEquals("[09:00 - 10:00 (3), 10:00 - 11:00 (3), 14:00 - 15:00 (3)]", slots(ds).toString());
		cell(ds, day2).performClick();
		ds.findViewById(R.id.btn_next).performClick();// 另一天的时段还没到：不拿前一天的时段去约
		await(() -> slots(ds2).size() == 4);
		// Sleeping and idling gives any late reply a chance to start an activity before the test
		// asserts that none did.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(ds).peekNextStartedActivityForResult());
		done = book(ds, day2, 1);
		assertEquals("修改预约成功", ShadowToast.getTextOfLatestToast());
		awaitLoaded(done, 1);
		assertEquals("第一办税服务厅 " + d2 + " 10:00-11:00", booking(done));
		// start_time holds yyyy-MM-dd then HH:mm, so characters 11 to 15 are the hour and minute.
		assertEquals("10:00", done.getIntent().getStringExtra("start_time").substring(11, 16));
	}

	@Test
	public void calendarMonthsRefreshAndFailure() throws Exception {
		final Calendar day = workday(1);
		// Opens the date screen directly with a hall and a group, skipping the earlier screens.
		final DateSelectActivity ds = dates(new Intent().putExtra("branch_id", "1002").putExtra("tlg_id", "2"), day);
		// The bar holds the previous button at index 0 and the next button at index 1.
		final ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) ds.findViewById(R.id.calendar_container)).getChildAt(0)).getChildAt(0);
		final Calendar later = Calendar.getInstance();
		later.add(Calendar.MONTH, 2);
		later.set(Calendar.DAY_OF_MONTH, 1);
		final Calendar today = Calendar.getInstance();
		bar.getChildAt(1).performClick();// 下一月
		// Moving redraws synchronously, so the current month is gone before any reply arrives.
		assertNull(cell(ds, today));
		await(() -> cell(ds, later) != null && cell(ds, later).getText().toString().contains("余"));
		bar.getChildAt(0).performClick();// 上一月
		// The redraw after moving back shows no counts until the reload arrives.
		assertFalse(cell(ds, today).getText().toString().contains("余"));
		await(() -> cell(ds, today).getText().toString().contains("余") && cell(ds, later) == null);

		// 刷新：重新加载两个月，日历重画
		final TextView old = cell(ds, day);
		ds.findViewById(R.id.btn_refresh).performClick();
		// The progress dialog stays open while the reload runs.
		assertFalse(CustomProgressDialog.isClose());
		await(() -> cell(ds, day) != old && cell(ds, day).getText().toString().contains("余"));

		serverDown(() -> {
			// With the port closed, tapping a day should raise the network error alert.
			awaitAlert("网络异常", () -> cell(ds, day).performClick());
		});
	}

	/** 选好时段后别人先约满了它：这次预约被拒，再选一个时段点预约，仍是新增预约 */
	@Test
	public void bookAgainAfterRefusedAdd() throws Exception {
		Calendar day = workday(3);
		MyBookingActivityNew my = start(MyBookingActivityNew.class, new Intent().putExtra("taxpayer_code", "H5AGAIN0000001"));
		awaitLoaded(my, 0);
		DateSelectActivity ds = dates(chooseItems(my, 0, 1, new Object[1]).intent, day);
		final Spinner spinner = (Spinner) ds.findViewById(R.id.timeSpinner);
		cell(ds, day).performClick();
		await(() -> spinner.getVisibility() == View.VISIBLE);
		// An array, so the anonymous delegate can set a flag the lambda reads.
		final boolean[] taken = new boolean[1];
		// Another taxpayer takes the 15:00-16:00 slot at hall 1003 on the same day, using the
		// current booking items.
		Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.format("%tF 15:00:00", day));
		JalveNorRequest.addBooking("H5OTHER0000001", "", "1", start, DateUtils.addHours(start, 1), "1003",
				Book.getBookingresultList(), new FSHttpResponseDelegate() {
					public void requestSuccess(FSHttpResponse response, String responseMethod) {
						taken[0] = true;
					}

					public void requestFail(FSHttpResponse response, String responseMethod) {
					}
				});
		await(() -> taken[0]);
		spinner.setSelection(3);// 15:00，容量1，已被约满
		// This attempt is refused because the slot is full.
		ds.findViewById(R.id.btn_next).performClick();

		MyBookingActivityNew done = book(ds, day, 2);
		// Flag add shows the retry stays a new booking rather than a modification.
		assertEquals("add", done.getIntent().getStringExtra("flag"));
		awaitLoaded(done, 1);
		assertEquals("第三办税服务厅 " + String.format("%tF", day) + " 14:00-15:00", booking(done));
	}
}
