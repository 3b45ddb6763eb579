/*
 * Checks the article reading screens. One test imports an offline package with two articles, opens
 * them from a main-screen list and checks the text, the missing-file alert and the 140-character
 * share text. The other checks that the size picker changes the text size of three reading
 * screens. The pick helper taps the size icon and follows the intent to SetTextActivity. It then
 * chooses an option and reads the size back from the reading screen, which is still open.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetix.tax.bean.CacheKnowledge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static String content(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_tz_content)).getText().toString();
	}

	@Test
	public void importedArticlesListAndRead() throws Exception {
		TaxTests.appDirs();
		// appDirs lets the app make its folders first. offlinePackage then writes zsk.db with an
		// empty zsk_wtjd table and an empty zsk_wtjd.1.txt.
		SettingsTest.offlinePackage();
		String text = "小规模纳税人按季申报，季度终了后十五日内办理。";
		// Overwrites that empty file with GBK bytes, so the read-back matches only if the screen
		// decodes the file as GBK.
		Files.write(new File(MyApplication.file_zip, "zsk_wtjd.1.txt").toPath(), text.getBytes("GBK"));
		StringBuilder longTitle = new StringBuilder();
		// Appends an 11-character phrase until the title reaches 150 characters. 13 rounds give
		// 143, so 14 rounds give 154, more than the 140 kept for sharing.
		while (longTitle.length() < 150) {
			longTitle.append("个人所得税汇算清缴问题");
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(MyApplication.file_zip, "zsk.db").getPath(), null, 0);
		// Row 1 has the text file written above. No text file is written for row 2, which the
		// second read relies on.
		db.execSQL("insert into zsk_wtjd values (?, ?, ?)", new Object[] { "1", "小规模纳税人申报期限", "2014-03-01" });
		db.execSQL("insert into zsk_wtjd values (?, ?, ?)", new Object[] { "2", longTitle.toString(), "2014-03-02" });
		db.close();
		SettingTaxActivity s = Robolectric.buildActivity(SettingTaxActivity.class).setup().get();
		final CheckBox box = (CheckBox) s.findViewById(R.id.cb_zsk);
		// Ticking the box imports the package in the background. await runs the main looper until
		// the box shows as ticked.
		box.performClick();
		TaxTests.await(() -> box.isChecked());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gv_bsdt)).performItemClick(null, 4, 4);
		// Position 4 of gv_bsdt must open ZskCacheActivity, which lists the imported rows.
		ZskCacheActivity list = TaxTests.open(main, ZskCacheActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_zsk);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		NewsInfoActivity info = TaxTests.open(list, NewsInfoActivity.class);
		assertEquals("小规模纳税人申报期限", ((TextView) info.findViewById(R.id.tv_tz_title)).getText().toString());
		assertEquals(text, content(info));

		lv.performItemClick(null, 1, 1);
		info = TaxTests.open(list, NewsInfoActivity.class);
		// The second row has no text file, so the reading screen shows the lost-file alert instead
		// of text.
		assertEquals("抱歉，该离线文件已经丢失，请到相关网站重新下载！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		info.findViewById(R.id.iv_fengxiang).performClick();
		// Sharing starts a chooser that carries the real share intent in EXTRA_INTENT. That
		// intent's text is the long title cut to its first 140 characters.
		Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(longTitle.substring(0, 140), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the size picker from the reading screen, picks a size and reads the screen's text size. */
	static float pick(Activity reading, int type, int option) {
		reading.findViewById(R.id.iv_text).performClick();
		Intent intent = shadowOf(reading).getNextStartedActivity();
		assertEquals(type, intent.getIntExtra("type", 0));
		// The picker is built from the captured intent, and the option chosen there must change
		// the screen that opened it. That is why the size is read from reading, not from the
		// picker.
		Robolectric.buildActivity(SetTextActivity.class, intent).setup().get().findViewById(option).performClick();
		return ((TextView) reading.findViewById(R.id.tv_tz_content)).getTextSize();
	}

	@Test
	public void setTextChangesTheOpenReadingScreen() {
		TaxTests.appDirs();
		CacheKnowledge k = new CacheKnowledge();
		k.setId("9");
		Intent i = new Intent().putExtra("type", 8192).putExtra("title", "知识库").putExtra("knowledge", k);
		Activity news = Robolectric.buildActivity(NewsInfoActivity.class, i).setup().get();
		// The default size is 19. Option tv_l gives 25, tv_small gives 16 and tv_b gives 22, and
		// each screen sends its own type: 1, 2 or 3.
		assertEquals(19, ((TextView) news.findViewById(R.id.tv_tz_content)).getTextSize(), 0);
		assertEquals(25, pick(news, 1, R.id.tv_l), 0);
		// Both newspaper screens get the same intent, which carries only a title.
		i = new Intent().putExtra("title", "个人所得税");
		assertEquals(16, pick(Robolectric.buildActivity(NewsInfoPActivity.class, i).setup().get(), 2, R.id.tv_small), 0);
		assertEquals(22, pick(Robolectric.buildActivity(NewsPaperInfoActivity.class, i).setup().get(), 3, R.id.tv_b), 0);
	}
}
