/*
 * Shows paged SMS receipt-status records fetched from "service.findhzMessState", with a number
 * search, scroll-to-bottom loading of further pages and a sub-title bar built from a JSON name
 * list kept in shared preferences. onCreate first checks the "DXHZ" entry of
 * UserSession.servBeanMaps. When the service is booked it shows the list; otherwise it shows a
 * prompt, which can lead through readParams and "service.getVerifyIdentity" to jump2open. initData
 * replaces the list and additionalData appends to it. Both share searchStr and nCurrentPage, which
 * callers must reset before a fresh load.
 */
package com.emp.merge.activity.subtitle;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.SMSReceiptStatusAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxhz.entity.HzMessStateBean;
import com.lansaza.communication.dxhz.model.StateBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.receipt.ReceiptHome;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 回执状态查询详情
public class SMSReceiptStatusActivity extends BaseActivity {

	/**
	 * Number of rows asked for per request; every request from this screen sends the same value.
	 */
	private int nPageSize = 30;
	/**
	 * Next page to request: starts at 1, rises only after a non-empty page arrives, and is set
	 * back to 1 before a search or a reload after clearing.
	 */
	private int nCurrentPage = 1;
	private SMSReceiptStatusAdapter adapter;
	private ListView listView;
	private TextView search_btn;
	private EditText search_edit;
	/**
	 * Phone filter sent as the receiver field by both the first-page load and the scroll load;
	 * stays empty until a search is made.
	 */
	private String searchStr = "";

	private View alertBookBusinessView = null; // 当未订购回执短信业务时，该界面作为提示，否则为正常信息

	private CustomListView subTitleLinearLayout = null;
	private View addSubTileView = null;// 添加子菜单栏

	private SubTitleAdapter subTitleAdapter = null;
	private List<SubTitle> listSubTitles = null;
	private SubTitle subTitle = null;

	// 界面加载中以及数据为空是显示
	private View loadingView = null;

	/**
	 * Set by isBookedSmsReceipt, so it is only meaningful after that call; true when the "DXHZ"
	 * entry reports isOnline 0.
	 */
	private boolean isOnline = false;// 验证该平台是否提供回执短信业务

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sms_receipt_status);

		loadingView = findViewById(R.id.loading_textview);// 获取界面加载中视图
		
		// Records "回执" in a shared static field as the currently selected sub-title.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "回执";

		listView = (ListView) findViewById(R.id.listview);
		search_btn = (TextView) findViewById(R.id.search_btn);
		search_edit = (EditText) findViewById(R.id.search_edit);

		alertBookBusinessView = findViewById(R.id.alert_view);

		subTitleLinearLayout = (CustomListView) findViewById(R.id.top_sub_title_llayout);

		addSubTileView = findViewById(R.id.add_sub_title_btn);
		addSubTileView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the sub-title chooser with no extras.
				IntentUtil.intentSysDefault(SMSReceiptStatusActivity.this,
						ChooseSubTitleActivity.class, null);
			}
		});

		initSubTitle();

		// isBookedSmsReceipt must run before isOnline is read below, because it is the only place
		// that sets it.
		if (!isBookedSmsReceipt()) {
			listView.setVisibility(View.GONE);
			search_btn.setVisibility(View.GONE);
			search_edit.setVisibility(View.GONE);

			alertBookBusinessView.setVisibility(View.VISIBLE);

			// 这时的alertBookBusinessView为Button
			if (isOnline) {
				alertBookBusinessView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getAuthCodeForSmsRecepit(UserSession.USER_NAME);
					}
				});
			} else {
				((Button) alertBookBusinessView).setText("登陆账号省份暂未提供此业务");
			}

		} else {
			listView.setVisibility(View.VISIBLE);
			search_btn.setVisibility(View.VISIBLE);
			search_edit.setVisibility(View.VISIBLE);

			alertBookBusinessView.setVisibility(View.GONE);

			listView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Loading more fires only when scrolling stops with the last row visible; with
					// 30 rows loaded, getCount() is 30, so last visible position 29 triggers page
					// nCurrentPage with the current filter.
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						// 加载更多功能的代码
						additionalData(searchStr);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
			search_edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Acts only when the field becomes empty: it resets to page 1 and reloads
					// without a filter, provided a session exists.
					if ("".equals(search_edit.getText().toString())) {
						// 未登录
						if (UserSession.SESSION_ID == null
								|| UserSession.servBeanMaps == null)
							return;
						try {
							nCurrentPage = 1;
							searchStr = "";
							initData(searchStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Without a session id and service map, neither the first load nor the search button
			// is wired, so the list stays empty.
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				initData(searchStr);
				search_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String phonenum = search_edit.getText().toString();
						// The pattern also accepts an empty string, so an empty field reloads the
						// unfiltered first page; "12a" shows the toast instead.
						if (isNum(phonenum)) {

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									search_btn.getWindowToken(), 0);
							nCurrentPage = 1;
							searchStr = phonenum;
							initData(searchStr);
						} else {
							Toast.makeText(SMSReceiptStatusActivity.this,
									"请输入正确的号码！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}

		// After 500 ms, hides any soft keyboard that opened with the screen, using the add
		// button's window token.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(),
							0);
				}
			}
		}, 500L);
	}

	/**
	 * 初始化子菜单栏
	 */
	private void initSubTitle() {
		try {
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();

			// Seeds the preference with the default names on first run, so the read below finds a
			// JSON list.
			if (TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected",
					getApplicationContext()))) {
				
				MSharePrefsUtils.storePrefs(
						"prefs_sub_title_selected", new Gson()
								.toJson(Constant.SUB_TITLE_DEFAULT),
						getApplicationContext());
			}

			String selectJsonString = MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected", getApplicationContext());

			Type listType = new TypeToken<List<String>>() {
			}.getType();
			List<String> listJsonStrings = new Gson().fromJson(
					selectJsonString, listType);

			// Each stored name becomes a SubTitle, and only "回执" is marked selected; for example
			// ["A","回执"] gives flags false, true.
			for (int i = 0; i < listJsonStrings.size(); i++) {
				if ("回执".equals(listJsonStrings
						.get(i))) {
					subTitle = new SubTitle(listJsonStrings.get(i), true);
				} else {
					subTitle = new SubTitle(listJsonStrings.get(i), false);
				}

				listSubTitles.add(subTitle);
			}

			subTitleAdapter = new SubTitleAdapter(this, listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);

		} catch (Exception e) {
			// Any failure here, such as malformed JSON, leaves the bar without an adapter; the
			// error is only printed.
			e.printStackTrace();
		}
	}

	// 判断是否已经订购了回执短信服务
	private boolean isBookedSmsReceipt() {
		try {
			// If servBeanMaps is null, the exception is caught and the method returns false,
			// leaving isOnline false.
			ServBean sb = UserSession.servBeanMaps
					.get("DXHZ");
			if (sb != null) {
				// isOnline 0 means the service is offered; it then counts as booked only when flag
				// is 1. For example, isOnline 0 with flag 0 returns false but makes the prompt
				// clickable.
				if (sb.getIsOnline() == 0) {
					isOnline = true;
					return sb.getFlag() == 1 ? true : false;
				} else {
					isOnline = false;
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Loads page nCurrentPage and replaces the whole adapter, so callers must set nCurrentPage to
	 * 1 first for a fresh list.
	 */
	private void initData(String phone) {
		HzMessStateBean hzMessStateBean = new HzMessStateBean();
		hzMessStateBean.setUserName(UserSession.USER_NAME);
		hzMessStateBean.setCapt(UserSession.SESSION_ID);
		hzMessStateBean.setRevc(phone);
		hzMessStateBean.setnPageSize(nPageSize);
		hzMessStateBean.setnCurrentPage(nCurrentPage);

		Type listType = new TypeToken<List<StateBean>>() {
		}.getType();

		showLoadingView();

		try {
			ConnectionTool.connRetObj2(this, "service.findhzMessState",
					hzMessStateBean, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							List<StateBean> listDate = (List<StateBean>) obj;
							if (listDate != null && listDate.size() > 0) {
								adapter = new SMSReceiptStatusAdapter(
										SMSReceiptStatusActivity.this, listDate);
								listView.setAdapter(adapter);
								// After a first page arrives, the counter moves on, e.g. from 1 to
								// 2, so the next scroll asks for page 2.
								nCurrentPage++;
							} else {
								// An empty result shows an empty list and leaves the page counter
								// unchanged.
								adapter = new SMSReceiptStatusAdapter(
										SMSReceiptStatusActivity.this,
										new ArrayList<StateBean>());
								listView.setAdapter(adapter);
							}

							hideLoadingView();
						}

						@Override
						public void error() {
							hideLoadingView();

							Toast.makeText(SMSReceiptStatusActivity.this,
									"初始化信息列表失败！", Toast.LENGTH_SHORT).show();
							// A failed first load closes the screen with result code -1, the value
							// of Activity.RESULT_OK.
							setResult(-1);
							finish();
						}

						@Override
						public void isNull(Context context) {
							super.isNull(context);
							// After the base handling of a null reply, the list is cleared as for
							// an empty result.
							adapter = new SMSReceiptStatusAdapter(
									SMSReceiptStatusActivity.this,
									new ArrayList<StateBean>());
							listView.setAdapter(adapter);
							hideLoadingView();
						}

						@Override
						public void other() {
							hideLoadingView();
							super.other();
						}
					});
		} catch (Exception e1) {
			hideLoadingView();
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 滑动底部时刷新
	private void additionalData(String phone) {
		HzMessStateBean hzMessStateBean = new HzMessStateBean();
		hzMessStateBean.setUserName(UserSession.USER_NAME);
		hzMessStateBean.setCapt(UserSession.SESSION_ID);
		hzMessStateBean.setRevc(phone);
		hzMessStateBean.setnPageSize(nPageSize);
		hzMessStateBean.setnCurrentPage(nCurrentPage);

		Type listType = new TypeToken<List<StateBean>>() {
		}.getType();

		showLoadingView();
		try {
			ConnectionTool.connRetObj2(this, "service.findhzMessState",
					hzMessStateBean, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							List<StateBean> listDate = (List<StateBean>) obj;
							if (listDate != null && listDate.size() > 0) {
								// The adapter can still be null here if no first load has
								// succeeded yet, so an empty one is attached before appending.
								if (adapter == null) {
									adapter = new SMSReceiptStatusAdapter(
											SMSReceiptStatusActivity.this,
											new ArrayList<StateBean>());
									listView.setAdapter(adapter);
								}
								for (StateBean option : listDate) {
									adapter.add(option);
								}
								adapter.notifyDataSetChanged(); // 更新adapter适配器
								// The counter advances only when rows arrived; an empty page
								// leaves it, so the next scroll requests the same page again.
								nCurrentPage++;
							}
							hideLoadingView();
						}

						@Override
						public void error() {
							hideLoadingView();
							Toast.makeText(SMSReceiptStatusActivity.this,
									"初始化信息列表失败！", Toast.LENGTH_SHORT).show();
							setResult(-1);
							finish();
						}

						@Override
						public void isNull(Context context) {
							super.isNull(context);
							hideLoadingView();
						}

						@Override
						public void other() {
							hideLoadingView();
							super.other();
						}

					});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
			hideLoadingView();
		}
	}

	// 获取短信验证码，验证该用户号码是否已经通过短信验证
	private void getAuthCodeForSmsRecepit(final String phone) {
		try {
			ConnectionTool.readParams(this, phone, new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
					rc.setMobile(phone);
					rc.setType("0");

					ConnectionTool.connRetObj(
							SMSReceiptStatusActivity.this,
							"service.getVerifyIdentity", "正在处理，请稍等...", rc,
							VerifyIdentityRequestBean.class, new ConnCallBack() {
								@Override
								public void success(Object obj)
										throws Exception {
									DescsBean db = (DescsBean) obj;

									int code = db.getDesc();

									// A desc of 0 opens the subscription flow for the "DXHZ"
									// service, with ReceiptHome as the class stored for it; any
									// other code only shows a toast.
									if (code == 0) {
										jump2open(
												UserSession.servBeanMaps
														.get("DXHZ"),
												ReceiptHome.class);
									} else {
										Toast.makeText(
												SMSReceiptStatusActivity.this
														.getApplicationContext(),
												"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public void error() {
									Toast.makeText(
											SMSReceiptStatusActivity.this
													.getApplicationContext(),
											"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
											.show();
									return;
								}
							});
				}

				@Override
				public void error() {
					Toast.makeText(
							SMSReceiptStatusActivity.this
									.getApplicationContext(), "获取验证码失败！，请重试！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 验证之后开通业务
	private void jump2open(ServBean sb, Class<?> myclasses) {
		// Wraps the single service bean in a list and passes it as JSON under the "data" extra;
		// the target class goes into a static UserSession field before OpenOperation starts.
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(this, OpenOperation.class, map);
	}

	// 显示正在加载
	private void showLoadingView() {
		try {
			// Posted to the UI thread so network callbacks can toggle the view from any thread;
			// exceptions are silently ignored.
			runOnUiThread(new Runnable() {
				public void run() {
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
		}
	}

	// 隐藏正在加载
	private void hideLoadingView() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
		}
	}

	// 判断号码合法性
	private boolean isNum(String str) {
		// Accepts an optional sign and digits with an optional fraction, e.g. "13800138000" or
		// "1.5", but rejects "138-0".
		String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		return str.matches(reg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press hands off to the inherited quit() and returns the inherited isQuit
		// flag; repeated key events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			quit();
			return isQuit;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard before the screen leaves the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(), 0);

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Resets the shared tab index to 0 each time this screen comes back.
		UserSession.CURRENT_SLEECTED_TAB = 0;
		
		super.onResume();
	}
}
