/*
 * Robolectric tests for the framework's shared screens: the list activity and list fragment with
 * pull-to-refresh and paging footers, the load-and-retry activity, the standard list adapter and
 * the web activity. layout() builds the view tree that these base classes expect: a back button, a
 * title, a loading block with progress and text, and a content view under a given id. Items,
 * ItemsFragment and Load subclass the base screens and count how often the framework calls their
 * hooks, and the tests assert on those counters. The Places shadow replaces Geocoder for the whole
 * class, so any location resolves to one fixed address. Several tests set the static
 * ImageUtils.mIsNoImageMode to true and reset it to false at their end.
 */
package com.elleren.orframework.core;

import static com.elleren.support.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elleren.orframework.core.activity.base.BaseFragmentActivity;
import com.elleren.orframework.core.activity.base.BaseListActivity;
import com.elleren.orframework.core.activity.base.BaseLoadActivity;
import com.elleren.orframework.core.activity.common.WebActivity;
import com.elleren.orframework.core.adapter.common.StandardListAdapter;
import com.elleren.orframework.core.fragment.base.BaseListFragment;
import com.elleren.orframework.core.tool.third.BaiDuLocationHelper;
import com.elleren.orframework.core.tool.third.ImageUtils;
import com.elleren.orframework.core.view.pulltorefresh.PullToRefreshBase;
import com.elleren.orframework.core.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.Places.class)
public class ScreensTest {

	/** 地理编码服务：任意位置都返回同一地址 */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "北京市东城区");
			return Collections.singletonList(address);
		}
	}

	private Application app = RuntimeEnvironment.getApplication();

	/** 调用者的布局：标题栏、加载提示和内容 */
	static View layout(Context context, View content, int contentId) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Views are added in this order: back, title, the loading block with progress and text
		// inside it, then the content view.
		root.addView(id(new Button(context), R.id.back));
		root.addView(id(new TextView(context), R.id.title));
		LinearLayout loading = id(new LinearLayout(context), R.id.loading);
		loading.addView(id(new ProgressBar(context), R.id.progress));
		loading.addView(id(new TextView(context), R.id.text));
		root.addView(loading);
		// -1 is MATCH_PARENT, so the content view fills the width and height it is given.
		root.addView(id(content, contentId), new LinearLayout.LayoutParams(-1, -1));
		return root;
	}

	static <V extends View> V id(V view, int id) {
		view.setId(id);
		return view;
	}

	/**
	 * Builds a JSON array of count rows of image path, name and description. For example, rows(2)
	 * gives [["/img/0.png","商品0","说明"],["/img/1.png","商品1","说明"]], and rows(0) gives "[]".
	 */
	static String rows(int count) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "" : ",").append("[\"/img/").append(i).append(".png\",\"商品").append(i).append("\",\"说明\"]");
		}
		return sb.append(']').toString();
	}

	public static class Items extends BaseListActivity {
		/**
		 * Each counter counts calls of one hook, so the tests can tell which framework paths ran.
		 */
		int loads, refreshes, lastVisible;
		StandardListAdapter adapter;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(layout(this, new PullToRefreshListView(this), R.id.list));
			// initViews runs only after setContentView has installed the tree from layout(), and
			// the adapter is attached to the base class's mPullToRefreshList after that.
			initViews();
			adapter = new StandardListAdapter(this, new ArrayList<String[]>());
			mPullToRefreshList.getRefreshableView().setAdapter(adapter);
		}

		@Override
		protected void loadData(boolean isRefresh) {
			loads++;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Calls the base handler first so its refresh behaviour runs, then counts the call.
			super.onRefresh(refreshView);
			refreshes++;
		}

		@Override
		public void onLastItemVisible() {
			lastVisible++;
		}
	}

	public static class ItemsFragment extends BaseListFragment {
		int refreshes, lazyLoads;
		StandardListAdapter adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return layout(getActivity(), new PullToRefreshListView(getActivity()), R.id.list);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			initViews();
			adapter = new StandardListAdapter(getActivity(), new ArrayList<String[]>());
			mPullToRefreshList.getRefreshableView().setAdapter(adapter);
		}

		@Override
		protected void loadData(boolean isRefresh) {
		}

		@Override
		protected void lazyLoad() {
			lazyLoads++;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			super.onRefresh(refreshView);
			refreshes++;
		}
	}

	private static String footer(ListView list) {
		// Renders the list adapter's last position and reads it as a TextView; the tests treat
		// that item as the paging footer.
		return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
	}

	/** 在列表上向下拉再松开 */
	private static void pull(PullToRefreshListView view) {
		// Each pair is an action and a y value. The finger goes down at y 0, drags to 100 and then
		// 400, and lifts at 400, always at x 10.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] move : moves) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
		}
		CharSequence state = ((TextView) view.getLoadingLayoutProxy().getChildAt(0)).getText();
		assertEquals("正在刷新...", state.toString());
		String label = ((TextView) view.getLoadingLayoutProxy().getChildAt(1)).getText().toString();
		// The last-update label must have the form of a two-digit month, day, hour and minute.
		assertTrue(label, label.matches("最后更新：\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
		view.onRefreshComplete();
		// Once the refresh completes, the header's height is back to 0.
		assertEquals(0, view.getLoadingLayoutProxy().getLayoutParams().height);
	}

	@Test
	public void listScreen() {
		ImageUtils.mIsNoImageMode = true;
		Items items = Robolectric.buildActivity(Items.class).setup().get();
		PullToRefreshListView view = items.findViewById(R.id.list);
		ListView list = view.getRefreshableView();
		items.updateData(rows(10), true, String[].class, items.adapter);
		// A refresh with 10 rows replaces the contents, and the footer then reads "loading".
		// Appending 3 rows brings the total to 13 and switches the footer to "no more".
		assertEquals(10, items.adapter.getCount());
		assertEquals("正在加载中...", footer(list));
		items.updateData(rows(3), false, String[].class, items.adapter);
		assertEquals(13, items.adapter.getCount());
		assertEquals("没有更多了", footer(list));
		// A refresh with an empty array shows the no-results toast but keeps the 13 existing rows.
		items.updateData("[]", true, String[].class, items.adapter);
		assertEquals("暂无查询结果", ShadowToast.getTextOfLatestToast());
		assertEquals(13, items.adapter.getCount());
		items.updateData(rows(3), true, String[].class, items.adapter);
		assertEquals(3, items.adapter.getCount());

		// An exact 480x800 measure and layout makes the list lay out its 3 rows, which fires the
		// last-item-visible callback.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertTrue(items.lastVisible > 0);
		pull(view);
		assertEquals(1, items.refreshes);

		items.findViewById(R.id.text).performClick();
		// loads is exactly 1, so loadData ran once in total across setup, the updates, the pull
		// and this click.
		assertEquals(1, items.loads);
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals("正在加载中...", ((TextView) items.findViewById(R.id.text)).getText().toString());
		ImageUtils.mIsNoImageMode = false;
	}

	@Test
	public void listFragment() {
		ImageUtils.mIsNoImageMode = true;
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		ItemsFragment fragment = new ItemsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add transaction at once, so the fragment's lifecycle and its first lazyLoad
		// have happened before the asserts.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, fragment.lazyLoads);
		// Inside the fragment's layout the back button is left invisible.
		assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.back).getVisibility());
		fragment.updateData(rows(10), true, String[].class, fragment.adapter);
		assertEquals(10, fragment.adapter.getCount());
		fragment.updateData(rows(0), true, String[].class, fragment.adapter);
		assertEquals("暂无查询结果", ShadowToast.getTextOfLatestToast());
		pull((PullToRefreshListView) fragment.getView().findViewById(R.id.list));
		assertEquals(1, fragment.refreshes);
		fragment.setUserVisibleHint(true);
		// Two further visible hints leave lazyLoads at 1, so the lazy load does not repeat.
		fragment.setUserVisibleHint(true);
		assertEquals(1, fragment.lazyLoads);
		ImageUtils.mIsNoImageMode = false;
	}

	public static class Load extends BaseLoadActivity {
		int loads;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(layout(this, new TextView(this), R.id.main));
			initViews();
		}

		@Override
		public void loadData() {
			loads++;
		}

		void failed() {
			// Hides the progress and shows the retry message; the true argument is what the test
			// relies on to make the text react to clicks.
			dismissProgress("加载失败，点击重试", true);
		}

		void loaded() {
			showView();
		}
	}

	@Test
	public void loadScreen() {
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		View loading = load.findViewById(R.id.loading), progress = load.findViewById(R.id.progress);
		TextView text = load.findViewById(R.id.text);
		load.failed();
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("加载失败，点击重试", text.getText().toString());
		text.performClick();
		// The first click on the retry text brings the progress back.
		assertEquals(View.VISIBLE, progress.getVisibility());
		text.performClick();
		// Two clicks on the retry text lead to a single loadData call.
		assertEquals(1, load.loads);
		load.loaded();
		// showView hides the loading block as INVISIBLE and shows the content view.
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals(View.VISIBLE, load.findViewById(R.id.main).getVisibility());
		load.findViewById(R.id.back).performClick();
		assertTrue(load.isFinishing());
	}

	@Test
	public void standardListAdapter() {
		List<String[]> data = new ArrayList<String[]>();
		data.add(new String[] { "/a.png", "商品一", "说明一" });
		data.add(new String[] { "/b.png", "商品二", "说明二" });
		StandardListAdapter adapter = new StandardListAdapter(app, data);
		ListView parent = new ListView(app);
		ImageUtils.mIsNoImageMode = true;
		View row = adapter.getView(0, null, parent);
		assertEquals("商品一", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("说明一", ((TextView) row.findViewById(R.id.description)).getText().toString());
		ImageView image = row.findViewById(R.id.small_image);
		// In no-image mode the row's image is the placeholder resource rather than a loaded
		// picture.
		assertEquals(R.drawable.placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Passing the row back as convertView returns the same view, bound again to the second
		// item.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("商品二", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageUtils.mIsNoImageMode = false;
	}

	/**
	 * Sets the GPS last-known location at a fixed longitude. A NaN latitude clears it to null
	 * instead.
	 */
	private static void fix(Context context, double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(116.404);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, Double.isNaN(latitude) ? null : location);
	}

	@Test
	public void webActivity() throws Exception {
		// Hands the helper class and its field name to Support.clear before the activity is built.
		clear(BaiDuLocationHelper.class, "mBaiDuLocationHelper");
		Intent intent = new Intent(app, WebActivity.class).putExtra("url", "http://www.shop.example/help.html").putExtra("title", "帮助");
		org.robolectric.android.controller.ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebActivity activity = controller.get();
		WebView web = activity.findViewById(R.id.web);
		TextView title = activity.findViewById(R.id.title);
		Button refresh = activity.findViewById(R.id.action);
		assertEquals("帮助", title.getText().toString());
		assertEquals("http://www.shop.example/help.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("刷新", refresh.getText().toString());
		assertEquals(View.VISIBLE, refresh.getVisibility());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
		assertEquals("帮助中心", title.getText().toString());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.shop.example/help.html");
		refresh.performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// After a reload starts, the refresh button stays disabled.
		assertFalse(refresh.isEnabled());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008800");
		// A tel: link is handed to another activity with the same data string.
		assertEquals("tel:4008800", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/faq.html");
		// The faq URL is checked only after a full pause, stop, restart, start and resume cycle.
		controller.pause().stop().restart().start().resume();
		assertEquals("http://www.shop.example/faq.html", shadowOf(web).getLastLoadedUrl());
		boolean[] granted = new boolean[2];
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.shop.example/", (o, allow, r) -> granted[0] = allow);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", (o, allow, r) -> granted[1] = allow);
		// Geolocation is granted to the origin of the loaded shop page and refused to the other
		// host.
		assertTrue(granted[0] && !granted[1]);

		Object location = shadowOf(web).getJavascriptInterface("ilocation");
		// The location bridge is reached by reflection through its public baiDuLocation method.
		java.lang.reflect.Method baiDuLocation = location.getClass().getMethod("baiDuLocation");
		baiDuLocation.setAccessible(true);
		fix(app, 39.915);
		baiDuLocation.invoke(location);
		idle();
		// With a fix present, the Places shadow's address is sent back to the page.
		assertEquals("javascript:baiDuLocationResult('北京市东城区')", shadowOf(web).getLastLoadedUrl());
		fix(app, Double.NaN);
		shadowOf(web).pushEntryToHistory("http://other.example/");
		baiDuLocation.invoke(location);
		idle();
		// With no last-known location and the history entry on the other host, the result still
		// contains the address.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("北京"));
		shadowOf(web).pushEntryToHistory("http://www.shop.example/");
		baiDuLocation.invoke(location);
		idle();
		// After the shop URL is pushed to history, the same call reports the location failure
		// message.
		assertEquals("javascript:baiDuLocationResult('获取定位信息失败')", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no history to go back to, the back key finishes the activity instead.
		assertTrue(activity.isFinishing());
	}
}
