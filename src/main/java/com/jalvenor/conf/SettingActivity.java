/*
 * Empty activity with no behaviour beyond the Activity defaults.
 */
package com.jalvenor.conf;

import android.app.Activity;

public class SettingActivity extends Activity {
}
