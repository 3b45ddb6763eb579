/*
 * Starts the main screen and checks what start-up leaves behind: the szds/txt_dir and szds/zip_dir
 * folders on external storage, and four grids of eight labelled tiles each. It also checks the
 * phone tile's dialog, whose first item starts a call to 12366 and closes the dialog.
 */
package com.meltetix.tax.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static String label(GridView grid, int position) {
		// Builds a tile's view from the adapter, as the grid would, and reads its name label.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_item_name)).getText().toString();
	}

	@Test
	public void startMakesDirsShowsGridsAndDials() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The app makes its folders two seconds after start, so appDirs advances the looper before
		// they are checked.
		TaxTests.appDirs();
		File szds = new File(Environment.getExternalStorageDirectory(), "szds");
		assertTrue(new File(szds, "txt_dir").isDirectory());
		assertTrue(new File(szds, "zip_dir").isDirectory());

		int[] grids = { R.id.gv_zxfw, R.id.gv_bsdt, R.id.gv_nsfw, R.id.gv_sfjs };
		for (int id : grids) {
			GridView grid = (GridView) main.findViewById(id);
			assertEquals(8, grid.getAdapter().getCount());
			for (int i = 0; i < 8; i++) {
				assertFalse(label(grid, i).isEmpty());
			}
		}
		GridView online = (GridView) main.findViewById(R.id.gv_zxfw);
		assertEquals("电话", label(online, 2));
		assertEquals("发票查询", label((GridView) main.findViewById(R.id.gv_nsfw), 1));

		// Position 2 of gv_zxfw is the 电话 tile checked above.
		online.performItemClick(null, 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((ListView) dialog.findViewById(R.id.lv_view)).performItemClick(null, 0, 0);
		// Robolectric records the started ACTION_CALL intent instead of dialing, so its action and
		// tel: data can be checked.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12366", call.getDataString());
		assertFalse(dialog.isShowing());
	}
}
