/*
 * Empty activity that adds nothing to the Activity defaults.
 */
package com.jalvenor.mycenter;

import android.app.Activity;

public class UserInfoActivity extends Activity {
}
