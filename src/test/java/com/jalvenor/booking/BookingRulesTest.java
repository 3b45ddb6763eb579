package com.jalvenor.booking;

import static com.jalvenor.Ui.alert;
import static com.jalvenor.Ui.await;
import static com.jalvenor.Ui.serverDown;
import static com.jalvenor.Ui.awaitAlert;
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
import android.widget.ListView;

import com.meltetix.tax.app.R;

import java.util.Calendar;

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
		Calendar saturday = Calendar.getInstance();
		while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			saturday.add(Calendar.DATE, 1);
		final DateSelectActivity ds = dates(new Intent().putExtra("branch_id", "1004").putExtra("tlg_id", "4"), saturday);
		assertEquals(saturday.get(Calendar.DAY_OF_MONTH) + "\n余0", cell(ds, saturday).getText().toString());
		cell(ds, saturday).performClick();
		ds.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择预约日期和时间", alert());
		assertNotEquals(View.VISIBLE, ds.findViewById(R.id.timeSpinner).getVisibility());

		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		boolean weekday = now.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && now.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
		cell(ds, now).performClick();
		if (weekday && now.get(Calendar.HOUR_OF_DAY) < 23) {
			await(() -> ds.findViewById(R.id.timeSpinner).getVisibility() == View.VISIBLE);
			int expected = 0;
			for (int h = 0; h < 24; h++)
				if (h * 60 >= minutes + 120)
					expected++;
			assertEquals(expected, slots(ds).size());
			for (String slot : slots(ds))
				assertTrue(slot, Integer.parseInt(slot.substring(0, 2)) * 60 >= minutes + 120);
		} else {
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotEquals(View.VISIBLE, ds.findViewById(R.id.timeSpinner).getVisibility());
		}
	}

	/** 没选业务不能下一步；服务器连不上时各预约界面提示网络异常 */
	@Test
	public void noItemChosenAndServerDown() throws Exception {
		MyBookingActivityNew my = start(MyBookingActivityNew.class, new Intent().putExtra("taxpayer_code", "H5RULE00000001"));
		final ListView halls = (ListView) my.findViewById(R.id.lv_branch);
		await(() -> halls.getAdapter().getCount() == 4);
		halls.performItemClick(halls.getAdapter().getView(0, null, halls), 0, 0);
		final Intent toItems = shadowOf(my).getNextStartedActivityForResult().intent;
		final BookingItemSelectActivity bi = start(BookingItemSelectActivity.class, toItems);
		final ListView groups = (ListView) bi.findViewById(R.id.lv_ticketgroup);
		await(() -> groups.getAdapter().getCount() == 3);
		bi.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择预约的业务", alert());
		assertEquals(null, shadowOf(bi).peekNextStartedActivityForResult());

		serverDown(() -> {
			awaitAlert("网络异常", () -> start(MyBookingActivityNew.class, new Intent().putExtra("taxpayer_code", "H5RULE00000001")));
			awaitAlert("网络异常", () -> start(BookingItemSelectActivity.class, toItems));
			DateSelectActivity[] ds = new DateSelectActivity[1];
			awaitAlert("网络异常", () -> ds[0] = start(DateSelectActivity.class, new Intent().putExtra("branch_id", "1001").putExtra("tlg_id", "1")));
			assertFalse(cell(ds[0], Calendar.getInstance()).getText().toString().contains("余"));
		});
	}
}
