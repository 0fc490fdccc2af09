/*
 * Searches the user's stored messages by phone number, content and a date range, and shows the
 * results page by page with day-group header rows. Users can view, collect, forward or delete a
 * single result, or select several and delete them together. A search runs find, then initData,
 * then the remote "service.searchBGAction" call, then a handler message (200 or 404), then the
 * adapter. The day flags are cleared on each new search, so converter adds each header only once
 * across all pages. The edit button switches the adapter into selection mode; a second tap with
 * rows selected deletes them one at a time through delSms2.
 */
package emp.view.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.dxbg.model.SearchBGBean;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.expression.ui.MoreButton;
import emp.view.expression.ui.MoreButtonCallBack;
import emp.view.sms.NewSMSActivity;
import emp.view.storage.adapter.StoSmsLookListAdapter;
import emp.view.storage.ui.ControllerUtil;
import emp.view.ui.BaseListView;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageSearch extends BasicStorage implements View.OnClickListener {

	/**
	 * Each is filled by the date picker as year-month-day, with month and day not zero-padded; an
	 * empty text means no bound for that side.
	 */
	private TextView findDateBegin , findDateEnd;

	/** 搜索短信*/
	private EditText phone , content;
	/**
	 * Paging list whose loader callback fetches each page.
	 */
	private BaseListView bqlist;
	/**
	 * Footer row shown while more pages can be loaded; it is removed when the last page arrives or
	 * a request fails.
	 */
	private View more;

	/**
	 * Labels for showListDialog, where the index is the switch case: 0 view conversation, 1
	 * collect, 2 forward, 3 delete; reorder both together.
	 */
	private String[] provinces1 = {"查看对话","收藏","转发","删除"};

	/**
	 * Each flag records whether the header for that day bucket has already been inserted in the
	 * current search; find clears them and converter sets them.
	 */
	private boolean day0 = false;
	private boolean day1 = false;
	private boolean day3 = false;
	private boolean day7 = false;
	private boolean day30 = false;

	/**
	 * Rebuilt empty by every find, so it is null until the first search.
	 */
	public StoSmsLookListAdapter sslAdapter = null;

	/**
	 * Selection mode state, mirrored into the adapter with setSelectedStatus whenever it changes.
	 */
	private boolean isCanSelected = false;
	/**
	 * Holds only the most recent page from the server, not all loaded rows; the edit button uses
	 * it as a guard and the handler reads the page count from it.
	 */
	private List<BGBean> list = null;
	/** 待删除的条目 */
	private List<BGBean> deleteItems = null;
	/** 编辑删除 */
	private Button editDeleteView;	
	
	/**
	 * Lays out the screen and the edit/delete button; search widgets get listeners only when a
	 * session exists at creation, because init is skipped otherwise.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_search);

		//返回
		returnHome();
		//我的短信
		botSmsStorage();
		botExcellent();
		botMesslook();
		botSmsSave();

		//编辑或删除
		editDeleteView = (Button) findViewById(R.id.btn_edit_delete);
		editDeleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserSession.SESSION_ID==null||UserSession.servBeanMaps==null){
					LoginDialog.showLoginDialog(StorageSearch.this);
					return;
				}
				
				// No page loaded yet, or the last page was empty: there is nothing to select.
				if(null == list || list.size() <= 0) {
					return;
				}								
				
				// First tap enters selection mode and relabels the button as delete.
				if(!isCanSelected) {
					editDeleteView.setText("删除\t");
					isCanSelected = true;
					sslAdapter.setSelectedStatus(isCanSelected);
				} else {
					// Second tap: with rows selected, ask for confirmation; with none, just leave
					// selection mode.
					if(hasDeleteItems()) {
						DialogUtil.showDeleteMsgAlertDialog(StorageSearch.this, "删除确认", "删除的信息将无法恢复，您确定要删除所选的信息吗？", new ResponseCallback() {
							
							@Override
							public void onFinished(Object object) {
								if(null != deleteItems && deleteItems.size() > 0) {
									// One request per selected item, keyed by the item id. The row
									// to remove is recomputed on each pass from the adapter's
									// selected-position map. Passing i + 1 and the total lets only
									// the last call reset the UI.
									int position = 0;
									for (int i = 0; i < deleteItems.size(); i++) {
										FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
										findBGMessageBean.setUserNum(UserSession.USER_NAME);
										findBGMessageBean.setCapt(UserSession.SESSION_ID);
										findBGMessageBean.setCode(deleteItems.get(i).getId());
										
										position = takeLastSelected(sslAdapter.getSelectedPositionMap());
										delSms2(findBGMessageBean, position, i + 1, deleteItems.size());
									}
								}
							}
						});
					} else {
						editDeleteView.setText("编辑\t");
						isCanSelected = false;
						sslAdapter.setSelectedStatus(isCanSelected);
					}
				}									
				
			}
		});
		
		if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null)init();
	}
	
	/**
	 * Reloads deleteItems from the adapter each call, so the confirm callback sees the current
	 * selection; any exception counts as no selection.
	 */
	private boolean hasDeleteItems() {
		try {
			deleteItems = null;
			deleteItems = sslAdapter.getSelectedDeleteItems();
			if(null != deleteItems && deleteItems.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	

	/**
	 * 初始化
	 */
	private void init(){
		//搜索短信
		bqlist = (BaseListView) findViewById(R.id.bqlist);
		// The footer's callback does nothing; pages are fetched through the list's loader instead.
		more = MoreButton.getMoreButton(this, null, new MoreButtonCallBack() {
			@Override
			public void execution() {
			}
		});
		//搜索重置
		Button reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(this);

		findDateBegin = (TextView) findViewById(R.id.findDateBegin);
		findDateBegin.setOnClickListener(this);

		findDateEnd = (TextView) findViewById(R.id.findDateEnd);
		findDateEnd.setOnClickListener(this);

		phone = (EditText) findViewById(R.id.phone);
		phone.setHint("请输入搜索号码");

		content = (EditText) findViewById(R.id.content);
		content.setHint("请输入搜索内容");

		Button find_ = (Button) findViewById(R.id.find);
		find_.setOnClickListener(this);

		ImageView clear1 = (ImageView) findViewById(R.id.clear1);
		clear1.setOnClickListener(this);
		ImageView clear2 = (ImageView) findViewById(R.id.clear2);
		clear2.setOnClickListener(this);

		// The loader re-reads the fields for every page, so editing them between pages changes the
		// criteria of later pages.
		bqlist.setLoader(new BaseListView.Loader() {
			@Override
			public void loader(int nowPage, int pageSize) {
				initData(phone.getText().toString(),content.getText().toString() ,
						findDateBegin.getText().toString(),findDateEnd.getText().toString());
			}
		});

		bqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the action menu for whatever bean the adapter holds at that position.
				showListDialog(provinces1, (BGBean)sslAdapter.getItem(position), position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear1://清除电话
			phone.setText("");
			break;
		case R.id.clear2://清除内容
			content.setText("");
			break;
		case R.id.findDateBegin://开始时间选择
			findDateBeginClick(R.id.findDateBegin);
			break;
		case R.id.findDateEnd:
			// Both date fields share one picker method, which writes to the view whose id it gets.
			findDateBeginClick(R.id.findDateEnd);
			break;
		case R.id.find://搜索			
			find();
			break;
		case R.id.reset://重置
			reset();
			break;
		default : break;
		}

	}

	/**
	 * 重置
	 */
	private void reset(){
		findDateBegin.setText("");
		findDateEnd.setText("");
		phone.setText("");
		content.setText("");
	}

	/**
	 * 搜索
	 */
	private void find(){
		// Searching goes ahead when either date is empty or Validation.datebefore accepts the pair
		// in the yyyy-MM-dd pattern; otherwise a toast reports a bad range.
		if("".equals(findDateBegin.getText().toString())||"".equals(findDateEnd.getText().toString())||Validation.datebefore
				(findDateBegin.getText().toString(), findDateEnd.getText().toString(), "yyyy-MM-dd")){
			// Clears header state so the first page of the new search gets fresh "today"-style
			// headers.
			day0 = false;
			day1 = false;
			day3 = false;
			day7 = false;
			day30 = false;
			sslAdapter = new StoSmsLookListAdapter(this,new ArrayList<BGBean>());
			// Resets paging before the first load. The footer is added before setAdapter, which
			// older ListView versions require for footers to show.
			bqlist.init();
			bqlist.addFooterView(more);
			bqlist.setAdapter(sslAdapter);
			initData(phone.getText().toString(),content.getText().toString() ,
					findDateBegin.getText().toString(), findDateEnd.getText().toString());
			
			// A new search always leaves selection mode, since the old selection belonged to the
			// replaced adapter.
			editDeleteView.setText("编辑\t");
			isCanSelected = false;
			sslAdapter.setSelectedStatus(isCanSelected);
		}else{
			Toast.makeText(this, R.string.selected_time_err, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the request from the list's page size and current page plus session credentials; an
	 * empty filter is left unset rather than sent as an empty string.
	 */
	@SuppressWarnings("unchecked")
	private void initData(String phone,String content ,
			String findDateBegin,String findDateEnd) {

		try {
			SearchBGBean searchBGBean = new SearchBGBean();
			searchBGBean.setPageSize(bqlist.getPageSize());
			searchBGBean.setUserNum(UserSession.USER_NAME);
			searchBGBean.setCapt(UserSession.SESSION_ID);
			searchBGBean.setPageCoutn(bqlist.getCurrentPage());
			if(!"".equals(phone)) searchBGBean.setMobile(phone);
			if(!"".equals(content)) searchBGBean.setContent(content);
			if(!"".equals(findDateBegin)) searchBGBean.setStartTime(findDateBegin);
			if(!"".equals(findDateEnd)) searchBGBean.setEndTime(findDateEnd);

			// Captures the generic List<BGBean> type so the response can be parsed into typed
			// beans.
			Type retType = new TypeToken<List<BGBean>>(){}.getType();
			ConnectionTool.connRetObj2(this, "service.searchBGAction", searchBGBean, retType, new ConnCallBack() {

				@Override
				public void success(Object obj) {
					// The page goes through the handler, so list and adapter updates run in
					// handleMessage.
					handler.sendMessage(handler.obtainMessage(200, obj));
				}

				@Override
				public void error() {
					handler.sendMessage(handler.obtainMessage(404));
					Toast.makeText(StorageSearch.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					// Every non-success outcome posts 404, so the footer is removed and loading
					// stops.
					handler.sendMessage(handler.obtainMessage(404));
					super.isNull(context);
				}

				@Override
				public void other() {
					handler.sendMessage(handler.obtainMessage(404));
				}
			});
		} catch (Exception e1) {
			// Covers failures while building or sending the request; no handler message is sent in
			// this case.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Case 200 appends one page to the adapter, and case 404 only drops the footer.
	 */
	private Handler handler = new Handler() {		
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				// The local list below shadows this field; StorageSearch.this.list refers to the
				// raw page.
				list = (List<BGBean>) msg.obj;
				List<BGBean> list = new ArrayList<BGBean>();
				for (int i = 0; i < StorageSearch.this.list.size(); i++) {
					BGBean bg = StorageSearch.this.list.get(i);
					// A header bean, marked by nickName "timeTitle__", goes before an item only
					// when converter returns text. Example: buckets 0, 0, 1 give header "今天",
					// item, item, header "一天前", item.
					String string = converter(Validation.timeDifference(bg.getTime()));
					if(string != null) {
						BGBean b = new BGBean();
						b.setNickName("timeTitle__");
						b.setContent(string);
						list.add(b);
					}
					list.add(bg);
				}
				sslAdapter.adds(list);
				sslAdapter.notifyDataSetChanged();
				bqlist.setLayoutAnimation(ControllerUtil.getLayoutAnimationController());
				// The page count comes from the first bean; when it equals the current page, the
				// footer is removed so no further page is requested.
				bqlist.setPageCount(StorageSearch.this.list.get(0).getPageCount());
				if(StorageSearch.this.list.get(0).getPageCount()==bqlist.getCurrentPage())bqlist.removeFooterView(more);
				break;
			case 404:
				try {
					// Guarded because the footer may already be gone.
					bqlist.removeFooterView(more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		};
	};




	/**
	 * 选择日期
	 * @param id
	 */
	private void findDateBeginClick(int id){

		final DatePicker datePicker_ = new DatePicker(this);
		// The picker gets a fixed id each time it is created.
		datePicker_.setId(10000);

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("请选择时间");
		final TextView findDateBegin_ = (TextView) findViewById(id);

		builder.setView(datePicker_);

		builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getMonth is zero-based, hence + 1.
				findDateBegin_.setText(new StringBuilder().append(datePicker_.getYear()).append("-").append((datePicker_.getMonth() + 1)).append("-").append(datePicker_.getDayOfMonth()).toString());
			}   	     	 });
		builder.setNegativeButton("取消",null);
		builder.show();
	}
	
	/**
	 * 显示操作选项列表
	 * @param arg 参数
	 * @param bg 条目
	 * @param position
	 */
	private void showListDialog(String[] arg,final BGBean bg,final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("操作选项");
		builder.setItems(arg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0://查看对话
					Map<String,String> map1 = new HashMap<String,String>();
					map1.put("phone", bg.getMobile());
					// Tag "1" tells the conversation screen it was opened from search.
					map1.put("from_tag", "1");//是否是从搜索页面来的
					intent(StorageSmsConverseLook.class,map1);
					break;
				case 1://收藏
					// Collecting needs a session; without one the login dialog is shown and
					// nothing is saved.
					if(UserSession.SESSION_ID==null||UserSession.servBeanMaps==null){
						LoginDialog.showLoginDialog(StorageSearch.this);
						return;
					}
					CollectData.save(StorageSearch.this,4,bg.getMobile(),bg.getContent());
					break;
				case 2://转发
					Map<String,String> map = new HashMap<String,String>();
					map.put("content", bg.getContent());
					// CHECK is cleared before opening the compose screen with the content
					// prefilled.
					UserSession.CHECK = false;
					IntentUtil.intentAlphaSacle(StorageSearch.this, NewSMSActivity.class, map);
					break;
				case 3:
					//询问是否删除
					Dialog.dialog(StorageSearch.this, new DialogCallBack() {
						@Override
						public void execution() {
							FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
							findBGMessageBean.setUserNum(UserSession.USER_NAME);
							findBGMessageBean.setCapt(UserSession.SESSION_ID);
							findBGMessageBean.setCode(bg.getId());
							delSms(findBGMessageBean,position);
						}
					});
					break;
				}
			}
		}).show();
	}

	/**
	 * Maps a day difference to header text the first time that bucket appears in the current
	 * search, and null afterwards; values other than 0, 1, 3, 7 and 30 always give null. Example:
	 * two items one day old give "一天前" and then null.
	 */
	private String converter(int index){
		String string = null;
		switch (index) {
		case 0:
			if(!this.day0){
				string = "今天";
				this.day0 = true;
			}
			break;
		case 1:
			if(!this.day1){
				string = "一天前";
				this.day1 = true;
			}
			break;
		case 3:
			if(!this.day3){
				string = "三天前";
				this.day3 = true;
			}
			break;
		case 7:
			if(!this.day7){
				string = "一周前";
				this.day7 = true;
			}
			break;
		case 30:
			if(!this.day30){
				string = "一个月前";
				this.day30 = true;
			}
			break;
		}
		return string;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with tag "0" uses the default behaviour; any other tag goes to StorageHome. All
		// other keys return false without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if("0".equals(getIntent().getStringExtra("tag"))){
				return super.onKeyDown(keyCode, event);
			}else{
				intent(StorageHome.class);
			}
		}
		return false;
	}

	/**
	 * 删除
	 * @param findBGMessageBean
	 * @param position
	 */
	public void delSms(FindBGMessageBean findBGMessageBean,final int position){

		try {
			ConnectionTool.connRetObj(this, "service.delBgMessageAction", "正在处理，请稍等...", findBGMessageBean, DescsBean.class, new ConnCallBack() {

				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean) obj;
					if(descsBean.getDesc()==0){
						Toast.makeText(StorageSearch.this, "删除成功", Toast.LENGTH_SHORT).show();
						sslAdapter.remove(position);
						sslAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(StorageSearch.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void error() {
					Toast.makeText(StorageSearch.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 批量删除中的一条，最后一条完成后退出编辑状态
	 */
	public void delSms2(final FindBGMessageBean findBGMessageBean, final int position, final int currentP, final int totalP) {
		
		try {
			// The row leaves the adapter before the request is sent, so it is gone whatever the
			// server answers; notifyDataSetChanged runs only on the final call.
			sslAdapter.remove(position);
			ConnectionTool.connRetObj(this, "service.delBgMessageAction", "正在处理，请稍等...", findBGMessageBean, DescsBean.class, new ConnCallBack() {

				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean) obj;
					if(descsBean.getDesc()==0){
						// Only the last deletion of the batch refreshes the list, clears its
						// position from the selection map and leaves selection mode; earlier
						// successes stay silent.
						if(currentP == totalP) {
							sslAdapter.notifyDataSetChanged();
							editDeleteView.setText("编辑");
							isCanSelected = false;
							sslAdapter.getSelectedPositionMap().remove(position);
							sslAdapter.setSelectedStatus(isCanSelected);
							Toast.makeText(StorageSearch.this, "删除成功", Toast.LENGTH_SHORT).show();
						}						
					}else{
						if(currentP == totalP) {
							sslAdapter.notifyDataSetChanged();
							editDeleteView.setText("编辑");
							isCanSelected = false;
							sslAdapter.getSelectedPositionMap().remove(position);
							sslAdapter.setSelectedStatus(isCanSelected);
							Toast.makeText(StorageSearch.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void error() {
					if(currentP == totalP) {
						sslAdapter.notifyDataSetChanged();
						editDeleteView.setText("编辑");
						isCanSelected = false;
						sslAdapter.getSelectedPositionMap().remove(position);
						sslAdapter.setSelectedStatus(isCanSelected);
					}
					// Shown for every failed item, not just the last.
					Toast.makeText(StorageSearch.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if(currentP == totalP) {
				// Nested guard so a failure while resetting the UI still reaches the toast below.
				try {
					sslAdapter.notifyDataSetChanged();
					editDeleteView.setText("编辑");
					isCanSelected = false;
					sslAdapter.getSelectedPositionMap().remove(position);
					sslAdapter.setSelectedStatus(isCanSelected);
				} catch (Exception e2) {
					e2.printStackTrace();
				}				
			}			
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	
	}

}
