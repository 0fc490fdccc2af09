/*
 * Shows a pull-to-refresh list of articles for one enterprise that the user picks. onCreate wires
 * the views and the refresh receiver, then initworks fetches the user's contact groups, keeps the
 * top-level ones and offers them in a dialog. Picking one sets qiYeId, shows any cached list,
 * requests the current page from the server and checks for new comments. Pages are merged through
 * reflashBlogList, whose pull listener uses the scroll-derived isEnd flag either to advance
 * currentPage or to reset it to 1. onDestroy saves the list to preferences under qiYeId, and the
 * next selection of that enterprise reads it back.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbebex.mobilebean.ESpaceArticle;
import com.dorbebex.mobilebean.ESpaceComment;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 微服私访
 */
public class SpaceHome extends Activity{

	/**
	 * Pull-to-refresh wrapper; actualListView is the ListView inside it, and both are used for
	 * every refresh and scroll check.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/** ListView控件 */
	private ListView actualListView;
	/** 微服私访具体企业ID */
	public static int qiYeId;
	/** 当前页*/
	public static int currentPage = 1; 
	/** 每页加载数量 */
	public static int pageCount = 20;
	/** 微服私访列表适配器 */
	private SpaceHomeAdapter spaceHomeAdapter;
	/** 判断刷新 */
	private boolean isEnd = false;
	/** 企业列表数据 */
	private List<ContactGroupBean> cgbList = null;
	/** 具体企业名称列表 */
	private List<String> spaceNameList = null;
	/** 新信息 */
	private LinearLayout new_msg_layout;
	private TextView new_msg;
	/** 所有的微服私访力表 */
	private List<ESpaceArticle> allBlogList;
	/**
	 * Comment input area; its visibility decides whether the back key hides it or closes the
	 * screen.
	 */
	private LinearLayout pinlun_ll;
	private TextView topbar_title;
	private Button btn_return;
	private Button send;
	private Button pinglun_btn;
	/** 刷新超时处理 */
	public Handler handler;
	/** 刷新广播接收 */
	private BaseReceiver receiver = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_home);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		actualListView = mPullRefreshListView.getRefreshableView();
		//注册上下文菜单
		registerForContextMenu(actualListView);
		//设置可以上/下拉刷新
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts the refresh indicator at once; it stays on until a server response or the 10
		// second timeout completes it.
		mPullRefreshListView.setRefreshing(true);
		
		new_msg_layout = (LinearLayout)findViewById(R.id.new_msg_layout);//新消息的布局
		new_msg = (TextView)findViewById(R.id.new_msg);
		pinlun_ll = (LinearLayout)findViewById(R.id.pinlun_ll);
		pinglun_btn = (Button)findViewById(R.id.pinglun_btn);//评论按钮
		pinglun_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();//评论完成后，点击隐藏此布局和软键盘
			}
		});
		
		topbar_title = (TextView)findViewById(R.id.topbar_title);
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens SpaceTopRightDialog for a result with request code 1987 and extra "fanwei" set to
		// 0.
		send = (Button)findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(SpaceHome.this,SpaceTopRightDialog.class);
		    	intent.putExtra("fanwei", 0);
		    	startActivityForResult(intent, 1987);
			}
		});
		// currentPage is static and outlives earlier instances, so it is reset here to make the
		// first request ask for page 1.
		currentPage = 1;
		startReceiver();
		initworks();
	}
	
	/**
	 * Coming back to this screen reloads page currentPage for the current qiYeId.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getBlogListData();
	}
	
	/**
	 * 刷新微服私访动态
	 * @param ctx 上下文对象
	 * @param bolg_kind 微服私访类型
	 * @param blogList 微服私访列表数据
	 * @param isFirst true 第一次刷新,false 加载下一页
	 */
	public void reflashBlogList(Context ctx, int bolg_kind, final List<ESpaceArticle> blogList, boolean isFirst) {
		// Scroll, refresh and item listeners are set again on every call, each replacing the
		// previous one.
		monitorListView(actualListView);

		// A first load replaces the adapter contents, while a later page is appended. allBlogList
		// is assigned only when the adapter is first created; later replacements and appends go
		// through the adapter alone.
		if(isFirst){
			if(spaceHomeAdapter == null){
				allBlogList = blogList;
				spaceHomeAdapter = new SpaceHomeAdapter(ctx, blogList);
				actualListView.setAdapter(spaceHomeAdapter);
			}else{
				actualListView.setAdapter(spaceHomeAdapter);
				spaceHomeAdapter.clear();
				spaceHomeAdapter.addList(blogList);
			}
		}else{
			spaceHomeAdapter.addList(blogList);
		}
		spaceHomeAdapter.notifyDataSetChanged();
		//停止刷新
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		//上拉、下拉监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ctx, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//超时时间
				doTimeout(mPullRefreshListView);
				// isEnd is true when the last idle scroll left the first row off screen. Then a
				// pull asks for the next page, e.g. page 2 after page 1. Otherwise currentPage
				// returns to 1, so the response replaces the list.
				if(isEnd){
					currentPage ++;
					System.out.println("下刷");
				}else{
					currentPage = 1;
					System.out.println("上刷");
				}
				//加载服务器数据
				getBlogListData();
			}
		});
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	

	/**
	 * 加载监听ListView
	 * @param actualListView
	 */
	private void monitorListView(ListView actualListView) {
		// Only the idle state is handled. A first visible position of 0 sets isEnd false; any
		// other position, e.g. 5, sets it true.
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲
					int first = view.getFirstVisiblePosition();//第一项的位置
					if(first == 0){//listview 第一项
						isEnd = false;//上刷
					}else{
						isEnd = true;//下刷
					}
					// Each time scrolling stops, the comment area is closed and the keyboard
					// hidden.
					hideSoftInput();
					break;
				}
			}
			
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				 
			}
			
		});
	}
	
	/**
	 * 停止刷新--延时10秒后停止
	 * @param mPullRefreshListView 
	 */
	public void doTimeout(final PullToRefreshListView mPullRefreshListView){
		// A new handler replaces the field on each call. The sleeping thread reads the field only
		// when it wakes, so its message goes to whichever handler is current at that moment.
		handler = new Handler(){  
			@Override  
			public void handleMessage(Message msg) {  
				// The check on isRefreshing makes the timeout do nothing when a response has
				// already ended the refresh.
				if(msg.what == 0&&mPullRefreshListView.isRefreshing()){  
					mPullRefreshListView.onRefreshComplete();
				}  
			}  
		};  
		new Thread() {  
			public void run() {        
				try {  
					// If the sleep is interrupted, the message is still sent straight away.
					sleep(10000);  //10秒  
				} catch (InterruptedException e) {  
					e.printStackTrace();  
				}  
				Message msg = handler.obtainMessage(0);   
				handler.sendMessage(msg);   
			};  
		}.start();
	}
	
	/**
	 *隐藏软键盘 
	 */
	public void hideSoftInput(){
		// The comment area is hidden even when no view has focus.
		pinlun_ll.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// getCurrentFocus returns null when no view is focused, and then the keyboard is left as
		// it is.
		if(focus != null){
			imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 隐藏回复布局.
	 */
	@Override
	public void onBackPressed() {
		// The first back press only closes an open comment area; a back press with it closed
		// finishes the screen.
		if(pinlun_ll.getVisibility() == View.VISIBLE){
			hideSoftInput();
		}else{
			finish();
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initworks() {
		
		// The lists are created only when null. initworks runs only from onCreate, so they start
		// empty.
		if(cgbList == null){
			cgbList = new ArrayList<ContactGroupBean>();
			spaceNameList = new ArrayList<String>();
		}
		
		//获取企业
		final GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(0);
		Type listType = new TypeToken<GetAllContactResponseBean>(){}.getType();
		try {
			ConnectionTool.connRetObj(
					SpaceHome.this, 
					"service.getAllContact", 
					"正在刷新数据...", 
					gacrb, 
					listType, 
					new ConnCallBack() {
				@Override
				public void success(Object obj) {
					GetAllContactResponseBean gacrb = (GetAllContactResponseBean)obj;
					ContactGroupBean[] cgb = gacrb.getContacts();
					for(int i=0;i<cgb.length;i++){
						ContactGroupBean cb = cgb[i];
						if(cb != null){
							// Keeps only groups whose level is "1" and whose father id is 0.
							// cgbList and spaceNameList are filled together, so an index in one
							// matches the same group in the other.
							if(cb.getC_level().equals("1") && cb.getN_fatherid() == 0){
								cgbList.add(cb);
								spaceNameList.add(cb.getC_name());
							}
						}
					}
					
					// With no matching group the screen shows a message and closes instead of
					// opening the picker.
					if(spaceNameList != null && spaceNameList.size() > 0){
						showDialog();
					}else{
						Toast.makeText(SpaceHome.this, "没有查询到企业信息，请先设置企业信息然后再使用企业空间功能", Toast.LENGTH_SHORT).show();
						finish();
					}
					
				}
				@Override
				public void error() {
					Toast.makeText(SpaceHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 显示企业列表
	 */
	private void showDialog() {
		// Dialog items follow the order of spaceNameList, so `which` indexes straight into
		// cgbList.
		new AlertDialog.Builder(this).setItems(spaceNameList.toArray(new String[spaceNameList.size()]), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ContactGroupBean cgb = cgbList.get(which);
				SpaceHome.qiYeId = cgb.getN_id();
				// The cached list shows first, then the server's page for currentPage, which is 1
				// after onCreate, replaces it.
				getLocalSpaceData();//获取缓存数据
				getBlogListData();//获取最新服务器数据
				getNewMsg();//获取新消息
			}
		}).show();
	}
	
	/**
	 * 获取本地缓存数据
	 */
	public void getLocalSpaceData(){
		//获取缓存数据
		SharedPreferences usp = getSharedPreferences("SPACE_DATA", MODE_PRIVATE);
		// The cache key is the enterprise id as text. A missing entry returns the empty default,
		// and then nothing is shown.
		String spaceData = usp.getString(""+qiYeId, "");
		if(spaceData != null 
				&& !spaceData.equals("")){
			Type listRet = new TypeToken<List<ESpaceArticle>>(){}.getType();
			List<ESpaceArticle> blogList = SystemTool.gson.fromJson(spaceData, listRet);
			if(blogList != null && blogList.size() > 0){
				// Cached data always replaces the list, because it is passed as a first load.
				reflashBlogList(this, 0, blogList, true);
			}
		}
	}

	/**
	 * 从服务器取新数据
	 * 获取微服私访文章列表
	 */
	public void getBlogListData() {
		ESpaceArticle esa = new ESpaceArticle();
		esa.setCompany_id(qiYeId);
		esa.setMobile(UserSession.USER_NAME);
		esa.setPageSize(pageCount);
		esa.setPageNo(currentPage);
		Type listType = new TypeToken<ESpaceArticle>() {}.getType();

		try {
			ConnectionTool.spaceConnRetObj(this, 
					"service.getSpaceArticleList",
					null, 
					esa, 
					listType, 
					false, 
					new ConnCallBack() {
				@Override
				public void success(Object obj) {
					
					List<ESpaceArticle> blogList = (List<ESpaceArticle>) obj;
					System.out.println(blogList.size()+"微服私访实得分撒的发萨菲");
					// The refresh indicator is stopped whether or not the page has rows.
					if (mPullRefreshListView.isRefreshing()) {
						mPullRefreshListView.onRefreshComplete();
					}
					
					// An empty page leaves the shown list unchanged.
					if(blogList.size() != 0){
						// Page 1 replaces the list; any higher page is appended to it.
						if(currentPage == 1){
							reflashBlogList(SpaceHome.this, 0, blogList, true);
						}else{
							reflashBlogList(SpaceHome.this, 0, blogList, false);
						}
					}
					
				}

				@Override
				public void error() {
					Toast.makeText(SpaceHome.this, R.string.conn_date_err,
							Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 判断是否有新消息
	 */
	public void getNewMsg(){
		// The request carries only the user's mobile, not qiYeId.
		ESpaceComment esc = new ESpaceComment();
		esc.setC_mobile(UserSession.USER_NAME);
		Type listType = new TypeToken<ESpaceComment>() {}.getType();

		try {
			ConnectionTool.spaceConnRetObjEnterprise2(this, 
					"service.getSpaceCommentList",
					null, 
					esc, 
					listType, 
					false, 
					new ConnCallBack() {
				@Override
				public void success(Object obj) {
					final List<ESpaceComment> blogList = (List<ESpaceComment>) obj;
					// An empty result hides the new-message banner and sets no click handler.
					if(blogList.isEmpty()){
						new_msg_layout.setVisibility(View.GONE);
						return;
					}
					new_msg_layout.setVisibility(View.VISIBLE);
					final Gson gson = new Gson();
					// The comments are turned into JSON once here. A tap hides the banner and
					// passes that text to CommentActivity as the "list" extra.
					final String str = gson.toJson(blogList);
					new_msg_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new_msg_layout.setVisibility(View.GONE); 
							Intent intent = new Intent(SpaceHome.this, CommentActivity.class);  
							intent.putExtra("list", str);  
							startActivity(intent);
						}
					});
					System.out.println(blogList.size()+"新消息");
				}
				@Override
				public void error() {
					// On failure the banner is hidden, so it shows no stale state.
					new_msg_layout.setVisibility(View.GONE);
					Toast.makeText(SpaceHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e1) {
			new_msg_layout.setVisibility(View.GONE);
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	} 
	
	
	
	@Override
	protected void onDestroy() {
		stopReceiver();
		//保存微服私访数据
		if (allBlogList != null && allBlogList.size() > 0) {
			String data = SystemTool.gson.toJson(allBlogList);
			SharedPreferences usp = getSharedPreferences("SPACE_DATA",
					MODE_PRIVATE);
			SharedPreferences.Editor edit = usp.edit();
			// clear removes the saved lists of all enterprises, so afterwards the file holds only
			// the list for the current qiYeId.
			edit.clear();
			edit.putString("" + qiYeId, data);
			edit.commit();
		}
		super.onDestroy();
	}
	
	/**
	 * 注册刷新广播
	 */
	private void startReceiver() {
		// The null check stops the same receiver from being registered twice.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter("spaceRefresh");
			receiver = new BaseReceiver();
			registerReceiver(receiver, filter);
		}
	}
	
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 广播接收
	 */
	public class BaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//收到刷新广播--重新加载微服私访列表
			if (intent.getAction().equals("spaceRefresh")) {
				getBlogListData();
			}
		}
	}
	

}
