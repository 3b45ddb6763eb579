/*
 * Turns a tap on a grid cell into navigation to another screen. The constructor's type picks one
 * of four menu groups, and the tapped position picks an item within that group. Each branch builds
 * an optional Bundle of extras and hands it to ScreenSwitch.switchActivity. Groups 1 and 3 check
 * ToolUtil.getLoginCache and fill the shared static MyApplication.swglm from the cached login
 * value. Group 2 uses ToolUtil.getLiXianCache to choose between the cached and the online variant
 * of a screen, and any type or position without a case does nothing.
 */
package com.meltetix.tax.clicklistener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.meltetix.tax.app.AllNewsActivity;
import com.meltetix.tax.app.AskActivity;
import com.meltetix.tax.app.CalputerActivity;
import com.meltetix.tax.app.DateActivity;
import com.meltetix.tax.app.FpcxActivity;
import com.meltetix.tax.app.IdentActivity;
import com.meltetix.tax.app.IncomingActivity;
import com.meltetix.tax.app.LoginInfoActivity;
import com.meltetix.tax.app.MainActivity;
import com.meltetix.tax.app.MapShowActivity;
import com.meltetix.tax.app.MobileActivity;
import com.meltetix.tax.app.MyApplication;
import com.meltetix.tax.app.QuotaActivity;
import com.meltetix.tax.app.R;
import com.meltetix.tax.app.RegisterActivity;
import com.meltetix.tax.app.SerachActivity;
import com.meltetix.tax.app.ShebaoActivity;
import com.meltetix.tax.app.ShenbaoActivity;
import com.meltetix.tax.app.SsyhActuivity;
import com.meltetix.tax.app.WeiBoActivity;
import com.meltetix.tax.app.ZskActivity;
import com.meltetix.tax.app.ZskCacheActivity;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.jalvenor.booking.MyBookingActivityNew;

public class GridViewItemClick implements AdapterView.OnItemClickListener {

	/**
	 * Used to start every screen. For group 1, position 2, it is also cast to MainActivity, so
	 * that grid must be given a MainActivity.
	 */
	private Context context;

	/**
	 * type is fixed for the listener's lifetime. Any value other than 1 to 4 reaches the outer
	 * default, so every click is ignored.
	 */
	public GridViewItemClick(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	private int type;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions are zero-based grid indexes. The order of cells in the adapter must match
		// these case numbers, or taps open the wrong screen.
		switch (type) {
		case 1:// 在线服务
			switch (position) {
			case 0:// 微信
				// The outer catch also covers startActivity, so a failure to launch is only
				// printed and no message is shown.
				try {
					PackageInfo packageInfo = null;
					// getPackageInfo throws NameNotFoundException when the package is absent. The
					// catch leaves packageInfo null, which leads to the install toast below.
					try {
						packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (packageInfo == null) {
						new MyToast(context, "请安装微信客户端");
					} else {
						// The explicit component names the package's launcher activity, so the app
						// opens at its main screen rather than through an intent chooser.
						Intent intent = new Intent();
						intent.setComponent(new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI"));
						intent.setAction("android.intent.action.VIEW");
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 微博
				ScreenSwitch.switchActivity(context, WeiBoActivity.class, null);
				break;
			case 2:// 电话
				((MainActivity) context).dialogPhone();// 进入电话拨号界面
				break;
			case 3:// 预约办税
				// When logged in, swglm is reloaded from the cache only if it is empty. Its value
				// is then passed to the booking screen as taxpayer_code.
				if (ToolUtil.getLoginCache(context)) {
					if (TextUtils.isEmpty(MyApplication.swglm)) {
						MyApplication.swglm = ToolUtil.getLoginCacheSwglm(context);
					}

					Bundle bundle = new Bundle();
					bundle.putString("taxpayer_code", MyApplication.swglm);
					ScreenSwitch.switchActivity(context, MyBookingActivityNew.class, bundle);
					// Nothing follows the outer switch, so this return has the same effect as the
					// break used elsewhere.
					return;
				} else {
					// When not logged in, swglm is still refreshed from the cache before
					// registration. The type extra tells RegisterActivity which entry sent the
					// user: 1 here, and 2 to 8 in group 3.
					MyApplication.swglm = ToolUtil.getLoginCacheSwglm(context);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					ScreenSwitch.switchActivity(context, RegisterActivity.class, bundle);
				}
				break;
			case 4:// 通知公告
				// All news lists share AllNewsActivity. They differ only by the type code, the
				// title resource and the menucode string, which are passed through unchanged.
				Bundle bundle_01 = new Bundle();
				bundle_01.putInt("type", 4096);
				bundle_01.putString("title", context.getResources().getString(R.string.tzgg));
				bundle_01.putString("menucode", "0100000000");
				ScreenSwitch.switchActivity(context, AllNewsActivity.class, bundle_01);
				break;
			case 5:// 地税新闻
				Bundle bundle_02 = new Bundle();
				bundle_02.putInt("type", 4097);
				bundle_02.putString("title", context.getResources().getString(R.string.dsxw));
				bundle_02.putString("menucode", "0300000000");
				ScreenSwitch.switchActivity(context, AllNewsActivity.class, bundle_02);
				break;
			case 6:// 税收信息月报
				Bundle bundle_03 = new Bundle();
				bundle_03.putInt("type", 8258);
				bundle_03.putString("title", context.getResources().getString(R.string.ssxxyb));
				bundle_03.putString("menucode", "3510000000");
				ScreenSwitch.switchActivity(context, AllNewsActivity.class, bundle_03);
				break;
			case 7:// 网上咨询
			{
				Bundle wbundle = new Bundle();
				wbundle.putString("title", context.getString(R.string.wd_title));
				wbundle.putInt("type", 4101);
				ScreenSwitch.switchActivity(context, AskActivity.class, wbundle);
			}
			break;
			default:
				break;
			}
			break;
		case 2:// 办事大厅
			switch (position) {
			case 0:// 文件查询
				ScreenSwitch.switchActivity(context, SerachActivity.class, null);
				break;
			case 1:
				// This entry has no label, but it uses the same news-list pattern, with type 8230
				// and menucode 3400000000.
				Bundle bundle_zxzc = new Bundle();
				bundle_zxzc.putInt("type", 8230);
				bundle_zxzc.putString("title", context.getResources().getString(R.string.zxzc));
				bundle_zxzc.putString("menucode", "3400000000");
				ScreenSwitch.switchActivity(context, AllNewsActivity.class, bundle_zxzc);
				break;
			case 2:// 热点新闻
				Bundle bundle_02 = new Bundle();
				bundle_02.putInt("type", 4098);
				bundle_02.putString("title", context.getResources().getString(R.string.rdxw));
				bundle_02.putString("menucode", "0400000000");
				ScreenSwitch.switchActivity(context, AllNewsActivity.class, bundle_02);
				break;
			case 3:// 优惠政策
				ScreenSwitch.switchActivity(context, SsyhActuivity.class, null);
				break;
			case 4:
				// Both branches build the same bundle (type 1 with the zsk title). Only the target
				// class changes, depending on whether getLiXianCache reports cached data.
				if (ToolUtil.getLiXianCache(context)) {
					Bundle bundle_zsk = new Bundle();
					bundle_zsk.putInt("type", 1);
					bundle_zsk.putString("title", context.getString(R.string.zsk_title));
					ScreenSwitch.switchActivity(context, ZskCacheActivity.class, bundle_zsk);
				} else {
					Bundle bundle_zsk = new Bundle();
					bundle_zsk.putInt("type", 1);
					bundle_zsk.putString("title", context.getString(R.string.zsk_title));
					ScreenSwitch.switchActivity(context, ZskActivity.class, bundle_zsk);
				} 
				break;
			case 5:
				// This entry mirrors position 4 but uses type 2 with the fgk title. It also
				// chooses ZskCacheActivity or ZskActivity by the same cache check.
				if (ToolUtil.getLiXianCache(context)) {
					Bundle bundle_fgk = new Bundle();
					bundle_fgk.putInt("type", 2);
					bundle_fgk.putString("title", context.getString(R.string.fgk_title));
					ScreenSwitch.switchActivity(context, ZskCacheActivity.class, bundle_fgk);
				} else {
					Bundle bundle_fgk = new Bundle();
					bundle_fgk.putInt("type", 2);
					bundle_fgk.putString("title", context.getString(R.string.fgk_title));
					ScreenSwitch.switchActivity(context, ZskActivity.class, bundle_fgk);
				}
				break;
			case 6:
				// MobileActivity is told which view to show through the position extra: 3 from
				// this group and 2 from the calculator group.
				Bundle b5 = new Bundle();
				b5.putInt("position", 3);
				ScreenSwitch.switchActivity(context, MobileActivity.class, b5);
				break;
			case 7:
				// CalputerActivity's mode is chosen by type, and its title here is a literal
				// rather than a string resource.
				Bundle bundle_b = new Bundle();
				bundle_b.putString("title", "办税须知");
				bundle_b.putInt("type", 7);
				ScreenSwitch.switchActivity(context, CalputerActivity.class, bundle_b);
				break;

			default:
				break;
			}
			break;
		case 3:// 纳税服务
			// The whole service group is gated on the cached login. When it is true, swglm is
			// filled the same way as for booking.
			if (ToolUtil.getLoginCache(context)) {

				if (TextUtils.isEmpty(MyApplication.swglm)) {
					MyApplication.swglm = ToolUtil.getLoginCacheSwglm(context);
				}

				switch (position) {
				case 0:
					Bundle bundle_tztx = new Bundle();
					bundle_tztx.putInt("type", 8224);
					bundle_tztx.putString("title", context.getResources().getString(R.string.tztx));
					bundle_tztx.putString("menucode", "123456789");
					ScreenSwitch.switchActivity(context, AllNewsActivity.class, bundle_tztx);
					break;
				case 1:// 发票查询
					ScreenSwitch.switchActivity(context, FpcxActivity.class, null);
					break;
				case 2:// 登记信息
					ScreenSwitch.switchActivity(context, LoginInfoActivity.class, null);
					break;
				case 3:
					ScreenSwitch.switchActivity(context, IdentActivity.class, null);
					break;
				case 4:// 申报信息
					ScreenSwitch.switchActivity(context, ShenbaoActivity.class, null);
					break;
				case 5:// 入库信息
					ScreenSwitch.switchActivity(context, IncomingActivity.class, null);
					break;
				case 6:// 社保信息
					ScreenSwitch.switchActivity(context, ShebaoActivity.class, null);
					break;
				case 7:// 发票领用
					ScreenSwitch.switchActivity(context, QuotaActivity.class, null);
					break;
				default:
					break;
				}

				// Returning here keeps a logged-in click from also running the registration switch
				// below.
				return;
			}

			// Not logged in: route each item to the registration screen
			switch (position) {
			// Unlike the other unregistered entries, this one also forwards the title and menucode
			// that the logged-in branch would have given AllNewsActivity.
			case 0:
				Bundle bundle_tztx = new Bundle();
				bundle_tztx.putString("title", context.getResources().getString(R.string.tztx));
				bundle_tztx.putString("menucode", "123456789");
				bundle_tztx.putInt("type", 2);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, bundle_tztx);
				break;
			// Invoice query opens FpcxActivity whether or not the user is logged in.
			case 1:// 发票查询
				ScreenSwitch.switchActivity(context, FpcxActivity.class, null);
				break;
			case 2:// 登记信息
				Bundle djxx = new Bundle();
				djxx.putInt("type", 3);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, djxx);
				break;
			case 3:
				Bundle jdxx = new Bundle();
				jdxx.putInt("type", 4);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, jdxx);
				break;
			case 4:// 申报信息
				Bundle sbxx = new Bundle();
				sbxx.putInt("type", 5);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, sbxx);
				break;
			case 5:// 入库信息
				Bundle rkxx = new Bundle();
				rkxx.putInt("type", 6);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, rkxx);
				break;
			case 6:// 社保信息
				Bundle sbxxx = new Bundle();
				sbxxx.putInt("type", 7);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, sbxxx);
				break;
			case 7:
				Bundle dwxx = new Bundle();
				dwxx.putInt("type", 8);
				ScreenSwitch.switchActivity(context, RegisterActivity.class, dwxx);
				break;
			default:
				break;
			}
			break;
		case 4:// 税费计算
			// This switch has no default. An unmatched position falls through to the break after
			// it and does nothing.
			switch (position) {
			case 0:
				ScreenSwitch.switchActivity(context, DateActivity.class, null);
				break;
			case 1:
				// MapShowActivity receives position 0 as its only extra.
				Bundle bundle_map = new Bundle();
				bundle_map.putInt("position", 0);
				ScreenSwitch.switchActivity(context, MapShowActivity.class, bundle_map);
				break;
			case 2:// 二手房
				// The calculator type codes used here are 6 for second-hand housing, 1 for salary
				// income tax, 4 for business tax, 5 for vehicle and vessel tax and 3 for late
				// fees. Type 7 is used for the notes entry in group 2.
				Bundle bundle_e = new Bundle();
				bundle_e.putString("title", "二手房交易地方税费计算");
				bundle_e.putInt("type", 6);
				ScreenSwitch.switchActivity(context, CalputerActivity.class, bundle_e);
				break;
			case 3:// 个税
				Bundle bundle_g = new Bundle();
				bundle_g.putString("title", "工资薪金个人所得税计算");
				bundle_g.putInt("type", 1);
				ScreenSwitch.switchActivity(context, CalputerActivity.class, bundle_g);
				break;
			case 4:// 营业
				Bundle bundle_y = new Bundle();
				bundle_y.putString("title", "营业税计算");
				bundle_y.putInt("type", 4);
				ScreenSwitch.switchActivity(context, CalputerActivity.class, bundle_y);
				break;
			case 5:// 车船
				Bundle bundle_c = new Bundle();
				bundle_c.putString("title", "车船税计算");
				bundle_c.putInt("type", 5);
				ScreenSwitch.switchActivity(context, CalputerActivity.class, bundle_c);
				break;

			case 6:// 滞纳金
				Bundle bundle_z = new Bundle();
				bundle_z.putString("title", "滞纳金计算");
				bundle_z.putInt("type", 3);
				ScreenSwitch.switchActivity(context, CalputerActivity.class, bundle_z);
				break;

			case 7:
				Bundle b4 = new Bundle();
				b4.putInt("position", 2);
				ScreenSwitch.switchActivity(context, MobileActivity.class, b4);
				break;
			}
			break;

		default:
			break;
		}
	}
}
