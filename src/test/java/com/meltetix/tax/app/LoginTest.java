/*
 * Drives the login screen (RegisterActivity) against the HTTP server that StandInServer starts.
 * One test enters from a main-screen tile and checks the empty-field and wrong-password toasts
 * before a good login. The other enters from the settings screen, logs in, then logs out. The
 * login helper fills both fields and taps the button, and it waits only when both fields are
 * filled. The empty-field toasts are read right after the click.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.meltetix.tax.util.ToolUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once per class, before any test, so every login attempt below has a server to
		// answer it.
		StandInServer.start();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the code and password and taps 登录; waits for the answer when both are given. */
	static void login(final RegisterActivity r, String swglm, String password) throws Exception {
		((EditText) r.findViewById(R.id.et_swglm)).setText(swglm);
		((EditText) r.findViewById(R.id.et_password)).setText(password);
		// Clearing the toast record first means the await below cannot be satisfied by a toast
		// left over from an earlier login call.
		ShadowToast.reset();
		r.findViewById(R.id.btn_login).performClick();
		if (!swglm.isEmpty() && !password.isEmpty()) {
			// Polls until the screen finishes (accepted login) or any toast shows (refused login).
			// TaxTests.await fails after about 500 rounds of 20 ms.
			TaxTests.await(() -> r.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		}
	}

	@Test
	public void loginFromTileOpensTheTile() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gv_nsfw)).performItemClick(null, 2, 2);
		// Tapping position 2 of gv_nsfw while logged out must start RegisterActivity.
		// TaxTests.open checks the started class and builds that screen from the intent.
		RegisterActivity r = TaxTests.open(main, RegisterActivity.class);
		// The refused attempts all reuse this one screen, so it stays open for the final good
		// login.
		login(r, "", "abc888");
		assertEquals("请输入税务管理码", ShadowToast.getTextOfLatestToast());
		login(r, "320500100000002", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login(r, "320500100000002", "wrong");
		assertEquals("登录失败，税务管理码或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ToolUtil.getLoginCache(r));

		// With the right password the screen finishes with RESULT_OK and keeps the code in
		// MyApplication.swglm. It caches the company name and then starts LoginInfoActivity, the
		// tile's target.
		login(r, "320500100000002", "abc888");
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals("320500100000002", MyApplication.swglm);
		assertEquals("苏州工业园区样板科技有限公司", ToolUtil.getLoginCachensrmc(r));
		TaxTests.next(r, LoginInfoActivity.class);
	}

	@Test
	public void loginAndLogoutFromSettings() throws Exception {
		SettingTaxActivity s = Robolectric.buildActivity(SettingTaxActivity.class).setup().get();
		assertEquals("登录", text(s, R.id.btn_longin));
		s.findViewById(R.id.layout_login).performClick();
		Intent open = TaxTests.next(s, RegisterActivity.class);
		assertEquals(9, open.getIntExtra("type", 0));
		// The screen is built from the captured intent so that it sees the type 9 extra. Opened
		// this way, it finishes without starting another screen.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
		login(r, "320500100000001", "123456");
		assertTrue(r.isFinishing());
		assertNull(shadowOf(r).getNextStartedActivity());
		// Robolectric does not deliver the result by itself, so it is handed to the settings
		// screen by hand. Only then does that screen show the logout label and the company name.
		shadowOf(s).receiveResult(open, shadowOf(r).getResultCode(), null);
		assertEquals("退出登录", text(s, R.id.btn_longin));
		assertEquals("苏州市示例贸易有限公司", text(s, R.id.btn_longin1));

		// Tapping the same row while logged in logs out at once, with no new screen, and clears
		// the name and the login cache.
		s.findViewById(R.id.layout_login).performClick();
		assertEquals("登录", text(s, R.id.btn_longin));
		assertEquals("", text(s, R.id.btn_longin1));
		assertFalse(ToolUtil.getLoginCache(s));
	}
}
