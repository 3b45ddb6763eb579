/*
 * Robolectric tests of MainActivity's four tile grids. They check where tiles lead before and
 * after a login is cached, and which fragment MobileActivity shows for the tile that opened it. A
 * 360x640dp xhdpi screen with native graphics is used to check that every grid lays out eight
 * tiles with none cut off at the bottom.
 */
package com.meltetix.tax.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvenor.booking.MyBookingActivityNew;
import com.meltetix.tax.fragment.SecondFragment;
import com.meltetix.tax.fragment.ThirdFragment;
import com.meltetix.tax.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void tilesRouteByLoginState() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView online = (GridView) main.findViewById(R.id.gv_zxfw);
		GridView service = (GridView) main.findViewById(R.id.gv_nsfw);

		// Tiles are clicked by position with a null view.
		online.performItemClick(null, 0, 0);
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
		online.performItemClick(null, 3, 3);
		// Before login, tile 3 of the online grid and tile 4 of the service grid both open
		// RegisterActivity, with type 1 and type 5.
		assertEquals(1, TaxTests.next(main, RegisterActivity.class).getIntExtra("type", 0));
		service.performItemClick(null, 4, 4);
		assertEquals(5, TaxTests.next(main, RegisterActivity.class).getIntExtra("type", 0));
		service.performItemClick(null, 1, 1);
		TaxTests.next(main, FpcxActivity.class);
		((GridView) main.findViewById(R.id.gv_bsdt)).performItemClick(null, 4, 4);
		TaxTests.next(main, ZskActivity.class);
		main.findViewById(R.id.btn_right).performClick();
		TaxTests.next(main, SettingTaxActivity.class);

		// Saving a login cache and clearing MyApplication.swglm changes where the same two tiles
		// lead: booking with the cached taxpayer code, and ShenbaoActivity.
		ToolUtil.saveLoginCache(main, "示例商贸有限公司", "320500000000001");
		MyApplication.swglm = "";
		online.performItemClick(null, 3, 3);
		assertEquals("320500000000001", TaxTests.next(main, MyBookingActivityNew.class).getStringExtra("taxpayer_code"));
		service.performItemClick(null, 4, 4);
		TaxTests.next(main, ShenbaoActivity.class);
	}

	@Test
	public void mobileShowsTheFragmentOfItsPosition() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gv_sfjs)).performItemClick(null, 7, 7);
		// Tile 7 of gv_sfjs and tile 6 of gv_bsdt each open MobileActivity, which must show the
		// second and third fragment.
		MobileActivity two = TaxTests.open(main, MobileActivity.class);
		((GridView) main.findViewById(R.id.gv_bsdt)).performItemClick(null, 6, 6);
		MobileActivity three = TaxTests.open(main, MobileActivity.class);
		// Idling the main looper lets pending fragment transactions commit before the fragments
		// are looked up.
		shadowOf(getMainLooper()).idle();
		assertTrue(two.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof SecondFragment);
		assertTrue(three.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ThirdFragment);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gridsShowBothRowsWhole() {
		// visible() attaches the activity to a window so the grids are measured and laid out.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(getMainLooper()).idle();
		for (int id : new int[] { R.id.gv_zxfw, R.id.gv_bsdt, R.id.gv_nsfw, R.id.gv_sfjs }) {
			GridView grid = (GridView) main.findViewById(id);
			assertEquals(8, grid.getChildCount());
			for (int i = 0; i < 8; i++) {
				// A child whose bottom lies below the grid's height is cut off; the failure
				// message names the tile.
				assertTrue(((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_name)).getText() + " cut",
						grid.getChildAt(i).getBottom() <= grid.getHeight());
			}
		}
	}
}
