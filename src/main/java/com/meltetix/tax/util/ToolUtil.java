/*
 * Static helpers shared across the app's screens: number and text formatting, reading and writing
 * cached text files, device checks, small dialogs and intents, and one-value SharedPreferences
 * stores. Cached text is written by SaveCacheTxt and read back through getStringByInpuStream,
 * which every file reader here uses. Each preference setter and getter pair uses the same
 * file-name and key constants, so a value is only found again if both sides use the same pair. The
 * class holds no state of its own; the login, cache-flag, import, progress and text-size values
 * persist in SharedPreferences.
 */
package com.meltetix.tax.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetix.tax.adapter.AskTypeAdapter;
import com.meltetix.tax.app.MyApplication;
import com.meltetix.tax.app.R;
import com.meltetix.tax.bean.CalendarInfo;
import com.meltetix.tax.bean.Monthdata;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtil {
	/**
	 * LOGIN, TEXTSIZE, CACHEZSKBOOL, CACHEFGKBOOL, IMPORT and NPROGRESS are used as
	 * SharedPreferences file names; ISLOGIN, SIZE, CACHEZSK, CACHEFGK, ISIMPORT and PROGRESS are
	 * the keys inside those files.
	 */
	public static final String LOGIN = "login";
	public static final String ISLOGIN = "islogin";
	public static final String CACHEZSK = "cachezsk";
	public static final String CACHEFGK = "cachefgk";
	public static final String CACHEFGKBOOL = "cachefgkbool";
	public static final String CACHEZSKBOOL = "cachezskbool";
	public static final String SIZE = "size";
	public static final String TEXTSIZE = "textsize";
	public static final String PROGRESS = "progress";
	public static final String NPROGRESS = "nprogress";
	public static final String ISIMPORT = "isimport";
	public static final String IMPORT = "import";

	/**
	 * Shows sum with exactly two decimals, rounded by DecimalFormat; for example 3.456 is shown as
	 * "3.46".
	 */
	public static void setTextNumbe(TextView tv, float sum) {
		DecimalFormat df = new DecimalFormat("#.00");
		// The "#.00" pattern drops the leading zero, so 0.5 would format as ".50"; prepending "0"
		// gives "0.50".
		if (sum > 0 && sum < 1) {
			tv.setText("0" + df.format(sum));
		} else {
			tv.setText(df.format(sum));
		}
		// Runs after the branches above and overwrites their text, so zero and every negative
		// value show "0.00".
		if (sum <= 0) {
			tv.setText("0.00");
		}
	}

	/**
	 * Returns a new list with the month entries of the first CalendarInfo whose month equals date.
	 * Later matches are ignored, and the list is empty when nothing matches.
	 */
	public static List<Monthdata> getMonthdata(List<CalendarInfo> lists,
			int date) {
		List<Monthdata> list = new ArrayList<Monthdata>();
		for (CalendarInfo calendarInfo : lists) {
			if (Integer.valueOf(calendarInfo.getMonth()).intValue() == date) {
				list.addAll(calendarInfo.getList_month());
				break;
			}
		}
		return list;
	}

	/**
	 * 拨打电话
	 */
	public static void calltelephone(String phonenumber, Context context) {
		Intent phoneIntent = new Intent("android.intent.action.CALL", Uri
				.parse("tel:" + phonenumber));
		context.startActivity(phoneIntent);
	}

	public static void SaveCacheTxt(final String contexttxt,
			final String nametxt) {
		// The write runs on a new thread and this method returns at once, so a getSaveCacheTxt
		// call right after it may not yet see the new content.
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(MyApplication.file_txt, nametxt + ".txt");
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					// FileOutputStream without append truncates the file, so each save replaces
					// the previous text for that name.
					FileOutputStream fileOutputStream = new FileOutputStream(
							file);
					ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
							contexttxt.getBytes("UTF-8"));
					byte[] b = new byte[tInputStringStream.available()];
					tInputStringStream.read(b);
					fileOutputStream.write(b, 0, b.length);
					fileOutputStream.flush();
					tInputStringStream.close();
					fileOutputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 通过file名称得到CacheFile
	 */
	public static String getSaveCacheTxt(String nametxt) {
		// Reads the file written by SaveCacheTxt in the same directory with the same UTF-8
		// encoding. Returns null when the file is missing or cannot be read.
		File file = new File(MyApplication.file_txt, nametxt + ".txt");
		String txt = null;
		try {
			txt = ToolUtil.getStringByInpuStream(
					new FileInputStream(file), "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return txt;

	}

	/**
	 * 离线缓存的文件
	 */
	public static String getSaveLiXianCacheTxt(String nametxt) {
		// Unlike getSaveCacheTxt, this reads from the MyApplication.file_zip directory and decodes
		// the text as GBK.
		File file = new File(MyApplication.file_zip, nametxt + ".txt");
		String txt = null;
		try {
			txt = ToolUtil.getStringByInpuStream(
					new FileInputStream(file), "GBK");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return txt;

	}

	/**
	 * 得到PPT的文件
	 */
	public static String getPPTCacheTxt(String nametxt) {
		String txt = null;
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "szds"
				+ File.separator
				+ "txt_dir" + File.separator + nametxt + ".txt");
		// Checking existence first means a missing file returns null without logging a stack
		// trace.
		if (file.exists()) {
			try {
				txt = ToolUtil.getStringByInpuStream(
						new FileInputStream(file), "UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return txt;
	}

	/**
	 * readLine strips line terminators and nothing adds them back, so "a\nb" comes back as "ab".
	 * The reader, and with it the input stream, is closed only after all lines are read.
	 */
	public static String getStringByInpuStream(InputStream input,
			String encoding) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(input,
				encoding));
		String line = null;
		StringBuilder stringBuilder = new StringBuilder();
		while (true) {
			line = br.readLine();
			if (line == null)
				break;
			stringBuilder.append(line);
		}
		br.close();
		return stringBuilder.toString();
	}

	/**
	 * 判断手机网络是否可用
	 */
	public static boolean checkNetwork(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked first. Mobile data is the only fallback, so any other connection type
		// makes this return false.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// wifi
		if (wifi != null && wifi.isConnected()) {
			return true;
		}
		NetworkInfo mobileInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobileInfo == null) {
			return false;
		}
		if (mobileInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/** 验证手机格式 */
	public static boolean isMobileNO(String mobiles) {

		// Accepts exactly 11 digits beginning with 13 and any digit, with 15 and any digit except
		// 4, or with 18 and 0 or 5 to 9. For example, "13812345678" matches, while "15412345678"
		// and "17012345678" do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 用给定的视图和标题创建对话框
	 */
	public static Dialog showAlertDialog(Context context, View view,
			String title) {
		// The dialog is returned but not shown; the caller must call show(). It is paired with the
		// view built by getListView.
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		dialog.setContentView(view);
		return dialog;
	}

	public static View getListView(Context context, String[] array,
			AdapterView.OnItemClickListener l) {
		// Inflated with no parent. The returned root view is meant to be passed as the content of
		// showAlertDialog.
		View view_info = LayoutInflater.from(context).inflate(
				R.layout.view_lv_item, null);
		ListView lv_info = (ListView) view_info.findViewById(R.id.lv_view);
		lv_info.setOnItemClickListener(l);
		AskTypeAdapter infoAdapter = new AskTypeAdapter(context, array);
		lv_info.setAdapter(infoAdapter);
		return view_info;
	}

	/**
	 * riqi1 is the start date and riqi2 the end date. Both empty counts as valid. Exactly one
	 * empty shows a toast and returns false. Otherwise both are parsed as yyyy-MM-dd, and an end
	 * before the start fails.
	 */
	public static boolean compareCalendar(Activity activity, String riqi1,
			String riqi2) {
		try {
			if (!(TextUtils.isEmpty(riqi1) && TextUtils.isEmpty(riqi2))) {
				if (TextUtils.isEmpty(riqi1) && !TextUtils.isEmpty(riqi2)) {
					new MyToast(activity, "请输入起止日期");
					return false;
				} else if (!TextUtils.isEmpty(riqi1)
						&& TextUtils.isEmpty(riqi2)) {
					new MyToast(activity, "请输入截止日期");
					return false;
				} else {
					// SimpleDateFormat is lenient by default, so an out-of-range field such as
					// month 13 rolls over instead of throwing ParseException.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Calendar qxcal = Calendar.getInstance();
					Calendar rqcal = Calendar.getInstance();
					qxcal.setTime(format.parse(riqi1));
					rqcal.setTime(format.parse(riqi2));
					// Only a strictly earlier end date is rejected, so the same day for start and
					// end returns true.
					if (rqcal.getTimeInMillis() < qxcal.getTimeInMillis()) {
						new MyToast(activity, activity.getString(R.string.dataleat));
						return false;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static String Stringreplace(String subdata) {
		// Removes carriage returns, newlines, tabs and the full-width ideographic space U+3000.
		// Ordinary ASCII spaces are kept.
		return subdata.replace("\r", "").replace("\n", "")
				.replace("\t", "").replace("\u3000", "");
	}

	public static String getFilename(String str) {
		// Returns the text after the last '/'. For example, "a/b/c.txt" gives "c.txt". With no
		// slash, lastIndexOf returns -1, so the whole string is returned; a trailing slash gives
		// an empty string.
		return str.substring(str.lastIndexOf('/') + 1, str.length());
	}

	/**
	 * 分享内容
	 */
	public static void share(Context context, String Shrtxt) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "分享");// 添加分享内容标题
		// The shared text is cut to its first 140 UTF-16 chars. A 200-char text sends only chars 0
		// to 139.
		share.putExtra(Intent.EXTRA_TEXT,
				Shrtxt.substring(0, Shrtxt.length() <= 140 ? Shrtxt.length()
						: 140));// 添加分享内容

		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(share, "选择分享方式"));

	}

	/**
	 * 保存字体设置
	 */
	public static void saveTextSize(float size, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TEXTSIZE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(SIZE, size);
		editor.commit();
	}

	/**
	 * 得到字体存储
	 */
	public static float getTextSize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TEXTSIZE,
				Context.MODE_PRIVATE);
		// 19 is used as the size until saveTextSize has stored a value.
		float size = preferences.getFloat(SIZE, 19f);
		return size;
	}

	/**
	 * Writes the same file and key that getLiXianCache reads, which defaults to false.
	 */
	public static void savezskCache(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences(
				CACHEZSKBOOL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(CACHEZSK, b);
		editor.commit();
	}

	public static boolean getLiXianCache(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				CACHEZSKBOOL, Context.MODE_PRIVATE);
		return preferences.getBoolean(CACHEZSK, false);
	}

	/**
	 * 保存登录信息
	 */
	public static void saveLoginCache(Context context, String nsrmc,
			String swglm) {
		SharedPreferences preferences = context.getSharedPreferences(LOGIN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The flag and both strings go into the LOGIN file in one commit, so getLoginCache becomes
		// true together with the stored values.
		editor.putBoolean(ISLOGIN, true);
		editor.putString("nsrmc", nsrmc);
		editor.putString("swglm", swglm);
		editor.commit();
	}

	public static String getLoginCachensrmc(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(LOGIN,
				Context.MODE_PRIVATE);
		return preferences.getString("nsrmc", "");
	}

	public static boolean getLoginCache(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(LOGIN,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(ISLOGIN, false);
	}

	public static String getLoginCacheSwglm(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(LOGIN,
				Context.MODE_PRIVATE);
		return preferences.getString("swglm", "");
	}

	/**
	 * 清除登录信息
	 */
	public static void clearCache(Context context) {
		// Clears the whole LOGIN file, after which getLoginCache returns false and both string
		// getters return "".
		SharedPreferences preferences = context.getSharedPreferences(LOGIN,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores its flag in a separate file, CACHEFGKBOOL, so it is independent of the flag written
	 * by savezskCache.
	 */
	public static void savefgkCache(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences(
				CACHEFGKBOOL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(CACHEFGK, b);
		editor.commit();
	}

	/**
	 * 保存是否已导入
	 */
	public static void saveimport(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences(IMPORT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ISIMPORT, b);
		editor.commit();
	}

	public static boolean getisimport(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(IMPORT,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(ISIMPORT, false);
	}

	/**
	 * 保存更新最新的进度
	 */
	public static void saveProgeress(Context context, String progress) {
		SharedPreferences preferences = context.getSharedPreferences(NPROGRESS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PROGRESS, progress);
		editor.commit();
	}

	public static String getProgeress(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NPROGRESS,
				Context.MODE_PRIVATE);
		// Returns "" when saveProgeress has never stored a value.
		return preferences.getString(PROGRESS, "");
	}

	/**
	 * 如果没有安装文本阅读器选择对话框
	 */
	public static void dialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您还没安装手机文本阅读器，请安装后在尝试，是否立刻下载安装?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the view intent opens the download page in
				// whatever app handles the link.
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri
						.parse("http://android.d.cn/software/4309.html");
				intent.setData(content_url);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
