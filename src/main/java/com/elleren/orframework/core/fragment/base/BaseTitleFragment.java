/*
 * Base Fragment with a title bar: initViews finds the title text and back button in the fragment's
 * view and hides the back button. It relies on getView, so it must run after the view has been
 * created.
 */
package com.elleren.orframework.core.fragment.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elleren.orframework.core.R;

/**
 * BaseTitleFragment
 * 功能：带顶部标题栏的Fragment基类
 */
public class BaseTitleFragment extends BaseFragment {

    /**
     * 顶部返回按钮
     */
    protected Button mBackButton;

    /**
     * 顶部标题
     */
    protected TextView mTitleText;

    /**
     * 初始化界面
     */
    public void initViews() {

        /** 标题 */
        mTitleText = (TextView) getView().findViewById(R.id.title);

        /** 返回按钮 */
        mBackButton = (Button) getView().findViewById(R.id.back);
        // Hidden by default as INVISIBLE, which keeps its space in the bar; subclasses can show it
        // again.
        mBackButton.setVisibility(View.INVISIBLE);
    }
}
