/*
 * Shows the page given by the launching intent's "url" extra in an embedded WebView. The title bar
 * shows the page title, with a refresh action and a progress bar. onCreate builds the views and
 * onStart loads the URL only the first time. The chrome and view clients then keep the title, the
 * progress bar and the refresh button in step with each load. Pages can ask a JavaScript object
 * named "ilocation" for a one-shot location fix. Both that bridge and the geolocation prompt
 * answer only pages whose host matches the host of the opening URL, as decided by isOpenedHost.
 * The back key walks the WebView history before closing the activity.
 */
package com.elleren.orframework.core.activity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elleren.orframework.core.R;
import com.elleren.orframework.core.activity.base.BaseTitleActivity;
import com.elleren.orframework.core.global.Configs;
import com.elleren.orframework.core.tool.third.BaiDuLocationHelper;
import com.elleren.orframework.core.tool.util.CommonUtils;

/**
 * WebActivity
 * 功能：通过内置浏览器查看网页信息
 */
public class WebActivity extends BaseTitleActivity {

    /**
     * 顶部刷新图标
     */
    private Button mRefreshButton;

    /**
     * 网页视图
     */
    private WebView mWebView;

    /**
     * 加载进度条
     */
    private ProgressBar mLoadingProgress;

    // ---------- 重写父类方法 ----------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must exist before onStart runs, because onStart reads mWebView.
        super.onCreate(savedInstanceState);

        /** 设置主布局 */
        setContentView(R.layout.activity_system_web);

        /** 加载界面 */
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 首次启动时加载网页内容，返回本页时保留当前网页
        if (mWebView.getUrl() == null) {
            mWebView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and its history cleared before destroy, because the WebView must
        // not be used after destroy.
        super.onDestroy();

        // 停止加载
        mWebView.stopLoading();

        // 清除历史记录
        mWebView.clearHistory();

        // 清除视图并清空资源
        mWebView.destroy();
    }

    // ---------- 内部业务方法 ----------
    /**
     * 加载界面
     */
    private void initViews() {
        // mTitleText is used on the next line, so the inherited title bar is set up first.
        super.initTitleBar();
        // The intent title is only the starting text; onReceivedTitle replaces it once the page
        // reports its own title.
        mTitleText.setText(getIntent().getStringExtra("title"));

        /** 刷新按钮 */
        mRefreshButton = (Button) findViewById(R.id.action);
        // The WebView clients set up in initWebView touch this button and the progress bar, so
        // both are looked up before initWebView runs.
        mRefreshButton.setText("刷新");
        mRefreshButton.setVisibility(View.VISIBLE);
        // A click disables and greys the button, and onPageFinished re-enables it with white text,
        // so no second reload can start from it while a page loads.
        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mWebView.reload();
                mRefreshButton.setEnabled(false);
                mRefreshButton.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        });

        /** 进度条 */
        mLoadingProgress = (ProgressBar) findViewById(R.id.progress);

        /** 初始化WebView */
        initWebView();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        /** WebView */
        mWebView = (WebView) findViewById(R.id.web);
        mWebView.requestFocus();

        /** 相关设置 */
        WebSettings webSettings = mWebView.getSettings();

        // 启用HTML5的缓存API
        webSettings.setAppCacheEnabled(true);
        // getDir creates the private app directory if it is missing, so the HTML5 app cache always
        // has a folder to write to.
        webSettings.setAppCachePath(getDir(Configs.WEB_CACHE_DIR, Context.MODE_PRIVATE).getAbsolutePath());
        webSettings.setAppCacheMaxSize(Configs.WEB_MAX_CACHE_SIZE);
        webSettings.setSupportZoom(false);// 是否支持缩放操作，默认支持缩放
        webSettings.setBuiltInZoomControls(false);// 是否显示缩放按钮
        webSettings.setDefaultFontSize(14);// 父页面文字大小
        // JavaScript is needed for the "ilocation" bridge and for the javascript: URLs that
        // deliver location results back to the page.
        webSettings.setJavaScriptEnabled(true);// 设置与Js交互的权限
        webSettings.setGeolocationEnabled(true);// 设置是否启用地理标位
        // Geolocation data and Web SQL databases both live in the app's private files directory.
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());// 设置地理标位的数据库路径
        webSettings.setDomStorageEnabled(true);// 启用DOM存储
        webSettings.setDatabaseEnabled(true);// 启用关闭 Web SQL Database API 支持
        webSettings.setDatabasePath(getFilesDir().getPath());// 设置 Web SQL Database API 的数据库路径

        /** WebChromeClient */
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleText.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress is the WebView's 0 to 100 load percentage, passed straight to the
                // bar.
                mLoadingProgress.setProgress(newProgress);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, isOpenedHost(origin), false);// 只允许打开时所给网址同一主机的网页获取位置
            }
        });

        /** WebViewClient */
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs for every navigation, including links loaded by
                // shouldOverrideUrlLoading, so the refresh button stays off until the matching
                // onPageFinished.
                mRefreshButton.setEnabled(false);
                mRefreshButton.setTextColor(getResources().getColor(R.color.dark_gray));
                mLoadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingProgress.setVisibility(View.GONE);
                mRefreshButton.setTextColor(Color.WHITE);
                mRefreshButton.setEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For "tel:" links the text after the four-character prefix is dialled, so
                // "tel:12345" gives "12345". Every other URL is loaded in this same WebView.
                // Because both branches return true, the WebView never navigates on its own.
                if (url.startsWith("tel:")) {
                    // 拦截电话呼叫
                    CommonUtils.callPhone(WebActivity.this, url.substring(4));
                } else {
                    view.loadUrl(url);
                }

                // 默认返回false，即让WebView根据url进行跳转到指定页面。如果返回true，则被该方法截取并处理
                return true;
            }

        });

        /** 添加Js接口 */
        mWebView.addJavascriptInterface(new LocationInterface(), "ilocation");
    }

    /**
     * 是否与打开时所给网址同一主机的网页
     */
    private boolean isOpenedHost(String url) {
        // String.valueOf turns a null url into the text "null", which parses to a URI with no
        // host, so the method returns false. A missing "url" extra gives a null host on the right
        // side, and equalsIgnoreCase(null) is false.
        String host = Uri.parse(String.valueOf(url)).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(String.valueOf(getIntent().getStringExtra("url"))).getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        // Back steps through the WebView's own history first, and finishes the activity only when
        // there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }

        return false;
    }

    // ---------- JS调用方法 ----------
    /**
     * 当前页面支持的JS方法
     */
    protected final class LocationInterface {

        /**
         * 获取百度地图定位信息
         */
        @JavascriptInterface
        public void baiDuLocation() {
            // Methods marked @JavascriptInterface are called on a WebView background thread, so
            // the work is posted to the UI thread, where getUrl and loadUrl may be called.
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    /** 只回答打开时所给网址同一主机的网页 */
                    if (!isOpenedHost(mWebView.getUrl())) {
                        return;
                    }

                    /** 开始定位 */
                    BaiDuLocationHelper.getInstance(WebActivity.this).startOnceLocation();

                    /** 执行定位请求 */
                    BaiDuLocationHelper.getInstance(WebActivity.this).requestLocation(new BDLocationListener() {

                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            /** 解析定位结果 */
                            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                                // 转义地址中的反斜杠和单引号，避免破坏JS字符串
                                String address = String.valueOf(location.getAddrStr()).replace("\\", "\\\\")
                                        .replace("'", "\\'");
                                // The result reaches the page by evaluating a call to its
                                // baiDuLocationResult function, which the page has to define.
                                mWebView.loadUrl("javascript:baiDuLocationResult('" + address + "')");
                            } else {
                                mWebView.loadUrl("javascript:baiDuLocationResult('获取定位信息失败')");
                            }

                            /** 反注册监听事件 */
                            BaiDuLocationHelper.getInstance(getApplicationContext()).unRegisterLocationListener(this);

                            /** 停止定位服务 */
                            BaiDuLocationHelper.getInstance(getApplicationContext()).stopLocation();
                        }
                    });
                }
            });
        }
    }
}
