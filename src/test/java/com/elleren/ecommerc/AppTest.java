/*
 * Robolectric tests that drive the shop app through its activities, WebView and chrome clients,
 * JavaScript bridges and broadcast receivers. Results are read from shadows: URLs loaded, intents
 * started, dialogs, toasts and log lines. Network state, running tasks and location providers are
 * set on the shadows of system services before the code under test reads them.
 * HttpClient.PREFIX_URL is static and shared across tests, and MainActivity's onCreate writes it
 * again each time.
 */
package com.elleren.ecommerc;

import static com.elleren.support.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.elleren.ecommerc.system.activity.MainActivity;
import com.elleren.ecommerc.system.activity.base.BaseWebActivity;
import com.elleren.ecommerc.system.activity.common.CommonWebActivity;
import com.elleren.ecommerc.system.interf.ActivityInterface;
import com.elleren.ecommerc.system.interf.CalculateInterface;
import com.elleren.ecommerc.system.interf.PushInterface;
import com.elleren.ecommerc.system.interf.WebInterface;
import com.elleren.orframework.core.app.MyApplication;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.third.ImageUtils;
import com.elleren.orframework.core.tool.util.LocationHelper;
import com.elleren.orframework.core.tool.util.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup runs create, start, postCreate, resume and visible, so the index page has already been
	 * loaded.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static WebView web(BaseWebActivity activity) {
		return activity.findViewById(R.id.web);
	}

	private static String lastUrl(BaseWebActivity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/**
	 * Returns the object registered with addJavascriptInterface under the given name.
	 */
	private static Object bridge(BaseWebActivity activity, String name) {
		return shadowOf(web(activity)).getJavascriptInterface(name);
	}

	private static WebViewClient client(BaseWebActivity activity) {
		return shadowOf(web(activity)).getWebViewClient();
	}

	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means offline, with no active network at all. Any other value gives a
		// connected network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void startLoadsIndexWithBridges() {
		MainActivity main = main();
		assertTrue(app instanceof MyApplication);
		// The index URL and the HTTP prefix both come from MainActivity.onCreate, and the loop
		// checks that all five bridge names are registered.
		assertEquals("http://www.shop.example/Mhome/Index/index.html", lastUrl(main));
		assertEquals("http://www.shop.example", HttpClient.PREFIX_URL);
		for (String name : new String[] { "camera", "activity", "jpush", "web", "calculate" }) {
			assertNotNull(name, bridge(main, name));
		}
	}

	@Test
	public void commonWebActivityLoadsUrlExtra() {
		Intent intent = new Intent(app, CommonWebActivity.class).putExtra("url", "http://www.shop.example/Mhome/Goods/list.html");
		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
		assertEquals("http://www.shop.example/Mhome/Goods/list.html", lastUrl(page));
		// mCurrentUrl must follow the url extra, since reload uses it.
		assertEquals(lastUrl(page), page.mCurrentUrl);
	}

	@Test
	public void navigationInsidePage() {
		MainActivity main = main();
		WebView web = web(main);
		// A tel: link is not loaded in the page but becomes an ACTION_CALL intent with the same
		// URI.
		client(main).shouldOverrideUrlLoading(web, "tel:10086");
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		// Same-host links stay in the WebView and start nothing, while a link to another host goes
		// to an external activity.
		client(main).shouldOverrideUrlLoading(web, "http://www.shop.example/Mhome/Goods/list.html");
		assertEquals("http://www.shop.example/Mhome/Goods/list.html", lastUrl(main));
		assertNull(shadowOf(main).getNextStartedActivity());
		client(main).shouldOverrideUrlLoading(web, "http://other.example/");
		assertEquals("http://other.example/", shadowOf(main).getNextStartedActivity().getDataString());

		ProgressBar progress = main.findViewById(R.id.progress);
		client(main).onPageStarted(web, "https://www.shop.example/Mhome/Index/index.html", null);
		client(main).onPageStarted(web, "about:blank", null);
		client(main).onPageStarted(web, "http://other.example", null);
		// Of the three starts, only the shop page on https sets the prefix; about:blank and the
		// other host leave it at that origin.
		assertEquals("https://www.shop.example", HttpClient.PREFIX_URL);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(50, progress.getProgress());
		// A finished page on another host and port still hides the progress bar.
		client(main).onPageFinished(web, "http://shop.test:8080/Mhome/Index/index.html");
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void offlinePageButtons() {
		MainActivity main = main();
		setNetwork(-1);
		// With no network, loading any resource shows the error view and blanks the page body
		// through JavaScript.
		client(main).onLoadResource(web(main), "http://www.shop.example/a.js");
		assertEquals(View.VISIBLE, main.findViewById(R.id.web_error).getVisibility());
		assertEquals("javascript:document.body.innerHTML=''", lastUrl(main));

		main.findViewById(R.id.set_mobile_network).performClick();
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		main.findViewById(R.id.set_wifi_network).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		main.findViewById(R.id.reload).performClick();
		// Reload goes back to the stored current URL, not the blank page.
		assertEquals(main.mCurrentUrl, lastUrl(main));

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Once online again, the next resource load hides the error view.
		client(main).onLoadResource(web(main), "http://www.shop.example/a.js");
		assertEquals(View.GONE, main.findViewById(R.id.web_error).getVisibility());
		main.findViewById(R.id.close_current_page).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void keysAndFocus() {
		org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The back key is passed to the page as a call to callBack, and the menu key clicks the
		// page's menu button.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:callBack()", lastUrl(main));
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("javascript:$('.comm-navbarmenubutton').click()", lastUrl(main));
		// Coming back to the foreground tells the page through windowFocus, which is called only
		// if the page defines it.
		controller.pause().stop().restart().start().resume();
		assertEquals("javascript:window.windowFocus&&window.windowFocus()", lastUrl(main));
	}

	@Test
	public void activityBridge() {
		MainActivity main = main();
		ActivityInterface bridge = (ActivityInterface) bridge(main, "activity");
		assertTrue(bridge.isMainActivity());
		// Relative paths are joined to the current prefix and opened in a CommonWebActivity
		// through the url extra.
		bridge.startActivity("/Mhome/Goods/list.html");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.shop.example/Mhome/Goods/list.html", next.getStringExtra("url"));

		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
		ActivityInterface pageBridge = (ActivityInterface) bridge(page, "activity");
		assertFalse(pageBridge.isMainActivity());
		// The keyed start passes the key on, and with the flag true it finishes the page that made
		// the call.
		pageBridge.startActivity("/Mhome/Goods/detail.html", "k", true);
		Intent keyed = shadowOf(page).getNextStartedActivity();
		assertEquals("k", keyed.getStringExtra("key"));
		assertTrue(page.isFinishing());
		// The keyed page is paused and stopped as if covered, and a different page can still
		// finish it by key.
		CommonWebActivity k = Robolectric.buildActivity(CommonWebActivity.class, keyed).setup().pause().stop().get();
		CommonWebActivity above = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
		((ActivityInterface) bridge(above, "activity")).finishActivity("k");
		assertTrue(k.isFinishing());

		bridge.startActivityForResult("/Mhome/Address/add.html");
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1000 comes back with RESULT_OK, and the opener page gets openerCallBack,
		// guarded the same way as windowFocus.
		assertEquals(1000, forResult.requestCode);
		shadowOf(main).receiveResult(forResult.intent, android.app.Activity.RESULT_OK, null);
		assertEquals("javascript:openerCallBack&&openerCallBack()", lastUrl(main));

		bridge.finishActivity();
		assertTrue(main.isFinishing());
		MainActivity other = main();
		((ActivityInterface) bridge(other, "activity")).finishAllActivity();
		assertTrue(other.isFinishing());
	}

	@Test
	public void pushBridgeSetsAlias() {
		MainActivity main = main();
		PushInterface push = (PushInterface) bridge(main, "jpush");
		push.setAlias("13800000000", "aliasDone");
		// The alias result is checked through await, with 0 for a non-empty alias and 1 for an
		// empty one.
		await(() -> "javascript:aliasDone(0)".equals(lastUrl(main)));
		push.setAlias("", "aliasDone");
		await(() -> "javascript:aliasDone(1)".equals(lastUrl(main)));
	}

	@Test
	public void webBridgeClearsCache() throws Exception {
		MainActivity main = main();
		// getDir creates app_NetworkCache under the data directory, and clearCache must remove the
		// files inside it.
		File cached = new File(main.getDir("NetworkCache", 0), "page.cache");
		assertTrue(cached.createNewFile());
		((WebInterface) bridge(main, "web")).clearCache();
		assertFalse(cached.exists());
	}

	@Test
	public void calculateBridgeGivesDistance() {
		MainActivity main = main();
		((CalculateInterface) bridge(main, "calculate")).calculateDistance(116.404, 39.915, 121.474, 31.230, "showDistance");
		await(() -> lastUrl(main).startsWith("javascript:showDistance("));
		// Strips all but digits, dots and E, so javascript:showDistance(1067000.0) becomes
		// 1067000.0; no other character of the prefix survives.
		double metres = Double.parseDouble(lastUrl(main).replaceAll("[^0-9.E]", ""));
		// Expects about 1,067 km between the two points, within 10 km.
		assertEquals(1.067e6, metres, 0.01e6);
	}

	@Test
	public void geolocationWithGpsOffOffersSettings() throws Exception {
		// LocationHelper's mLocationHelper is cleared before the activity is built, so no helper
		// from an earlier test is reused.
		clear(LocationHelper.class, "mLocationHelper");
		MainActivity main = main();
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		boolean[] granted = new boolean[1];
		shadowOf(web(main)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.shop.example", (origin, allow, retain) -> granted[0] = allow);
		// The prompt grants the origin even with GPS off. It also shows a dialog whose positive
		// button opens location settings after idle().
		assertTrue(granted[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	private Intent opened(String extra) {
		return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
	}

	private Intent push(Intent intent) {
		app.sendBroadcast(intent);
		idle();
		// Returns the next activity the app context started, or null when the broadcast started
		// none.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushNotifications() {
		MainActivity main = main();
		shadowOf(app).clearNextStartedActivities();
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// A single running task with MainActivity on top makes the app look foregrounded to
		// getRunningTasks.
		shadowOf(am).setTasks(Arrays.asList(task));

		Intent page = push(opened("{\"URL\":\"/Mhome/Goods/Detail.html?id=AbC7\"}"));
		assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.shop.example/Mhome/Goods/Detail.html?id=AbC7", page.getStringExtra("url"));
		main.mCurrentUrl = "http://www.shop.example/mhome/goods/detail.html?id=abc7";
		// The current URL differs from the pushed one only in letter case, and this time
		// MainActivity is reordered to the front instead of a new page opening, so the match
		// ignores case.
		Intent front = push(opened("{\"URL\":\"/Mhome/Goods/Detail.html?id=AbC7\"}"));
		assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
		assertNotEquals(0, front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// A push without a URL also just brings MainActivity forward.
		assertEquals(MainActivity.class.getName(), push(opened("{}")).getComponent().getClassName());

		shadowOf(am).setTasks(Collections.emptyList());
		Intent start = push(opened("{\"URL\":\"/Mhome/Goods/Detail.html\"}"));
		// With no running task, MainActivity is started with the raw path in remote_url.
		assertEquals("/Mhome/Goods/Detail.html", start.getStringExtra("remote_url"));
		MainActivity started = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		client(started).shouldOverrideUrlLoading(web(started), "http://www.shop.example/Mhome/Index/map.html");
		// On its first link click, the started activity opens the pushed page with the prefix
		// added, and it still loads the clicked link itself.
		assertEquals("http://www.shop.example/Mhome/Goods/Detail.html", shadowOf(started).getNextStartedActivity().getStringExtra("url"));
		assertEquals("http://www.shop.example/Mhome/Index/map.html", lastUrl(started));
		assertFalse(push(opened("{}")).hasExtra("remote_url"));
		// Malformed JSON starts nothing.
		assertNull(push(opened("{URL")));

		LogUtils.setDebugMode(true);
		push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"a\":1}"));
		String logs = ShadowLog.getLogsForTag("JPushMessageReceiver").toString();
		// Message and notification payloads are logged under this tag once debug mode is on.
		assertTrue(logs, logs.contains("Message received:hello") && logs.contains("Notificaction received:{\"a\":1}"));
	}

	@Test
	public void networkChange() {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		setNetwork(-1);
		app.sendBroadcast(change);
		idle();
		// Going offline shows a toast asking the user to check the network connection.
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_no_image_mode", true).commit();
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(change);
		// With the no-image preference on, mobile data turns no-image mode on and Wi-Fi turns it
		// off.
		await(() -> ImageUtils.mIsNoImageMode);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(change);
		await(() -> !ImageUtils.mIsNoImageMode);
	}
}
