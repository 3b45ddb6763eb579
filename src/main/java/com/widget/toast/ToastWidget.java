/*
 * Static helper that shows a short toast with the given message at once.
 */
package com.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastWidget {

	public static void DisplayToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
