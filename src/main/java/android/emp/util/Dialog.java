/*
 * Static helpers that build and show AlertDialogs on the given context. The yes/no variants all go
 * through confirm and differ only in title, message and button labels. The positive button runs
 * the DialogCallBack if one was given, and the negative button just closes the dialog.
 */
package android.emp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 常用提示对话框
 */
public class Dialog {

	/**
	 * 网络不可用提示，可转到系统网络设置
	 */
	public static void netWorkErrDialog(final Context context, int msgId) {
		// msgId is a string resource id, not the message text.
		new AlertDialog.Builder(context).setTitle("网络提示")
				.setMessage(msgId)
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						// Needed because context may not be an Activity, and starting an activity
						// from a non-Activity context requires a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 只有"确定"按钮的提示框
	 */
	public static void dialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 确认框，点"确定"后执行回调
	 */
	public static void dialog(Context context, String title, String msg,
			DialogCallBack callBack) {
		// Uses the same button labels as the delete confirmation, but the title and message come
		// from the caller.
		confirm(context, title, msg, "确定", "取消", callBack);
	}

	/**
	 * 删除确认框
	 */
	public static void dialog(Context context, DialogCallBack callBack) {
		confirm(context, "操作提示", "您确定要删除吗？", "确定", "取消", callBack);
	}

	/**
	 * 发现新版本时的更新确认框
	 */
	public static void dialogAutoUpdate(Context context, String title,
			String msg, DialogCallBack callBack) {
		confirm(context, title, msg, "立即更新", "以后再说", callBack);
	}

	private static void confirm(Context context, String title, String msg,
			String ok, String cancel, final DialogCallBack callBack) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) {
							callBack.execution();
						}
					}
				}).setNegativeButton(cancel, null).show();
	}
}
