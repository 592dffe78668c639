package com.elleren.orframework.core.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

	/**
	 * 读取Uri指向的图片
	 *
	 * @param context 上下文
	 * @param uri 图片地址
	 * @return 图片，读取失败时为null
	 */
	public static Bitmap getBitmapByUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// decodeStream returns null when the data is not an image, so null means more than
				// an IOException.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtils.printExceptionMessage(BitmapUtils.class, "Bitmap", e);
			return null;
		}
	}

	/**
	 * 读取资源图片
	 *
	 * @param context 上下文
	 * @param resId 资源ID
	 * @return 图片，非位图资源时为null
	 */
	public static Bitmap getBitmapById(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 图片转为JPEG的Base64字符串(不换行)
	 *
	 * @param bitmap 图片
	 * @return Base64字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is highest JPEG quality. JPEG drops any alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP keeps the result on one line, with no line breaks every 76 characters.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
