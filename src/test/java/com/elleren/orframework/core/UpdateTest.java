/*
 * Tests UpdateManager's version check and DownloadAPKService against a local HTTP server.
 * startServer points HttpClient at that server and registers the version endpoint, whose reply
 * each test sets through the version field. It also serves APK bytes with a known length, chunked,
 * as a 404, and held back until release is counted down. check runs one version check from a fresh
 * activity and waits for its response and main-thread callbacks; each test then inspects the
 * dialog, started service, file, notification or toast that resulted.
 */
package com.elleren.orframework.core;

import static com.elleren.support.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.elleren.orframework.core.service.DownloadAPKService;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.util.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private HttpServer server;

	private String version = "";

	/**
	 * downloadApk fills the array with seeded random bytes, so the byte-for-byte file comparison
	 * checks real content.
	 */
	private byte[] apk = new byte[200000];

	private CountDownLatch release = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		server = server();
		HttpClient.PREFIX_URL = url(server);
		server.createContext("/Mhome/Version/getVersion", ex -> reply(ex, 200, version.getBytes("UTF-8")));
		server.createContext("/shop.apk", ex -> reply(ex, 200, apk));
		// A length of 0 makes the server use chunked encoding with no Content-Length, so the
		// service must save a body of unknown size.
		server.createContext("/chunked.apk", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.createContext("/missing.apk", ex -> reply(ex, 404, new byte[0]));
		server.createContext("/slow.apk", ex -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			reply(ex, 200, apk);
		});
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	/**
	 * isAutomatic true stands for a background check, and false stands for a check the user asked
	 * for.
	 */
	private Activity check(String reply, boolean isAutomatic) {
		version = reply;
		Activity activity = Robolectric.setupActivity(Activity.class);
		UpdateManager.getInstance(activity).checkUpdate(isAutomatic);
		settle();
		return activity;
	}

	@Test
	public void newerVersionOffersDownload() {
		// Code 2 is newer than the installed version, which the dialog reports as 1.0. The message
		// must carry the description and both version names.
		Activity activity = check("{\"code\":2,\"name\":\"1.1\",\"description\":\"修复已知问题\",\"alias\":\"shop.apk\",\"downloadUrl\":\"" + url(server) + "/shop.apk\"}", true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("修复已知问题") && message.contains("当前版本：1.0") && message.contains("最新版本：1.1"));
		// Confirming starts DownloadAPKService with the alias as the file name and the download
		// URL as extras.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadAPKService.class.getName(), service.getComponent().getClassName());
		assertEquals("shop.apk", service.getStringExtra("download_name"));
		assertEquals(url(server) + "/shop.apk", service.getStringExtra("download_url"));
	}

	@Test
	public void noNewerVersionNoticeOnlyWhenAskedByHand() {
		String current = "{\"code\":1,\"name\":\"1.0\",\"description\":\"\"}";
		// When the code matches the installed version, an automatic check shows nothing. A manual
		// check shows the up-to-date notice, even when the reply is not JSON.
		check(current, true);
		assertNull(ShadowDialog.getLatestDialog());
		check("<html>", false);
		String notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals("当前版本1.0已经是最新版本。", notice);
	}

	@Test
	public void replyNotJsonChangesNothing() {
		// A non-JSON reply to an automatic check shows no dialog at all.
		check("<html>", true);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private Intent download(String name, String path) {
		return new Intent().putExtra("download_name", name).putExtra("download_url", url(server) + path);
	}

	private static CharSequence text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void downloadApk() throws Exception {
		new java.util.Random(1).nextBytes(apk);
		DownloadAPKService service = Robolectric.setupService(DownloadAPKService.class);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(download("shop.apk", "/chunked.apk"), 0, 1));
		settle();
		// The file is saved under Download on external storage, using the name passed in the
		// intent.
		File file = new File(Environment.getExternalStorageDirectory(), "Download/shop.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// 通知ID来自开始下载时的计数，完成后同一通知变为可点击安装
		Notification done = shadowOf(manager).getNotification(1);
		assertEquals("下载完成点击安装", text(done).toString());
		// Tapping the finished notification opens the saved file through a file URI with the APK
		// MIME type.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + file, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A second download with the same name is saved as "shop (2).apk" instead of overwriting
		// the first file.
		service.onStartCommand(download("shop.apk", "/shop.apk"), 0, 2);
		settle();
		assertArrayEquals(apk, Files.readAllBytes(new File(file.getParentFile(), "shop (2).apk").toPath()));

		// A name with a parent-directory part is refused with a toast, and no file appears above
		// the download folder.
		service.onStartCommand(download("../x.apk", "/shop.apk"), 0, 3);
		assertEquals("下载文件名无效", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "x.apk").exists());
	}

	@Test
	public void failedDownloadNotifies() {
		DownloadAPKService service = Robolectric.setupService(DownloadAPKService.class);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// A 404 must end with the failure text in the download's notification.
		service.onStartCommand(download("missing.apk", "/missing.apk"), 0, 1);
		settle();
		assertEquals("下载失败请重新下载", text(shadowOf(manager).getAllNotifications().get(0)).toString());
	}

	@Test
	public void atMostFiveDownloads() {
		DownloadAPKService service = Robolectric.setupService(DownloadAPKService.class);
		// All five downloads stay in flight because /slow.apk holds every reply. The sixth is
		// refused with the limit toast, and release plus settle then let the held downloads finish
		// before the server stops.
		for (int i = 1; i <= 5; i++) {
			service.onStartCommand(download("slow" + i + ".apk", "/slow.apk"), 0, i);
		}
		assertNotEquals("下载任务已达到最大数", ShadowToast.getTextOfLatestToast());
		service.onStartCommand(download("slow6.apk", "/slow.apk"), 0, 6);
		assertEquals("下载任务已达到最大数", ShadowToast.getTextOfLatestToast());
		release.countDown();
		settle();
	}
}
