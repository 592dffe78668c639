/*
 * Base for JPush-instrumented activities. It adds toast helpers and, on destroy, cancels this
 * activity's HTTP requests and stops image loading.
 */
package com.elleren.orframework.core.activity.base;

import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.third.ImageUtils;

/**
 * Activity父类
 */
public class BaseActivity extends InstrumentedActivity {

	/**
	 * 短时间显示Toast
	 * @param info 提示内容
	 */
	public void showShortToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 * @param info 提示内容
	 */
	public void showLongToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 系统Finish方法
	 */
	public void defaultFinish() {
		// Calls the parent finish directly, bypassing any subclass override of finish().
		super.finish();
	}

	/**
	 * Only delegates, leaving subclasses a finish() to override while defaultFinish keeps the
	 * plain behaviour.
	 */
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 结束关联请求
		HttpClient.cancel(this);
		// 停止加载图片
		ImageUtils.stop();
	}

}
