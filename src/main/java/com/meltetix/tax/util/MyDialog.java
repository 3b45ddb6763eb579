/*
 * Builds progress dialogs without showing them, so the caller must call show() on the returned
 * dialog. One form sets only a message, the other a title and a message.
 */
package com.meltetix.tax.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载条对话框，由调用者 show()
 */
public class MyDialog {

	public static ProgressDialog setMessageProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	public static ProgressDialog getProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}
}
