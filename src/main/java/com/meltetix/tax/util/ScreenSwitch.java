/*
 * Opens an activity with optional extras, or finishes one.
 */
package com.meltetix.tax.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ScreenSwitch {

	/**
	 * 打开页面；从 Activity 打开时等待返回结果（onActivityResult）
	 */
	public static void switchActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// From an Activity the result returns to its onActivityResult with request code 0; any
		// other context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 0);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 关闭页面
	 */
	public static void finish(Activity activity) {
		activity.finish();
	}
}
