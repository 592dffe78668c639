/*
 * Tests the framework's tool classes under Robolectric against a local HTTP server that
 * startServer builds before each test. The areas covered are HTTP requests with their progress
 * dialog and error toasts, image loading and caching, JSON and date helpers, the SQLite helper,
 * both location helpers, the thread pool and logging, and SOAP calls. startServer points
 * HttpClient.PREFIX_URL at the fresh server and registers fixed-status paths, a /slow path held by
 * the release latch, a generated PNG and a SOAP endpoint whose status and reply the soap test sets
 * through fields. Asynchronous results are awaited with settle, await and idle, which also run
 * queued main-thread callbacks so that toasts and dialogs can be checked.
 */
package com.elleren.orframework.core;

import static com.elleren.support.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.elleren.orframework.core.domain.Version;
import com.elleren.orframework.core.tool.db.DBHelper;
import com.elleren.orframework.core.tool.http.HttpClient;
import com.elleren.orframework.core.tool.http.MyFileHttpResponseHandler;
import com.elleren.orframework.core.tool.http.MyImageDownloader;
import com.elleren.orframework.core.tool.http.MyTextHttpResponseHandler;
import com.elleren.orframework.core.tool.soap.SoapUtils;
import com.elleren.orframework.core.tool.third.BaiDuLocationHelper;
import com.elleren.orframework.core.tool.third.ImageUtils;
import com.elleren.orframework.core.tool.third.JSONUtils;
import com.elleren.orframework.core.tool.util.DateUtils;
import com.elleren.orframework.core.tool.util.LocationHelper;
import com.elleren.orframework.core.tool.util.LogUtils;
import com.elleren.orframework.core.tool.util.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lets Bitmap.compress produce real PNG bytes, and lets the loader decode
 * them back into the 10-pixel-wide bitmap that images() waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.Places.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

	/**
	 * The Robolectric application, used as the context for views, the database, the location
	 * service and the image loader.
	 */
	private Application app = RuntimeEnvironment.getApplication();

	private HttpServer server;

	/**
	 * A one-shot gate for /slow: handlers wait on it until a test or stopServer counts it down.
	 * After that, any later /slow request replies at once.
	 */
	private CountDownLatch release = new CountDownLatch(1);

	/**
	 * Filled by startServer. images() compares the image cache size with this length.
	 */
	private byte[] png;

	/**
	 * The status that the SOAP handler replies with. The soap test switches it to 500 for its
	 * failure cases.
	 */
	private int soapStatus = 200;

	/**
	 * soapReply is set by the soap test before each call. soapRequest and soapAction are recorded
	 * by the handler so the test can check what SoapUtils sent.
	 */
	private String soapReply, soapRequest, soapAction;

	@Before
	public void startServer() throws Exception {
		// The server binds a free port, and the prefix lets relative paths such as "/200" reach
		// it.
		server = server();
		HttpClient.PREFIX_URL = url(server);
		// All four paths send the same "hello" body, so the tests can tell them apart only by
		// status.
		for (int status : new int[] { 200, 403, 404, 500 }) {
			server.createContext("/" + status, ex -> reply(ex, status, "hello".getBytes()));
		}
		// The wait holds one handler thread. Because the server uses a cached pool, other requests
		// are still served meanwhile.
		server.createContext("/slow", ex -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			reply(ex, 200, "late".getBytes());
		});
		// A 10x10 image is encoded once per test. The same bytes are served and later matched
		// against the cache size.
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		server.createContext("/a.png", ex -> reply(ex, 200, png));
		// The handler records the SOAPAction header and the UTF-8 request body before it replies,
		// so the assertions run after the call has returned.
		server.createContext("/ws/Shop.asmx", ex -> {
			soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
			soapRequest = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			reply(ex, soapStatus, soapReply.getBytes("UTF-8"));
		});
		// Debug mode is on for every test. threadsAndLogs turns it off and then back on.
		LogUtils.setDebugMode(true);
	}

	@After
	public void stopServer() {
		// Releasing first lets any handler still parked on /slow return before the server stops.
		release.countDown();
		server.stop(0);
	}

	/**
	 * Keeps the success body and calls super first, so the base handler's own success work still
	 * runs. body stays null when onSuccess never fires, and the cancel check relies on that.
	 */
	private class Text extends MyTextHttpResponseHandler {
		String body;

		Text(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			super.onSuccess(statusCode, headers, responseString);
			body = responseString;
		}
	}

	@Test
	public void httpRequests() throws Exception {
		// An activity context is used because the handler with isShowProgress true is expected to
		// show a dialog.
		Activity activity = Robolectric.setupActivity(Activity.class);
		Text ok = new Text(activity, true);
		HttpClient.get("/200", null, ok);
		settle();
		assertEquals("hello", ok.body);
		// After settle, the progress dialog exists but is no longer showing, which means the
		// request's completion closed it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotNull(loading);
		assertFalse(loading.isShowing());

		// Each status has its own toast text. 403 has no dedicated message, so its expected text
		// ends with the status code itself.
		String[][] failures = { { "/404", "请求无效或已过期" }, { "/500", "服务器发生错误" }, { "/403", "发生未知错误：403" } };
		for (String[] failure : failures) {
			HttpClient.post(failure[0], null, new Text(activity, false));
			settle();
			assertEquals(failure[1], ShadowToast.getTextOfLatestToast());
		}
		// Starting and then stopping a server leaves a port with no listener, so the request fails
		// at connect and the network-check toast is expected.
		HttpServer closed = server();
		closed.stop(0);
		HttpClient.PREFIX_URL = url(closed);
		HttpClient.get("/200", null, new Text(activity, false));
		settle();
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());

		// PREFIX_URL still points at the stopped server, so this call and the cancel request use
		// full URLs to the live one.
		File file = new File(activity.getCacheDir(), "download.txt");
		HttpClient.download(url(server) + "/200", null, new MyFileHttpResponseHandler(file, activity));
		settle();
		assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
		assertEquals("下载任务已完成", ShadowToast.getTextOfLatestToast());

		// The request is made through the shared client with the activity as context, so
		// cancel(activity) can target it.
		Text cancelled = new Text(activity, true);
		HttpClient.getClient().get(activity, url(server) + "/slow", cancelled);
		// A new latest dialog proves that the request started and is now blocked on /slow.
		await(() -> ShadowDialog.getLatestDialog() != loading);
		HttpClient.cancel(activity);
		// The server is released only after cancelling. The late reply must then never reach
		// onSuccess, and the dialog must be closed.
		release.countDown();
		settle();
		assertNull(cancelled.body);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void images() throws Exception {
		// Destroying the singleton and running app.onCreate again redoes whatever onCreate sets up
		// on the loader. The cache is cleared so the size check counts only this download.
		ImageLoader.getInstance().destroy();
		app.onCreate();
		ImageUtils.clearCache();
		ImageView view = new ImageView(app);
		ImageUtils.displayImage(url(server) + "/a.png", view, true);
		// The poll waits until the view shows a decoded bitmap 10 pixels wide.
		await(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 10);
		assertEquals(png.length, ImageUtils.getCacheSize());
		ImageUtils.clearCache();
		assertEquals(0, ImageUtils.getCacheSize());

		// In no-image mode the placeholder resource is shown instead of the download. The flag is
		// static, so it is reset to keep other tests unaffected.
		ImageUtils.mIsNoImageMode = true;
		ImageUtils.displayNoCacheImage(url(server) + "/a.png", view, true);
		assertEquals(R.drawable.placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
		ImageUtils.mIsNoImageMode = false;

		// With these arguments, a read from /slow, which stays silent until released, must end in
		// SocketTimeoutException instead of blocking.
		MyImageDownloader downloader = new MyImageDownloader(1000, 300);
		assertEquals("hello", new String(downloader.getStream(url(server) + "/200", null).readAllBytes()));
		try {
			downloader.getStream(url(server) + "/slow", null).read();
			fail();
		} catch (SocketTimeoutException expected) {
		}
	}

	@Test
	public void json() throws Exception {
		assertEquals(3, JSONUtils.parseObject("{\"code\":3,\"name\":\"1.2\"}", Version.class).getCode());
		// The two-type overload builds a map: the JSON key "1" becomes the Integer key 1.
		Map<Integer, Version> map = JSONUtils.parseObject("{\"1\":{\"code\":4}}", Integer.class, Version.class);
		assertEquals(4, map.get(1).getCode());
		assertEquals(2, JSONUtils.parseArray("[{\"code\":1},{\"code\":2}]", Version.class).get(1).getCode());
		// Malformed input returns null instead of throwing.
		assertNull(JSONUtils.parseObject("{bad", Version.class));
		assertNull(JSONUtils.parseArray("bad", Version.class));
		Date date = DateUtils.getDateByDateStr("2026-02-10 08:30:00");
		// Date values are written with the given pattern, so the time part is dropped.
		assertEquals("{\"at\":\"2026-02-10\"}", JSONUtils.toJSONStringWithDateFormat(Collections.singletonMap("at", date), "yyyy-MM-dd"));

		JSONObject object = new JSONObject("{\"s\":\"x\",\"i\":2,\"b\":true}");
		assertEquals("x", JSONUtils.getString(object, "s"));
		assertEquals(Integer.valueOf(2), JSONUtils.getInteger(object, "i"));
		assertEquals(Boolean.TRUE, JSONUtils.getBoolean(object, "b"));
		// The typed getters return null for an absent key rather than throwing.
		assertNull(JSONUtils.getString(object, "missing"));
		assertNull(JSONUtils.getInteger(object, "missing"));
	}

	@Test
	public void dates() {
		Date date = DateUtils.getDateByDateStr("2026-02-10 08:30:00");
		assertEquals("2026-02-10 08:30:00", DateUtils.getDefaultDatetimeStr(date));
		assertEquals("2026-02-10", DateUtils.getDefaultDateStr(date));
		// Text that does not match the "yyyy-MM-dd HH:mm:ss" form used above returns null.
		assertNull(DateUtils.getDateByDateStr("bad"));
		long now = System.currentTimeMillis();
		// Each offset is in milliseconds before now. For example, 300000 gives 5 minutes,
		// 3*3600000 gives 3 hours, 14 days gives 2 weeks and 40 days gives 1 month. The negative
		// offset lies in the future and still gets the first, "just now" text.
		long[] ago = { -1000, 30000, 300000, 3 * 3600000L, 2 * 86400000L, 14 * 86400000L, 40 * 86400000L };
		String[] said = { "刚刚", "30秒前", "5分前", "3小时前", "2天前", "2周前", "1个月前" };
		for (int i = 0; i < ago.length; i++) {
			assertEquals(said[i], DateUtils.getBeforeDateStr(new Date(now - ago[i])));
		}
		// 90061000 = 86400000 + 3600000 + 60000 + 1000, which is one day, one hour, one minute and
		// one second. Zero returns null.
		assertEquals("1天1小时1分1秒", DateUtils.getIntervalTimeDateStr(90061000L));
		assertNull(DateUtils.getIntervalTimeDateStr(0));
		assertEquals("2026-02-01", DateUtils.getDefaultDateStr(DateUtils.getSomeMonthFirstDay(date)));
		// The parsed date's month has 28 days, so the last-day helper lands on the 28th.
		assertEquals("2026-02-28", DateUtils.getDefaultDateStr(DateUtils.getSomeMonthLastDay(date)));
		assertEquals("2024-01-01", DateUtils.getDefaultDateStr(DateUtils.getSomeYearFirstDay(2024)));
		assertEquals("2024-12-31", DateUtils.getDefaultDateStr(DateUtils.getSomeYearLastDay(2024)));
		assertEquals("2026-03-10", DateUtils.getDefaultDateStr(DateUtils.getAddDate(date, Calendar.MONTH, 1)));
		// The current-period helpers are compared with Calendar's own maximum, so these checks
		// hold on any day they run.
		Calendar today = Calendar.getInstance();
		assertEquals(1, day(DateUtils.getCurrentMonthFirstDay(), Calendar.DAY_OF_MONTH));
		assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), day(DateUtils.getCurrentMonthLastDay(), Calendar.DAY_OF_MONTH));
		assertEquals(1, day(DateUtils.getCurrentYearFirstDay(), Calendar.DAY_OF_YEAR));
		assertEquals(today.getActualMaximum(Calendar.DAY_OF_YEAR), day(DateUtils.getCurrentYearLastDay(), Calendar.DAY_OF_YEAR));
	}

	/**
	 * Reads one Calendar field of the date in the default time zone.
	 */
	private static int day(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}

	private static int count(DBHelper db) {
		// like '%' matches every row with a non-null name. The inserted name is never null, so
		// this counts all rows.
		Cursor cursor = db.rawQuery("select count(*) from goods where name like ?", new String[] { "%" });
		cursor.moveToFirst();
		return cursor.getInt(0);
	}

	@Test
	public void sqlite() throws Exception {
		// Clearing the static singleton makes getInstance build the helper with this test's
		// application.
		clear(DBHelper.class, "dbHelper");
		DBHelper db = DBHelper.getInstance(app);
		db.execSQL("create table goods(id integer primary key, name text)", new Object[0]);
		ContentValues values = new ContentValues();
		values.put("name", "茶叶");
		// insert returns the new row id, which is then used as the string argument of the where
		// clauses.
		String id = String.valueOf(db.insert("goods", values));
		values.put("name", "咖啡");
		// update returns the number of rows changed, which is 1 for the single inserted row.
		assertEquals(1, db.update("goods", values, "id=?", new String[] { id }));
		Cursor cursor = db.query("goods", new String[] { "name" }, "id=?", new String[] { id });
		assertTrue(cursor.moveToFirst());
		assertEquals("咖啡", cursor.getString(0));
		// The helper must still answer the count and the delete after close.
		db.close();
		assertEquals(1, count(db));
		assertEquals(1, db.delete("goods", "id=?", Integer.parseInt(id)));
		assertEquals(0, count(db));
	}

	@Test
	public void location() throws Exception {
		// Both singletons are cleared so they are rebuilt around this test's location service.
		clear(LocationHelper.class, "mLocationHelper");
		clear(BaiDuLocationHelper.class, "mBaiDuLocationHelper");
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is on and network is off, so the helper must report GPS enabled and some provider
		// enabled.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		LocationHelper helper = LocationHelper.getInstance(app);
		assertTrue(helper.isGPSProviderEnabled() && helper.isProviderEnabled());
		// With no last known fix yet, startLocation returns null.
		assertNull(helper.startLocation());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		assertEquals("北京市东城区", helper.startLocation().getAddressLine(0));
		List<Location> updates = new ArrayList<Location>();
		// The cast picks the LocationListener overload. One simulated fix must produce exactly one
		// update after the main looper runs.
		helper.startLocation((LocationListener) updates::add);
		shadowOf(manager).simulateLocation(fix);
		idle();
		assertEquals(1, updates.size());
		Activity activity = Robolectric.setupActivity(Activity.class);
		helper.startLocationSetting(activity);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		BaiDuLocationHelper baidu = BaiDuLocationHelper.getInstance(app);
		List<BDLocation> found = new ArrayList<BDLocation>();
		baidu.registerLocationListener(found::add);
		// A 1000 ms interval over 2 seconds of main-looper time gives deliveries at 1000 and 2000
		// ms, hence two. Type 61 follows from the GPS fix set above.
		baidu.startIntervalLocation(1000);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(2, found.size());
		assertEquals(61, found.get(0).getLocType());
		assertEquals("北京市东城区", found.get(0).getAddrStr());
		// The offline request posts one more delivery, and it runs on idle.
		baidu.requestOfflineLocation(null);
		idle();
		assertEquals(3, found.size());
		// After stop, neither the scan nor requestLocation delivers anything, so the count stays
		// at three.
		baidu.stopLocation();
		baidu.requestLocation(null);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(3, found.size());
		// GPS and passive are now off and network was already off. The final call must simply
		// return without throwing.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		helper.startLocation((LocationListener) updates::add);
	}

	@Test
	public void threadsAndLogs() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		ThreadPoolManager pool = ThreadPoolManager.getInstance();
		// One task goes through execute and one through submit, and the latch proves that both
		// ran.
		pool.execute(done::countDown);
		pool.submit(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The shut-down pool's singleton is cleared so that a later getInstance builds a fresh
		// pool.
		pool.shutdown();
		clear(ThreadPoolManager.class, "mThreadPoolManager");

		// The debug-level line is dropped while debug mode is off. The warning written after it is
		// the only entry for the tag, and its message is the second argument in brackets followed
		// by the text.
		LogUtils.setDebugMode(false);
		LogUtils.d("Tools", "Log", "hidden");
		LogUtils.setDebugMode(true);
		LogUtils.w("Tools", "Log", "shown");
		assertEquals(1, ShadowLog.getLogsForTag("Tools").size());
		assertEquals("[Log] shown", ShadowLog.getLogsForTag("Tools").get(0).msg);
	}

	/**
	 * Wraps a body element in a SOAP 1.1 envelope so the handler's reply can be parsed as a SOAP
	 * response.
	 */
	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	@Test
	public void soap() throws Exception {
		// SoapUtils appends the service path to this prefix, so the prefix ends with a slash.
		SoapUtils.PREFIX_URL = url(server) + "/";
		// System.out is captured because SoapUtils prints the parsed response. The finally block
		// restores it even if the call throws.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			soapReply = envelope("<getPriceResponse xmlns=\"http://webservice.soapdemo.example\"><getPriceResult>9.9</getPriceResult></getPriceResponse>");
			SoapUtils.call("ws/Shop.asmx", "getPrice", new BasicNameValuePair("goodsId", "42"));
		} finally {
			System.setOut(console);
		}
		// The request element must be named after the method in the service namespace. SOAPAction
		// must be the quoted namespace plus method, and the printout must be the response object
		// followed by its result value.
		assertTrue(soapRequest, soapRequest.contains("<getPrice xmlns=\"http://webservice.soapdemo.example\"><goodsId>42</goodsId></getPrice>"));
		assertEquals("\"http://webservice.soapdemo.example/getPrice\"", soapAction);
		assertEquals("getPriceResponse{getPriceResult=9.9; }\n9.9\n", printed.toString("UTF-8"));

		// A 500 reply with a SOAP fault must log the fault string, and a 500 reply that is not XML
		// must log HttpResponseException. Neither call throws; both outcomes appear under the
		// SoapUtils tag.
		soapStatus = 500;
		soapReply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>商品不存在</faultstring></soap:Fault>");
		SoapUtils.call("ws/Shop.asmx", "getPrice", new BasicNameValuePair("goodsId", "0"));
		soapReply = "Server Error";
		SoapUtils.call("ws/Shop.asmx", "getPrice");
		String logs = ShadowLog.getLogsForTag("SoapUtils").toString();
		assertTrue(logs, logs.contains("faultstring: '商品不存在'") && logs.contains("HttpResponseException"));
	}
}
