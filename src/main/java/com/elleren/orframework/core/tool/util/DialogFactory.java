package com.elleren.orframework.core.tool.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elleren.orframework.core.R;

/**
 * 对话框工厂类
 */
public class DialogFactory {

	/**
	 * 创建确认对话框
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param message 内容
	 * @param positiveText 确认按钮文字
	 * @param negativeText 取消按钮文字
	 * @param listener 按钮监听(BUTTON_POSITIVE或BUTTON_NEGATIVE)
	 * @return 对话框，由调用者显示
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener listener) {
		// One listener serves both buttons. The button is told apart by the which argument.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, listener)
				.setNegativeButton(negativeText, listener)
				.create();
	}

	/**
	 * 创建并显示提示对话框
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param message 内容
	 * @return 对话框
	 */
	public static Dialog createNoticeDialog(Context context, String title, String message) {
		// A null listener means the button only dismisses. Unlike the confirm dialog, this one is
		// shown here.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 创建加载对话框
	 *
	 * @param context 上下文
	 * @param text 提示文字
	 * @return 对话框
	 */
	public static Dialog createLoadingDialog(Context context, String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16dp, e.g. 32px at density 2, around the dialog and between spinner and text.
		int padding = CommonUtils.dip2px(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setTextAppearance(context, R.style.dialog);
		textView.setPadding(padding, 0, 0, 0);
		textView.setText(text);
		layout.addView(textView);

		Dialog dialog = new Dialog(context, R.style.dialog);
		// Back and outside touches don't close it, so the caller must dismiss it.
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
