/*
 * Fetches version data from a remote endpoint and, when the served version code is higher than the
 * installed one, shows a confirm dialog whose positive button starts DownloadAPKService with the
 * version's alias and download URL. The Activity passed to getInstance is stored in a static field
 * and used for the request handler, dialogs and service start, so getInstance must be called with
 * a live Activity before checkUpdate. mVersion is written by handleUpdate and read afterwards by
 * startUpdate.
 */
package com.elleren.orframework.core.tool.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elleren.orframework.core.domain.Version;
import com.elleren.orframework.core.global.Urls;
import com.elleren.orframework.core.service.DownloadAPKService;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.http.MyTextHttpResponseHandler;
import com.elleren.orframework.core.tool.third.JSONUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 更新管理类
 */
public class UpdateManager {

	private Version mVersion;
	private static Activity mActivity;
	private static UpdateManager mUpdateManager;

	/**
	 * 返回单例
	 *
	 * @param context 检测的上下文Activity
	 * @return 
	 */
	public static UpdateManager getInstance(Activity context) {
		// Each call replaces the stored Activity, even when the instance already exists.
		mActivity = context;
		if(mUpdateManager == null){
			mUpdateManager = new UpdateManager();
		}
		return mUpdateManager;
	}
	
	/**
	 * 更新检查
	 *
	 * @param isAutomatic 是否自动检查
	 */
	public void checkUpdate(final boolean isAutomatic) {
		RequestParams params = new RequestParams();
		HttpClient.get(Urls.SYSTEM_UPDATE_URL, params, new MyTextHttpResponseHandler(mActivity, false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// Only success is handled here; the captured isAutomatic flag decides whether a
				// manual check reports that the app is already up to date.
				handleUpdate(responseString, isAutomatic);
			}
		});
	}

	/**
	 * 处理提示或更新
	 *
	 * @param responseString 请求返回字符串
	 * @param isAutomatic 是否自动提示
	 */
	private void handleUpdate(String responseString, boolean isAutomatic) {
		mVersion = JSONUtils.parseObject(responseString, Version.class);
		// An update is offered only when the served code is strictly greater; a null parse result
		// or an equal code falls through to the else branch.
		if (mVersion != null && mVersion.getCode() > CommonUtils.getAppVersionCode(mActivity)) {
			Dialog dialog = DialogFactory.createConfirmDialog(mActivity, 
					"联网更新", 
					"欢迎更新最新版本！" + "\n\n"+"最新版本特征：\n" + mVersion.getDescription().replace("\\n", "\n")+
					"\n当前版本：" + CommonUtils.getAppVersionName(mActivity) +"\n最新版本：" + mVersion.getName() + "\n\n更新新版本，更加快捷！", 
					"立即更新", "以后再说", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Only the positive button acts; any other button just closes the
							// dialog.
							case Dialog.BUTTON_POSITIVE:
								startUpdate();
								break;
							default:
								break;
							}
						}
					});
			// The dialog is not shown if the Activity is already finishing.
			if (!mActivity.isFinishing()) {
				dialog.show();
			}
		} else if (!isAutomatic) {
			DialogFactory.createNoticeDialog(mActivity, "更新提醒", "当前版本"+CommonUtils.getAppVersionName(mActivity)+"已经是最新版本。");
		}
	}
	
	/**
	 * 开始下载更新
	 */
	private void startUpdate(){
		Intent intent = new Intent(mActivity, DownloadAPKService.class);
		// Uses the mVersion saved by the most recent handleUpdate.
		intent.putExtra("download_name", mVersion.getAlias());
		intent.putExtra("download_url", mVersion.getDownloadUrl());
		mActivity.startService(intent);
	}
}
