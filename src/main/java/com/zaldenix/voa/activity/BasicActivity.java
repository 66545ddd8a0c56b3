package com.zaldenix.voa.activity;

import android.app.Activity;

/**
 * The base of the app's full-screen account pages (VIP centre, buying credits); each sets its own
 * window and content.
 */
public class BasicActivity extends Activity {
}
