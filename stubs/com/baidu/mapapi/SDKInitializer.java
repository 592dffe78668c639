/*
 * Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served here). The real one
 * checks the app key with Baidu's servers; here the map and location stand-ins need no set-up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
