/*
 * Builds and shows AlertDialogs whose OK and Cancel buttons first dismiss the dialog and then call
 * an optional callback. showAlertDialog takes a com.emp.merge ResponseCallBack, while the other
 * three take a com.emp.share ResponseCallback. OK reports null for the confirm dialogs and the
 * typed text for the input dialogs; Cancel calls onCancel. showEditableAlertDialog is the input
 * dialog with no hint.
 */
package com.emp.share.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.share.callback.ResponseCallback;

/**
 * 常用对话框：确认、删除确认、输入
 */
public class DialogUtil {

	/** 提示确认框：确定时回调 onFinished(null)，取消时回调 onCancel() */
	public static void showAlertDialog(Context context, String title, String message,
			final ResponseCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog without a title.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Callbacks are optional: with null the buttons only close the dialog.
				if (callBack != null) {
					callBack.onFinished(null);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onCancel();
				}
			}
		});
		builder.create().show();
	}

	/** 删除（等不可恢复操作）确认框：确定时回调 onFinished(null) */
	public static void showDeleteMsgAlertDialog(Context context, String title, String message,
			final ResponseCallback callBack) {
		// Same layout and behaviour as showAlertDialog, but takes the com.emp.share callback type.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onFinished(null);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onCancel();
				}
			}
		});
		builder.create().show();
	}

	/** 输入框，text 为初始内容：确定时回调 onFinished(输入的文字) */
	public static void showEditableAlertDialog(Context context, String title, String text,
			ResponseCallback callBack) {
		// Passing a null hint means no hint is set.
		showEditableHintAlertDialog(context, title, text, null, callBack);
	}

	/** 带提示文字的输入框：确定时回调 onFinished(输入的文字) */
	public static void showEditableHintAlertDialog(Context context, String title, String text, String hint,
			final ResponseCallback callBack) {
		final EditText editText = new EditText(context);
		if (text != null) {
			editText.setText(text);
			// Puts the cursor after the initial text so typing continues at its end.
			editText.setSelection(text.length());
		}
		if (hint != null) {
			editText.setHint(hint);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Unlike the confirm dialogs, the title is set even when null or empty.
		builder.setTitle(title);
		builder.setView(editText);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					// The text is read when OK is pressed, so it includes the user's edits; it may
					// be an empty string.
					callBack.onFinished(editText.getText().toString());
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onCancel();
				}
			}
		});
		builder.create().show();
	}
}
