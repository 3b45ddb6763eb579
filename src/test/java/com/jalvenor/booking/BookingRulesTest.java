/*
 * Robolectric tests of the booking rules on the date, item and hall screens. They check that a
 * Saturday cell shows zero remaining and cannot be chosen, and that today's time list keeps only
 * hours at least two hours ahead. They also check that passwords are sent after the request path
 * rather than in it, that an empty item choice blocks the next step, and that each booking screen
 * alerts 网络异常 under serverDown. Screens are opened through BookingFlowTest's static dates, cell,
 * slots and start helpers, against StandInServer, which is started once before the class.
 */
package com.jalvenor.booking;

import static com.jalvenor.Ui.alert;
import static com.jalvenor.Ui.await;
import static com.jalvenor.Ui.serverDown;
import static com.jalvenor.Ui.awaitAlert;
import static com.jalvenor.Ui.recorded;
import static com.jalvenor.booking.BookingFlowTest.cell;
import static com.jalvenor.booking.BookingFlowTest.dates;
import static com.jalvenor.booking.BookingFlowTest.slots;
import static com.jalvenor.booking.BookingFlowTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvenor.bean.Book;
import com.jalvenor.bean.SubType;
import com.jalvenor.request.JalveNorRequest;
import com.meltetix.tax.app.R;
import com.net.FSHttpResponse;
import com.net.FSHttpResponseDelegate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** 周末不办公：余量为0，点了不算选中日期；今天只列两小时以后的时段（自助办税全天每小时一个时段） */
	@Test
	public void weekendClosedAndTodayTwoHoursAhead() throws Exception {
		// Steps forward one day at a time to the next Saturday; if today is already Saturday the
		// loop runs zero times and today is used.
		Calendar saturday = Calendar.getInstance();
		while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			saturday.add(Calendar.DATE, 1);
		final DateSelectActivity ds = dates(new Intent().putExtra("branch_id", "1004").putExtra("tlg_id", "4"), saturday);
		// A cell's text is the day of month, a line break, then the remaining count, so the 14th
		// would read "14\n余0".
		assertEquals(saturday.get(Calendar.DAY_OF_MONTH) + "\n余0", cell(ds, saturday).getText().toString());
		cell(ds, saturday).performClick();
		// Next must still ask for a date and time, which shows that the click on the closed
		// Saturday did not select it.
		ds.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择预约日期和时间", alert());
		assertNotEquals(View.VISIBLE, ds.findViewById(R.id.timeSpinner).getVisibility());

		Calendar now = Calendar.getInstance();
		// Minutes since midnight, e.g. 14:30 gives 14*60+30 = 870.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		boolean weekday = now.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && now.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
		cell(ds, now).performClick();
		// On a weekend, or from 23:00 on (23*60 = 1380 is below 1380+120), no slot can qualify, so
		// the else branch expects the spinner to stay hidden.
		if (weekday && now.get(Calendar.HOUR_OF_DAY) < 23) {
			await(() -> ds.findViewById(R.id.timeSpinner).getVisibility() == View.VISIBLE);
			int expected = 0;
			// Counts whole hours whose start is at least two hours away; at 14:30 the threshold is
			// 990, so hours 17 through 23 qualify, giving 7.
			for (int h = 0; h < 24; h++)
				if (h * 60 >= minutes + 120)
					expected++;
			assertEquals(expected, slots(ds).size());
			for (String slot : slots(ds))
				assertTrue(slot, Integer.parseInt(slot.substring(0, 2)) * 60 >= minutes + 120);
		} else {
			// No condition can be awaited for a spinner that should stay hidden, so the main
			// looper is idled ten times, 50 ms apart, to let any late response land first.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotEquals(View.VISIBLE, ds.findViewById(R.id.timeSpinner).getVisibility());
		}
	}

	/** 密码只在请求体里，不在地址里；预约的请求体带着密码 */
	@Test
	public void passwordsSentInRequestBody() throws Exception {
		// Both callbacks ignore the response; only the recorded outgoing requests are checked.
		final FSHttpResponseDelegate ignore = new FSHttpResponseDelegate() {
			public void requestSuccess(FSHttpResponse response, String responseMethod) {
			}

			public void requestFail(FSHttpResponse response, String responseMethod) {
			}
		};
		final Date start = DateUtils.addDays(new Date(), 1);
		// recorded(3, ...) yields the three request strings, each the path then a space then the
		// rest; their arrival order is not assumed.
		List<String> sent = recorded(3, () -> {
			JalveNorRequest.verifyTaxpayerLogin("440100000000001", "pw1", ignore);
			JalveNorRequest.modifyTaxpayerPwd("440100000000001", "pw1", "pw2", ignore);
			JalveNorRequest.addBooking("440100000000001", "pw1", "1", start, DateUtils.addHours(start, 1), "1001",
					new ArrayList<SubType>(), ignore);
		});
		// After sorting, "/BookingSession" comes before "/TaxpayerSession", and "modify" before
		// "verify", which fixes the indices used below.
		Collections.sort(sent);
		// (?s) lets .* cross line breaks inside the XML body.
		assertTrue(sent.get(0), sent.get(0).matches("(?s)/BookingSession/addBooking .*<pwd>pw1</pwd>.*"));
		// The two lookaheads accept oldPwd and newPwd in either order.
		assertTrue(sent.get(1), sent.get(1).matches("/TaxpayerSession/modifyTaxpayerPwd .*(?=.*oldPwd=pw1)(?=.*newPwd=pw2).*"));
		assertTrue(sent.get(2), sent.get(2).matches("/TaxpayerSession/verifyTaxpayerLogin .*pwd=pw1.*"));
	}

	/** 没选业务不能下一步；服务器连不上时各预约界面提示网络异常 */
	@Test
	public void noItemChosenAndServerDown() throws Exception {
		MyBookingActivityNew my = start(MyBookingActivityNew.class, new Intent().putExtra("taxpayer_code", "H5RULE00000001"));
		final ListView halls = (ListView) my.findViewById(R.id.lv_branch);
		await(() -> halls.getAdapter().getCount() == 4);
		halls.performItemClick(halls.getAdapter().getView(0, null, halls), 0, 0);
		// The hall click starts the item screen for result; its intent is kept so it can be
		// reopened under serverDown.
		final Intent toItems = shadowOf(my).getNextStartedActivityForResult().intent;
		final BookingItemSelectActivity bi = start(BookingItemSelectActivity.class, toItems);
		final ListView groups = (ListView) bi.findViewById(R.id.lv_ticketgroup);
		await(() -> groups.getAdapter().getCount() == 3);
		bi.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择预约的业务", alert());
		// Besides the alert, no further screen may have been started.
		assertEquals(null, shadowOf(bi).peekNextStartedActivityForResult());
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.btn_ticketgroup).performClick();
		ListView subtypes = (ListView) bi.findViewById(R.id.lv_subtype);
		View row = subtypes.getAdapter().getView(0, null, subtypes);
		CheckBox box = (CheckBox) row.findViewById(R.id.chbx);
		TextView count = (TextView) row.findViewById(R.id.item_num);
		// Checking, clearing the count, unchecking and rechecking before typing 2 must still leave
		// Book's entry for that subtype at a deal count of 2.
		box.setChecked(true);
		count.setText("");
		box.setChecked(false);
		box.setChecked(true);// 数量清空后再勾选，再填数量
		count.setText("2");
		assertEquals(2, Book.findBookSubtypeByTaxType(box.getText().toString()).getDealCount());

		serverDown(() -> {
			awaitAlert("网络异常", () -> start(MyBookingActivityNew.class, new Intent().putExtra("taxpayer_code", "H5RULE00000001")));
			awaitAlert("网络异常", () -> start(BookingItemSelectActivity.class, toItems));
			// A one-element array lets the lambda hand the started activity back out.
			DateSelectActivity[] ds = new DateSelectActivity[1];
			awaitAlert("网络异常", () -> ds[0] = start(DateSelectActivity.class, new Intent().putExtra("branch_id", "1001").putExtra("tlg_id", "1")));
			// With no date data loaded, today's cell carries no remaining-count line.
			assertFalse(cell(ds[0], Calendar.getInstance()).getText().toString().contains("余"));
		});
	}
}
