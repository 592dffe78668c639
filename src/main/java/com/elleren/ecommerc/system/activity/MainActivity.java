/*
 * Home screen of the shop app: it sets the shared HTTP prefix, loads the shop index page into the
 * inherited WebView, and then asks UpdateManager to check for an update.
 */
package com.elleren.ecommerc.system.activity;

import android.os.Bundle;

import com.elleren.ecommerc.R;
import com.elleren.ecommerc.system.activity.base.BaseWebActivity;
import com.elleren.ecommerc.system.global.Urls;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.util.UpdateManager;

/**
 * 主页Activity
 * 加载商城首页并自动检查更新
 */
public class MainActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeSetContentView();
		setContentView(R.layout.activity_common_web);
		createInstance();
		initView();

		// The static prefix is written before the first loadUrl, and the page URL is built from
		// the same value, so both use one origin.
		HttpClient.PREFIX_URL = Urls.SYSTEM_INTERNET_PREFIX_URL;
		mCurrentUrl = Urls.SYSTEM_INTERNET_PREFIX_URL + Urls.SYSTEM_WEB_INDEX_URL;
		mWebView.loadUrl(mCurrentUrl);

		// 自动检查更新
		UpdateManager.getInstance(this).checkUpdate(true);
	}
}
