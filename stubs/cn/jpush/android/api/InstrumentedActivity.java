/*
 * Stand-in for the JPush Android client's InstrumentedActivity (the JPush SDK is not served
 * here). The real one reports page statistics to the push server; this one is a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
