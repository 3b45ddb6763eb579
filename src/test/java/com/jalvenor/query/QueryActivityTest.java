/*
 * Robolectric tests of QueryActivity's branch overview: the hall list and city waiting lines, row
 * clicks that open detail and map screens, refresh, the options menu, and login started from that
 * menu. open() builds the activity and waits for the first city line to read "[5]人等候", which
 * equals the sum of the four hall waits checked below (2+1+2+0). The progress dialog state is read
 * through the static CustomProgressDialog.isClose. The login test resets the static
 * Taxpayer.isLogin, so later tests run logged out.
 */
package com.jalvenor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalvenor.Ui.alert;
import static com.jalvenor.Ui.await;
import static com.jalvenor.Ui.awaitAlert;
import static com.jalvenor.Ui.serverDown;
import static com.jalvenor.Ui.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dlg.CustomProgressDialog;
import com.jalvenor.bean.Taxpayer;
import com.jalvenor.conf.SettingActivity;
import com.jalvenor.mycenter.LoginActivity;
import com.jalvenor.mycenter.UserInfoActivity;
import com.jalvenor.request.JalveNorRequest;
import com.meltetix.tax.app.MapShowActivity;
import com.meltetix.tax.app.R;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** 打开网点概况并等网点树和等候人数到齐 */
	private static QueryActivity open() throws Exception {
		QueryActivity a = Robolectric.buildActivity(QueryActivity.class).setup().get();
		final TextView city1 = (TextView) a.findViewById(R.id.city_info1);
		await(() -> "[5]人等候".equals(city1.getText().toString()));
		return a;
	}

	@Test
	public void branchOverview() throws Exception {
		QueryActivity a = open();
		final TextView city1 = (TextView) a.findViewById(R.id.city_info1);
		String max = ((TextView) a.findViewById(R.id.city_info2)).getText().toString();
		// The line looks like "最长等候[33]分钟"; stripping every non-digit leaves 33, and the value
		// must be at least that.
		assertTrue(max, max.matches("最长等候\\[\\d+\\]分钟") && Integer.parseInt(max.replaceAll("\\D", "")) >= 33);
		ListView lv = (ListView) a.findViewById(R.id.lv_branch_statusquery);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// Once data is loaded, the failure message view is gone and the list is shown.
		assertEquals(View.GONE, a.findViewById(R.id.tv_msg).getVisibility());
		// 按网点id排序（服务器给的顺序是 1003 1001 1004 1002），市局不在列表里
		String[] names = { "第一办税服务厅", "第二办税服务厅", "第三办税服务厅", "第四办税服务厅" };
		// Expected waits line up index by index with the names, i.e. with halls 1001 to 1004.
		String[] waits = { "[2]人等候", "[1]人等候", "[2]人等候", "[0]人等候" };
		assertEquals(4, lv.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(names[i], text(row, R.id.branch_list_item_name));
			assertEquals(waits[i], text(row, R.id.branch_list_item_info1));
		}
		assertEquals("解放路205号", text(lv.getAdapter().getView(1, null, lv), R.id.branch_list_item_addr));

		// Row 1 is hall 1002, so the detail screen must receive that id and the matching name.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailQueryActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("branch_id"));
		assertEquals("第二办税服务厅", detail.getStringExtra("branch_name"));

		// The map icon of row 2 (hall 1003) passes its id under the key "branchId", not
		// "branch_id" as the detail screen does.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.gv_map_icon).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("1003", map.getStringExtra("branchId"));

		// 刷新：重新加载网点树和等候信息
		a.findViewById(R.id.tb_queryactivity_btn_refresh).performClick();
		// Right after the click the progress dialog is open; the wait then needs it closed and the
		// city line reloaded.
		assertFalse(CustomProgressDialog.isClose());
		await(() -> CustomProgressDialog.isClose() && "[5]人等候".equals(city1.getText().toString()));
		assertEquals(4, lv.getAdapter().getCount());
	}

	@Test
	public void serverDownShowsFailure() throws Exception {
		serverDown(() -> {
			final QueryActivity a = Robolectric.buildActivity(QueryActivity.class).setup().get();
			// The failure alert comes first, and after it the message view replaces the list and
			// the progress dialog is closed.
			await(() -> "网络异常".equals(alert()));
			assertEquals("加载数据失败！", ((TextView) a.findViewById(R.id.tv_msg)).getText().toString());
			assertEquals(View.VISIBLE, a.findViewById(R.id.tv_msg).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.lv_branch_statusquery).getVisibility());
			assertTrue(CustomProgressDialog.isClose());
		});
		// 答复解析不了（网点不存在）：失败信息留着，不再显示空列表
		final QueryActivity a = open();
		// The loaded activity is passed as the response delegate; hall 9999 gets a reply that
		// cannot be parsed, which must bring the failure message back and hide the list.
		JalveNorRequest.getBranchTree("9999", a);
		await(() -> a.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
		assertEquals("加载数据失败！", ((TextView) a.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.lv_branch_statusquery).getVisibility());
	}

	@Test
	public void optionsMenu() throws Exception {
		QueryActivity a = open();
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		// The menu inflates five items.
		assertEquals(5, menu.size());

		a.onOptionsItemSelected(menu.findItem(R.id.menuitem_setting));
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onOptionsItemSelected(menu.findItem(R.id.menuitem_userinfo));
		assertEquals(UserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 退出先问一句；取消则留在本页（确定会结束进程，不点）
		a.onOptionsItemSelected(menu.findItem(R.id.menuitem_exit));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出?", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dismissal run before the dialog's showing state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());

		// Refreshing from the menu goes through the same open-then-close progress dialog cycle.
		a.onOptionsItemSelected(menu.findItem(R.id.menuitem_refresh));
		assertFalse(CustomProgressDialog.isClose());
		await(() -> CustomProgressDialog.isClose());
	}

	/** 菜单登录：空项提示，密码错给出服务器的信息，连不上提示网络异常；登录后再点登录只提示已登录 */
	@Test
	public void loginFromMenu() throws Exception {
		QueryActivity a = Robolectric.buildActivity(QueryActivity.class).setup().get();
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Forcing the static flag off makes the login item open LoginActivity instead of showing a
		// toast.
		Taxpayer.isLogin = false;
		a.onOptionsItemSelected(menu.findItem(R.id.menuitem_login));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		final View button = login.findViewById(R.id.btn_login);
		// Both fields are empty at this point.
		button.performClick();
		assertEquals("请输入税号和密码", alert());
		((EditText) login.findViewById(R.id.et_taxpayer_code)).setText("320500100000001");// 税务服务器的纳税人
		((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
		// The wrong password gets the server's own message as the alert.
		awaitAlert("税号或密码错误", () -> button.performClick());
		serverDown(() -> awaitAlert("网络异常", () -> button.performClick()));
		// Neither the wrong password nor the failed connection may mark the taxpayer as logged in.
		assertFalse(Taxpayer.isLogin);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		button.performClick();
		try {
			// A successful login finishes the login screen; the finally block resets the static
			// flag even if the checks fail.
			await(() -> login.isFinishing());
			assertTrue(Taxpayer.isLogin);
			a.onOptionsItemSelected(menu.findItem(R.id.menuitem_login));
			assertEquals("你已经登陆！", ShadowToast.getTextOfLatestToast());
			// When already logged in, the item only shows a toast and starts nothing.
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		} finally {
			Taxpayer.isLogin = false;
		}
	}
}
