/*
 * Base screen for the logged-out state: it puts a list fragment in a sliding side menu and adds
 * login and register actions to the options menu. It loads images through a shared ImageLoader and
 * can save a loaded bitmap to external storage. It shows a full-screen help popup. For as long as
 * the activity lives, it listens for two app broadcasts. A no-network broadcast shows a toast; a
 * login conflict empties the local tables, opens Login and calls SystemTool.exit(). Subclasses
 * pass their title resource through the constructor, and onCreate must run before loadImage,
 * because it builds the display options.
 */
package com.cn.minelin.jd.view.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.home.other.UnLoginFragment;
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

@SuppressLint("NewApi")
public class UnLoginBaseActivity extends SlidingFragmentActivity implements UnLoginFragment.OnArticleSelectedListener {
	/**
	 * Menu list fragment; it is created on first launch or recovered from the fragment manager
	 * after a restore.
	 */
	protected ListFragment mFrag;
	/**
	 * Display options for every loadImage call; they stay null until onCreate builds them.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected WaitView wv = new WaitView(this, true);
	private PopupWindow pop;
	/**
	 * Kept so that onDestroy can unregister the same instance that startReceiver registered.
	 */
	private BaseReceiver receiver=null;
	
	/** title标题 **/
	private int mTitleRes;

	/**
	 * Each instance adds itself to the shared activity set at construction, before onCreate runs.
	 */
	public UnLoginBaseActivity(int titleRes) {
		mTitleRes = titleRes;
		SystemTool.activitySet.add(this);
		if (SystemTool.activitySet == null) {
			Toast.makeText(this, "程序异常  请重新启动", 1).show();
			SystemTool.exit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.jd_touming);
		setTitle(mTitleRes);
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		startReceiver();
		setBehindContentView(R.layout.ui_base_activity);
		// A null bundle means a fresh start, so a new fragment is added. After a restore, the
		// fragment manager has already re-added the old one, and adding another would stack two
		// menus in the frame.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new UnLoginFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			// Reuses the restored fragment instead of creating a duplicate.
			mFrag = (ListFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// With margin touch mode, only a swipe from the screen edge opens the menu;
		// setTouchModeNone turns even that off.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Empty URIs and failed loads show fixed placeholders. RGB_565 uses two bytes per pixel
		// instead of four, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

	}

	@Override
	public void onArticleSelected(ListView l, View v, int position, long id) {

	}

	/**
	 * 加载图片
	 * 
	 * @param saveBtn
	 * @param spinner
	 * 
	 */
	@SuppressLint("SdCardPath")
	public void loadImage(final ImageView imageView, final ProgressBar spinner, final View saveBtn, final String url) {
		// 装配图片下载器 显示下载的图片
		System.out.println("图片地址：" + url);
		// The listener drives the optional spinner and save button; either may be null, and each
		// callback checks for that.
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (spinner != null) {
					spinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Failure types not listed here leave message null, and the log line then prints
				// null.
				switch (failReason.getType()) {
				case UNKNOWN:
					message = "图片位置异常";
					break;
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
				}
				System.out.println("图片加载异常：" + message);

				if (spinner != null) {
					spinner.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
				if (spinner != null) {
					spinner.setVisibility(View.GONE);
				}

				// The save button is wired only after a successful load, so a click always has a
				// bitmap to write.
				if (saveBtn != null) {
					saveBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The file name is the text after the last slash; for example,
							// a/b/pic.jpg gives pic.jpg, which saveMyBitmap stores as pic.jpg.png.
							String imageName = (String) imageUri.subSequence((imageUri.lastIndexOf("/") + 1),
									imageUri.length());
							saveMyBitmap(imageName, loadedImage);
						}

					});
				}
			}
		});
	}

	/** 保存图片 **/
	@SuppressLint("SdCardPath")
	public void saveMyBitmap(String imageName, Bitmap mBitmap) {
		// Target path: the external storage root, then /jd/image/, then the name plus .png.
		File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jd/image/" + imageName + ".png");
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
		// PNG is lossless, so the quality value of 100 does not change the output; saved reflects
		// only whether compress succeeded.
		boolean saved = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			// A failed flush counts as a failed save, so no success toast is shown.
			saved = false;
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The toast appears only on success; failures are only printed to the log.
		if (saved) {
			Toast.makeText(this, "保存成功", 0).show();
		}
	}

	/** 显示没有内容帮助界面 ui_guide_no_content **/
	@SuppressWarnings("deprecation")
	protected void showPopWindow(View view) {
		View popView = getLayoutInflater().inflate(R.layout.ui_guide_no_content, null);
		// The popup fills the screen, so a tap anywhere on it reaches the click listener below.
		pop = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置淡入淡出动画
		pop.setAnimationStyle(android.R.style.Animation_Toast);

		// A tap anywhere on the help view closes it through dissmissPopWindow.
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dissmissPopWindow();
			}
		});
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/** 解除帮助界面dissmiss **/
	protected void dissmissPopWindow() {
		// The null check covers calls made before showPopWindow has ever run; the field holds only
		// the latest popup.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	protected void show(String smg) {
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, smg, 0).show();
	}

	public void getFragmentTag() {

	}

	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	
	/**
	 * 关闭广播
	 */
	private void stopReceiver() {
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
	}
	/**
	 * 开启广播
	 */
	private void startReceiver() {
		if (receiver==null) {
			IntentFilter localIntentFilter = new IntentFilter("com.jd.cxb.NoNetWork.back.action");
			localIntentFilter.addAction("com.jd.cxb.LoginConflict.back.action");
			receiver=new BaseReceiver();
			// Only senders holding this permission can deliver to the receiver; the null handler
			// runs onReceive on the main thread.
			registerReceiver(receiver, localIntentFilter, Manifest.permission.BROADCAST, null);	
		}
	}
	
	public class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.jd.cxb.NoNetWork.back.action")){
				Toast.makeText(UnLoginBaseActivity.this, "网络好像不通畅啊！", Toast.LENGTH_LONG).show();
			}else if(intent.getAction().equals("com.jd.cxb.LoginConflict.back.action")){
				// On a login conflict, the handler empties the local tables one adapter at a time,
				// launches Login, and then calls SystemTool.exit().
				Toast.makeText(UnLoginBaseActivity.this, "该账号在其他终端登录，请重新登录", Toast.LENGTH_LONG).show();
			
				//清空本地数据库联系人表
				ClassContactDBAdapter ccdba = new ClassContactDBAdapter(UnLoginBaseActivity.this);
				ccdba.open();
				ccdba.drop();
				ccdba.close();
				
				//清空本地数据库班级表
				ClassDBAdapter cdba = new ClassDBAdapter(UnLoginBaseActivity.this);
				cdba.open();
				cdba.drop();
				cdba.close();
				
				//清空本地数据库菜单表
				MenuDBAdapter mdba = new MenuDBAdapter(UnLoginBaseActivity.this);
				mdba.open();
				mdba.drop();
				mdba.close();
				
				//清空本地数据库消息表
				MessageDBAdapter mgdba = new MessageDBAdapter(UnLoginBaseActivity.this);
				mgdba.open();
				mgdba.drop();
				mgdba.close();
				
				//清空本地用户账号数据表
				NumberTongDBAdapter ntdba = new NumberTongDBAdapter(UnLoginBaseActivity.this);
				ntdba.drop();
				ntdba.close();
				
				//清空本地数据库学校表
				SchoolDBAdapter sdba = new SchoolDBAdapter(UnLoginBaseActivity.this);
				sdba.open();
				sdba.drop();
				sdba.close();
				
				//清空本地数据庫部门表
				DepartmentDBAdapter ddba = new DepartmentDBAdapter(UnLoginBaseActivity.this);
				ddba.open();
				ddba.drop();
				ddba.close();
				
				Intent i=new Intent(UnLoginBaseActivity.this, Login.class);			
				// The Login activity is started before SystemTool.exit() is called.
				startActivity(i);	
				
				SystemTool.exit();
				
			}
		}		
	}
	
	/**
	 * 得到XMPPManager
	 * 
	 * @return
	 */
	public XMPPManager getXMPPManager() {
		// Reads the manager held statically by NotificationService.
		XMPPManager xmppManager = NotificationService.getmXMPPManager();
		if (xmppManager == null) {
			// 服务未启动时先启动服务
			Intent it = new Intent(this, NotificationService.class);
			// startService only queues the start of the service, so the lookup on the next line
			// can still return null; callers should check the result.
			this.startService(it);
			xmppManager = NotificationService.getmXMPPManager();
		}
		return xmppManager;
	}

	/**
	 * Lets a subclass turn off swipe opening of the side menu, for example on a screen whose own
	 * gestures would conflict with it.
	 */
	protected void setTouchModeNone() {
		SlidingMenu sm = getSlidingMenu();
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//动态将menu集添加到Menu中去
		//Group ID 和 item ID
		//order 这个item在menu中的位置，Menu的项目默认会通过order从小到大排列
		menu.add(1, 1, 1, "登陆");
		// The item IDs 1 and 2 must match the cases in onMenuItemSelected.
		menu.add(1, 2, 2, "注册");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
			case 1:
				// 登陆界面
				intent = new Intent(this, Login.class);
				// CLEAR_TOP finishes any activities above an existing Login in the task instead of
				// stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 2:
				// 注册界面
				XMPPManager xmppManager=NotificationService.getmXMPPManager();
				// The XMPP session is logged out before the register screen opens.
				xmppManager.logout();
				
				intent = new Intent(this, Register.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
