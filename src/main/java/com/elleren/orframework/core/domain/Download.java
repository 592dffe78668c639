/*
 * Mutable holder for one download's state: name, URL, target file, notification builder and id,
 * current and last reported progress in percent, a downloading flag and a rename sequence number.
 * It has no logic, since each accessor reads or writes its field directly. A new instance starts
 * with null references, zeros and false.
 */
package com.elleren.orframework.core.domain;

import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * 下载任务
 * DownloadAPKService为每个下载保存的状态
 */
public class Download {

	/** 文件名 */
	private String downloadName;

	/** 下载地址 */
	private String downloadUrl;

	/** 保存的文件 */
	private File file;

	/** 通知栏构造器 */
	private NotificationCompat.Builder builder;

	/** 通知ID */
	private int notificationId;

	/** 当前进度(%) */
	private int currentProgress;

	/** 上次通知的进度(%) */
	private int lastProgress;

	/** 是否正在下载 */
	private boolean downloading;

	/** 重名时的序号 */
	private int renameId;

	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Returns the held builder itself, so a caller's changes to it are changes to this download's
	 * builder.
	 */
	public NotificationCompat.Builder getBuilder() {
		return builder;
	}

	public void setBuilder(NotificationCompat.Builder builder) {
		this.builder = builder;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public int getLastProgress() {
		return lastProgress;
	}

	/**
	 * Nothing here ties this value to currentProgress; callers keep the two in step.
	 */
	public void setLastProgress(int lastProgress) {
		this.lastProgress = lastProgress;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getRenameId() {
		return renameId;
	}

	public void setRenameId(int renameId) {
		this.renameId = renameId;
	}
}
