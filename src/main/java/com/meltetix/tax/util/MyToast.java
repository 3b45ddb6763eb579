/*
 * Constructing an instance shows a short toast at once; the object keeps no state.
 */
package com.meltetix.tax.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MyToast {

	public MyToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
