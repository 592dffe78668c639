/*
 * Static helpers that start system activities through intents (dialing, picking, photographing and
 * cropping images), convert dp to px, read this app's version from PackageManager, and inspect or
 * raise the task on top. The image helpers use request codes from Constants, so the caller's
 * onActivityResult tells the results apart by those codes. getTopActivity serves both isAppRunning
 * and enterForeground.
 */
package com.elleren.orframework.core.tool.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.elleren.orframework.core.global.Constants;

import java.io.File;
import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtils {

	/**
	 * 拨打电话
	 *
	 * @param activity 当前Activity
	 * @param number 电话号码
	 */
	public static void callPhone(Activity activity, String number) {
		// ACTION_CALL dials at once instead of opening the dialer, and it needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}

	/**
	 * 从相册选择图片
	 *
	 * @param activity 当前Activity
	 */
	public static void getImageFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, Constants.REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 拍照，照片写入指定文件
	 *
	 * @param activity 当前Activity
	 * @param file 照片文件
	 */
	public static void getImageFromCamera(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full-size photo to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, Constants.REQUEST_CODE_CAPTURE_CAMERA);
	}

	/**
	 * 裁剪图片
	 *
	 * @param activity 当前Activity
	 * @param aspectX 宽比例
	 * @param aspectY 高比例
	 * @param outputX 输出宽度
	 * @param outputY 输出高度
	 * @param src 源图片
	 * @param dest 裁剪后的图片
	 */
	public static void cropImage(Activity activity, int aspectX, int aspectY, int outputX, int outputY, Uri src, Uri dest) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false makes the crop activity write to dest instead of returning the bitmap
		// in the result.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
		activity.startActivityForResult(intent, Constants.REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * dp转px
	 *
	 * @param context 上下文
	 * @param dpValue dp值
	 * @return px值
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取应用版本号
	 *
	 * @param context 上下文
	 * @return versionCode
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Gives 0 when the package info cannot be read; getAppVersionName returns an empty string
		// in the same case.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 获取应用版本名称
	 *
	 * @param context 上下文
	 * @return versionName
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.printExceptionMessage(CommonUtils.class, "Package", e);
			return null;
		}
	}

	/**
	 * 应用是否在前台运行
	 *
	 * @param context 上下文
	 * @return true(运行中)
	 */
	public static boolean isAppRunning(Context context) {
		ComponentName topActivity = getTopActivity(context);
		// True only when the top activity of the most recent task belongs to this package. No task
		// data gives false.
		return topActivity != null && context.getPackageName().equals(topActivity.getPackageName());
	}

	/**
	 * 将应用最上层的Activity切换到前台
	 *
	 * @param context 上下文
	 * @throws ClassNotFoundException 最上层Activity的类不存在
	 */
	public static void enterForeground(Context context) throws ClassNotFoundException {
		ComponentName topActivity = getTopActivity(context);
		if (topActivity != null) {
			// The class is loaded by name, so ClassNotFoundException propagates when it is not
			// visible to this app, for example when another app is on top.
			Intent intent = new Intent(context, Class.forName(topActivity.getClassName()));
			// NEW_TASK lets a non-activity context start it. REORDER_TO_FRONT brings an existing
			// instance forward instead of creating another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}
	}

	private static ComponentName getTopActivity(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}
}
