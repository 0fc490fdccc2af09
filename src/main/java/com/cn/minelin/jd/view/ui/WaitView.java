/*
 * Builds a modal wait dialog with the wait_pop layout on first use, and shows or hides it on
 * request. showWaitPop creates the dialog once and shows it only if it is not already visible.
 * dismiss does nothing until the dialog exists and is showing.
 */
package com.cn.minelin.jd.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lansaza.jiaodian.cxb.R;

/**
 * 显示等待界面--加载图片等情况
 */
public class WaitView {
	/**
	 * Set once in the constructor and applied when the dialog is built; it decides whether Back
	 * cancels the dialog.
	 */
	private boolean cancelAble = true;
	public Dialog waitPop;
	private Context context;

	public WaitView(Context context, boolean canceleAble) {
		this.context = context;
		this.cancelAble = canceleAble;
	}

	/**
	 * 创建加载的等待对话框
	 */
	private void createWaitPop() {
		waitPop = new Dialog(context, R.style.wait_dialog_style);
		// Touches outside never close the dialog; only Back can, when cancelAble is true.
		waitPop.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wait_pop, null);
		waitPop.setContentView(layout);
		if (cancelAble) {
			waitPop.setCancelable(true);
		} else {
			waitPop.setCancelable(false);
		}
		waitPop.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
		waitPop.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
	}

	/**
	 * 展示等待界面
	 */
	public void showWaitPop() {
		if (waitPop == null) {
			createWaitPop();
		}
		if (!waitPop.isShowing()) {
			waitPop.show();
		}
	}

	/**
	 * 消失
	 */
	public void dismiss() {
		// Any exception thrown while dismissing is printed and not rethrown.
		if (waitPop != null && waitPop.isShowing() && context != null) {
			try {
				waitPop.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
