/*
 * Runs the settings screen. It handles text size through a list dialog, clears the text and image
 * caches on a worker thread, opens the feedback and about screens, toggles login and logout, and
 * imports offline data behind a checkbox. Worker threads report back through handler with message
 * 100, which shows a toast that the cache is cleared, and message 200, which marks the import
 * done. The listener, the handler and the threads share dialog, progressDialog and cb_lixian.
 */
package com.meltetix.tax.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltetix.tax.database.DataBaseUtil;
import com.meltetix.tax.loadimg.ImageCache;
import com.meltetix.tax.util.MyDialog;
import com.meltetix.tax.util.MyToast;
import com.meltetix.tax.util.ScreenSwitch;
import com.meltetix.tax.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;

public class SettingTaxActivity extends Activity implements View.OnClickListener {

	private Button btn_left, btn_right;
	private TextView title_tv;
	private RelativeLayout layout_size, layout_cache, layout_yjfk, layout_gy,layout_login;
	private TextView title_size,btn_longin,btn_longin1;
	private Dialog dialog;
	private CheckBox cb_lixian;
	private ProgressDialog progressDialog;

	/**
	 * Positions 0 to 3 map to sizes 16, 19, 22 and 25, so the order of R.array.textsize must
	 * match. The label shows the chosen item's text.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			title_size.setText((String) parent.getItemAtPosition(position));
			switch (position) {
			case 0:
				ToolUtil.saveTextSize(16, SettingTaxActivity.this);
				break;
			case 1:
				ToolUtil.saveTextSize(19, SettingTaxActivity.this);
				break;
			case 2:
				ToolUtil.saveTextSize(22, SettingTaxActivity.this);
				break;
			case 3:
				ToolUtil.saveTextSize(25, SettingTaxActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_longin = (TextView) findViewById(R.id.btn_longin);
		layout_login= (RelativeLayout) findViewById(R.id.layout_login);
		btn_longin1 = (TextView) findViewById(R.id.btn_longin1);
		title_tv = (TextView) findViewById(R.id.title_tv);
		btn_left.setOnClickListener(this);
		layout_login.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		title_tv.setText("设置");
		btn_longin.setText(ToolUtil.getLoginCache(this) ? "退出登录" : "登录");
		btn_longin1.setText(ToolUtil.getLoginCachensrmc(this));
		cb_lixian = (CheckBox) findViewById(R.id.cb_zsk);
		layout_size = (RelativeLayout) findViewById(R.id.layout_size);
		layout_cache = (RelativeLayout) findViewById(R.id.layout_cache);
		layout_yjfk = (RelativeLayout) findViewById(R.id.layout_yjfk);
		layout_gy = (RelativeLayout) findViewById(R.id.layout_gy);
		title_size = (TextView) findViewById(R.id.tv_size);
		// The dialog is built once and reused for every click on layout_size.
		dialog = ToolUtil.showAlertDialog(this, ToolUtil.getListView(this, this.getResources().getStringArray(R.array.textsize), listener), getString(R.string.size_hint));
		// The label is set only for the four known sizes; any other stored size leaves the
		// layout's default text.
		if (ToolUtil.getTextSize(this) == 16) {
			title_size.setText("小号");
		} else if (ToolUtil.getTextSize(this) == 19) {
			title_size.setText("中号");
		} else if (ToolUtil.getTextSize(this) == 22) {
			title_size.setText("大号");
		} else if (ToolUtil.getTextSize(this) == 25) {
			title_size.setText("特大号");
		}
		// The checked state is set before the listener is attached, so restoring it starts no
		// import and saves nothing.
		cb_lixian.setChecked(ToolUtil.getLiXianCache(this));
		cb_lixian.setOnCheckedChangeListener(changeListener);
		layout_size.setOnClickListener(this);
		layout_cache.setOnClickListener(this);
		layout_yjfk.setOnClickListener(this);
		layout_gy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.finish(this);
			break;
		case R.id.layout_size:
			dialog.show();
			break;
		case R.id.layout_cache:
			// Each click starts a new thread so the deletion runs off the main thread; the thread
			// reports through message 100.
			RemoveCachFile thread = new RemoveCachFile();
			thread.start();
			break;
		case R.id.layout_yjfk:
			ScreenSwitch.switchActivity(this, IdeaActivity.class, null);
			break;
		case R.id.layout_gy:
			ScreenSwitch.switchActivity(this, AboutActivity.class, null);
			break;
			
        case R.id.layout_login:
        	// When logged in, this clears the login cache, resets both labels and zeroes the
        	// unread count. Otherwise it opens RegisterActivity with type 9.
        	if (ToolUtil.getLoginCache(this)) {
    			ToolUtil.clearCache(this);
    			btn_longin.setText("登录");
    			btn_longin1.setText("");
                MyApplication.unreadCount = 0;
    		}else{
    			Bundle bundle=new Bundle();
    			bundle.putInt("type", 9);
    			ScreenSwitch.switchActivity(this, RegisterActivity.class,bundle);
    		}
            break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ScreenSwitch.finish(this);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only RESULT_OK refreshes the login labels from the cache.
		if (resultCode == Activity.RESULT_OK) {
			btn_longin.setText("退出登录");
			btn_longin1.setText(ToolUtil.getLoginCachensrmc(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public class RemoveCachFile extends Thread {
		public void run() {
			// In the text cache folder, files ending in .db are kept. The image cache folder is
			// emptied fully, and only it is checked for null.
			File fileTxt = MyApplication.file_txt;
			File fileImg = ImageCache.ImageCacheParams.diskCacheDir;
			File files[];
			if (fileTxt.exists()) {
				files = fileTxt.listFiles();
				for (File file : files) {
					if (!file.getAbsolutePath().endsWith(".db")) {
						file.delete();
					}
				}
			}
			if (fileImg != null && fileImg.exists()) {
				files = fileImg.listFiles();
				for (File file : files) {
					file.delete();
				}
			}
			// The toast is posted through the handler because this runs on the worker thread.
			handler.sendEmptyMessage(100);
			super.run();
		}
	}
	
	/**
	 * Returns only the entries ending in .db, which the import thread opens one by one.
	 */
	private File[] getfile(File file) {
		File[] sFiles = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".db")) {
					return true;
				}
				return false;
			}
		});
		return sFiles;
	}

	/**
	 * Created during construction of the activity, so its messages are handled on the main thread,
	 * where views and toasts can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				new MyToast(SettingTaxActivity.this, "缓存已清除");
				break;
			case 200:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Once the import is marked done, setChecked(true) re-enters the listener and
				// takes the imported branch, which saves true.
				ToolUtil.saveimport(SettingTaxActivity.this, true);
				cb_lixian.setChecked(true);
				break;
			default:
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_zsk:
				// Before any import the box is always set back to unchecked; only message 200
				// checks it, after the databases have been opened.
				if (ToolUtil.getisimport(SettingTaxActivity.this)) {

					ToolUtil.savezskCache(SettingTaxActivity.this, isChecked);
				} else {

					File file_dffg = new File(MyApplication.file_zip, "fgk_dffg.1.txt");
					File file_zjfg = new File(MyApplication.file_zip, "fgk_zjfg.1.txt");
					File file_yhzc = new File(MyApplication.file_zip, "fgk_yhzc.1.txt");
					File file_jbfg = new File(MyApplication.file_zip, "fgk_jbfg.1.txt");
					File file_bslc = new File(MyApplication.file_zip, "zsk_bslc.1.txt");
					File file_ssfg = new File(MyApplication.file_zip, "zsk_ssfg.1.txt");
					File file_wtjd = new File(MyApplication.file_zip, "zsk_wtjd.1.txt");

					// The check looks for the listed .txt files, but the thread opens every .db
					// file that getfile returns from the same folder.
					if (file_dffg.exists() || file_zjfg.exists() || file_yhzc.exists() || file_jbfg.exists() || file_bslc.exists()
							|| file_ssfg.exists() || file_wtjd.exists()) {
						progressDialog = MyDialog.getProgressDialog(SettingTaxActivity.this, "请稍后", "正在导入离线数据...");
						progressDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								/** 获取离线文件夹下所有数据库文件 **/
								File[] filess = getfile(MyApplication.file_zip);
								/** 遍历所有数据库 **/
								for (File b : filess) {
									/** 打开数据库 **/
									DataBaseUtil.openDatabase(MyApplication.getInstance(), b.getAbsolutePath());
								}
								// Sent after the loop, so the progress dialog stays up until each
								// database has been opened.
								handler.sendEmptyMessage(200);
							}
						}).start();
					} else {
						new MyToast(SettingTaxActivity.this, "请到网站下载离线包后再试");
					}
					cb_lixian.setChecked(false);
				}
				break;

			default:
				break;
			}

		}
	};
}
