/*
 * Empty Activity subclass with no overrides or fields of its own.
 */
package com.meltetix.tax.app;

import android.app.Activity;

public class LoginInfoActivity extends Activity {
}
