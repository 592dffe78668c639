/*
 * Base for list screens built from a pull-to-refresh list, a loading panel and a footer text.
 * initViews binds these views and registers the fragment as its own refresh, last-item and scroll
 * listener. A subclass implements loadData(isRefresh) and passes each JSON response to updateData.
 * updateData parses the response into the adapter, clearing it on refresh and appending otherwise,
 * and sets the footer by page size. showList, showProgress and dismissProgress switch between the
 * list and the loading panel.
 */
package com.elleren.orframework.core.fragment.base;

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
 * BaseListFragment
 * <p>
 * 功能：列表视图的Fragment基类
 */
public abstract class BaseListFragment extends BaseLazyLoadFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        AbsListView.OnScrollListener {

    /**
     * 提示信息
     */
    private TextView mFooterText;

    /**
     * 加载提示布局文件
     */
    protected LinearLayout mLoadingLayout;

    /**
     * 加载进度条
     */
    protected ProgressBar mLoadingProgress;

    /**
     * 加载提示文本
     */
    protected TextView mLoadingText;

    /**
     * 下拉刷新列表
     */
    protected PullToRefreshListView mPullToRefreshList;

    @Override
    public void initViews() {
        // The title bar is bound first; getView must already return the view, so this runs after
        // onCreateView.
        super.initViews();

        /** 加载提示 */
        mLoadingLayout = (LinearLayout) getView().findViewById(R.id.loading);
        mLoadingProgress = (ProgressBar) getView().findViewById(R.id.progress);
        mLoadingText = (TextView) getView().findViewById(R.id.text);
        // Tapping the loading text starts a full reload, but only while dismissProgress has left
        // the text enabled.
        mLoadingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        /** 下拉刷新 */
        mPullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.list);
        // The empty listener bodies below are there for subclasses to override.
        mPullToRefreshList.setOnRefreshListener(this);
        mPullToRefreshList.setOnLastItemVisibleListener(this);
        mPullToRefreshList.setOnScrollListener(this);

        /** 提示信息 */
        mFooterText = new TextView(getActivity());
        mFooterText.setTextAppearance(getActivity(), R.style.pull_to_refresh_header);
        mFooterText.setGravity(Gravity.CENTER);
        // Adds 20 dp of padding above and below, converted to pixels for this screen.
        mFooterText.setPadding(0, CommonUtils.dip2px(getActivity(), 20f), 0, CommonUtils.dip2px(getActivity(), 20f));
        // The footer is added as not selectable, so a tap on it is not taken as an item click.
        mFooterText.setText("没有更多了");

        /** 添加尾部信息 */
        mPullToRefreshList.getRefreshableView().addFooterView(mFooterText, null, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Left empty; a subclass can override it to load the next page.
     */
    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only stamps the last-updated label with the current month, day, hours and minutes; it
        // does not call loadData. A subclass that overrides it and calls super keeps the label.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                DateUtils.getDateStrByPattern(new Date(), "MM月dd日 HH:mm"));
    }

    /**
     * 加载数据
     * 
     * @param isRefresh 标志位，为true表示需要清空原来的列表数据，为false则表示向列表中追加数据
     */
    protected abstract void loadData(final boolean isRefresh);

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // The list is hidden behind the progress panel, and loadData gets true so the results
        // replace the current rows.
        showProgress("正在加载中...");
        loadData(true);
    }

    /**
     * 更新数据
     * 
     * @param response 系统或服务器返回的数据
     * @param isRefresh 是否为刷新开始
     * @param clasz 数据模型
     * @param adapter Adapter
     */
    public <T extends Object> void updateData(String response, boolean isRefresh, Class<T> clasz,
            BaseAdapter<T> adapter) {
        // A null result and an empty list are both treated as "no data".
        List<T> list = JSONUtils.parseArray(response, clasz);

        if (list == null || list.isEmpty()) {
            /** 刷新无数据处理 */
            if (isRefresh) {
                // On a refresh with no rows only a toast is shown, and the adapter keeps its old
                // rows.
                showShortToast("暂无查询结果");
            } else {
                /** 结束刷新状态 */
                mPullToRefreshList.onRefreshComplete();

                /** 没有更多 */
                mFooterText.setText("没有更多了");
            }
        } else {
            /** 如果是第一次加载，先清空Adapter */
            if (isRefresh) {
                // The adapter is cleared only on refresh, so paging appends after the existing
                // rows.
                adapter.clear();
            }

            /** 添加数据项 */
            adapter.appendToList(list);

            /** 滚动到顶端 */
            if (isRefresh) {
                // After a refresh the list jumps back to its first row.
                mPullToRefreshList.getRefreshableView().setSelection(0);
            }

            /** 更新提示信息 */
            if (list.size() < Configs.LIST_LOADING_LENGTH) {
                // A short page means the end was reached. If Configs.LIST_LOADING_LENGTH were 20,
                // a page of 12 rows would set "no more", while a full page of 20 would show the
                // loading text, since another page may follow.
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
        // Any pull-to-refresh animation is ended before the list is shown.
        mPullToRefreshList.onRefreshComplete();

        // INVISIBLE hides the panel but keeps its place in the layout.
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mPullToRefreshList.setVisibility(View.VISIBLE);
        mPullToRefreshList.getRefreshableView().setVisibility(View.VISIBLE);
    }

    /**
     * 显示读取进度条
     * 
     * @param text 提示信息
     */
    protected void showProgress(String text) {
        // Both the pull-to-refresh wrapper and its inner ListView are hidden.
        mPullToRefreshList.setVisibility(View.INVISIBLE);
        mPullToRefreshList.getRefreshableView().setVisibility(View.INVISIBLE);

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.VISIBLE);
        mLoadingText.setText(text);
        mLoadingText.setEnabled(true);
    }

    /**
     * 取消读取进度条
     * 
     * @param text 提示信息
     * @param enabled 提示文本框是否可用
     */
    protected void dismissProgress(String text, boolean enabled) {
        // Same panel as showProgress but without the spinner. With enabled true, tapping the text
        // retries through reloadData; with false the text is only a message.
        mPullToRefreshList.setVisibility(View.INVISIBLE);
        mPullToRefreshList.getRefreshableView().setVisibility(View.INVISIBLE);

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingText.setText(text);
        mLoadingText.setEnabled(enabled);
    }

}
