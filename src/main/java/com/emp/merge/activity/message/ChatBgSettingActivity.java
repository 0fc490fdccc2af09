/*
 * Lets the user choose the chat background and saves the choice as a string under PREFS_BG through
 * MSharePrefsUtils. The reset button stores "0" and the four preset tiles store "1" to "4". The
 * add tile opens a bottom popup whose camera and gallery buttons route to onClick, which dismisses
 * the popup and calls takePhoto or pickupLocalImage. Results return in onActivityResult, where
 * setBgFromLocalImage turns the returned Uri into a file path and stores that path in place of a
 * preset number. While the popup is open, the back key closes it instead of the activity.
 */
package com.emp.merge.activity.message;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;

import com.emp.merge.utils.MSharePrefsUtils;

import emp.view.Login.R;
import emp.view.sms.BaseNewSMS;

import java.io.File;

/**
 * 聊天背景设置
 * 
 */
public class ChatBgSettingActivity extends BaseNewSMS implements View.OnClickListener {
	public static final String tag = ChatBgSettingActivity.class.getSimpleName();

	private View backView;

	private View resetView;

	/**
	 * Null until the add tile is first tapped. It is kept after dismissal, so checks test
	 * isShowing as well as null.
	 */
	private PopupWindow mPopupWindow;

	private View rootLayoutView = null;

	private View btnCamera = null;

	private View btnPicture = null;

	private View btnCancle = null;

	/**
	 * Preference key for the chosen background. Its value is "0", one of "1" to "4", or an
	 * absolute image path.
	 */
	public static final String PREFS_BG = "prefs_bg_value";

	private View bg1;

	private View bg2;

	private View bg3;

	private View bg4;

	private View addBg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_bg_setting);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		bg1 = findViewById(R.id.bg_icon_1);
		bg2 = findViewById(R.id.bg_icon_2);
		bg3 = findViewById(R.id.bg_icon_3);
		bg4 = findViewById(R.id.bg_icon_4);
		backView = findViewById(R.id.btn_left);
		resetView = findViewById(R.id.btn_right);
		addBg = findViewById(R.id.add_bg);
	}

	private void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShort("聊天背景已重置");
				// Writes "0" into the same key that an image path would occupy, replacing any
				// earlier choice.
				MSharePrefsUtils.storePrefs(PREFS_BG, "0", getApplicationContext());

			}
		});
		bg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShort("聊天背景设置成功");
				MSharePrefsUtils.storePrefs(PREFS_BG, "1", getApplicationContext());
			}
		});
		bg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShort("聊天背景设置成功");
				MSharePrefsUtils.storePrefs(PREFS_BG, "2", getApplicationContext());
			}
		});
		bg3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShort("聊天背景设置成功");
				MSharePrefsUtils.storePrefs(PREFS_BG, "3", getApplicationContext());
			}
		});

		bg4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShort("聊天背景设置成功");
				MSharePrefsUtils.storePrefs(PREFS_BG, "4", getApplicationContext());
			}
		});
		addBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBottomPopupWindow();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Only the first back press (repeat count 0) is intercepted. While the popup shows, it is
		// dismissed and true is returned, so the key is consumed and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				dismissPopup();
			} else {
				value = super.onKeyDown(keyCode, event);
			}
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	public void dismissPopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 显示底部弹出菜单
	 */
	public void showBottomPopupWindow() {
		// Builds a fresh popup whenever none is visible, so the button fields always point at the
		// latest popup's views. A second tap while the popup shows does nothing.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			final View menuView = getLayoutInflater().inflate(R.layout.popup_choose_pic, null);
			// The root layout serves only as the anchor for showAtLocation. The popup sits at the
			// bottom with zero offsets.
			rootLayoutView = this.findViewById(R.id.root_layout);
			mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
			mPopupWindow.showAtLocation(rootLayoutView, (Gravity.BOTTOM), 0, 0);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setFocusable(true);
			btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
			btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
			btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
			btnCamera.setOnClickListener(this);
			btnPicture.setOnClickListener(this);
			btnCancle.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Receives clicks only from the three popup buttons, since they are the views given this
		// activity as listener. Each case dismisses the popup first so it does not stay over the
		// screen that is launched next.
		final int id = v.getId();

		switch (id) {
		case R.id.btnCamera:
			dismissPopup();
			takePhoto();
			break;
		case R.id.btnPicture:
			dismissPopup();
			pickupLocalImage();
			break;
		case R.id.btnDismiss:
			dismissPopup();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results do nothing here but still reach super below.
		if (resultCode != Activity.RESULT_OK) {
		} else {
			Uri result = null;
			switch (requestCode) {
			// Request 1001 takes the Uri straight from the Intent. A null Intent is ignored
			// without any message.
			case 1001:
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					result = data.getData();
					Log.e(tag, "result= " + result);
					setBgFromLocalImage(result);
				}

				break;

			case 1005:
				Log.e(tag, "INTENT data = " + data);

				// 1. 某些设备拍照，返回Intent{data=null}
				// 2. 某些设备可以从Intent{data=android.net.Uri}得到结果
				if (data != null && data.getData() != null) {
					result = data.getData();
					Log.e(tag, "result1= " + result);
					setBgFromLocalImage(result);
				} else {
					File file = null;
					try {
						file = new File(takePhotoSavePath, takePhotoSaveName);
						result = Uri.fromFile(file);
						Log.e(tag, "result2= " + result);
						setBgFromLocalImage(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Converts a file or content Uri into a filesystem path and stores it. It returns true
	 * whenever the scheme was file or content, even if no path was found, and its callers ignore
	 * the result.
	 */
	private boolean setBgFromLocalImage(Uri result) {
		boolean rightTag = false;
		if (result == null) {
			showShort("聊天背景设置失败");
		} else {
			String strPath = null;
			if (ContentResolver.SCHEME_FILE.equals(result.getScheme())) {
				rightTag = true;
				strPath = result.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(result.getScheme())) {
				rightTag = true;
				// A content Uri is resolved by reading the DATA column of its first row. A null
				// cursor, an empty result or a missing column leaves strPath null, which reports
				// failure.
				Cursor cursor = getContentResolver().query(result, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					int idx = cursor.getColumnIndex(ImageColumns.DATA);
					if (idx >= 0) {
						strPath = cursor.getString(idx);
					}
				}
			}

			// Any other scheme also arrives here with a null path and shows the failure toast.
			if (!TextUtils.isEmpty(strPath)) {
				MSharePrefsUtils.storePrefs(PREFS_BG, strPath, getApplicationContext());

				showShort("聊天背景设置成功");
			} else {
				showShort("聊天背景设置失败");
			}
			Log.e(tag, "strPath " + strPath);
		}
		return rightTag;
	}

}
