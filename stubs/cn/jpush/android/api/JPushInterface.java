/*
 * Stand-in for the JPush Android client and its push server (neither can be had here). It keeps
 * the device's alias on the device and answers setAlias later on another thread; messages and
 * notifications are the broadcasts named below, which a run sends itself.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 别名为空时的状态码 */
	public static final int CODE_INVALID_ALIAS = 1;

	private static final String PREFERENCES = "jpush";

	private static boolean sDebugMode;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void init(Context context) {
		if (sDebugMode) {
			Log.d("JPush", "init " + context.getPackageName());
		}
	}

	/**
	 * 为设备设置别名，稍后在另一个线程回调：0 为成功，别名为空时为 CODE_INVALID_ALIAS
	 */
	public static void setAlias(final Context context, final String alias, final TagAliasCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				if (alias == null || alias.trim().length() == 0) {
					code = CODE_INVALID_ALIAS;
				} else {
					context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
				}
				if (callback != null) {
					callback.gotResult(code, alias, null);
				}
			}
		}).start();
	}
}
