/*
 * Empty activity with no code beyond what Activity provides.
 */
package com.jalvenor.query;

import android.app.Activity;

public class DetailQueryActivity extends Activity {
}
