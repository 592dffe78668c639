/*
 * Thin wrappers over the app's default SharedPreferences. getInt falls back to 0 for a missing
 * key, and putInt writes synchronously with commit and ignores its success flag.
 */
package com.elleren.orframework.core.tool.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences工具类
 */
public class PreferencesUtils {

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static int getInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
