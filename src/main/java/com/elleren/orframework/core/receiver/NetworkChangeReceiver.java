/*
 * Reacts to connectivity broadcasts by reading a network type code from NetworkHelper and setting
 * a static no-image flag shared through ImageUtils. On code 1 it turns the flag on only if the
 * saved preference asks for it. On code 2 it clears the flag, and on code 0 it shows a toast.
 */
package com.elleren.orframework.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elleren.orframework.core.tool.third.ImageUtils;
import com.elleren.orframework.core.tool.util.LogUtils;
import com.elleren.orframework.core.tool.util.NetworkHelper;
import com.elleren.orframework.core.tool.util.PreferencesUtils;

/**
 * 网络状态更改的广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	public NetworkChangeReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int networkType = NetworkHelper.getNetworkType(context);
		// Any other type code matches no case, so nothing happens and the flag keeps its value.
		switch (networkType) {
		case 0: //无网络
			LogUtils.showShortToast(context, "请检查网络连接是否正常");
			break;
		case 1: //GPRS网络
			setNoImageMode(context);
			break;
		case 2: //WIFI网络
			cancelNoImageMode(context);
			break;
		}
	}

	private void setNoImageMode(Context context) {
		boolean isNoImageMode = PreferencesUtils.getBoolean(context, "is_no_image_mode", false);
		// When the preference is off, the flag is left as it was rather than being forced to
		// false.
		if (isNoImageMode) {
			ImageUtils.mIsNoImageMode = true;
		}
	}

	private void cancelNoImageMode(Context context) {
		ImageUtils.mIsNoImageMode = false;
	}
}
