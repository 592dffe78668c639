/*
 * Base for screens that load once behind a loading panel. Subclasses implement loadData and end it
 * with showView on success or dismissProgress on failure. mIsLoading is set by showProgress and
 * cleared by the other two, which keeps reloadData from starting a second load while one is
 * running.
 */
package com.elleren.orframework.core.activity.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elleren.orframework.core.R;

/**
 * 加载样式的Activity父类
 */
public abstract class BaseLoadActivity extends BaseTitleActivity {
	
	/** 主布局 */
	private View mMainView;

	/** 加载布局 */
	private LinearLayout mLoadingLayout;
	
	/** 加载进度条 */
	private ProgressBar mLoadingProgress;
	
	/** 加载文本 */
	private TextView mLoadingText;
	
	/** 是否在加载 */
	private boolean mIsLoading;

	/**
	 * 初始化布局
	 */
	public void initViews() {
		super.initTitleBar();

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading);
		mLoadingProgress = (ProgressBar) findViewById(R.id.progress);
		mLoadingText = (TextView) findViewById(R.id.text);
		mLoadingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});
		
		// Only showView changes this view's visibility here, making it visible.
		mMainView = findViewById(R.id.main);
	}
	
	/**
	 * 重新载入数据
	 */
	protected void reloadData() {
		// 避免重复点击
		if (!mIsLoading) {
			showProgress("正在加载中...");

			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	public abstract void loadData();
	
	/**
	 * 展示组件
	 */
	protected void showView() {
		// Clearing the flag here lets reloadData respond to later taps.
		mIsLoading = false;
		mLoadingLayout.setVisibility(View.INVISIBLE);
		mMainView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示加载
	 * @param text 提示
	 */
	protected void showProgress(String text) {
		mIsLoading = true;
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgress.setVisibility(View.VISIBLE);
		mLoadingText.setText(text);
		mLoadingText.setEnabled(true);
	}
	
	/**
	 * 关闭加载
	 * @param text 提示
	 * @param enabled true(可以点击重新加载)
	 */
	protected void dismissProgress(String text, boolean enabled) {
		mIsLoading = false;
		// Leaves mMainView untouched; only the spinner is hidden and the message replaced.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgress.setVisibility(View.GONE);
		mLoadingText.setText(text);
		mLoadingText.setEnabled(enabled);
	}

}
