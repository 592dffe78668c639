/*
 * Handles JPush broadcasts: most actions are only logged, while an opened notification routes the
 * user according to its extras JSON. A "URL" field opens that page in a CommonWebActivity when the
 * app is running, or starts MainActivity with the value as "remote_url" when it is not. Without
 * "URL", the app is brought forward or launched. JSON errors are logged and dropped.
 */
package com.elleren.ecommerc.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elleren.ecommerc.system.activity.MainActivity;
import com.elleren.ecommerc.system.activity.base.BaseWebActivity;
import com.elleren.ecommerc.system.activity.common.CommonWebActivity;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.util.ActivityManager;
import com.elleren.orframework.core.tool.util.CommonUtils;
import com.elleren.orframework.core.tool.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPUSH推送消息接收类
 */
public class JPushMessageReceiver extends BroadcastReceiver {
	
	/** 类名 */
	private static final String TAG = JPushMessageReceiver.class.getSimpleName();

	//--------------------------------------------------< 覆写方法 >--------------------------------------------------

	/**
	 * 复写父类的方法，接收推送的消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.d(TAG, "JPush", "Receive intent:" + intent.getAction());

		// Registration broadcasts are accepted but do nothing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.d(TAG, "JPush", "Message received:" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.d(TAG, "JPush", "Notificaction received:" + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// An opened notification with no extras string is ignored.
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("URL")) {
						// 如果应用已启动
						if (CommonUtils.isAppRunning(context)) {
							// The absolute URL is built only for the running case; the cold-start
							// path below passes the raw relative value to MainActivity.
							String url = HttpClient.PREFIX_URL + jsonObject.optString("URL");

							// 如果上一个页面不是当前收到的推送消息页面
							if (!url.toLowerCase().equals(((BaseWebActivity) ActivityManager.getInstance().currentActivity()).mCurrentUrl.toLowerCase())) {
								Intent myIntent = new Intent(context, CommonWebActivity.class);
								myIntent.putExtra("url", url);
								// A receiver context has no activity task, so
								// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it.
								myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(myIntent);
							} else {
								CommonUtils.enterForeground(context);
							}
						} else {
							Intent myIntent = new Intent(context, MainActivity.class);
							myIntent.putExtra("remote_url", jsonObject.optString("URL"));
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myIntent);
						}
					} else {
						// 如果应用已启动
						if (CommonUtils.isAppRunning(context)) {
							CommonUtils.enterForeground(context);
						} else {
							Intent myIntent = new Intent(context, MainActivity.class);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myIntent);
						}
					}
				} catch (JSONException e) {
					LogUtils.printExceptionMessage(getClass(), "JPush", e);
				} catch (ClassNotFoundException e) {
					LogUtils.printExceptionMessage(getClass(), "JPush", e);
				}
			}
		} else {
			LogUtils.d(TAG, "JPush", "Unhandled intent:" + intent.getAction());
		}
	}

}
