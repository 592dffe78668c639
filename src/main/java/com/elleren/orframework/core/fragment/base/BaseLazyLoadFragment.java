/*
 * Runs the subclass's lazyLoad at most once, the first time the fragment is both marked visible to
 * the user and showing its view. setUserVisibleHint does the check, and onResume repeats it with
 * the current hint.
 */
package com.elleren.orframework.core.fragment.base;

/**
 * BaseLazyLoadFragment
 * 功能：Fragment基类（支持Lazy Load）
 */
public abstract class BaseLazyLoadFragment extends BaseTitleFragment {

    /**
     * Fragment是否被设置成可见（且仅仅加载一次）
     */
    protected boolean mHasLoadedOnce;

    /**
     * 加载数据
     * <br/>
     * 注意：只会加载一次
     */
    protected abstract void lazyLoad();

    // ---------- 重写父类方法 ----------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is false until the view is attached and shown, so a hint that arrives earlier
        // does nothing until onResume. The flag is set after lazyLoad, so if lazyLoad throws the
        // load is tried again later.
        if (isVisibleToUser && isVisible() && !mHasLoadedOnce) {
            lazyLoad();
            mHasLoadedOnce = true;
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 可见提示可能先于视图到达（如ViewPager的第一页），视图就绪后再检查一次
        setUserVisibleHint(getUserVisibleHint());
    }

}
