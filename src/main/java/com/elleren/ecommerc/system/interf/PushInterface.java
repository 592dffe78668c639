/*
 * Lets web page script register the device's JPush alias and receive the resulting status code
 * through a named JavaScript function.
 */
package com.elleren.ecommerc.system.interf;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 推送JS接口类
 */
public class PushInterface {
	
	/** 上下文信息 */
	private Context mContext;
	
	/** WebView */
	private WebView mWebView;

	//--------------------------------------------------< 构造方法 >--------------------------------------------------

	/**
	 * 构造方法
	 * @param context 上下文信息
	 * @param webView WebView
	 */
	public PushInterface(Context context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}

	//--------------------------------------------------< 公有方法 >--------------------------------------------------

	/**
	 * 为当前的设备设置别名
	 * @param mobile 别名
	 * @param functionName 异步函数
	 */
	@JavascriptInterface
	public void setAlias(String mobile, final String functionName) {
		// The alias result arrives later in a callback, so this method returns before the page's
		// function runs.
		JPushInterface.setAlias(mContext, mobile, new TagAliasCallback() {
			@Override
			public void gotResult(final int statusCode, String alias, Set<String> tags) {
				// Moves onto the WebView's thread before calling loadUrl. For example,
				// functionName "onAlias" with status 0 runs "javascript:onAlias(0)".
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						// 异步执行JS代码
						mWebView.loadUrl("javascript:" + functionName + "(" + statusCode + ")");
					}
				});
			}
		});
	}

}
