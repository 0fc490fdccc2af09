/*
 * Builds a two-tab screen, with an inbox tab (StorageHomeRe) and an outbox tab (StorageHomeSend),
 * a sliding cursor image under the tabs, and a bottom bar of buttons. The edit button works as a
 * toggle. The first click puts both tab lists into selection mode through their static
 * notifyChanged methods. The next click reads the current tab's selected groups through
 * hasDeleteItem, asks for confirmation, and sends a delete request. After a reply with desc 0,
 * both lists leave selection mode and refetch their data. tabTag is set by the tab-change
 * listener; it picks which tab's adapter supplies the selection and is sent as the request type.
 */
package emp.view.storage;

import android.app.TabActivity;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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

import com.emp.merge.activity.tab.MainActivity;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.lansaza.communication.dxbg.model.DeleteBgByGroupBean;
import com.lansaza.communication.dxbg.model.FindBgGroupBean;
import com.lansaza.communication.dxqm.model.DescsBean;

import emp.view.Login.R;
import emp.view.signature.other.AnimationTabHost;
import emp.view.ui.LoginDialog;

import java.util.List;

public class StorageHome extends TabActivity{
	/*** 当前屏幕宽度 */
	public int SYS_SCREEN_NOW_WIDTH;
	/*** 当前屏幕高度 */
	public int SYS_SCREEN_NOW_HEIGHT;
	private TabWidget mTabWidget;
	private AnimationTabHost mTabHost;
	private ImageView cursor;
	/**
	 * Gap in pixels left on each side of the cursor image within half the screen width; set once
	 * in InitImageView and reused by onPageSelected.
	 */
	private int offset = 0;
	/**
	 * Index of the tab the cursor sits under; it is the start point of the next cursor animation
	 * and the tab whose label is reset on a tab change.
	 */
	private int currIndex = 0;
	private int bmpW;
	/**
	 * Label views of the tab indicators, one per tab; they stay null until the delayed
	 * initBottomMenu runs.
	 */
	private TextView[] views;
	/**
	 * Filled by hasDeleteItem just before the confirm dialog, then read by the dialog callback to
	 * build the id array.
	 */
	List<FindBgGroupBean> listDelete = null;
	/*** 是否可以选择了要删除的项目 */
	private boolean isCanSelected = false;
	
	/** 0为短信收信，1为短信发信 */
	private int tabTag = 0;
	private Button editDeleteView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_home);
		
		// Screen size is stored in the public fields; InitImageView reads the display metrics
		// again on its own.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SYS_SCREEN_NOW_WIDTH = dm.widthPixels;
		SYS_SCREEN_NOW_HEIGHT = dm.heightPixels;

		// Must follow setContentView, because it looks up the cursor view in the inflated layout.
		InitImageView();
		
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		
		// initBottomMenu reads the tab indicator children that init adds. It runs 300 ms later, so
		// the tab-change listener (which updates tabTag and the cursor) only exists from then on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initBottomMenu();
			}
		}, 300);
		// Adds the two tabs with tags "0" and "1"; the listener parses these tags back into
		// indexes.
		init();
		
		//首页
		Button btn_home = (Button) this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(StorageHome.this, MainActivity.class, null);
			}
		});
		//编辑
		editDeleteView = (Button) this.findViewById(R.id.btn_edit_delete);
		editDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果用户已经登陆则进入下面，未登陆则提示用户登陆
				if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null){
					// First click (edit state): both lists show selection boxes, whichever tab is
					// visible.
					if(!isCanSelected){
						//如果是"编辑"状态
						editDeleteView.setText("删除	");
						isCanSelected = true;//下次点击就可以删除了
						StorageHomeRe.notifyChanged(isCanSelected);//通知已经选择了删除的状态
						StorageHomeSend.notifyChanged(isCanSelected);//通知已经选择了删除的状态
					}else{
						//如果是"删除"状态
						if(hasDeleteItem()){
							DialogUtil.showDeleteMsgAlertDialog(StorageHome.this, "删除确认", "删除的信息将无法恢复，您确定要删除所选群组内的信息吗？", new ResponseCallback(){
								@Override
								public void onFinished(Object object) {
									int size = listDelete.size();
									if(listDelete!=null&&size>0){
										// The request carries the id of every selected group, the
										// user name as mobile, and tabTag as type (0 inbox, 1
										// outbox). For example, selected groups with ids 5 and 9
										// give ids {5, 9}.
										DeleteBgByGroupBean dBean = new DeleteBgByGroupBean();
										int[] ids = new int[size];
										for (int i = 0; i < size; i++) {
											ids[i] = listDelete.get(i).getId();
										}
										dBean.setId(ids);
										dBean.setMobile(UserSession.USER_NAME);
										dBean.setType(tabTag);
										ConnectionTool.connRetObj(StorageHome.this, "service.deleteBgByGroup", "正在处理，请稍等...", dBean, DescsBean.class, new ConnCallBack() {
											@Override
											public void success(Object obj) {
												com.lansaza.communication.bqdx.model.DescsBean descsBean = (com.lansaza.communication.bqdx.model.DescsBean) obj;
												// A desc of 0 means the server deleted the groups;
												// any other value shows the failure toast and leaves
												// selection mode on.
												if(descsBean.getDesc()==0){
													try {
														Toast.makeText(StorageHome.this.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
														editDeleteView.setText("编辑");
														isCanSelected = false;//下次点击就可以编辑了
														StorageHomeRe.notifyChanged(isCanSelected);//通知已经删除了，去掉选择框
														StorageHomeSend.notifyChanged(isCanSelected);//通知已经删除了，去掉选择框
														// Both tabs refetch their group lists, so the
														// deleted groups disappear from the list that was
														// edited.
														StorageHomeRe.notifyRefreshAfterDeleteSuccess(); //删除成功后刷新页面
														StorageHomeSend.notifyRefreshAfterDeleteSuccess(); //删除成功后刷新页面
													} catch (Exception e) {
														// Reached when a reset or refresh step throws after
														// the server has already reported success.
														Toast.makeText(StorageHome.this.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(StorageHome.this.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
												}
											}
											@Override
											public void error() {
												Toast.makeText(StorageHome.this.getApplicationContext(), R.string.conn_date_err, Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
						}else{
							editDeleteView.setText("编辑	");
							isCanSelected = false;//下次点击就可以编辑了
							StorageHomeRe.notifyChanged(isCanSelected);//通知取消删除的状态
							StorageHomeSend.notifyChanged(isCanSelected);//通知取消删除的状态
						}
					}
				}else{
					LoginDialog.showLoginDialog(StorageHome.this);
				}
			}
		});
		
		//查找
		Button botSmsStoFind = (Button) this.findViewById(R.id.botSmsStoFind);
		botSmsStoFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(StorageHome.this, StorageSearch.class, null);
			}
		});
		
		/*咨询*/
		Button messlook = (Button) this.findViewById(R.id.messlook);
		messlook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(StorageHome.this, StorageViewLook.class, null);
			}
		});
	
		Button botExcellent = (Button) this.findViewById(R.id.botsetting);
		botExcellent.setOnClickListener(new View.OnClickListener() {
			//点击设置事件
			@Override
			public void onClick(View v) {
				// Settings open only with a session id and service map present; otherwise the
				// login dialog is shown.
				if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null){
					IntentUtil.intentSysDefault(StorageHome.this, StorageSetting.class, null);
				}else{
					LoginDialog.showLoginDialog(StorageHome.this);
				}
			}
		});
		
	}
	
	// -----------------------------私有工具方法 BEGIN-----------------------------
	/** 判断是否有要删除的项目 */
	private boolean hasDeleteItem(){
		try {
			// Cleared first so that a selection read by an earlier call is never deleted. If
			// tabTag is neither 0 nor 1, the method falls through to false with listDelete still
			// null.
			listDelete = null;
			if(tabTag == 0){
				// The static adapter is null until the inbox has loaded once. The resulting
				// exception is caught below and counts as nothing selected.
				listDelete = StorageHomeRe.getStorageHomeAdapter().getSelectedDeleteItems();
				if(listDelete!=null&&listDelete.size()>0){
					return true;
				} else {
					return false;
				}
			} else if(tabTag == 1){
				listDelete = StorageHomeSend.getStorageHomeAdapter().getSelectedDeleteItems();
				if(listDelete!=null&&listDelete.size()>0){
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**获取tab显示的文字*/
	private String getImageId(int index, boolean isSelect){
		// isSelect does not change the result: the same label comes back whether the tab is
		// selected or not. Indexes other than 0 and 1 give an empty string.
		String result = "";
		switch (index) {
		case 0:
			result = "收件箱";
			break;
		case 1:
			result = "发件箱";
			break;
		}
		return result;
	}
	
	private void initBottomMenu() {
		int viewCount = mTabWidget.getChildCount();
		views = new TextView[viewCount];
		for (int i = 0; i < views.length; i++) {
			View v = (LinearLayout) mTabWidget.getChildAt(i);
			 // Each indicator view is the layout inflated in setIndicator, so its label has the id
			 // main_activity_tab_text.
			 views[i] = (TextView) v.findViewById(R.id.main_activity_tab_text);
         }
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
 			@Override
			public void onTabChanged(String tabId) {
 				// Tab tags are "0" and "1", so the parsed value indexes views directly.
 				int tabID =Integer.valueOf(tabId);
 				//更新tab文字
 				views[currIndex].setText(getImageId(currIndex,false));
 				views[tabID].setText(getImageId(tabID,true));
				onPageSelected(tabID);
				tabTag = tabID;
				//移动标识默认为"编辑"
				editDeleteView.setText("编辑	");
				isCanSelected = false;//下次点击就可以编辑了
			}
		});
		 
	}

	private void init() {
		// The tab tag equals the tab index, which the listener relies on. The image_id argument is
		// not used by setIndicator.
		setIndicator("收件箱", 0,new Intent(StorageHome.this,StorageHomeRe.class),0);
		setIndicator("发件箱", 1,new Intent(StorageHome.this,StorageHomeSend.class),0);

		mTabHost.setOpenAnimation(true);
	}

	private void setIndicator(String ss, int tabId, Intent intent, int image_id) {
		View localView = LayoutInflater.from(mTabHost.getContext())
				.inflate(R.layout.a_signature_tab_widget_view, null);
		TextView cursor_iamge = (TextView) localView
				.findViewById(R.id.main_activity_tab_text);
		cursor_iamge.setText(ss);
		// The tag string built from the index is what onTabChanged later receives as tabId.
		String str = String.valueOf(tabId);
		TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(str).setIndicator(localView)
				.setContent(intent);
		mTabHost.addTab(localTabSpec);
	}

	private void InitImageView() {
		cursor = (ImageView) this.findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_sig_homt_tab_card).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor inside the first half of the screen. For example, a 720 px screen and
		// a 120 px image give (360 - 120) / 2 = 120.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	public void onPageSelected(int position) {
		// Distance between the cursor positions of neighbouring tabs. With the numbers above it is
		// 120 * 2 + 120 = 360, which equals half the screen width.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		// Animates from the old tab's x to the new one's, measured from the matrix offset. Going
		// from tab 0 to tab 1 runs from 0 to 360.
		Animation animation = new TranslateAnimation(currIndex * one, one
				* position, 0, 0);
		currIndex = position;
		// Keeps the cursor at the end position after the animation, since the image matrix itself
		// is never moved.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
