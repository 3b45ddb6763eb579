/*
 * Shows a titled message dialog with one button; the null listener means a tap only dismisses it.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;

public class ActivtyUtil {

	/** 弹出提示框 */
	public static void showAlert(Context context, String title, String msg, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(button, null).show();
	}
}
