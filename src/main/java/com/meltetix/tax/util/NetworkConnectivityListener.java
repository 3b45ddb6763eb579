/*
 * Sends a message to each registered Handler whenever connectivity changes. startListening
 * registers one receiver with the first context given and ignores later calls; stopListening
 * unregisters it so listening can start again. Each Handler maps to the what code it receives, and
 * registering it again replaces that code.
 */
package com.meltetix.tax.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态监听：网络变化时（不含注册时的粘性广播）向已注册的 Handler 发送消息
 */
public class NetworkConnectivityListener {

	private Context mContext;
	private HashMap<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registering for a sticky action delivers the current state at once; skipping that
			// delivery means handlers hear only of real changes.
			if (isInitialStickyBroadcast()) {
				return;
			}
			for (Map.Entry<Handler, Integer> entry : mHandlers.entrySet()) {
				entry.getKey().sendEmptyMessage(entry.getValue());
			}
		}
	};

	public void startListening(Context context) {
		if (mContext == null) {
			mContext = context;
			context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void stopListening() {
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
		}
	}

	public void registerHandler(Handler handler, int what) {
		mHandlers.put(handler, what);
	}

	public void unregisterHandler(Handler handler) {
		mHandlers.remove(handler);
	}
}
