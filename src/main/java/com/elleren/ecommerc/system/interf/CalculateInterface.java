package com.elleren.ecommerc.system.interf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 计算JS接口类
 */
public class CalculateInterface {
	
	/** WebView */
	private WebView mWebView;

	//--------------------------------------------------< 构造方法 >--------------------------------------------------

	/**
	 * 构造方法
	 * @param webView WebView
	 */
	public CalculateInterface(WebView webView) {
		mWebView = webView;
	}

	//--------------------------------------------------< 公有方法 >--------------------------------------------------

	/**
	 * 计算两点之间的距离
	 * @param x1 经度1
	 * @param y1 纬度1
	 * @param x2 经度2
	 * @param y2 纬度2
	 * @param functionName 异步函数
	 */
	@JavascriptInterface
	public void calculateDistance(double x1, double y1, double x2, double y2, final String functionName) {
		// LatLng takes latitude first; the result is in metres.
		final double distance = DistanceUtil.getDistance(new LatLng(y1, x1), new LatLng(y2, x2));
		// JavascriptInterface methods run off the UI thread, and WebView calls must be made on the
		// thread that owns it, so the callback is posted.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// 异步执行JS代码
				mWebView.loadUrl("javascript:" + functionName + "(" + distance + ")");
			}
		});
	}

}
