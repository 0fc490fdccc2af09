/*
 * Base screen for the app's activities: it puts a menu list behind a sliding panel, sets up shared
 * image loading, shows custom toasts and a guide popup, and builds a login-dependent options menu.
 * The constructor adds each instance to SystemTool.activitySet. onCreate registers a broadcast
 * receiver, installs the menu fragment, tunes the sliding menu and builds the image options that
 * loadImage later uses. onDestroy unregisters the receiver. The login-conflict broadcast and the
 * confirmed logout menu item both drop the local tables through each DB adapter.
 */
package com.cn.minelin.jd.view.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.home.other.MenuListFragment;
import com.cn.minelin.jd.view.setting.AcountInfoEdit;
import com.cn.minelin.jd.view.setting.Login;
import com.cn.minelin.jd.view.setting.Register;
import com.cn.minelin.jd.view.util.SystemTool;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lansaza.jiaodian.cxb.Manifest;
import com.lansaza.jiaodian.cxb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Subclasses pass a title string resource to the constructor. Each instance also listens for item
 * selection in MenuListFragment, where the handler here is empty so subclasses can override it.
 */
@SuppressLint("NewApi")
public class BaseActivity extends SlidingFragmentActivity implements
		MenuListFragment.OnArticleSelectedListener {



	/**
	 * The menu list shown in R.id.menu_frame behind the content; onCreate either creates it or
	 * looks it up.
	 */
	protected ListFragment mFrag;
	protected WaitView wv = new WaitView(this, true);

	/**
	 * Stores the title resource that onCreate passes to setTitle, and adds this instance to the
	 * shared SystemTool.activitySet before onCreate has run.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
		SystemTool.activitySet.add(this);

		if (SystemTool.activitySet == null) {
			Toast.makeText(this, "程序异常  请重新启动", Toast.LENGTH_LONG).show();
			SystemTool.exit();
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setIcon(R.drawable.jd_touming);
		setTitle(mTitleRes);

		// Registers at most once per instance, because receiver starts null; onDestroy unregisters
		// it.
		startReceiver();

		// set the Behind View
		setBehindContentView(R.layout.ui_base_activity);
		// On first creation a new MenuListFragment replaces the frame. After recreation the
		// fragment manager has already restored the fragment, so it is only looked up and a second
		// copy is not added.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new MenuListFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The shadow and the visible offset of the content come from dimension resources, and a
		// fade degree of 0.35 partly dims the menu while it slides. TOUCHMODE_MARGIN opens the
		// menu only by a swipe from the screen edge; setTouchModeNone turns this off.
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// 图片异步加载配置
		options = new DisplayImageOptions.Builder()
				// 当uri为空时
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				// 在实现图片加载前是否重置imageview
				.resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// imageLoader is the library singleton shared by every activity, initialised here with the
		// default configuration; loadImage pairs it with the options built just above.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Null until onCreate builds it, so loadImage must not run before onCreate.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected Toast toast;

	/**
	 * Inflates the my_toast layout, puts content into its text view and keeps the new toast in the
	 * toast field so closeToast can cancel it.
	 */
	public void showToast(String content) {

		// 加载Toast布局
		LayoutInflater inflater = getLayoutInflater();

		View layout = inflater.inflate(R.layout.my_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		// 提示内容
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(content);

		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);

		toast.setView(layout);
		toast.setDuration(20000);
		toast.show();
	}

	/**
	 * Cancels only the most recent toast from showToast, and does nothing if none was shown.
	 */
	public void closeToast() {
		if (toast != null) {
			  toast.cancel();
		 }
	}

	// 异步加载图片
	public void loadImage(final ImageView imageView, final ProgressBar spinner,
			final View saveBtn, final String imageUri) {

		System.out.println("图片地址："+imageUri);
		
		String uri = imageUri;

		// Loads the image asynchronously with the shared options. The spinner is shown on start
		// and hidden on failure or completion, and either spinner or saveBtn may be null. The save
		// button is wired only after a successful load, so it saves the bitmap that was actually
		// shown.
		imageLoader.displayImage(uri, imageView, options,
				new SimpleImageLoadingListener() {
					
					public void onLoadingStarted(String imageUri, View view) {
						
						if (spinner != null) {
							spinner.setVisibility(android.view.View.VISIBLE);
							
						}
					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
						String message = null;
						// Maps the failure type to a log message; a type not listed here leaves
						// message null in the log line.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "图片输入输出异常";
							break;
						case DECODING_ERROR:
							message = "图片解码异常";
							break;
						case NETWORK_DENIED:
							message = "图片下载地址异常";
							break;
						case OUT_OF_MEMORY:
							message = "图片内存溢出";
							break;
						case UNKNOWN:
							message = "图片位置异常";
							break;
						}

						System.out.println("图片加载异常："+message);
						
						if (spinner != null) {
							// 8 is the value of View.GONE, so the spinner also stops taking up
							// layout space.
							spinner.setVisibility(8);
						}
					}

					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						
						if (spinner != null) {
							spinner.setVisibility(8);
						}
						
						if (saveBtn != null) {
							
							saveBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// The name is the text after the last '/', so "a/b/pic.jpg"
									// gives "pic.jpg", which saveMyBitmap then writes as
									// "pic.jpg.png". A URI with no '/' gives -1 + 1 = 0, so the
									// whole URI becomes the name.
									String imageName = (String) imageUri
											.subSequence(
													imageUri.lastIndexOf("/") + 1,
													imageUri.length());
									saveMyBitmap(imageName, loadedImage);
								}
							});

						}

					}
				});
	}

	/**
	 * Writes the bitmap as a PNG to /jd/image/<name>.png under external storage, first creating
	 * the folders. A failed createNewFile is only logged and opening the stream is still tried. If
	 * the stream cannot be opened it returns without the toast. The quality value 100 has no
	 * effect because PNG is lossless.
	 */
	public void saveMyBitmap(String imageName, Bitmap mBitmap) {
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/jd/image/" + imageName + ".png");
		f.getParentFile().mkdirs();
		try {
			f.createNewFile();
		} catch (IOException e) {
			System.out.println("在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The latest guide popup, kept so dissmissPopWindow can close it.
	 */
	private PopupWindow pop;

	/**
	 * 没有内容时的向导
	 */
	protected void showPopWindow(View view) {

		// Inflates the no-content guide as a full-screen popup; tapping anywhere on it dismisses
		// it.
		View popView = getLayoutInflater().inflate(
				R.layout.ui_guide_no_content, null);

		pop = new PopupWindow(popView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		pop.setAnimationStyle(android.R.style.Animation_Toast);

		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dissmissPopWindow();

			}
		});

		// pop was just created and is not showing yet, so it is shown centred on view's window;
		// each call replaces pop with a new window.
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Does nothing when no popup has been created or the popup is already closed.
	 */
	protected void dissmissPopWindow() {

		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}

	}

	protected void show(String smg) {

		Toast.makeText(this, smg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Null until startReceiver creates and registers it.
	 */
	private BaseReceiver receiver = null;

	/**
	 * Unregisters the receiver from onCreate before the base class tears the activity down, so it
	 * does not outlive the activity.
	 */
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * Reacts to three app broadcasts: no network, the same account logging in elsewhere, and
	 * logout.
	 */
	public class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// No network only shows a long toast; nothing else changes.
			if (intent.getAction().equals("com.jd.cxb.NoNetWork.back.action")) {
				Toast.makeText(BaseActivity.this, "网络好像不通畅啊！", Toast.LENGTH_LONG)
						.show();
			} else if (intent.getAction().equals("com.jd.cxb.LoginConflict.back.action")) {
				// Drops each local table through its adapter, then opens Login and calls
				// SystemTool.exit, with Login started before the exit.
				Toast.makeText(BaseActivity.this, "该账号在其他终端登录，请重新登录",
						Toast.LENGTH_LONG).show();

				// 销毁所有的表
				ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
						BaseActivity.this);
				ccdba.open();
				ccdba.drop();
				ccdba.close();

				ClassDBAdapter cdba = new ClassDBAdapter(BaseActivity.this);
				cdba.open();
				cdba.drop();
				cdba.close();

				MenuDBAdapter mdba = new MenuDBAdapter(BaseActivity.this);
				mdba.open();
				mdba.drop();
				mdba.close();

				MessageDBAdapter mgdba = new MessageDBAdapter(BaseActivity.this);
				mgdba.open();
				mgdba.drop();
				mgdba.close();

				NumberTongDBAdapter ntdba = new NumberTongDBAdapter(
						BaseActivity.this);
				ntdba.drop();
				ntdba.close();

				SchoolDBAdapter sdba = new SchoolDBAdapter(BaseActivity.this);
				sdba.open();
				sdba.drop();
				sdba.close();

				DepartmentDBAdapter ddba = new DepartmentDBAdapter(
						BaseActivity.this);
				ddba.open();
				ddba.drop();
				ddba.close();

				Intent i = new Intent(BaseActivity.this, Login.class);

				startActivity(i);
				SystemTool.exit();

			} else if (intent.getAction().equals("com.logout.back.action")) {
				// Unlike the login-conflict case, logout drops no tables here. It opens Login with
				// CLEAR_TOP and then exits.
				Intent i = new Intent(BaseActivity.this, Login.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				SystemTool.exit();
			}

		}
	}

	/**
	 * One filter covers all three actions. Because it is registered with
	 * Manifest.permission.BROADCAST, only senders that hold that permission reach it, and the null
	 * handler runs onReceive on the main thread.
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.jd.cxb.NoNetWork.back.action");

			localIntentFilter.addAction("com.jd.cxb.LoginConflict.back.action");
			// 注销广播
			localIntentFilter.addAction("com.logout.back.action");

			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter, Manifest.permission.BROADCAST, null);
		}

	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Returns the manager held by NotificationService. If that is null, it starts the service and
	 * returns whatever a second read gives.
	 */
	public XMPPManager getXMPPManager() {
		XMPPManager manager = NotificationService.getmXMPPManager();
		if (manager == null) {

			Intent intent = new Intent(BaseActivity.this,
					NotificationService.class);
			startService(intent);
			manager = NotificationService.getmXMPPManager();
		}
		return manager;
	}

	/**
	 * Set by the constructor and read in onCreate.
	 */
	private int mTitleRes;

	/**
	 * Empty default for clicks in the menu list; subclasses override it to react to them.
	 */
	public void onArticleSelected(ListView l, View v, int position, long id) {
	}

	public void getFragmentTag() {

	}

	/**
	 * Stops swipes on the content from opening the sliding menu.
	 */
	protected void setTouchModeNone() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/* 动态加载menu选项布局 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// A null or empty jdid counts as logged out and adds Login (FIRST) and Register (FIRST+1).
		// Otherwise it adds account editing (FIRST+2) and logout (FIRST+3). onMenuItemSelected
		// matches these ids.
		if (Global.getApplication().getUser(this).getJdid() == null
				|| Global.getApplication().getUser(this).getJdid().equals("")) {
			menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, "登陆");
			menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST + 1, "注册");

		} else {
			menu.add(Menu.FIRST, Menu.FIRST + 2, Menu.FIRST + 2, "个人信息修改");

			menu.add(Menu.FIRST, Menu.FIRST + 3, Menu.FIRST + 3, "注销登陆");

		}

		return super.onCreateOptionsMenu(menu);

	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST: {
			Intent i = new Intent(BaseActivity.this, Login.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
		case Menu.FIRST + 1: {

			// Logs the XMPP session out before opening registration.
			NotificationService.getmXMPPManager().logout();
			Intent i = new Intent(BaseActivity.this, Register.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
		case Menu.FIRST + 2: {
			Intent i = new Intent(BaseActivity.this, AcountInfoEdit.class);
			startActivity(i);
			break;
		}
		case Menu.FIRST + 3: {

			// Asks for confirmation. On confirm it drops the local tables, clears the "userinfo"
			// preferences and logs out of XMPP with true, without opening another screen here.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BaseActivity.this);
			builder.setMessage("是否注销登录");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// 销毁所有的表
							ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
									BaseActivity.this);
							ccdba.open();
							ccdba.drop();
							ccdba.close();

							ClassDBAdapter cdba = new ClassDBAdapter(
									BaseActivity.this);
							cdba.open();
							cdba.drop();
							cdba.close();

							MenuDBAdapter mdba = new MenuDBAdapter(
									BaseActivity.this);
							mdba.open();
							mdba.drop();
							mdba.close();

							MessageDBAdapter mgdba = new MessageDBAdapter(
									BaseActivity.this);
							mgdba.open();
							mgdba.drop();
							mgdba.close();

							NumberTongDBAdapter ntdba = new NumberTongDBAdapter(
									BaseActivity.this);
							ntdba.drop();
							ntdba.close();

							SchoolDBAdapter sdba = new SchoolDBAdapter(
									BaseActivity.this);
							sdba.open();
							sdba.drop();
							sdba.close();

							DepartmentDBAdapter ddba = new DepartmentDBAdapter(
									BaseActivity.this);
							ddba.open();
							ddba.drop();
							ddba.close();

							// 将信息至空
							SharedPreferences sharedPreferences = getSharedPreferences(
									"userinfo", BaseActivity.MODE_PRIVATE);
							// clear removes every key in "userinfo", and commit writes the change
							// synchronously before the XMPP logout.
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.clear();
							editor.commit();
							// 关闭xmpp连接
							NotificationService.getmXMPPManager().logout(true);

						}

					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						public void onClick(final DialogInterface dialog,
								final int which) {

							dialog.dismiss();
						}
					});
			builder.show();

			break;

		}
		}
		// Runs for every id, including the ones handled above, so the base class still processes
		// the item.
		return super.onMenuItemSelected(featureId, item);
	}

}
