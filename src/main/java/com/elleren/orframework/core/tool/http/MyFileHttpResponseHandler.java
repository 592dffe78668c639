/*
 * Reports a file download to the user as toasts: a short one when the request starts, a short one
 * on success, and on failure a long one whose text depends on the HTTP status code. The target
 * file goes to the library superclass, which writes the response body into it.
 */
package com.elleren.orframework.core.tool.http;

import android.content.Context;

import com.elleren.orframework.core.tool.util.LogUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 自定义文件DownLoad的请求处理对象
 */
public class MyFileHttpResponseHandler extends FileAsyncHttpResponseHandler {
    
    private static final String TAG = MyFileHttpResponseHandler.class.getSimpleName();
    
    private Context mContext;

    public MyFileHttpResponseHandler(File file, Context context) {
        super(file);
        mContext = context;
    }
    
    @Override
    public void onStart() {
        LogUtils.showShortToast(mContext, "\u6b63\u5728\u521b\u5efa\u4e0b\u8f7d\u4efb\u52a1");
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, File response) {
        LogUtils.showShortToast(mContext, "\u4e0b\u8f7d\u4efb\u52a1\u5df2\u5b8c\u6210");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
        String message = "\u53d1\u751f\u672a\u77e5\u9519\u8bef\uff1a" + statusCode;
        // Status 0 means no HTTP response arrived; 0, 404 and 500 each replace the default text,
        // while any other code keeps the default with the code appended and also logs the
        // throwable's message.
        switch (statusCode) {
            case 0:
                message = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6b63\u5e38";
                break;
            case 404:
                message = "\u8bf7\u6c42\u65e0\u6548\u6216\u5df2\u8fc7\u671f";
                break;
            case 500:
                message = "\u670d\u52a1\u5668\u53d1\u751f\u9519\u8bef";
                break;
            default:
                LogUtils.e(TAG, "Http", throwable.getMessage());
                break;
        }
        LogUtils.showLongToast(mContext, message);
    }
}
