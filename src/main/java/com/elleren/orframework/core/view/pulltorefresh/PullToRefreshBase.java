/*
 * Vertical layout that stacks a header above a child view and lets the user drag the header open
 * from the child's top to trigger a refresh. The header starts at height 0, and its layout params
 * height is set directly. Interception claims the gesture on a downward move past the touch slop
 * while isReadyForPull holds. onTouchEvent then sizes the header, and on release it either locks
 * the header at the refresh height and calls the listener or collapses it. While refreshing,
 * touches pass to the child until onRefreshComplete.
 */
package com.elleren.orframework.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleren.orframework.core.R;
import com.elleren.orframework.core.tool.util.CommonUtils;

/**
 * PullToRefreshBase
 * 功能：下拉刷新布局基类，顶部为下拉提示，下方为可刷新的视图
 *
 * @param <T> 可刷新的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * 最后一项可见监听
	 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * 下拉提示布局
	 */
	public class LoadingLayout extends LinearLayout {

		private TextView mStateText;

		private TextView mLastUpdatedText;

		/**
		 * The state line is added first, so it sits above the last-updated line, which stays
		 * hidden until a non-null label is set.
		 */
		public LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mStateText = createText(context);
			mLastUpdatedText = createText(context);
			mLastUpdatedText.setVisibility(GONE);
		}

		private TextView createText(Context context) {
			TextView textView = new TextView(context);
			textView.setTextAppearance(context, R.style.pull_to_refresh_header);
			addView(textView);
			return textView;
		}

		/**
		 * 设置最后更新时间
		 */
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedText.setText("最后更新：" + label);
			mLastUpdatedText.setVisibility(label == null ? GONE : VISIBLE);
		}
	}

	private LoadingLayout mHeader;

	private T mRefreshableView;

	private OnRefreshListener<T> mOnRefreshListener;

	protected OnLastItemVisibleListener mOnLastItemVisibleListener;

	private boolean mIsRefreshing;

	private boolean mIsBeingDragged;

	private float mDownY;

	private int mTouchSlop;

	/** 松开刷新的下拉距离 */
	private int mRefreshHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release threshold is 60dp in pixels, for example 120 px at density 2.0.
		mRefreshHeight = CommonUtils.dip2px(context, 60);

		mHeader = new LoadingLayout(context);
		addView(mHeader, LayoutParams.MATCH_PARENT, 0);

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的视图是否已在顶部，可以下拉
	 */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public boolean isRefreshing() {
		return mIsRefreshing;
	}

	/**
	 * 结束刷新，隐藏下拉提示
	 */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mIsRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than the slop claims the gesture. mDownY comes from the
			// DOWN seen here, and onTouchEvent keeps using it.
			if (event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// Reached on DOWN only when no child took it. Returning true only at the child's top
			// keeps the rest of the gesture coming here.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// FRICTION halves the finger travel: a 300 px drag gives a 150 px header, past the 120
			// px threshold at density 2.0. Upward drags clamp to 0.
			int height = Math.max(0, (int) ((event.getY() - mDownY) / FRICTION));
			mIsBeingDragged = height > 0;
			setHeaderHeight(height);
			mHeader.mStateText.setText(height >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// The header's current height decides the outcome, so pulling back below the
				// threshold before release collapses instead of refreshing.
				if (mHeader.getLayoutParams().height >= mRefreshHeight) {
					mIsRefreshing = true;
					// The header is held at exactly the threshold height until onRefreshComplete
					// sets it back to 0.
					setHeaderHeight(mRefreshHeight);
					mHeader.mStateText.setText("正在刷新...");
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
