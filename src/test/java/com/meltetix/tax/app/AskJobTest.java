/*
 * Tests of the consultation screens: AskActivity's paged list with its file cache and
 * network-change reload, the search form AskSearActuivity whose result is fed back into the list,
 * and MeAakActivity's question form through to AskCommitActivity. list, lv and rows open a list of
 * a given type and count its data rows, and a full first page is 20 rows. Cache files are named by
 * type then page, so type 4101 page 2 is 41012. ListJobTest reuses list and pick.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetix.tax.api.InterfaceUrl;
import com.meltetix.tax.bean.ResultVo;
import com.meltetix.tax.util.ToolUtil;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TaxServer;

/** Consultations: the portal list, its search, and asking a question. */
public class AskJobTest extends NetJobBase {

	static AskActivity list(int type) {
		// The type extra selects the list, e.g. 4101, and also begins its cache file names.
		return start(AskActivity.class, new Intent(RuntimeEnvironment.getApplication(), AskActivity.class)
				.putExtra("type", type).putExtra("title", "网上咨询"));
	}

	static ListView lv(AskActivity a) {
		return (ListView) a.findViewById(R.id.lv_wd);
	}

	static int rows(AskActivity a) {
		return lv(a).getAdapter().getCount() - 1;// 去掉底部加载条
	}

	@Test
	public void listPagesAndOpensRow() throws Exception {
		final AskActivity a = list(4101);
		await(() -> rows(a) == 20);
		// Removing the page-two cache first means the wait below passes only once this run has
		// written it again.
		new File(MyApplication.file_txt, "41012.txt").delete();// 别的测试缓存的第二页
		scrollToEnd(lv(a), a);
		scrollToEnd(lv(a), a);// 第二页还没到：不再加载第三页
		await(() -> rows(a) > 20 && ToolUtil.getSaveCacheTxt("41012") != null);
		// After page two arrives, the footer shows the no-more text.
		assertEquals(a.getString(R.string.nomore), text(a, R.id.tv_loading));

		detail(a, 1);
	}

	/** Opens the detail of a row: its title and time, and the portal page its web view loads. */
	static String detail(AskActivity a, int row) throws Exception {
		// The row's data is read before the click so the detail screen can be compared with it.
		ResultVo vo = (ResultVo) lv(a).getItemAtPosition(row);
		shadowOf(lv(a)).performItemClick(row);
		AskInfoActivity info = start(AskInfoActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(vo.getBt(), text(info, R.id.tv_tz_title));
		assertEquals(vo.getBlsj(), text(info, R.id.tv_tz_time));
		String url = shadowOf((WebView) info.findViewById(R.id.wv_ask)).getLastLoadedUrl();
		// The web view must load WD_INFO with the row's href filled in.
		assertEquals(String.format(InterfaceUrl.WD_INFO, vo.getHref()), url);
		// Fetches that page and decodes it as UTF-8; it must hold the title in an h3 followed by
		// the time in a p.
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("<h3>" + vo.getBt() + "</h3><p>" + vo.getBlsj()));
		return page;
	}

	@Test
	public void cachedPagesOfflineAndReloadOnNetworkChange() throws Exception {
		// An online pass first writes the cache for pages one and two.
		final AskActivity online = list(4101);
		await(() -> rows(online) == 20);
		scrollToEnd(lv(online), online);
		await(() -> rows(online) > 20);
		await(() -> ToolUtil.getSaveCacheTxt("41012") != null);

		network(false);
		final AskActivity a = list(4101);
		// The offline screen shows the cached first page without waiting.
		assertEquals(20, rows(a));// 缓存的第一页
		await(() -> a.getString(R.string.no_network_connection_toast).equals(ShadowToast.getTextOfLatestToast()));
		scrollToEnd(lv(a), a);
		await(() -> rows(a) > 20);// 第二页也取自缓存
		assertEquals(a.getString(R.string.no_network_connection_toast), text(a, R.id.tv_loading));

		network(true);
		// With the network back, a connectivity broadcast must make the offline screen reload,
		// returning to 20 rows and the loading footer.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> rows(a) == 20 && a.getString(R.string.listview_loading).equals(text(a, R.id.tv_loading)));
	}

	@Test
	public void searchByKeywordAndDates() throws Exception {
		final AskActivity a = list(4101);
		a.findViewById(R.id.btn_right).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		AskSearActuivity s = start(AskSearActuivity.class, open);
		((EditText) s.findViewById(R.id.et_gjz)).setText("个人所得税");
		// Months are zero-based, so 9 is October and the start becomes 2026-10-01, as the result
		// extra checks.
		pick(s, R.id.tv_kssj, 2026, 9, 1);
		s.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入截止日期", ShadowToast.getTextOfLatestToast());
		// An end date of 2026-09-01 is before the start, so the search is refused with the
		// dataleat text.
		pick(s, R.id.tv_jssj, 2026, 8, 1);
		s.findViewById(R.id.btn_search).performClick();
		assertEquals(s.getString(R.string.dataleat), ShadowToast.getTextOfLatestToast());
		// 11 is December, giving an end date of 2026-12-31.
		pick(s, R.id.tv_jssj, 2026, 11, 31);
		s.findViewById(R.id.btn_search).performClick();
		assertEquals(100, shadowOf(s).getResultCode());
		assertEquals("2026-10-01", shadowOf(s).getResultIntent().getStringExtra("ask_kssj"));

		// Hands the search result back to the list as if the search screen had returned it.
		shadowOf(a).receiveResult(open, 100, shadowOf(s).getResultIntent());
		await(() -> rows(a) == 3);// 10月1日至12月31日之间含关键字的三条
		for (int i = 0; i < 3; i++) {
			ResultVo vo = (ResultVo) lv(a).getItemAtPosition(i);
			assertTrue(vo.getBlsj().compareTo("2026-10-01") >= 0);
		}
		assertEquals(a.getString(R.string.nomore), text(a, R.id.tv_loading));
	}

	/** Picks a date in the date dialog the view opens. */
	static void pick(Activity s, int id, int year, int month, int day) {
		s.findViewById(id).performClick();
		// The click is expected to have shown a DatePickerDialog; the OK button applies the date,
		// and the idle lets the resulting updates run before the caller goes on.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void askQuestion() throws Exception {
		final MeAakActivity a = start(MeAakActivity.class, new Intent().putExtra("type", 4101));
		final ImageView code = (ImageView) a.findViewById(R.id.iv_er_code);
		await(() -> code.getDrawable() != null);// 验证码图片

		// The office field opens a list dialog; choosing item 2 fills the field with tax_type[2]
		// and closes the dialog.
		a.findViewById(R.id.et_swjg_name).performClick();
		Dialog offices = ShadowDialog.getLatestDialog();
		assertTrue(offices.isShowing());
		ListView lv = (ListView) offices.findViewById(R.id.lv_view);
		shadowOf(lv).performItemClick(2);
		assertEquals(a.getResources().getStringArray(R.array.tax_type)[2], text(a, R.id.et_swjg_name));
		assertTrue(!offices.isShowing());

		// The nanoTime suffix makes the title unique, so the list check further down finds this
		// question and not one from an earlier run.
		String title = "出口退税申报期限" + System.nanoTime();
		// Each step gives a field id, a value, and the toast expected after submitting; the toast
		// names the next field still missing.
		String[][] steps = { { "et_swjg_title", title, "请输入内容" }, { "et_swjg_content", "出口退税每月何时申报？", "请输入正确电话号码" }, { "et_phone", "13812345678", "请输入验证码" } };
		a.findViewById(R.id.btn_comint).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		for (String[] step : steps) {
			((TextView) a.findViewById(a.getResources().getIdentifier(step[0], "id", a.getPackageName()))).setText(step[1]);
			a.findViewById(R.id.btn_comint).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// The session id is read by reflection so TaxServer.captcha can give the code the image
		// shows.
		String sessid = ReflectionHelpers.getField(a, "sessid");
		((EditText) a.findViewById(R.id.et_yzm)).setText(TaxServer.captcha(sessid));// 照图输入验证码
		// With the tax server down, submitting must end in the no-network toast with the progress
		// dialog closed.
		taxServerDown(() -> {// 提交连不上：重试后提示，进度框关掉
			a.findViewById(R.id.btn_comint).performClick();
			await(() -> a.getString(R.string.no_network_connection_toast).equals(ShadowToast.getTextOfLatestToast())
					&& !ShadowDialog.getLatestDialog().isShowing());
		});
		a.findViewById(R.id.btn_comint).performClick();
		// Pressing back during submission must not stop the commit screen from being started.
		a.findViewById(R.id.btn_left).performClick();// 提交中按返回
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		AskCommitActivity c = start(AskCommitActivity.class, shadowOf(a).getNextStartedActivity());
		// The acceptance number is 15 digits and the query code 6 word characters.
		assertTrue(text(c, R.id.tv_commit_slbh).matches("受理编号：\\d{15}"));
		assertTrue(text(c, R.id.tv_commit_cxm).matches("查询码：\\w{6}"));

		final AskActivity l = list(4101);// 公开的问题出现在咨询列表
		// The new question must appear as row 0 of a fresh list, and its detail page must contain
		// the question text.
		await(() -> rows(l) > 0 && title.equals(((ResultVo) lv(l).getItemAtPosition(0)).getBt()));
		assertTrue(detail(l, 0).contains("出口退税每月何时申报？"));
	}
}
