/*
 * Shows the user's stored messages (保管), loaded page by page from the server, under a strip of
 * sub-title tabs. onCreate reads a group id and type from the intent and checks the user's DXBG
 * service entry. If the service is not booked, a prompt asks for a verification code and then
 * opens the booking screen. Otherwise it wires up the list, search and edit/delete button, then
 * loads page one. Network callbacks post 200 or 404 messages to handler, which adds date-heading
 * rows and manages the "more" footer. Row menus and the edit button call the delete or restore
 * endpoints and remove the rows from sslAdapter.
 */
package com.emp.merge.activity.subtitle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.BaseActivity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.SMSSafeguardAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.storage.StorageNewHome;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.DealBGMessageBean;
import com.lansaza.communication.dxbg.model.FindBGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.expression.ui.MoreButton;
import emp.view.expression.ui.MoreButtonCallBack;
import emp.view.receipt.ReceiptHome;
import emp.view.storage.BasicStorage;
import emp.view.storage.StorageSearch;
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
 * Also acts as the click listener for the search and find buttons, which are routed through
 * onClick below.
 */
public class SMSSafeguardActivity extends BaseActivity implements OnClickListener {

	private BaseListView bqlist;
	private View more;
	
	Button find, search_;
	private View searchLayout;
	private View reloadLayout, reloadBtn;
	
	private EditText keyWord;

	/**
	 * Stays -1 unless the "id_" extra parses. The value -10 switches both the row menu
	 * (provinces2) and the endpoint, and -30 switches only the endpoint.
	 */
	private int groupId = -1;
	/**
	 * Parsed from the "type_" extra and sent unchanged as the request type in initData(String).
	 */
	private int type = 0;

	/**
	 * Row menu for ordinary groups. Index 0 opens the conversation and index 1 deletes it,
	 * matching the switch in showListDialog.
	 */
	private String[] provinces1 = new String[] { "查看对话", "删除对话" };
	/**
	 * Row menu for group -10. Index 0 restores the message (flag 1) and index 1 deletes it for
	 * good (flag 0) in showListDialog2.
	 */
	private String[] provinces2 = new String[] { "恢复", "彻底删除" };

	private View btn_right;
	
	/**
	 * One flag per day bucket that converter knows. Each is set the first time its heading is
	 * produced and never cleared, so a heading appears at most once for the life of this activity,
	 * across pages and keyword searches.
	 */
	private boolean day0 = false;
	private boolean day1 = false;
	private boolean day3 = false;
	private boolean day7 = false;
	private boolean day30 = false;

	/**
	 * Replaced by a new empty adapter every time initData() runs.
	 */
	public SMSSafeguardAdapter sslAdapter = null;

	private Button editDeleteView;
	/**
	 * True while the list is in selection mode. It is pushed to the adapter again on every load so
	 * that new rows match the button state.
	 */
	private boolean isCanSelected = false;
	/**
	 * Holds the last page the server returned, without heading rows. setPage only checks it is
	 * non-empty before allowing edit mode.
	 */
	private List<BGBean> list = null;
	/**
	 * Filled by hasDeleteItems and read later by the delete-confirmation callback.
	 */
	private List<BGBean> deleteItems = null;
	 
	private View alert_layout;
	private View alertBookBusinessView = null;
	
	//二级标题
	private CustomListView subTitleLinearLayout = null;
	private View addSubTileView = null;
	private SubTitleAdapter subTitleAdapter = null;
	private List<SubTitle> listSubTitles = null;
	private SubTitle subTitle = null;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sms_safeguard);
		
		Log.e(tag, "coCreate");
		// Matches the tab that initSubTitle marks as selected.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "保管";
		
		subTitleLinearLayout = (CustomListView) findViewById(R.id.top_sub_title_llayout);
		addSubTileView = findViewById(R.id.add_sub_title_btn);
		addSubTileView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(SMSSafeguardActivity.this, ChooseSubTitleActivity.class, null);
			}
		});
		// Runs before the intent is parsed, so the tab strip is filled even if the activity
		// finishes below.
		initSubTitle();
		
		reloadLayout = findViewById(R.id.m_reload_layout);
		reloadBtn = findViewById(R.id.reload_btn);

		// If "id_" is present, "type_" must be numeric too. Integer.parseInt(null) also throws
		// NumberFormatException, so a missing "type_" ends up in the catch.
		try {
			if (getIntent().getStringExtra("id_") != null) {
				groupId = Integer.parseInt(getIntent().getStringExtra("id_"));
				type = Integer.parseInt(getIntent().getStringExtra("type_"));
			}
		} catch (NumberFormatException ex) {
			Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			// 退出
			setResult(-1);
			// finish() only asks the framework to close the activity, so the rest of onCreate
			// still runs.
			finish();
		}
		

		// Must come before the visibility calls below, because it assigns searchLayout, btn_right
		// and the alert views.
		initOldView();
		
		searchLayout.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		
		// 判断是否已经开通保管短信业务。
		if (!this.isBookedSmsSafeguard()) {
			bqlist.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			alertBookBusinessView.setVisibility(View.VISIBLE);
			alert_layout.setVisibility(View.VISIBLE);
			// 点击获取验证码并开通
			if(isOnline){
				alertBookBusinessView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getAuthCodeForSmsSafeguard(UserSession.USER_NAME);
					}
				});
			}else{
				((Button) alertBookBusinessView).setText("登陆账号省份暂未提供此业务");
			}
		} else {
			bqlist.setVisibility(View.VISIBLE);
			alertBookBusinessView.setVisibility(View.GONE);
			alert_layout.setVisibility(View.GONE);
			
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (searchLayout.getVisibility() == View.VISIBLE) {
						searchLayout.setVisibility(View.GONE);
					} else {
						searchLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// Retry after a failed first page. It runs the full initData() setup again, which
			// builds a new adapter and adds the footer again.
			reloadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadLayout.setVisibility(View.GONE);
					initData();
				}
			});

			initData();
		}
	}
	
	/**
	 * 初始化二级标题
	 * */
	@SuppressWarnings("unchecked")
	private void initSubTitle() {
		// Reads the saved tab names, stored as a JSON string array, and writes
		// Constant.SUB_TITLE_DEFAULT first if nothing is saved. Any exception is swallowed, and
		// the strip is then left without an adapter.
		try {
			// 初始化二级导航
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();
			// 如果第一次获取数据为空，则添加默认值
			if (TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected",
					getApplicationContext()))) {
				MSharePrefsUtils.storePrefs(
						"prefs_sub_title_selected",
						new Gson().toJson(Constant.SUB_TITLE_DEFAULT),
						getApplicationContext());
			}
			String selectJsonString = MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected",
					getApplicationContext());
			// TypeToken keeps the generic List<String> type, so Gson can build a list of strings.
			Type listType = new TypeToken<List<String>>() {
			}.getType();
			List<String> listJsonStrings = new Gson().fromJson(
					selectJsonString, listType);
			for (int i = 0; i < listJsonStrings.size(); i++) {
				// 设置哪一个标签为默认值,保管为默认值
				if ("保管".equals(listJsonStrings.get(i))) {
					subTitle = new SubTitle(listJsonStrings.get(i), true);
				} else {
					subTitle = new SubTitle(listJsonStrings.get(i), false);
				}
				listSubTitles.add(subTitle);
			}

			subTitleAdapter = new SubTitleAdapter(this, listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设置头部
	 */
	private void setPage() {
		// The button cycles through its states. Without a session it opens the login dialog, and
		// with no loaded rows taps do nothing. The first tap enters selection mode. The next tap
		// deletes the selected rows after confirmation, or leaves selection mode if none are
		// selected.
		editDeleteView = (Button) findViewById(R.id.btn_setting);
		editDeleteView.setText("编辑\t");
		isCanSelected = false;
		// 点击会后执行
		editDeleteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.SESSION_ID == null
						|| UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(SMSSafeguardActivity.this);
				} else {
					if (list != null && list.size() > 0) {
						if (!isCanSelected) {
							editDeleteView.setText("删除\t");
							isCanSelected = true;
							sslAdapter.setSelectedStatus(isCanSelected);
						} else {
							if (hasDeleteItems()) {
								DialogUtil
										.showDeleteMsgAlertDialog(
												SMSSafeguardActivity.this,
												"删除确认",
												"删除的信息将无法恢复，您确定要删除所选的信息吗？",
												new ResponseCallback() {
													@Override
													public void onFinished(
															Object object) {
														// Each selected item gets its own request built from
														// its id. Passing i + 1 and the total lets delSms2
														// reset the edit state only in the call for the last
														// item.
														if (deleteItems != null
																&& deleteItems
																		.size() > 0) {
															int position = 0;
															for (int i = 0; i < deleteItems
																	.size(); i++) {
																final FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
																findBGMessageBean
																		.setUserNum(UserSession.USER_NAME);
																findBGMessageBean
																		.setCapt(UserSession.SESSION_ID);
																findBGMessageBean
																		.setCode(deleteItems
																				.get(i)
																				.getId());
																// 获取被选中的key
																position = BasicStorage.takeLastSelected(sslAdapter
																		.getSelectedPositionMap());
																delSms2(findBGMessageBean,
																		position,
																		(i + 1),
																		deleteItems
																				.size());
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
				}
			}
		});
	}

	/**
	 * 查看是否有选择的item
	 * 
	 * @return
	 */
	private boolean hasDeleteItems() {
		// Refreshes deleteItems from the adapter as a side effect. It returns false for null,
		// empty, or an exception from the adapter.
		try {
			deleteItems = null;
			deleteItems = sslAdapter.getSelectedDeleteItems();
			if (deleteItems != null && deleteItems.size() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initOldView() {
		bqlist = (BaseListView) this.findViewById(R.id.bqlist);
		// more is the footer view added to the list for paging. Item clicks on it are ignored in
		// the listener set in initData().
		more = MoreButton.getMoreButton(this, null, new MoreButtonCallBack() {

			@Override
			public void execution() {
			}
		});

		search_ = (Button) findViewById(R.id.search);
		find = (Button) findViewById(R.id.find);
		keyWord = (EditText) findViewById(R.id.keyWord);

		btn_right = findViewById(R.id.btn_right);
		searchLayout = findViewById(R.id.search_layout);
		alertBookBusinessView = findViewById(R.id.alert_view);
		alert_layout = findViewById(R.id.alert_layout);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// One-time list setup, then the first page is loaded with no keyword. The loader ignores
		// its nowPage and pageSize arguments, because initData(String) reads both from bqlist and
		// reuses the current keyword text.
		try {
			setPage();
			search_.setOnClickListener(this);
			find.setOnClickListener(this);
			sslAdapter = new SMSSafeguardAdapter(this, new ArrayList<>());
			bqlist.addFooterView(more);
			bqlist.setAdapter(sslAdapter);
			bqlist.setLoader(new BaseListView.Loader() {

				@Override
				public void loader(int nowPage, int pageSize) {
					initData(keyWord.getText().toString());
				}
			});

			bqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (view != more) {
						// The trash group (-10) gets the restore and permanent-delete menu, and
						// every other group gets view and delete.
						if (-10 == groupId) {
							showListDialog2(
									provinces2,
									(BGBean) sslAdapter.getItem(position),
									position);
						} else {
							showListDialog(
									provinces1,
									(BGBean) sslAdapter.getItem(position),
									position);
						}
					}
				}
			});

			initData(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData(String keyWord) {
		// The keyword is sent as the mobile filter, and null means no filter. The page number and
		// size come from bqlist, so the list view's paging state decides which page is fetched.
		// The callbacks only post 200 with the result, or 404, to handler.
		try {
			String id = "service.findBGAction";
			FindBGBean findBGBean = new FindBGBean();
			findBGBean.setUsernum(UserSession.USER_NAME);
			findBGBean.setCapt(UserSession.SESSION_ID);
			findBGBean.setPageCoutn(bqlist.getCurrentPage());
			findBGBean.setPageSize(bqlist.getPageSize());
			findBGBean.setMobile(keyWord);
			findBGBean.setCode(groupId);
			findBGBean.setType(type);
			// Groups -10 and -30 are served by a different endpoint with the same request and
			// result shape.
			if (-10 == groupId || -30 == groupId) {
				id = "service.delCollMessageAction";
			}
			
			Type retType = new TypeToken<List<BGBean>>() {
			}.getType();
			try {
				ConnectionTool.connRetObj2(this, id, findBGBean, retType,
						new ConnCallBack() {
							@Override
							public void success(Object obj) {
								handler.sendMessage(handler.obtainMessage(200,
										obj));
							}

							@Override
							public void error() {
								handler.sendMessage(handler
										.obtainMessage(404));
								Toast.makeText(
										SMSSafeguardActivity.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void isNull(Context context) {
								handler.sendMessage(handler
										.obtainMessage(404));
								super.isNull(context);
							}

							@Override
							public void other() {
								handler.sendMessage(handler
										.obtainMessage(404));
							}
						});
			} catch (Exception e) {
				Toast.makeText(this, R.string.conn_sys_err,
						Toast.LENGTH_SHORT).show();
			}
			
			// 设置选择的状态,当重新加载数据的时候，设置状态
			sslAdapter.setSelectedStatus(isCanSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the activity's thread, so the network callbacks' messages are handled there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Log.e("", "---------------------------2----");
			switch (msg.what) {
			// Each item's age in days is passed to converter. A heading row (nickName
			// "timeTitle__", content set to the label) goes in front of the first item of each
			// bucket. Example: ages 0, 0, 1, 5 give 今天, item, item, 一天前, item, item, because 5 is
			// not a bucket.
			case 200:
				try {
					reloadLayout.setVisibility(View.GONE);
					btn_right.setVisibility(View.VISIBLE);
					
					Log.e("", "---------------------------3----");
					list = (List<BGBean>) msg.obj;
					List<BGBean> newList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						BGBean bg = list.get(i);
						String result = converter(Validation
								.timeDifference(bg.getTime()));
						if (result != null) {
							BGBean b = new BGBean();
							b.setNickName("timeTitle__");
							b.setContent(result);
							newList.add(b);
						}
						newList.add(bg);
					}
					Log.e("", "---------------------------4----");
					sslAdapter.adds(newList);
					sslAdapter.notifyDataSetChanged();
					Log.e("", "---------------------------5----");
					bqlist.setLayoutAnimation(ControllerUtil
							.getLayoutAnimationController());
					// The page count comes from the first item. Once it equals the current page,
					// the footer is removed so no more pages load. With an empty page, get(0)
					// throws and the catch leaves the page count and footer as they were.
					bqlist.setPageCount(list.get(0).getPageCount());
					if (list.get(0).getPageCount() == bqlist.getCurrentPage()) {
						bqlist.removeFooterView(more);
					}
					Log.e("", "---------------------------6----");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only a failed first page shows the reload panel. Any failure removes the footer,
			// which stops further paging.
			case 404:
				Log.e("", "---------------------------11----");
				try {
					if(bqlist != null && bqlist.getCurrentPage() == 1) {
						reloadLayout.setVisibility(View.VISIBLE);
						btn_right.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("", "---------------------------12----");
				try {
					bqlist.removeFooterView(more);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:// 高级搜索
			intent(StorageSearch.class);
			break;
		// A new keyword search hides the keyboard, clears the rows, and resets the list's paging
		// with init(). It adds back the footer, which an earlier load may have removed, then
		// fetches page one with the keyword. The day flags are not reset, so headings already
		// shown are not repeated.
		case R.id.find:// 关键字搜索
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(find.getWindowToken(), 0);

				sslAdapter.removeAll();
				bqlist.init();
				bqlist.addFooterView(more);
				sslAdapter.notifyDataSetChanged();
				
				Log.e("", "---------------------------1----");
				initData(keyWord.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void showListDialog(final String[] items, final BGBean bg,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SMSSafeguardActivity.this)
				.setTitle("操作选项").setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// The conversation screen gets the phone number and the whole
									// row serialized by Gson.
									Map<String, String> map1 = new HashMap<String, String>();
									map1.put("phone", bg.getMobile());
									map1.put("object_json",
											new Gson().toJson(bg));
									intent(SMSSafeguardConversationActivity.class,
											map1);
									break;
								case 1:// 删除
									Dialog.dialog(SMSSafeguardActivity.this,
											new DialogCallBack() {
												@Override
												public void execution() {
													final FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
													findBGMessageBean
															.setUserNum(UserSession.USER_NAME);
													findBGMessageBean
															.setCapt(UserSession.SESSION_ID);
													findBGMessageBean
															.setCode(bg
																	.getId());
													delSms(findBGMessageBean,
															position);
												}
											});
									break;
								}
							}
						});
		builder.show();
	}

	private void showListDialog2(final String[] items, final BGBean bg,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SMSSafeguardActivity.this)
				.setTitle("全部").setItems(items,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// One request object serves both actions. Only the flag differs: 1
								// restores and 0 deletes permanently, the latter after a
								// confirmation dialog.
								final DealBGMessageBean dealBGMessageBean = new DealBGMessageBean();
								dealBGMessageBean.setUserNum(UserSession.USER_NAME);
								dealBGMessageBean.setCapt(UserSession.SESSION_ID);
								dealBGMessageBean.setCode(bg.getId());
								switch (which) {
								case 0:// 恢复
									dealBGMessageBean.setFlag(1);
									recovery(dealBGMessageBean, "恢复成功",
											position);
									break;
								case 1:// 彻底删除
									Dialog.dialog(SMSSafeguardActivity.this,
											new DialogCallBack() {
												@Override
												public void execution() {
													dealBGMessageBean
															.setFlag(0);
													recovery(
															dealBGMessageBean,
															"删除成功",
															position);
												}
											});
									break;
								}
							}
						});
		builder.show();
	}

	/**
	 * Maps only the exact day differences 0, 1, 3, 7 and 30 to a label, each only once. Example: 0
	 * gives 今天 on the first call and null after that, and 2 always gives null.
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
	 * 单条删除操作
	 * 
	 * @param findBGMessageBean
	 * @param position
	 */
	public void delSms(final FindBGMessageBean findBGMessageBean,
			final int position) {
		// position is the adapter index at the time of the tap, heading rows included. A desc of 0
		// means success and removes that row. Any other value shows the server's descstr.
		try {
			ConnectionTool.connRetObj(this, "service.delBgMessageAction",
					"正在处理，请稍等...", findBGMessageBean, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean descsBean = ((DescsBean) obj);
							if (descsBean.getDesc() == 0) {
								Toast.makeText(SMSSafeguardActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();
								sslAdapter.remove(position);
								sslAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(SMSSafeguardActivity.this, descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(SMSSafeguardActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 多条删除操作
	 * 
	 * @param findBGMessageBean
	 * @param position
	 *            删除数据item所在的位置
	 * @param currentP
	 *            当前位置
	 * @param totalP
	 *            需要删除的总数
	 */
	public void delSms2(final FindBGMessageBean findBGMessageBean,
			final int position, final int currentP, final int totalP) {
		// The row leaves the adapter before the request is sent and is not put back, whatever the
		// server answers. Only the call whose currentP equals totalP resets the button, the
		// selection mode and that selected-map entry, so the reset depends on when that particular
		// response arrives.
		try {

			sslAdapter.remove(position);

			ConnectionTool.connRetObj(this, "service.delBgMessageAction",
					"正在处理，请稍等...", findBGMessageBean, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean descsBean = ((DescsBean) obj);
							if (descsBean.getDesc() == 0) {
								if (currentP == totalP) {
									sslAdapter.notifyDataSetChanged();
									
									editDeleteView.setText("编辑");
									isCanSelected = false;
									// 删除状态
									sslAdapter.getSelectedPositionMap().remove(
											Integer.valueOf(position));
									sslAdapter.setSelectedStatus(isCanSelected);
									
									Toast.makeText(SMSSafeguardActivity.this,
											"删除成功", Toast.LENGTH_SHORT).show();
								}
							} else {
								if(currentP == totalP) {
									sslAdapter.notifyDataSetChanged();
									
									editDeleteView.setText("编辑");
									isCanSelected = false;
									// 删除状态
									sslAdapter.getSelectedPositionMap().remove(
											Integer.valueOf(position));
									sslAdapter.setSelectedStatus(isCanSelected);
									
									Toast.makeText(SMSSafeguardActivity.this,
											descsBean.getDescstr(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void error() {
							if(currentP == totalP) {
								sslAdapter.notifyDataSetChanged();
								
								editDeleteView.setText("编辑");
								isCanSelected = false;
								// 删除状态
								sslAdapter.getSelectedPositionMap().remove(
										Integer.valueOf(position));
								sslAdapter.setSelectedStatus(isCanSelected);
							}
							Toast.makeText(SMSSafeguardActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			if(currentP == totalP) {
				sslAdapter.notifyDataSetChanged();
				
				editDeleteView.setText("编辑");
				isCanSelected = false;
				// 删除状态
				sslAdapter.getSelectedPositionMap().remove(
						Integer.valueOf(position));
				sslAdapter.setSelectedStatus(isCanSelected);
			}
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 提交
	 * 
	 * @param dealBGMessageBean
	 * @param title
	 * @param position
	 */
	public void recovery(final DealBGMessageBean dealBGMessageBean,
			final String title, final int position) {
		// Shared by restore and permanent delete. title is the success toast text, and on success
		// the row at position is removed just as in delSms.
		try {
			ConnectionTool.connRetObj(this, "service.dealBGMessageAction",
					"正在处理，请稍等...", dealBGMessageBean, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean descsBean = ((DescsBean) obj);
							if (descsBean.getDesc() == 0) {
								Toast.makeText(SMSSafeguardActivity.this, title,
										Toast.LENGTH_SHORT).show();
								sslAdapter.remove(position);
								sslAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(SMSSafeguardActivity.this, descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(SMSSafeguardActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取指定的手机号验证码
	 */
	private void getAuthCodeForSmsSafeguard(final String phone) {
		// Two steps. First ConnectionTool.readParams is called for the phone number, then its
		// success callback requests a verification code with type "0". A desc of 0 moves on to
		// opening the DXBG service, and every failure shows a retry toast.
		try {
			ConnectionTool.readParams(this, phone, new ConnCallBack() {
				@Override
				public void success(Object object) throws Exception {
					VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
					rc.setMobile(phone);
					rc.setType("0");
					ConnectionTool.connRetObj(SMSSafeguardActivity.this,
							"service.getVerifyIdentity", "正在处理，请稍等...", rc,
							VerifyIdentityRequestBean.class, new ConnCallBack() {
								@Override
								public void success(Object obj)
										throws Exception {
									DescsBean db = (DescsBean) obj;
									int code = db.getDesc();
									if (code == 0) {
										jump2open(
												UserSession.servBeanMaps
														.get("DXBG"),
												StorageNewHome.class);
									} else {
										Toast.makeText(getApplicationContext(),
												"获取验证码失败！，请重试",
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void error() {
									Toast.makeText(getApplicationContext(),
											"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}

				@Override
				public void error() {
					Toast.makeText(getApplicationContext(),
							"获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the single service entry as a one-element JSON array under "data". It stores the
	 * target class in the shared UserSession.myclasses field before starting OpenOperation.
	 */
	private void jump2open(ServBean sb, Class<?> myclasses) {
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(this, OpenOperation.class, map);
	}

	/**
	 * 是否开通短信保管业务
	 */
	private boolean isOnline = false;
	/**
	 * Booked only when the DXBG entry exists, getIsOnline() is 0 (which marks it online) and
	 * getFlag() is 1. A missing entry or an exception returns false and leaves isOnline false.
	 */
	private boolean isBookedSmsSafeguard() {
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXBG");
			if (sb != null) {
				// 0 在线
				if (sb.getIsOnline() == 0) {// 在线的情况下
					isOnline = true;
					if (sb.getFlag() == 1) {// 已开通
						return true;
					} else {
						return false;
					}
				}else{
					isOnline = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press goes to quit() from BaseActivity, and its isQuit value decides
		// whether the event is consumed. Repeated and other keys keep the default behavior.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			quit();
			return isQuit;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		UserSession.CURRENT_SLEECTED_TAB = 0;
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any window token attached to this activity works here. The tab button's token is used to
		// close the keyboard before the activity pauses.
		imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(), 0);
		super.onPause();
	}
}
