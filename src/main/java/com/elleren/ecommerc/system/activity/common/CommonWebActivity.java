/*
 * Generic page activity: runs BaseWebActivity's setup in its required order with the
 * activity_common_web layout, then loads the intent's "url" extra.
 */
package com.elleren.ecommerc.system.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.elleren.ecommerc.R;
import com.elleren.ecommerc.system.activity.base.BaseWebActivity;

/**
 * 通用的WebActivity
 * 启动本Activity，Intent中需要携带url
 */
public class CommonWebActivity extends BaseWebActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeSetContentView();
		setContentView(R.layout.activity_common_web);
		createInstance();
		initView();
		loadData();
	}
	
	private void loadData(){
		Intent intent = getIntent();
		// Without a "url" extra nothing loads, and mCurrentUrl stays unset.
		if (intent.hasExtra("url")) {
			mCurrentUrl = intent.getStringExtra("url");
			mWebView.loadUrl(mCurrentUrl);
		}
	}
}
