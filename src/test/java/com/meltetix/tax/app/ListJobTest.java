/*
 * Tests of paged lists with a file cache: HandVideoActivity's videos and SerchInfoActivity's
 * document search results, reached either from the home screen's query form or from a direct
 * intent. rows counts data rows without the footer; a first page has 20 rows, and the second page
 * in these lists brings the total to 23. search passes type, keyword and a flag array; all builds
 * an array that selects every flag with open dates. The last test checks that each list stops
 * loading when its first page fails with no cache.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.meltetix.tax.bean.HandVideo;
import com.meltetix.tax.bean.Search;
import com.meltetix.tax.util.ToolUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Training videos and document search results: paged lists with a cache. */
public class ListJobTest extends NetJobBase {

	static int rows(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter().getCount() - 1;// 去掉底部加载条
	}

	/**
	 * The array extra holds the search flags; position meanings depend on type (see the type 2
	 * layout below).
	 */
	static SerchInfoActivity search(int type, String keyword, String... array) {
		return start(SerchInfoActivity.class, new Intent().putExtra("type", type).putExtra("keyword", keyword)
				.putExtra("array", array));
	}

	static String[] all(int size) {
		String[] array = new String[size];
		Arrays.fill(array, "1");
		// For example, all(20) gives eighteen "1" flags followed by two empty dates.
		array[size - 2] = array[size - 1] = "";// 起止时间不限
		return array;
	}

	@Test
	public void videos() throws Exception {
		final HandVideoActivity a = start(HandVideoActivity.class, new Intent());
		final ListView lv = (ListView) a.findViewById(R.id.lv_zssx);
		await(() -> rows(a, R.id.lv_zssx) == 20);
		scrollToEnd(lv, a);
		scrollToEnd(lv, a);// 第二页还没到：不再加载第三页
		// The second page holds three videos (20 to 23), cached under 82432.
		await(() -> rows(a, R.id.lv_zssx) == 23 && ToolUtil.getSaveCacheTxt("82432") != null);
		assertEquals(a.getString(R.string.nomore), text(a, R.id.tv_loading));

		// Index 21 is the second row of page two, since page one holds indices 0 to 19.
		HandVideo video = (HandVideo) lv.getItemAtPosition(21);
		shadowOf(lv).performItemClick(21);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(video.getFileurl(), view.getDataString());
		// Opening a video hands its file URL to a viewer as video/3gpp.
		assertEquals("video/3gpp", view.getType());

		network(false);
		final HandVideoActivity b = start(HandVideoActivity.class, new Intent());
		// Offline, the first page comes from cache at once, and scrolling adds page two from cache
		// with the no-network footer.
		assertEquals(20, rows(b, R.id.lv_zssx));// 缓存的第一页
		scrollToEnd((ListView) b.findViewById(R.id.lv_zssx), b);
		await(() -> rows(b, R.id.lv_zssx) == 23);
		assertEquals(a.getString(R.string.no_network_connection_toast), text(b, R.id.tv_loading));
	}

	/** 首页“文件查询” → 查询条件 → 搜索结果 */
	static SerachActivity form(String keyword, int... checked) {
		MainActivity main = start(MainActivity.class, new Intent());
		((GridView) main.findViewById(R.id.gv_bsdt)).performItemClick(null, 0, 0);
		SerachActivity s = TaxTests.open(main, SerachActivity.class);
		assertEquals("文件查询", text(s, R.id.title_tv));
		((EditText) s.findViewById(R.id.et_gjz)).setText(keyword);
		for (int i : checked) {
			((ListView) s.findViewById(R.id.lv_type)).setItemChecked(i, true);
		}
		return s;
	}

	@Test
	public void documentSearch() throws Exception {
		// The keyword keeps its surrounding spaces, and items 0 and 2 are checked.
		SerachActivity s = form(" 所得税 ", 0, 2);// 标题、税收优惠
		AskJobTest.pick(s, R.id.tv_kssj, 2026, 5, 1);
		// An end of 2026-01-01 precedes the start of 2026-06-01, so the search is refused and
		// nothing starts.
		AskJobTest.pick(s, R.id.tv_jssj, 2026, 0, 1);
		s.findViewById(R.id.btn_search).performClick();
		assertEquals(s.getString(R.string.dataleat), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		AskJobTest.pick(s, R.id.tv_jssj, 2026, 11, 31);
		s.findViewById(R.id.btn_search).performClick();
		final SerchInfoActivity f = TaxTests.open(s, SerchInfoActivity.class);
		await(() -> rows(f, R.id.lv_search) == 1);// 2026-06-01 以后标题含“所得税”的税收优惠只有一条
		assertEquals("小型微利企业所得税优惠政策", ((Search) ((ListView) f.findViewById(R.id.lv_search)).getItemAtPosition(0)).getMenuname());

		// Checks all eighteen items, and with no dates set the results fill two pages.
		s = form("税", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17);
		s.findViewById(R.id.btn_search).performClick();
		Intent open = TaxTests.next(s, SerchInfoActivity.class);
		final SerchInfoActivity a = start(SerchInfoActivity.class, open);
		final ListView lv = (ListView) a.findViewById(R.id.lv_search);
		await(() -> rows(a, R.id.lv_search) == 20);
		scrollToEnd(lv, a);
		scrollToEnd(lv, a);// 第二页还没到：不再加载第三页
		await(() -> rows(a, R.id.lv_search) == 23 && ToolUtil.getSaveCacheTxt("82462") != null);
		assertEquals(a.getString(R.string.nomore), text(a, R.id.tv_loading));

		Search doc = (Search) lv.getItemAtPosition(0);
		shadowOf(lv).performItemClick(0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsInfoPActivity.class.getName(), info.getComponent().getClassName());
		// A document opens NewsInfoPActivity as type 8257 with its id, and its title is shown.
		assertEquals(8257, info.getIntExtra("type", 0));
		assertEquals(doc.getId(), info.getStringExtra("id"));
		assertEquals(doc.getMenuname(), text(start(NewsInfoPActivity.class, info), R.id.title_tv));

		network(false);// 各页都取缓存
		// Offline, the same intent must rebuild both pages from cache.
		final SerchInfoActivity b = start(SerchInfoActivity.class, open);
		await(() -> rows(b, R.id.lv_search) == 20);
		scrollToEnd((ListView) b.findViewById(R.id.lv_search), b);
		await(() -> rows(b, R.id.lv_search) == 23);
	}

	@Test
	public void searchSignAndCategories() throws Exception {
		// 类型2：0 标题、1 内容，2 起为各栏目（2 税收优惠），13、14 起止时间
		String[][] cases = { { "1", "0", "小型微利企业所得税优惠政策", "高新技术企业所得税优惠" }, { "0", "1", "高新技术企业所得税优惠" } };
		for (String[] c : cases) {
			// Fifteen flags: title, content, categories from 2, and the empty dates at 13 and 14;
			// only category 2 is set.
			String[] array = new String[15];
			Arrays.fill(array, "0");
			array[0] = c[0];
			array[1] = c[1];
			array[2] = "1";
			array[13] = array[14] = "";
			final SerchInfoActivity a = search(2, "所得税", array);
			// Each case lists its expected names after the two flags, so it expects c.length - 2
			// rows: two for a title search, one for a content search.
			await(() -> rows(a, R.id.lv_search) == c.length - 2);
			for (int i = 2; i < c.length; i++) {
				assertEquals(c[i], ((Search) ((ListView) a.findViewById(R.id.lv_search)).getItemAtPosition(i - 2)).getMenuname());
			}
			// Type 2 results carry the title 政策查询.
			assertEquals("政策查询", text(a, R.id.title_tv));
		}
	}

	@Test
	public void failedFirstPageWithoutCacheStopsLoading() throws Exception {
		network(false);
		// The first-page caches of the three lists are 41011 (consultations), 82431 (videos) and
		// 82461 (search).
		for (String name : new String[] { "41011", "82431", "82461" }) {
			new File(MyApplication.file_txt, name + ".txt").delete();// 新装的应用：没有缓存
		}
		Activity[] screens = { AskJobTest.list(4101), start(HandVideoActivity.class, new Intent()), search(1, "税", all(20)) };
		for (final Activity a : screens) {
			// Each screen must show the no-network text in its footer, hide its progress view and
			// leave isLoad false.
			await(() -> a.getString(R.string.no_network_connection_toast).equals(text(a, R.id.tv_loading)));
			assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
			assertEquals(false, (boolean) ReflectionHelpers.getField(a, "isLoad"));
		}
	}
}
