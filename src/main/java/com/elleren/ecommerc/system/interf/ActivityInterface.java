/*
 * Exposes activity navigation to JavaScript running in a WebView. Page calls either open
 * CommonWebActivity with a relative URL prefixed by HttpClient.PREFIX_URL, or close activities
 * through the shared ActivityManager. Each method acts on the activity given at construction, so
 * one instance belongs to one host activity.
 */
package com.elleren.ecommerc.system.interf;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elleren.ecommerc.system.activity.common.CommonWebActivity;
import com.elleren.ecommerc.system.global.Constants;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.util.ActivityManager;
import com.elleren.orframework.core.tool.util.IntentUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * Activity管理JS接口类
 */
public class ActivityInterface {
	
	/** 当前Activity */
	private Activity mActivity;

	//--------------------------------------------------< 构造方法 >--------------------------------------------------

	/**
	 * 构造方法
	 * @param activity 当前Activity
	 */
	public ActivityInterface(Activity activity) {
		mActivity = activity;
	}

	//--------------------------------------------------< 公有方法 >--------------------------------------------------

	/**
	 * 关闭当前Activity
	 */
	@JavascriptInterface
	public void finishActivity() {
		// Closes the host activity held since construction, not whichever activity is on top.
		ActivityManager.getInstance().finishActivity(mActivity);
	}

	/**
	 * 启动Activity
	 * @param url 地址
	 */
	@JavascriptInterface
	public void startActivity(String url) {
		// The page passes a relative path. For example, "order/list" becomes PREFIX_URL +
		// "order/list" in the "url" extra.
		IntentUtils.startActivity(mActivity, CommonWebActivity.class, new BasicNameValuePair("url", HttpClient.PREFIX_URL + url));
	}

	/**
	 * 启动Activity
	 * @param url 地址
	 * @param key 标识信息
	 * @param needFinish true(关闭当前Activity)
	 */
	@JavascriptInterface
	public void startActivity(String url, String key, boolean needFinish) {
		// The new page is started first because mActivity is still needed as the launch context.
		// The host is finished only after the launch has been issued.
		IntentUtils.startActivity(mActivity, CommonWebActivity.class, new BasicNameValuePair("url", HttpClient.PREFIX_URL + url), new BasicNameValuePair("key", key));

		if (needFinish) {
			ActivityManager.getInstance().finishActivity(mActivity);
		}
	}

	/**
	 * 启动Activity
	 * @param url 地址
	 */
	@JavascriptInterface
	public void startActivityForResult(String url) {
		// The request code Constants.REQUEST_CODE_JAVA_SCRIPT lets the host activity tell this
		// result apart from its other results.
		IntentUtils.startActivityForResult(mActivity, CommonWebActivity.class, Constants.REQUEST_CODE_JAVA_SCRIPT, new BasicNameValuePair("url", HttpClient.PREFIX_URL + url));
	}

	/**
	 * 关闭Activity
	 * @param key 标识信息
	 */
	@JavascriptInterface
	public void finishActivity(String key) {
		ActivityManager.getInstance().finishActivity(key);
	}

	/**
	 * 关闭所有Activity
	 */
	@JavascriptInterface
	public void finishAllActivity() {
		ActivityManager.getInstance().finishAllActivity();
	}

	/**
	 * 当前Activity是否是主页
	 * @return true(是)
	 */
	@JavascriptInterface
	public boolean isMainActivity() {
		// Matches on the simple class name only, so a subclass with any other name returns false.
		return "MainActivity".equals(mActivity.getClass().getSimpleName());
	}

}
