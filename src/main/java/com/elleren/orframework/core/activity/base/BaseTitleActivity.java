/*
 * Binds the title text and back button shared by titled screens; subclasses call initTitleBar
 * after their layout is set.
 */
package com.elleren.orframework.core.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elleren.orframework.core.R;

/**
 * Title样式的Activity父类
 */
public class BaseTitleActivity extends BaseActivity {

	/** 标题栏抬头 */
	protected TextView mTitleText;
	/** 标题栏返回按钮 */
	protected Button mBackButton;

	/**
	 * 初始化标题栏
	 */
	protected void initTitleBar() {
		initTitleText();
		initBackButton();
	}

	/**
	 * 初始化返回按钮，点击关闭当前页面
	 */
	public void initBackButton() {
		mBackButton = (Button) findViewById(R.id.back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls finish(), so a subclass override of finish() runs on back taps, unlike
				// with defaultFinish.
				finish();
			}
		});
	}

	/**
	 * 初始化抬头文本
	 */
	private void initTitleText() {
		mTitleText = (TextView) findViewById(R.id.title);
	}

}
