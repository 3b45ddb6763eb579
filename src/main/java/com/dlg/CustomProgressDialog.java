/*
 * Keeps at most one loading dialog alive through a static reference. createDialog dismisses any
 * earlier one before making a new one, and showDialog and closeDialog act on it only when one is
 * held. isClose reports whether none is held.
 */
package com.dlg;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框，同一时间只有一个
 */
public class CustomProgressDialog extends ProgressDialog {

	private static CustomProgressDialog dialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		closeDialog();
		dialog = new CustomProgressDialog(context);
		return dialog;
	}

	public static void showDialog() {
		if (dialog != null)
			dialog.show();
	}

	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static boolean isClose() {
		return dialog == null;
	}
}
