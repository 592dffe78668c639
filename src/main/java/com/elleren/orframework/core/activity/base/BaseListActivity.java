/*
 * Base for pull-to-refresh list screens. initViews binds a shared loading panel and the list, and
 * subclasses supply loadData and feed each JSON response to updateData. The panel and the list
 * swap visibility through showProgress, dismissProgress and showList, and a footer text tells
 * whether more pages may follow. Tapping the panel text calls reloadData, which shows progress and
 * requests a fresh first load.
 */
package com.elleren.orframework.core.activity.base;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elleren.orframework.core.R;
import com.elleren.orframework.core.adapter.base.BaseAdapter;
import com.elleren.orframework.core.global.Configs;
import com.elleren.orframework.core.tool.third.JSONUtils;
import com.elleren.orframework.core.tool.util.CommonUtils;
import com.elleren.orframework.core.tool.util.DateUtils;
import com.elleren.orframework.core.view.pulltorefresh.PullToRefreshBase;
import com.elleren.orframework.core.view.pulltorefresh.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * List样式的Activity父类
 */
public abstract class BaseListActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AbsListView.OnScrollListener {

	/** 下拉Listview */
	protected PullToRefreshListView mPullToRefreshList;

	/** 加载布局 */
	private LinearLayout mLoadingLayout;
	
	/** 加载进度条 */
	private ProgressBar mLoadingProgress;
	
	/** 加载文本 */
	private TextView mLoadingText;

	/** 上拉加载文本 */
	private TextView mFooterText;

	/**
	 * 初始化布局
	 */
	public void initViews() {
		// Must run after the content view is set, because the lookups here expect ids title, back,
		// loading, progress, text and list in the layout.
		super.initTitleBar();

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading);
		mLoadingProgress = (ProgressBar) findViewById(R.id.progress);
		mLoadingText = (TextView) findViewById(R.id.text);
		mLoadingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});
		mPullToRefreshList = (PullToRefreshListView) findViewById(R.id.list);
		mPullToRefreshList.setOnRefreshListener(this);
		mPullToRefreshList.setOnLastItemVisibleListener(this);
		mPullToRefreshList.setOnScrollListener(this);

		// The footer starts with the no-more text, and updateData switches it once data arrives.
		mFooterText = new TextView(this);
		mFooterText.setTextAppearance(this, R.style.dialog);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, CommonUtils.dip2px(this, 20), 0, CommonUtils.dip2px(this, 20));
		mFooterText.setText("没有更多了");

		// “下拉加载更多”界面添加到底部
		mPullToRefreshList.getRefreshableView().addFooterView(mFooterText, null, false);
	}

	/**
	 * 当滑动状态变化时
	 * @param view ListView
	 * @param scrollState 滑动状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 当滑动时
	 * @param view ListView
	 * @param firstVisibleItem 第一行
	 * @param visibleItemCount 可见条目数
	 * @param totalItemCount 总条目数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onLastItemVisible() {

	}

	/**
	 * 下拉刷新
	 * @param refreshView 刷新区域
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only stamps the last-updated label with the current month, day, hour and minute;
		// fetching new data is left to overriding subclasses.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getDateStrByPattern(new Date(), "MM月dd日 HH:mm"));
	}
	
	/**
	 * 重新加载数据
	 */
	public void reloadData() {
		showProgress("正在加载中...");

		// 加载页面数据
		loadData(true);
	}

	/**
	 * 加载数据
	 * @param isRefresh true(刷新数据)
	 */
	protected abstract void loadData(boolean isRefresh);

	/**
	 * 更新数据的时候调用
	 * @param response 响应信息
	 * @param isReload true(重新加载)
	 * @param objClass 对象Class，用于JSON解析
	 * @param adapter 适配器
	 * @param <T> 对象泛型
	 */
	public <T> void updateData(String response, boolean isReload, Class<T> objClass, BaseAdapter<T> adapter) {
		// A null or empty parse result is treated the same as no results.
		List<T> objectList = JSONUtils.parseArray(response, objClass);

		if (objectList == null || objectList.isEmpty()) {
			// On a reload the adapter is not cleared, so earlier rows stay while a toast reports
			// no results. On a load-more, the pull indicator stops and the footer says there is
			// nothing more.
			if (isReload) {
				showShortToast("暂无查询结果");
			} else {
				mPullToRefreshList.onRefreshComplete();
				mFooterText.setText("没有更多了");
			}
		} else {
			if (isReload) {
				// A reload replaces the rows, while a load-more appends to them.
				adapter.clear();
			}
			adapter.appendToList(objectList);

			if (isReload) {
				// Jumps back to the top so a refreshed list is not left at an old scroll position.
				mPullToRefreshList.getRefreshableView().setSelection(0);
			}

			// A page shorter than Configs.LIST_LOADING_LENGTH is taken as the last one. If that
			// length were 20, 12 rows would show "没有更多了", while 20 rows would show "正在加载中...".
			if (objectList.size() < Configs.LIST_LOADING_LENGTH) {
				mFooterText.setText("没有更多了");
			} else {
				mFooterText.setText("正在加载中...");
			}
		}
	}
	
	/**
	 * 显示列表
	 */
	protected void showList() {
		// Stops the pull-to-refresh indicator before revealing the list.
		mPullToRefreshList.onRefreshComplete();
		mLoadingLayout.setVisibility(View.INVISIBLE);
		mPullToRefreshList.setVisibility(View.VISIBLE);
		mPullToRefreshList.getRefreshableView().setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示进度
	 * @param text 提示
	 */
	protected void showProgress(String text) {
		mPullToRefreshList.setVisibility(View.INVISIBLE);
		mPullToRefreshList.getRefreshableView().setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgress.setVisibility(View.VISIBLE);
		mLoadingText.setText(text);
		mLoadingText.setEnabled(true);
	}
	
	/**
	 * 关闭进度
	 * @param text 提示
	 * @param enabled true(可以点击重新加载)
	 */
	protected void dismissProgress(String text, boolean enabled) {
		// Unlike showProgress, this hides the spinner and lets the caller choose whether tapping
		// the message retries, since a disabled TextView ignores clicks.
		mPullToRefreshList.setVisibility(View.INVISIBLE);
		mPullToRefreshList.getRefreshableView().setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgress.setVisibility(View.GONE);
		mLoadingText.setText(text);
		mLoadingText.setEnabled(enabled);
	}

}
