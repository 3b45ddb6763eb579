/*
 * Stand-in for the analytics service's client library (com.umeng.analytics.MobclickAgent): the
 * app only reports page resume/pause to it, so both calls do nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
