/*
 * Runs up to Configs.DOWNLOAD_MAX_COUNT downloads at once, each started by an Intent carrying
 * download_name and download_url, and shows each one as a status-bar notification. onStartCommand
 * adds a Download to mDownloads, and addDownload picks a file name that does not clash under the
 * Download directory before handing the download to HttpClient. The response callbacks feed
 * doingDownload, which posts messages to mHandler so that notifications are updated on the main
 * thread. Notification ids come from a counter kept in preferences. Each task leaves mDownloads
 * when it completes, fails or is rejected, and the service stops itself once the list is empty.
 */
package com.elleren.orframework.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.elleren.orframework.core.R;
import com.elleren.orframework.core.domain.Download;
import com.elleren.orframework.core.global.Configs;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.http.MyFileHttpResponseHandler;
import com.elleren.orframework.core.tool.util.BitmapUtils;
import com.elleren.orframework.core.tool.util.FileUtils;
import com.elleren.orframework.core.tool.util.LogUtils;
import com.elleren.orframework.core.tool.util.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * APK下载服务类
 */
public class DownloadAPKService extends Service {

	private static final String TAG = DownloadAPKService.class.getSimpleName();
	
	/**
	 * Live tasks only; the size of this list is what the cap in onStartCommand checks.
	 */
	private List<Download> mDownloads;
	private int mCurrentDownloadCount;
	private NotificationManager mNotificationManager;
	/**
	 * what 0 updates the progress bar and what 1 finishes the task, and both then repost the
	 * download's current builder; on completion this posts the finished builder a second time
	 * after finishDownload has already done so.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Download download = (Download) msg.obj;
			
			switch (msg.what) {
			case 0:
				// The maximum of 100 matches currentProgress being a percentage.
				download.getBuilder().setProgress(100, download.getCurrentProgress(), false);
				download.getBuilder().setContentInfo(download.getCurrentProgress() + "%");
				break;
			case 1:
				finishDownload(download);
				removeDownload(download);
				break;
			}
			mNotificationManager.notify(download.getNotificationId(), download.getBuilder().build());
		}
	};

	public int getCurrentDownloadCount() {
		return mCurrentDownloadCount;
	}

	public void setCurrentDownloadCount(int currentDownloadCount) {
		this.mCurrentDownloadCount = currentDownloadCount;
	}

	/**
	 * This counter is the same one startDownload increments and uses as the notification id, so it
	 * keeps growing across service runs.
	 */
	public int getTotalDownloadCount() {
		return PreferencesUtils.getInt(this, "total_download_count");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDownloads = new ArrayList<Download>();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(TAG, "Service", "Download APK service is started");
		
		// The cap counts only active tasks, so finished ones free a slot; a request over the cap
		// is dropped with a toast, not queued.
		if (mDownloads.size() < Configs.DOWNLOAD_MAX_COUNT) {
			Download download = new Download();
			download.setDownloadName(intent.getStringExtra("download_name"));
			download.setDownloadUrl(intent.getStringExtra("download_url"));
			mDownloads.add(download);
			addDownload(download);
		} else {
			LogUtils.showShortToast(this, "下载任务已达到最大数");
		}
		
		// 下载任务只在内存中，进程被回收后不由系统以空Intent重启服务
		return START_NOT_STICKY;
	}
	
	private void addDownload(final Download download) {
		// The target is <external storage>/Download/<name>, with the name taken directly from the
		// intent.
		File parentDir = new File(FileUtils.getExternalStorageDirectory() + File.separator + Configs.DOWNLOAD_DIR);
		File file = new File(parentDir, download.getDownloadName());
		// Rejects names such as ../x.apk that would resolve outside Download, and removes the task
		// so the service can still stop.
		if (!isInDirectory(parentDir, file)) {
			removeDownload(download);
			LogUtils.showLongToast(this, "下载文件名无效");
			return;
		}
		// Creating file.getParent() rather than parentDir also covers names that contain
		// subdirectories.
		boolean state = FileUtils.createDir(file.getParent());
		if (state) {
			download.setFile(file);
			// Chooses a free name before the request starts, so an existing file is not
			// overwritten.
			renameDownload(download, download.getDownloadName());
			HttpClient.download(download.getDownloadUrl(), null, new MyFileHttpResponseHandler(download.getFile(), this) {
				
				@Override
				public void onSuccess(int httpStatusCode, Header[] headers,
						File bodyFile) {
					super.onSuccess(httpStatusCode, headers, bodyFile);
					// 总长未知时下载到此才完成
					if (download.isDownloading()) {
						// With byteSent = byteTotal = 0, doingDownload takes its finish branch.
						doingDownload(0, 0, download);
					}
				}

				@Override
				public void onFailure(int httpStatusCode, Header[] headers,
						Throwable error, File bodyFile) {
					super.onFailure(httpStatusCode, headers, error, bodyFile);
					// The failure notification is posted first, because removeDownload may stop
					// the service.
					failDownload(download);
					removeDownload(download);
				}

				@Override
				public void onProgress(int byteSent, int byteTotal) {
					// The first call made while data is still incomplete also triggers
					// startDownload.
					doingDownload(byteSent, byteTotal, download);
				}
			});
		} else {
			removeDownload(download);
			LogUtils.showLongToast(this, "创建下载目录失败");
		}
	}
	
	/**
	 * The trailing separator stops a sibling directory such as Download2 from passing the prefix
	 * test; any IOException counts as outside.
	 */
	private boolean isInDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Increments the stored counter and reuses the new value as the notification id; for example,
	 * a stored 4 becomes 5 and the notification uses id 5.
	 */
	private void startDownload(Download download) {
		int downloadCount = PreferencesUtils.getInt(this, "total_download_count");
		PreferencesUtils.putInt(this, "total_download_count", downloadCount + 1);
		download.setDownloading(true);
		download.setNotificationId(PreferencesUtils.getInt(this, "total_download_count"));
		download.setBuilder(createBuilder(download, android.R.drawable.stat_sys_download, 
				"正在下载最新版本" + download.getDownloadName(),
				"正在下载" + download.getDownloadName()));
		download.getBuilder().setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		download.getBuilder().setLights(Color.GREEN, 2000, 1000);
		mNotificationManager.notify(download.getNotificationId(), download.getBuilder().build());
		
		// The alerting builder above is posted only once, as the start alert; this quieter,
		// ongoing builder replaces it for progress updates, which therefore make no sound.
		download.setBuilder(createBuilder(download, android.R.drawable.stat_sys_download,
				"正在下载最新版本" + download.getDownloadName(),
				"正在下载" + download.getDownloadName()));
		download.getBuilder().setContentText("正在加速下载");
		download.getBuilder().setOngoing(true);
	}
	
	private void doingDownload(int byteSent, int byteTotal, Download download) {
		// When byteTotal is -1, the division below gives a negative percentage (5000 bytes gives
		// -500000), so no progress message is sent.
		if (byteTotal > byteSent || byteTotal < 0) { //下载中（总长未知时byteTotal为-1）
			if (!download.isDownloading()) {
				startDownload(download);
			}
			
			// Example: 300 of 1200 bytes gives 0.25, which is stored as 25.
			float progress = (float) byteSent / byteTotal;
			download.setCurrentProgress((int) (progress * 100));
			//通知进度更改
			if (download.getCurrentProgress() > download.getLastProgress()) {
				mHandler.sendMessage(mHandler.obtainMessage(0, download.getNotificationId(), 0, download));
				download.setLastProgress(download.getCurrentProgress());
			}
		} else { //下载完成
			// Clearing the flag here makes the later onSuccess check skip a second finish.
			download.setDownloading(false);
			mHandler.sendMessage(mHandler.obtainMessage(1, download.getNotificationId(), 1, download));
		}
	}

	private void finishDownload(final Download download) {
		// Removes the ongoing progress notification before a new, non-ongoing one is posted under
		// the same id.
		mNotificationManager.cancel(download.getNotificationId());
		download.setBuilder(createBuilder(download, 
				android.R.drawable.stat_sys_download_done, 
				download.getDownloadName() + "下载完成\n请点击安装",
				download.getDownloadName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + download.getFile().toString()), "application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		download.getBuilder().setContentIntent(contentIntent);
		download.getBuilder().setContentText("下载完成点击安装");
		download.getBuilder().setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		download.getBuilder().setLights(Color.GREEN, 2000, 1000);
		mNotificationManager.notify(download.getNotificationId(), download.getBuilder().build());
	}
	
	private void failDownload(Download download) {
		mNotificationManager.cancel(download.getNotificationId());
		download.setBuilder(createBuilder(download, R.drawable.ic_launcher, 
				"下载失败\n请重新下载",
				download.getDownloadName()));
		download.getBuilder().setContentText("下载失败请重新下载");
		mNotificationManager.notify(download.getNotificationId(), download.getBuilder().build());
	}

	private NotificationCompat.Builder createBuilder(Download download, int downloadIcon, 
			String tickerText, String contentTitle) {
		// setAutoCancel dismisses the notification when it is tapped; the large icon is decoded
		// from the same resource as the small icon.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setLargeIcon(BitmapUtils.getBitmapById(this, downloadIcon))
			.setSmallIcon(downloadIcon)
			.setTicker(tickerText)
			.setContentTitle(contentTitle)
			.setAutoCancel(true);
		return builder;
	}
	
	private void removeDownload(Download download) {
		mDownloads.remove(download);
		// The service ends when its last task finishes, fails or is rejected.
		if (mDownloads.isEmpty()) {
			this.stopSelf();
		}
	}
	
	private void renameDownload(Download download, String originalSuggestedName) {
		File file = download.getFile();
		if (file.exists()) {
			// Splitting at the last dot keeps only the final extension; for example, app.v2.apk
			// gives app.v2 and .apk.
			int dot = originalSuggestedName.lastIndexOf(".");
			if (dot < 0) { // 没有扩展名
				dot = originalSuggestedName.length();
			}
			String downloadName = originalSuggestedName.substring(0, dot);
			String downloadExt = originalSuggestedName.substring(dot);
			// Starting from 0, renameId goes to 2 and then 3, so the first clash gives "app
			// (2).apk" and the next gives "app (3).apk".
			download.setRenameId(download.getRenameId() + (download.getRenameId() == 0 ? 2 : 1));
			String newName = downloadName + " (" + download.getRenameId() + ")" + downloadExt;
			download.setDownloadName(newName);
			download.setFile(new File(file.getParentFile(), download.getDownloadName()));
			// Recurses with the original name until no file with the new name exists, so suffixes
			// never nest as in "app (2) (3)".
			renameDownload(download, originalSuggestedName);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "Service", "Download APK service is destroyed");
	}
	
}
