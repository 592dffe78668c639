/*
 * Reads the active network from ConnectivityManager to report whether one is connected and of
 * which kind. It also opens the system settings screens for mobile data and Wi-Fi.
 */
package com.elleren.orframework.core.tool.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络工具类
 */
public class NetworkHelper {

	/**
	 * 是否有可用的网络
	 *
	 * @param context 上下文
	 * @return true(有)
	 */
	public static boolean hasAvailableNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 获取网络类型
	 *
	 * @param context 上下文
	 * @return 0(无网络) 1(移动网络) 2(WIFI)
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// A connected network that is neither Wi-Fi nor mobile, such as Ethernet, also yields 0,
		// the same code as no connection.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 2;
		case ConnectivityManager.TYPE_MOBILE:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * 打开移动网络设置
	 *
	 * @param context 上下文
	 */
	public static void startMobileNetworkSetting(Context context) {
		// Opens the data roaming settings screen as the mobile network page.
		context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
	}

	/**
	 * 打开WIFI设置
	 *
	 * @param context 上下文
	 */
	public static void startWifiNetworkSetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
