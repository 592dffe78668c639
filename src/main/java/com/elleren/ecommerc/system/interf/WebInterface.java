/*
 * Lets web page script clear the WebView cache and delete the app-private web cache directory.
 */
package com.elleren.ecommerc.system.interf;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elleren.orframework.core.global.Configs;
import com.elleren.orframework.core.tool.util.FileUtils;

/**
 * Web JS接口类
 */
public class WebInterface {
	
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
	public WebInterface(Context context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}

	//--------------------------------------------------< 公有方法 >--------------------------------------------------

	/**
	 * 清空所有缓存
	 */
	@JavascriptInterface
	public void clearCache() {
		// WebView methods must run on its UI thread, while JavaScript bridge calls arrive on
		// another thread, so the clear is posted.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.clearCache(true);
			}
		});
		// Runs at once on the calling thread, so it may finish before or after the posted cache
		// clear.
		FileUtils.deleteDir(mContext.getDir(Configs.WEB_CACHE_DIR, Context.MODE_PRIVATE));
	}

}
