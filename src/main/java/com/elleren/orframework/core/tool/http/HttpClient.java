package com.elleren.orframework.core.tool.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求工具类
 */
public class HttpClient {
    
	/**
	 * 请求URL地址前缀
	 */
	public static String PREFIX_URL = "http://www.demo-server.example";
	
	/**
	 * 静态AsyncHttpClient网络请求类
	 */
	private static final AsyncHttpClient HTTP_CLIENT = new AsyncHttpClient();
	
	static {
	    /**
	     * 最大重连次数 2次
	     * 超时时间 10s
	     */
	    HTTP_CLIENT.setMaxRetriesAndTimeout(2, 10 * 1000);
	    /**
	     * 最大连接数 5个
	     */
        HTTP_CLIENT.setMaxConnections(5);
        /**
         * 开启重定向到另一个URL的地址
         */
        HTTP_CLIENT.setEnableRedirects(true);
	}
	
	/**
	 *获取静态AsyncHttpClient
	 */
	public static AsyncHttpClient getClient() {
	    // All callers share this one client, so settings made on it affect every request.
	    return HTTP_CLIENT;
	}
	
	/**
	 * 拼接请求URL地址
	 * 
	 * @param url 请求URL地址后缀
	 */
	private static String getAbsoluteUrl(String url) {
		// Plain concatenation: relativeUrl must start with "/" since PREFIX_URL has no trailing
		// slash.
		return PREFIX_URL + url;
	}
	
	/**
	 * get请求，采用全局静态的HTTP_CLIENT，异步方法
	 * 
	 * @param relativeUrl 请求URL地址后缀
	 * @param params 请求URL参数
	 * @param handler 服务器返回数据类型处理
	 */
	public static void get(String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// The params are appended to the URL as a query string; the result arrives on handler
		// asynchronously.
		HTTP_CLIENT.get(getAbsoluteUrl(relativeUrl), params, handler);
	}

	/**
	 * post请求，采用全局静态的HTTP_CLIENT，异步方法
	 * 
	 * @param relativeUrl
	 * @param params
	 * @param handler
	 */
	public static void post(String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		HTTP_CLIENT.post(getAbsoluteUrl(relativeUrl), params, handler);
	}
	
	/**
	 * 使用post方式请求URL完整地址
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 */
	public static void download(String url, RequestParams params, AsyncHttpResponseHandler handler) {
	    // Takes a full URL and does not prepend PREFIX_URL, unlike get and post.
	    HTTP_CLIENT.post(url, params, handler);
	}
	
	/**
	 * 取消与context关联的异步任务
	 */
	public static void cancel(Context context) {
	    // Passing true allows requests that are already running to be interrupted.
	    HTTP_CLIENT.cancelRequests(context, true);
	}
}
