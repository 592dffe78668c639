/*
 * Lets web page script open the barcode scanner, the photo album or the camera. Each is launched
 * from the host activity, so any result comes back to that activity.
 */
package com.elleren.ecommerc.system.interf;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elleren.orframework.core.activity.common.CaptureActivity;
import com.elleren.orframework.core.global.Constants;
import com.elleren.orframework.core.tool.util.CommonUtils;
import com.elleren.orframework.core.tool.util.IntentUtils;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;

/**
 * 照相机JS接口类
 */
public class CameraInterface {
	
	/** 当前Activity */
	private Activity mActivity;
	
	/** 图片文件 */
	private File mImageFile;

	//--------------------------------------------------< 构造方法 >--------------------------------------------------

	/**
	 * 构造方法
	 * @param activity 当前Activity
	 * @param imageFile 图片文件
	 */
	public CameraInterface(Activity activity, File imageFile) {
		mActivity = activity;
		mImageFile = imageFile;
	}

	//--------------------------------------------------< 公有方法 >--------------------------------------------------

	/**
	 * 调用摄像头扫描条形码
	 * @param functionName 异步函数
	 */
	@JavascriptInterface
	public void scanBarcode(String functionName) {
		// The JavaScript callback name travels with the intent as the "function_name" extra, and
		// REQUEST_CODE_SCAN_CODE marks the returning result as a scan.
		IntentUtils.startActivityForResult(mActivity, CaptureActivity.class, Constants.REQUEST_CODE_SCAN_CODE, new BasicNameValuePair("function_name", functionName));
	}

	/**
	 * 从相册获取图片
	 */
	@JavascriptInterface
	public void getPictureFromAlbum() {
		CommonUtils.getImageFromAlbum(mActivity);
	}

	/**
	 * 拍照
	 */
	@JavascriptInterface
	public void getPictureFromCamera() {
		// The same File given to the constructor goes to the camera helper on every call.
		CommonUtils.getImageFromCamera(mActivity, mImageFile);
	}

}
