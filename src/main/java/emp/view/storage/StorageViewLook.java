/*
 * Activity screen that lists stored message records for one group and lets the user open, delete,
 * restore or permanently remove them. Records are loaded page by page from a remote service.
 * onCreate reads the group code and message type from the intent. init then wires the list,
 * footer, search controls and edit button, and requests the first page through initData. Every
 * network callback posts to the handler, which either inserts date header rows and appends records
 * to the adapter, or drops the footer. The edit button and adapter share the selection mode
 * through isCanSelected, and a second press deletes the selected records one request at a time.
 */
package emp.view.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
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
import android.widget.EditText;
import android.widget.Toast;

import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.DealBGMessageBean;
import com.lansaza.communication.dxbg.model.FindBGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;

import emp.view.Login.R;
import emp.view.expression.ui.MoreButton;
import emp.view.expression.ui.MoreButtonCallBack;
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

/**
 * @brief 文件说明：相关对话查看
 */
public class StorageViewLook extends BasicStorage implements View.OnClickListener {
	
	/**
	 * Paged list whose current page and page size feed every request; its loader fetches the next
	 * page.
	 */
	private BaseListView bqlist;
	private Button editDeleteView;
	private EditText keyWord;
	/**
	 * Footer view removed once the last page is shown or a load fails, and added again when a new
	 * search restarts paging.
	 */
	private View more;

	/**
	 * Parsed from the id_ extra, -1 when that extra is absent; -10 switches taps to the restore
	 * menu, and -10 or -30 select the delCollMessageAction service.
	 */
	private int groupId = -1;
	/**
	 * Parsed from type_ only when id_ is present, otherwise it stays 0.
	 */
	private int type = 0;  //消息类型

	private String[] viewOptions = { "查看对话", "删除对话" };
	private String[] recoverOptions = { "恢复", "彻底删除" };
	/**
	 * Each flag is set the first time converter returns its label and is never cleared here, so a
	 * label shown on one page is not repeated on later pages or searches.
	 */
	private boolean day0 = false;
	private boolean day1 = false;
	private boolean day3 = false;
	private boolean day7 = false;
	private boolean day30 = false;
	
	public StoSmsLookListAdapter sslAdapter = null;
	private boolean isCanSelected = false;  //是否处于选择编辑状态
	/**
	 * Latest page as returned by the service, without header rows; the edit button only acts when
	 * it is non-empty.
	 */
	private List<BGBean> list = null;
	private List<BGBean> deleteItems = null; //记录选中待删除的条目
	/**
	 * Runs on the UI thread: what 200 carries is the List<BGBean> from a successful request, and
	 * 404 is posted for any failed or empty response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				list = (List<BGBean>) msg.obj;
				// Each record is preceded, when converter yields a label, by a header bean marked
				// with nickname "timeTitle__" and the label as content; records aged 0, 0 and 1
				// days give [今天, r1, r2, 一天前, r3].
				List<BGBean> newList = new ArrayList<BGBean>();
				for (int i = 0; i < list.size(); i++) {
					BGBean bg = list.get(i);
					String result = converter(Validation.timeDifference(bg
							.getTime()));
					if (result != null) {
						BGBean b = new BGBean();
						b.setNickName("timeTitle__");
						b.setContent(result);
						newList.add(b);
					}
					newList.add(bg);
				}
				sslAdapter.adds(newList);
				sslAdapter.notifyDataSetChanged();
				bqlist
						.setLayoutAnimation(ControllerUtil
								.getLayoutAnimationController());
				// The page total comes from the first record; when it equals the list's current
				// page there is nothing left to load, so the footer goes.
				bqlist.setPageCount(list.get(0).getPageCount());
				if (list.get(0).getPageCount() == bqlist.getCurrentPage()) {
					bqlist.removeFooterView(more);
				}
				break;
			case 404:
				// A failure only drops the footer; any exception from the removal is printed and
				// ignored.
				try {
					bqlist.removeFooterView(more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_view_look);
		try {
			// A non-numeric extra shows a toast and finishes with RESULT_OK, but finish does not
			// return from onCreate, so init still runs.
			if (getIntent().getStringExtra("id_") != null) {
				groupId = Integer
						.parseInt(getIntent().getStringExtra("id_"));
				type = Integer.parseInt(getIntent().getStringExtra("type_"));
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
		init();
	}

	@Override
	protected void setPage() {
		// The button is a two-state toggle: with records present, the first press enters selection
		// mode and relabels it 删除; the next press confirms deletion of the selection, or with
		// nothing selected returns to 编辑.
		editDeleteView = (Button)findViewById(R.id.btn_setting);
		editDeleteView.setText("编辑\t");
		isCanSelected = false;
		editDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a session id and service map, only the login dialog is shown and list
				// state is untouched.
				if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
					if(list!=null && list.size()>0){
						if (!isCanSelected) { //编辑
							editDeleteView.setText("删除\t");
							isCanSelected = true;
							sslAdapter.setSelectedStatus(isCanSelected);
						} else{
							if(hasDeleteItems()){
								DialogUtil.showDeleteMsgAlertDialog(StorageViewLook.this, "删除确认", "删除的信息将无法恢复，您确定要删除所选的信息吗？", new ResponseCallback() {
										@Override
										public void onFinished(Object object) {
											if(deleteItems!=null && deleteItems.size()>0){
												// One request per selected record; the position is
												// recomputed from the adapter's selection map on
												// every pass, and delSms2 gets a 1-based index and
												// the total, so with three selected the calls carry
												// (1,3), (2,3), (3,3) and only the last resets edit
												// mode.
												int position = 0;
												for(int i=0;i<deleteItems.size();i++){
													FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
													findBGMessageBean.setUserNum(UserSession.USER_NAME);
													findBGMessageBean.setCapt(UserSession.SESSION_ID);
													findBGMessageBean.setCode(deleteItems.get(i).getId());
													position = takeLastSelected(sslAdapter.getSelectedPositionMap());
													delSms2(findBGMessageBean,position,i+1,deleteItems.size());
												}
											}
										}
									});
							}else{
								editDeleteView.setText("编辑\t");
								isCanSelected = false;
								sslAdapter.setSelectedStatus(isCanSelected);
							}
						}
					}
				}else{
					LoginDialog.showLoginDialog(StorageViewLook.this);
				}
			}
		});
	}
	
	/**
	 * Refreshes deleteItems from the adapter and returns true only for a non-empty selection; an
	 * exception from the adapter is printed and counts as nothing selected.
	 */
	private boolean hasDeleteItems(){
		try {
			deleteItems = null;
			deleteItems = sslAdapter.getSelectedDeleteItems();
			if(deleteItems!=null && deleteItems.size()>0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * bqlist, keyWord and sslAdapter must all exist before the final initData, which reads the
	 * list's paging and calls the adapter; the footer is added before setAdapter, as older
	 * ListView versions require.
	 */
	private void init() {
		returnHome();
		setPage();
		botSmsStorage();
		botSmsStoFind();
		botExcellent();
		botSmsSave();
		bqlist = (BaseListView) findViewById(R.id.bqlist);
		more = MoreButton.getMoreButton(StorageViewLook.this, null, // 获取更多按钮对象
				new MoreButtonCallBack() { // 添加回调方法
					@Override
					public void execution() {
					}
				});
		Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);
		Button find = (Button) findViewById(R.id.find);
		find.setOnClickListener(this);
		keyWord = (EditText) findViewById(R.id.keyWord);
		sslAdapter = new StoSmsLookListAdapter(this, new ArrayList<>());
		bqlist.addFooterView(more);
		bqlist.setAdapter(sslAdapter);
		// The nowPage and pageSize arguments are ignored; initData reads the list's own paging and
		// reuses the current keyword.
		bqlist.setLoader(new BaseListView.Loader() {
			@Override
			public void loader(final int nowPage, final int pageSize) {
				initData(keyWord.getText().toString());
			}
		});
		bqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 为列表项添加事件监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Group -10 gets the restore/permanent-delete menu, other groups the view/delete
				// menu; position is the adapter index, which counts header rows.
				if (-10 == groupId) {
					showListDialog2(recoverOptions, (BGBean) sslAdapter
							.getItem(position), position);
				} else {
					showListDialog(viewOptions, (BGBean) sslAdapter
							.getItem(position), position);
				}
			}
		});
		// First load has no keyword, so the mobile filter is null.
		initData(null);
	}

	/**
	 * Builds the query from the session, the list's paging and the group/type filters, and decodes
	 * the reply as List<BGBean> through a Gson TypeToken.
	 */
	private void initData(String keyWord) {
		FindBGBean findBGBean = new FindBGBean();
		findBGBean.setUsernum(UserSession.USER_NAME);
		findBGBean.setCapt(UserSession.SESSION_ID);
		findBGBean.setPageCoutn(bqlist.getCurrentPage());
		findBGBean.setPageSize(bqlist.getPageSize());
		findBGBean.setMobile(keyWord);
		findBGBean.setCode(groupId);
		findBGBean.setType(type);
		String serviceName;
		if (-10 == groupId || -30 == groupId) {
			serviceName = "service.delCollMessageAction";
		} else {
			serviceName = "service.findBGAction";
		}
		Type retType = new TypeToken<List<BGBean>>() {
		}.getType();
		try {
			// All asynchronous outcomes go through the handler; a synchronous exception only shows
			// a toast and leaves the footer in place.
			ConnectionTool.connRetObj2(this, serviceName, findBGBean, retType, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					handler.sendMessage(handler.obtainMessage(200, obj));
				}

				@Override
				public void error() {
					handler.sendMessage(handler.obtainMessage(404));
					Toast.makeText(StorageViewLook.this, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					handler.sendMessage(handler.obtainMessage(404));
					super.isNull(context);
				}

				@Override
				public void other() {
					handler.sendMessage(handler.obtainMessage(404));
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		// Reapplies the current selection mode so rows loaded later follow the edit state.
		sslAdapter.setSelectedStatus(isCanSelected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new search clears the adapter, resets paging, re-adds the footer in case it was
		// removed, and loads the first page for the keyword.
		case R.id.find: {
			sslAdapter.removeAll();
			bqlist.init();
			bqlist.addFooterView(more);
			initData(keyWord.getText().toString());
			break;
		}
		case R.id.search: {
			intent(StorageSearch.class);
			break;
		}
		}
	}

	/**
	 * Option 0 opens the conversation screen with the record's mobile under "phone"; option 1 asks
	 * for confirmation before delSms.
	 */
	private void showListDialog(final String[] items, final BGBean bg,final int position) {
		new AlertDialog.Builder(this).setTitle("操作选项").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							Map<String, String> map1 = new HashMap<String, String>();
							map1.put("phone", bg.getMobile());
							intent(StorageSmsConverseLook.class, map1);
							break;
						}
						case 1: {
							Dialog.dialog(StorageViewLook.this,
									new DialogCallBack() {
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
					}
				}).show();
	}

	private void showListDialog2(final String[] items, final BGBean bg,final int position) {
		new AlertDialog.Builder(this).setTitle("全部").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// One request bean serves both options; flag 1 restores at once, flag 0
						// permanently deletes only after confirmation.
						final DealBGMessageBean dealBGMessageBean = new DealBGMessageBean();
						dealBGMessageBean.setUserNum(UserSession.USER_NAME);
						dealBGMessageBean.setCapt(UserSession.SESSION_ID);
						dealBGMessageBean.setCode(bg.getId());
						switch (which) {
						case 0: {
							dealBGMessageBean.setFlag(1);
							recovery(dealBGMessageBean, "恢复成功",position);
							break;
						}
						case 1: {
							Dialog.dialog(StorageViewLook.this, new DialogCallBack() {
								@Override
								public void execution() {
									dealBGMessageBean.setFlag(0);
									recovery(dealBGMessageBean, "删除成功",position);
								}
							});
							break;
						}
						}
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens StorageHome with FLAG_ACTIVITY_CLEAR_TOP; every key, back
		// included, is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, StorageHome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return false;
	}

	/**
	 * Only exact day differences 0, 1, 3, 7 and 30 give a label, each once; 2 gives null, and 7
	 * gives 一周前 the first time and null after.
	 */
	private String converter(int index) {
		String result = null;
		switch (index) {
		case 0:
			if (!day0) {
				result = "今天";
				day0 = true;
			}
			break;
		case 1:
			if (!day1) {
				result = "一天前";
				day1 = true;
			}
			break;
		case 3:
			if (!day3) {
				result = "三天前";
				day3 = true;
			}
			break;
		case 7:
			if (!day7) {
				result = "一周前";
				day7 = true;
			}
			break;
		case 30:
			if (!day30) {
				result = "一个月前";
				day30 = true;
			}
			break;
		}
		return result;
	}

	/**
	 * Removes the row only after the server answers desc 0; any other code shows the server's
	 * descstr.
	 */
	public void delSms(final FindBGMessageBean findBGMessageBean,final int position) {
		try {
			ConnectionTool.connRetObj(this, "service.delBgMessageAction", "正在处理，请稍等...", findBGMessageBean,DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean) obj;
					if (descsBean.getDesc() == 0) {
						Toast.makeText(StorageViewLook.this, "删除成功",Toast.LENGTH_SHORT).show();
						sslAdapter.remove(position);
						sslAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(StorageViewLook.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void error() {
					Toast.makeText(StorageViewLook.this, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void delSms2(final FindBGMessageBean findBGMessageBean,final int position,final int currentP,final int totalP) {
		try {
			// The row leaves the adapter before the request is sent, so it disappears whatever the
			// server answers.
			sslAdapter.remove(position);
			ConnectionTool.connRetObj(this, "service.delBgMessageAction", "正在处理，请稍等...", findBGMessageBean,DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean) obj;
					if (descsBean.getDesc() == 0) {
						// Refresh, label reset and leaving selection mode happen only on the last
						// of the batch, so the list redraws once.
						if(currentP == totalP){
							sslAdapter.notifyDataSetChanged();
							editDeleteView.setText("编辑");
							isCanSelected = false;
							sslAdapter.getSelectedPositionMap().remove(position);
							sslAdapter.setSelectedStatus(isCanSelected);
							Toast.makeText(StorageViewLook.this, "删除成功",Toast.LENGTH_SHORT).show();
						}
					} else {
						if(currentP == totalP){
							sslAdapter.notifyDataSetChanged();
							editDeleteView.setText("编辑");
							isCanSelected = false;
							sslAdapter.getSelectedPositionMap().remove(position);
							sslAdapter.setSelectedStatus(isCanSelected);
							Toast.makeText(StorageViewLook.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void error() {
					if(currentP == totalP){
						sslAdapter.notifyDataSetChanged();
						editDeleteView.setText("编辑");
						isCanSelected = false;
						sslAdapter.getSelectedPositionMap().remove(position);
						sslAdapter.setSelectedStatus(isCanSelected);
					}
					// Each failing request shows its own toast, while the edit state is reset only
					// on the last.
					Toast.makeText(StorageViewLook.this, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			if(currentP == totalP){
				sslAdapter.notifyDataSetChanged();
				editDeleteView.setText("编辑");
				isCanSelected = false;
				sslAdapter.getSelectedPositionMap().remove(position);
				sslAdapter.setSelectedStatus(isCanSelected);
			}
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as delSms but sends DealBGMessageBean to dealBGMessageAction; title is the success
	 * text, 恢复成功 or 删除成功.
	 */
	public void recovery(final DealBGMessageBean dealBGMessageBean,final String title,final int position) {
		try {
			ConnectionTool.connRetObj(this, "service.dealBGMessageAction", "正在处理，请稍等...",dealBGMessageBean, DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean) obj;
					if (descsBean.getDesc() == 0) {
						Toast.makeText(StorageViewLook.this, title,Toast.LENGTH_SHORT).show();
						sslAdapter.remove(position);
						sslAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(StorageViewLook.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void error() {
					Toast.makeText(StorageViewLook.this, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
