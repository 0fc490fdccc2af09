/*
 * Hosts three tabs, each loading its own activity, with a cursor image under the tab bar that
 * slides to the chosen tab. When a session exists, it shows the current user's default signature
 * from the server and lets the user delete it after confirming. The SET_DEFAULT_SIG broadcast
 * triggers a fresh lookup. offset, bmpW and currIndex are shared by the cursor setup, the
 * tab-change listener and the slide animation. views stays null until the delayed initBottomMenu
 * runs.
 */
package emp.view.signature;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.login.model.DescBean;

import emp.view.Login.R;
import emp.view.signature.other.AnimationTabHost;
import emp.view.signature.other.SigIntentUtil;

/**
 * 签名入口
 */
public class SignatureHome extends TabActivity{
	
	/** 声明屏幕的宽度和高度 */
	public int SYS_SCREEN_NOW_WIDTH;
	public int SYS_SCREEN_NOW_HEIGHT;
	/** 创建动画的时光影需要  */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the tab the cursor sits under. The tab listener reads it to reset the old label,
	 * and onPageSelected reads it as the animation start before replacing it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private TextView default_sig;
	private ImageView cursor;
	 
	/**TAB组件*/
	private AnimationTabHost mTabHost;
	private TabWidget mTabWidget;
	
	private TextView del_sig;
	
	/**
	 * Label views of the tab indicators, indexed by tab id. Filled only by initBottomMenu, so it
	 * is null for the first 300 ms.
	 */
	private TextView[] views;
	private Button my_sig_btn;
	private Button a_sig_setting_btn;
	
	/** 刷新默认签名的广播 */
	private String ACTION1 = "SET_DEFAULT_SIG";
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_signature_home);
		
		SystemTool.getSystemInfo(this);//------> 获取系统信息
		/*************获取当前屏幕的大小***************/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SYS_SCREEN_NOW_WIDTH = dm.widthPixels;
		SYS_SCREEN_NOW_HEIGHT = dm.heightPixels;
		
		// Registered before any tab is built so a default-signature change is not missed.
		// onDestroy unregisters it.
		startReceiver1();
		
		/***
		 * 初始化动画
		 */
		InitImageView();
		/***
		 * 获得主视图中的TabWidget
		 */
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		// The Handler belongs to the main thread, so this runnable cannot run until onCreate
		// returns, which is after init() has added the three tabs that initBottomMenu reads. Tab
		// changes before it runs get no label update or cursor slide.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 创建菜单
				initBottomMenu();
			}
		}, 300);

		init();
		
		default_sig = (TextView) findViewById(R.id.default_sig);
		my_sig_btn = (Button) findViewById(R.id.my_sig);
		//-----------------------> 按钮导航
		SigIntentUtil.intent(SignatureHome.this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(SignatureHome.this, R.id.my_sig);
		SigIntentUtil.intent(SignatureHome.this, R.id.mager_sig);
		SigIntentUtil.intent(SignatureHome.this, R.id.ex_sig);
	    SigIntentUtil.intent(SignatureHome.this, R.id.a_sig_setting_btn);
		a_sig_setting_btn = (Button) findViewById(R.id.a_sig_setting_btn);
		del_sig = (TextView) findViewById(R.id.del_sig);
		
		 //登陆成功
		if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
			del_sig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The displayed text is compared with the no-default placeholder, converted
					// the same way through Html.fromHtml. When no default is set, no dialog is
					// shown and nothing is deleted.
					if(!Html.fromHtml("\u60a8\u8fd8\u6ca1\u6709\u9ed8\u8ba4\u7b7e\u540d\uff01").toString().equals(default_sig.getText().toString())){//------------> 删除默认签名
						Dialog.dialog(SignatureHome.this, "\u64cd\u4f5c\u63d0\u793a", "\u60a8\u786e\u8ba4\u8981\u5220\u9664\u9ed8\u8ba4\u7b7e\u540d\u5417\uff1f", new DialogCallBack() {
							@Override
							public void execution() {
								delQmDefualt();
							}
						});
					}
				}
			});
			try {
				findDefaultSig();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 查看当前使用人的默认签名
	 * @throws Exception
	 */
	private void findDefaultSig() throws Exception{
		// Sends the user name to the lookup service. A null result, the literal string "null" and
		// the isNull callback all show the same placeholder. Any other result is rendered as HTML.
		ConnectionTool.connParamStr(SignatureHome.this, "service.findDefaultQmService", "\u4fe1\u606f\u8bfb\u53d6\u4e2d...", UserSession.USER_NAME, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {//------------> 登陆服务器成功
				String defSig;
				if(obj == null || "null".equals(obj.toString())){
					defSig = "\u60a8\u8fd8\u6ca1\u6709\u9ed8\u8ba4\u7b7e\u540d\uff01";
				}else{
					defSig = obj.toString();
				}
				default_sig.setText(Html.fromHtml(""+defSig));
			}
			@Override
			public void error() {//------------> 登陆服务器失败
				Toast.makeText(SignatureHome.this,R.string.conn_date_err,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void isNull(Context context) {// ------------> 登录成功但返回值为空
				default_sig.setText(Html.fromHtml("\u60a8\u8fd8\u6ca1\u6709\u9ed8\u8ba4\u7b7e\u540d\uff01"));
			}
		});
	}
	
	/**
	 * 删除当前使用人的默认签名
	 */
	private void delQmDefualt(){
		// With no user name, a session message is shown and no request is sent.
		if(UserSession.USER_NAME == null || "".equals(UserSession.USER_NAME)){
			Toast.makeText(SignatureHome.this,"\u60a8\u7684\u672c\u6b21\u4f1a\u8bdd\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01",Toast.LENGTH_SHORT).show();
			return;
		}
		
		 // The reply is cast to DescsBean in success. When desc is not 0, the server's descstr is
		 // shown and the displayed signature is left unchanged.
		 ConnectionTool.connRetObj(this, "delQmDefualt", "\u6b63\u5728\u5220\u9664\uff0c\u8bf7\u7a0d\u7b49...", UserSession.USER_NAME, 
				 DescBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				DescsBean descsBean = (DescsBean) obj;
				if(descsBean.getDesc()==0){//------> 0--删除成功
		 			Toast.makeText(SignatureHome.this,"\u5220\u9664\u6210\u529f",Toast.LENGTH_SHORT).show();
		 			default_sig.setText(Html.fromHtml("\u60a8\u8fd8\u6ca1\u6709\u9ed8\u8ba4\u7b7e\u540d\uff01"));
				}else{
					Toast.makeText(SignatureHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void error() {
				Toast.makeText(SignatureHome.this,R.string.conn_date_err,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Returns the tab label for positions 0 to 2, the same text whether focused or not, matching
	 * the names used in init(). Any other position yields an empty string.
	 */
	private String getImageId(int position, boolean focusState) {
		String imageName = "";
		switch (position) {
		case 0:
			if (focusState) {
				imageName = "\u6587\u672c\u7b7e\u540d";
			} else {
				imageName = "\u6587\u672c\u7b7e\u540d";
			}
			break;
		case 1:
			if (focusState) {
				imageName = "\u5fae\u535a\u7b7e\u540d";
			} else {
				imageName = "\u5fae\u535a\u7b7e\u540d";
			}
			break;
		case 2:
			if (focusState) {
				imageName = "\u540d\u7247\u7b7e\u540d";
			} else {
				imageName = "\u540d\u7247\u7b7e\u540d";
			}
			break;

		default:
			break;
		}
		return imageName;
	}

	/**
	 * Each child of the tab widget is an indicator inflated by setIndicator, so views[i] holds the
	 * label of tab i.
	 */
	private void initBottomMenu() {

		int count = mTabWidget.getChildCount();

		views = new TextView[count];

		for (int i = 0; i < count; i++) {
			LinearLayout rlayout = (LinearLayout) mTabWidget.getChildAt(i);
			views[i] = (TextView) rlayout.findViewById(R.id.main_activity_tab_text);
		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Tab ids are the decimal strings 0, 1 and 2 made in setIndicator. The old label
				// is reset using currIndex before onPageSelected overwrites it.
				int id = Integer.valueOf(tabId);
				views[currIndex].setText(getImageId(currIndex, false));
				views[id].setText(getImageId(id, true));
				onPageSelected(id);
			}
		});
	}

	/**
	 * 加载TAB的方法
	 */
	private void init() {
		// Tab ids 0 to 2 must match the positions in getImageId and the indexes into views, or
		// onTabChanged updates the wrong label.
		setIndicator("\u6587\u672c\u7b7e\u540d", 0, new Intent(this, SigTextActivity.class), 0);

		setIndicator("\u5fae\u535a\u7b7e\u540d", 1, new Intent(this, SigWeiBoActivity.class), 0);

		setIndicator("\u540d\u7247\u7b7e\u540d", 2, new Intent(this, SigBussinessCardActivity.class), 0);
		/***
		 * 动画特效
		 */
		mTabHost.setOpenAnimation(true);

	}

	/**
	 * 设置TAB的标题和跳转到相应的Activity
	 * 
	 * @param name
	 * @param tabId
	 * @param intent
	 * @param image
	 */
	private void setIndicator(String name, int tabId, Intent intent, int image) {
		View tabIndicator = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.a_signature_tab_widget_view, null);
		TextView text = (TextView) tabIndicator.findViewById(R.id.main_activity_tab_text);
		text.setText(name);
		String tab = String.valueOf(tabId);
		// The tab tag is tabId as text, which onTabChanged parses back into an index.
		TabHost.TabSpec spec = mTabHost.newTabSpec(tab).setIndicator(tabIndicator).setContent(intent);
		mTabHost.addTab(spec);
	}

	
	/**
	 * 头标滑动初始化
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a_sig_homt_tab_card).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the first third of the screen. For example, with screenW 720 and
		// bmpW 100: 720/3 = 240, (240 - 100) / 2 = 70.
		offset = (screenW/3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	/**
	 * 移动动画
	 */
	public void onPageSelected(int arg0) {
		// One tab's width in pixels. For example, with offset 70 and bmpW 100: 70 * 2 + 100 = 240,
		// one third of a 720-pixel screen.
		int two = offset * 2 + bmpW;// 页卡宽度
		// Slides from the current tab's x to the target's. For example, moving from tab 0 to tab 2
		// with a tab width of 240 goes from 0 to 480. currIndex must be read here before it is
		// updated on the next line.
		Animation animation = new TranslateAnimation(currIndex* two, arg0 * two, 0, 0);
		currIndex = arg0;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false for every key without calling the superclass, so no key event is consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return false;
	}
	
	@Override
    protected void onDestroy() {
      super.onDestroy();
      // The null check in stopReceiver1 avoids unregistering a receiver that was never registered.
      stopReceiver1();
    }
	
	private BaseReceiver1 receiver1 = null;

	private void startReceiver1() {
		// The null check stops a second registration if this is called again.
		if (receiver1 == null) {
			IntentFilter filter = new IntentFilter(ACTION1);
			receiver1 = new BaseReceiver1();
			registerReceiver(receiver1, filter);
		}
	}
	/** 取消广播 */
	private void stopReceiver1() {
		if (receiver1 != null) {
			unregisterReceiver(receiver1);
		}
	}   
	/**
	 * Inner, non-static receiver so it can call the activity's findDefaultSig and update
	 * default_sig. A failed lookup is only printed.
	 */
	public class BaseReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION1)) {
				try {
					findDefaultSig();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
