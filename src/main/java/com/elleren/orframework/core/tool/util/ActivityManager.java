/*
 * Process-wide registry of open activities, kept both by string key and in opening order.
 * addActivity files an activity under its key and moves it to the top. currentActivity walks down
 * from the top and prunes entries that are finishing or destroyed. The finish methods drop the
 * entries before calling finish.
 */
package com.elleren.orframework.core.tool.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity管理类
 */
public class ActivityManager {

	private static ActivityManager mActivityManager;

	/** 按标识保存的Activity */
	public Map<String, Activity> mActivityMap = new LinkedHashMap<String, Activity>();

	/** 按打开顺序保存的Activity，最后一个在最上层 */
	private List<Activity> mActivityStack = new ArrayList<Activity>();

	private ActivityManager() {

	}

	/**
	 * 返回单例
	 *
	 * @return
	 */
	public static ActivityManager getInstance() {
		if (mActivityManager == null) {
			mActivityManager = new ActivityManager();
		}
		return mActivityManager;
	}

	/**
	 * 添加Activity
	 *
	 * @param key 标识
	 * @param activity Activity
	 */
	public void addActivity(String key, Activity activity) {
		mActivityMap.put(key, activity);
		// Removing before adding moves an activity that is already listed to the top instead of
		// listing it twice.
		mActivityStack.remove(activity);
		mActivityStack.add(activity);
	}

	/**
	 * 获取最上层的Activity
	 *
	 * @return
	 */
	public Activity currentActivity() {
		for (int i = mActivityStack.size() - 1; i >= 0; i--) {
			Activity activity = mActivityStack.get(i);
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
			mActivityStack.remove(i);
		}
		return null;
	}

	/**
	 * 关闭指定的Activity
	 *
	 * @param activity Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes only one map entry that holds this activity. For an unknown key,
			// finishActivity(String) passes null here and nothing happens.
			mActivityMap.values().remove(activity);
			mActivityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 关闭指定标识的Activity
	 *
	 * @param key 标识
	 */
	public void finishActivity(String key) {
		finishActivity(mActivityMap.get(key));
	}

	/**
	 * 关闭所有Activity
	 */
	public void finishAllActivity() {
		// 按标识保存的Activity都在栈中
		for (Activity activity : mActivityStack) {
			activity.finish();
		}
		mActivityMap.clear();
		mActivityStack.clear();
	}
}
