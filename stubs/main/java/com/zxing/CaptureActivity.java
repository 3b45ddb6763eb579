/*
 * Stand-in for the camera barcode scanner (com.zxing.CaptureActivity). The camera is a device, so
 * the decoded text it would give comes in the intent extra "result". Like the scanner, it opens
 * CodeResultActivity with type 8242, that text as "result" and the "sessid" it was given, then
 * closes.
 */
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltetix.tax.app.CodeResultActivity;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		String result = data.getStringExtra("result");
		if (result != null) {
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			bundle.putInt("type", 8242);
			bundle.putString("sessid", data.getStringExtra("sessid"));
			Intent intent = new Intent(this, CodeResultActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}
}
