/*
 * Wraps a text HTTP request with an optional loading dialog and user-facing error toasts. onStart
 * shows the dialog when asked to, and onSuccess, onFailure and onCancel each dismiss it, so it
 * spans the whole request. A static flag shared by every instance stops a second dialog while one
 * is up, so a handler started then shows none. Subclasses that override these callbacks need to
 * call super to keep the dialog bookkeeping.
 */
package com.elleren.orframework.core.tool.http;

import android.app.Dialog;
import android.content.Context;

import com.elleren.orframework.core.tool.util.DialogFactory;
import com.elleren.orframework.core.tool.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 自定义TextHttpResponse的请求处理对象
 */
public class MyTextHttpResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = MyTextHttpResponseHandler.class.getSimpleName();
    
    private Context mContext;
    
    private boolean mIsShowProgress;
    
    /**
     * Static, so it tells whether any instance's dialog is on screen; only the instance that
     * showed a dialog clears it.
     */
    private static boolean mIsShowing;
    
    private Dialog mProgressDialog;
    
    private String mMessage;

    public MyTextHttpResponseHandler(Context context, boolean isShowProgress) {
        mContext = context;
        this.mIsShowProgress = isShowProgress;
    }
    
    /**
     * A non-null message replaces the default loading text.
     */
    public MyTextHttpResponseHandler(Context context, boolean isShowProgress, String message) {
        mContext = context;
        mIsShowProgress = isShowProgress;
        mMessage = message;
    }
    
    @Override
    public void onStart() {
        showProgressDialog();
        LogUtils.d(TAG, "Http", "Start request:" + getRequestURI().toString());
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        dismissProgressDialog();
        LogUtils.d(TAG, "Http", "Response result:" + responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        dismissProgressDialog();
        String message = "\u53d1\u751f\u672a\u77e5\u9519\u8bef\uff1a" + statusCode;
        // Same mapping as the file download handler: 0 for no response, 404 and 500 with their own
        // texts, and other codes logged with the throwable's message and shown with the code
        // appended.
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
                LogUtils.e(TAG, "Http", "Response error:" + "errorCode-" + statusCode + "errorMessage-" + throwable.getMessage());
                break;
        }
        
        LogUtils.showLongToast(mContext, message);
    }
    
    @Override
    public void onCancel() {
        // 请求取消时也关闭对话框，否则mIsShowing一直为true
        dismissProgressDialog();
    }
    
    /**
     * 显示进度条对话框
     */
    private final void showProgressDialog() {
        if (mIsShowProgress && !mIsShowing) {
            String text = "\u6b63\u5728\u52a0\u8f7d\u4e2d...";
            if (mMessage != null) {
                text = mMessage;
            }
            mProgressDialog = DialogFactory.createLoadingDialog(mContext, text);
            mProgressDialog.show();
            mIsShowing = true;
        }
    }
    
    /**
     * 关闭进度条
     */
    private final void dismissProgressDialog() {
        // An instance that showed nothing has a null dialog and leaves the shared flag alone, so
        // another instance's visible dialog stays counted.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mIsShowing = false;
        }
    }
}
