/*
 * Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served here). The real one
 * checks the app key with Baidu's servers; this one only keeps the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}
}
