/*
 * Tests the settings screen: the text-size dialog, clearing the cache, the feedback and about
 * rows, and the offline-package checkbox. offlinePackage writes a package that the import accepts:
 * an empty zsk_wtjd table in zsk.db and one empty article file. ReadingTest reuses it and adds its
 * own rows.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetix.tax.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void sizeDialogSavesEachSize() {
		SettingTaxActivity s = Robolectric.buildActivity(SettingTaxActivity.class).setup().get();
		String[] names = { "小号", "中号", "大号", "特大号" };
		// List position i maps to names[i] and sizes[i]. Position 0 is 小号 at 16, rising to
		// position 3, 特大号 at 25.
		float[] sizes = { 16, 19, 22, 25 };
		for (int i = 0; i < 4; i++) {
			// Each round reopens the dialog, because picking an item closes it.
			s.findViewById(R.id.layout_size).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			((ListView) dialog.findViewById(R.id.lv_view)).performItemClick(null, i, i);
			assertFalse(dialog.isShowing());
			assertEquals(sizes[i], ToolUtil.getTextSize(s), 0);
			assertEquals(names[i], ((TextView) s.findViewById(R.id.tv_size)).getText().toString());
		}
	}

	@Test
	public void clearCacheKeepsDatabasesAndRowsOpenScreens() throws Exception {
		TaxTests.appDirs();
		File txt = new File(MyApplication.file_txt, "4096.txt");
		File db = new File(MyApplication.file_txt, "zsk.db");
		// One text file and one file named zsk.db go in the text folder. Clearing must delete the
		// first and keep the second.
		assertTrue(txt.createNewFile() && db.createNewFile());
		SettingTaxActivity s = Robolectric.buildActivity(SettingTaxActivity.class).setup().get();
		s.findViewById(R.id.layout_cache).performClick();
		// Clearing runs in the background and ends with a toast, so the files are checked only
		// after that toast appears.
		TaxTests.await(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(txt.exists());
		assertTrue(db.exists());
		s.findViewById(R.id.layout_yjfk).performClick();
		TaxTests.next(s, IdeaActivity.class);
		s.findViewById(R.id.layout_gy).performClick();
		TaxTests.next(s, AboutActivity.class);
	}

	/** Writes an offline package: one database and one article of the 问题解答 category. */
	static void offlinePackage() throws Exception {
		// openOrCreateDatabase needs file_zip to exist, so callers run TaxTests.appDirs first.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(MyApplication.file_zip, "zsk.db"), null);
		db.execSQL("create table zsk_wtjd (id text, title text, time text)");
		db.close();
		assertTrue(new File(MyApplication.file_zip, "zsk_wtjd.1.txt").createNewFile());
	}

	@Test
	public void offlineBoxImportsOnce() throws Exception {
		TaxTests.appDirs();
		SettingTaxActivity s = Robolectric.buildActivity(SettingTaxActivity.class).setup().get();
		final CheckBox box = (CheckBox) s.findViewById(R.id.cb_zsk);
		// With no package in zip_dir the tick is refused: exactly one toast shows and the box
		// stays unticked.
		box.performClick();
		assertEquals("请到网站下载离线包后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(box.isChecked());

		offlinePackage();
		box.performClick();
		// The import runs in the background. Once the box shows as ticked, every dialog that was
		// shown must be closed.
		TaxTests.await(() -> box.isChecked());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		assertTrue(ToolUtil.getisimport(s));
		assertTrue(ToolUtil.getLiXianCache(s));
		// A further tap unticks the box and turns the offline flag off at once, with no waiting.
		box.performClick();
		assertFalse(ToolUtil.getLiXianCache(s));
	}
}
