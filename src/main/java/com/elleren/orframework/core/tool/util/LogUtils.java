package com.elleren.orframework.core.tool.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志工具类
 */
public class LogUtils {

	/**
	 * Defaults to false, so nothing is logged until setDebugMode(true) is called. Toasts are not
	 * gated by this flag.
	 */
	private static boolean mIsDebugMode;
	
	public static void setDebugMode(boolean isDebugMode){
		mIsDebugMode = isDebugMode;
	}

	/**
	 * 短提示
	 *
	 * @param context 上下文
	 * @param text 信息文字
	 */
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长提示
	 *
	 * @param context 上下文
	 * @param text 信息文字
	 */
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取Log信息前缀
	 *
	 * @param classPrefix 信息类名或者其他前缀
	 * @return 
	 */
	private static String getLogPrefix(String classPrefix) {
		// Example: "Date" becomes "[Date] ".
		return "[" + classPrefix + "] ";
	}

	/**
	 * 打印Log(v)
	 *
	 * @param keyTag
	 * @param classPrefix
	 * @param message
	 */
	public static void v(String keyTag, String classPrefix, String message) {
		if (mIsDebugMode) {
			Log.v(keyTag, getLogPrefix(classPrefix) + message);
		}
	}

	/**
	 * 打印Log(d)
	 *
	 * @param keyTag
	 * @param classPrefix
	 * @param message
	 */
	public static void d(String keyTag, String classPrefix, String message) {
		if (mIsDebugMode) {
			Log.d(keyTag, getLogPrefix(classPrefix) + message);
		}
	}

	/**
	 * 打印Log(i)
	 *
	 * @param keyTag
	 * @param classPrefix
	 * @param message
	 */
	public static void info(String keyTag, String classPrefix, String message) {
		if (mIsDebugMode) {
			Log.i(keyTag, getLogPrefix(classPrefix) + message);
		}
	}

	/**
	 * 打印Log(w)
	 *
	 * @param keyTag
	 * @param classPrefix
	 * @param message
	 */
	public static void w(String keyTag, String classPrefix, String message) {
		if (mIsDebugMode) {
			Log.w(keyTag, getLogPrefix(classPrefix) + message);
		}
	}

	/**
	 * 打印Log(e)
	 *
	 * @param keyTag
	 * @param classPrefix
	 * @param message
	 */
	public static void e(String keyTag, String classPrefix, String message) {
		if (mIsDebugMode) {
			Log.e(keyTag, getLogPrefix(classPrefix) + message);
		}
	}

	/**
	 * 打印异常信息
	 *
	 * @param className
	 * @param flag
	 * @param e
	 */
	public static void printExceptionMessage(Class<?> className, String flag, Exception e) {
		// Only toString() is logged, without the stack trace, and only in debug mode. The tag is
		// the class's simple name, e.g. "DateUtils" with message "[Date] java.text.ParseException:
		// ...".
		String msg = e.toString();
		e(className.getSimpleName(), flag, msg);
	}
}
