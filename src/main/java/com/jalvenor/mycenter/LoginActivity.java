package com.jalvenor.mycenter;

import android.app.Activity;

public class LoginActivity extends Activity {
}
