/*
 * Application object that keeps a static reference to itself and runs a network connectivity
 * listener from onCreate until onTerminate. Two seconds after start, a main-thread handler makes
 * szds/txt_dir and szds/zip_dir under external storage and stores them in the static file_txt and
 * file_zip. Each directory is made only if its field is still null. Static fields such as swglm,
 * unreadCount and deviceId are shared process-wide for other classes.
 */
package com.meltetix.tax.app;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.meltetix.tax.util.NetworkConnectivityListener;

import java.io.File;

public class MyApplication extends Application {
	// 应用实例
	private static MyApplication instance;
	// 网络状态监听类
	private NetworkConnectivityListener mNetChangeReceiver;

	public static String swglm = "";
	// 未读数
	public static int unreadCount = 0;
	public static String deviceId;

	public static File file_zip;
	public static File file_txt;
	
	public static final String ZIP_DIR = "zip_dir";
	
	public static final String TXT_DIR = "txt_dir";
	
	private Handler handler = new Handler(){
		// Each block calls mkdir on szds first because mkdir does not create parent directories;
		// its result is ignored, so a directory that already exists is fine.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(file_txt==null) {
					File root=Environment.getExternalStorageDirectory();  
					// SD卡应用程序主目录
					File sdcard = new File(root.getAbsolutePath()+File.separator+"szds");
					sdcard.mkdir();
					file_txt = new File(sdcard, TXT_DIR);
					file_txt.mkdir();
				}
				if(file_zip==null) {
					File root=Environment.getExternalStorageDirectory();  
					// SD卡应用程序主目录
					File sdcard = new File(root.getAbsolutePath()+File.separator+"szds");
					sdcard.mkdir();
					file_zip = new File(sdcard, ZIP_DIR);
					file_zip.mkdir();
				}
				break ;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// 创建缓存文件
		instance = this;
		// Waits two seconds before the directories are made, so file_txt and file_zip are null
		// until the message runs.
		handler.sendEmptyMessageDelayed(1, 2000);
		// 开启网络监听服务
		mNetChangeReceiver = new NetworkConnectivityListener();
		// Kept in a field so onTerminate can stop it and getNetworkListener can expose it.
		mNetChangeReceiver.startListening(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// 结束网络监听
		mNetChangeReceiver.stopListening();
	}

	public NetworkConnectivityListener getNetworkListener() {
		return mNetChangeReceiver;
	}

}
