/*
 * Shows a two-level browser of ready-made signatures: first a list of signature types fetched from
 * the server, then, after a type is tapped, the pages of signatures for that type in the same
 * ListView. The field page records which level is showing (1 for types, 2 for signatures).
 * nCurrentPage and nPageSize drive paging: the page number advances after each loaded page and the
 * back key resets it. Tapping a signature either opens a three-option dialog (add to own
 * signatures, edit, collect) or hands its text to an SMS screen, depending on the shared
 * UserSession state. Server calls go through ConnectionTool, whose callbacks update the list or
 * show a toast.
 */
package emp.view.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeReqBean;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeRespBean;
import com.lansaza.communication.dxqm.model.FindJcqmTypeRespBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.signature.myAdapter.ExcellentSigAdapter;
import emp.view.signature.myAdapter.ExcellentSigTypeAdapter;
import emp.view.signature.other.SigIntentUtil;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精彩签名模块
 * 说明：
 * 三级结构
 * 类型页面
 * 具体签名页面
 * 包含签名页面
 * 编辑页面（与添加到我的签名页面通用）
 */
public class SigExcellentActivity extends Activity {

	/**
	 * One list serves both levels; whichever adapter is set on it decides which level is visible.
	 */
	private ListView textList;
	/**
	 * Adapter for the type level, filled by setLisView.
	 */
	private ExcellentSigTypeAdapter adapter;
	/**
	 * Adapter for the signature level; its item count tells setLisView2 whether to append a page
	 * or install the list fresh, so it must be emptied when leaving that level.
	 */
	private ExcellentSigAdapter adapter2;
	private TextView title;
	/**
	 * 1 while the type list shows, 2 after a type is tapped; the back key and the scroll listener
	 * branch on it.
	 */
	private int page = 1;

	private Button ex_sig;

	/**
	 * Id of the tapped type, sent as the request code for every page of signatures.
	 */
	private int type;

	private int nPageSize = 20;// 一页行数
	/**
	 * 1-based number of the next page to request; it is incremented only in the success callback,
	 * so a failed load asks for the same page again.
	 */
	private int nCurrentPage = 1;// 当前页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_excellent);

		init();
	}

	private void init() {
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(this, R.id.my_sig);
		SigIntentUtil.intent(this, R.id.mager_sig);
		SigIntentUtil.intent(this, R.id.ex_sig);
		SigIntentUtil.intent(this, R.id.a_sig_setting_btn);

		title = (TextView) findViewById(R.id.a_sig_title_text);
		title.setText("精彩签名");
		ex_sig = (Button) findViewById(R.id.ex_sig);
		textList = (ListView) findViewById(R.id.text_list);
		adapter = new ExcellentSigTypeAdapter(this);
		adapter2 = new ExcellentSigAdapter(this);
		// The activity starts at the type level; the signature level is reached only by tapping a
		// type.
		initTypes();
	}

	private void initTypes() {
		Type retType = new TypeToken<List<FindJcqmTypeRespBean>>() {
		}.getType();

		// Exceptions raised while starting the request show the system-error toast here; results
		// and connection failures arrive through the callback instead.
		try {
			ConnectionTool.connRetObj_2(this, "findJcqmType", "信息读取中...",
					UserSession.USER_NAME, retType, new ConnCallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void success(Object obj) {
							List<FindJcqmTypeRespBean> list = (List<FindJcqmTypeRespBean>) obj;
							setLisView(list);
						}

						@Override
						public void error() {
							Toast.makeText(SigExcellentActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Requests one page of signatures for the selected type, with no keyword, page size nPageSize
	 * and page number nCurrentPage. For example, the first load after a tap sends page 1 with 20
	 * rows; on success nCurrentPage becomes 2, so the next bottom-of-list scroll asks for page 2.
	 * Exceptions propagate to the callers, which print the stack trace.
	 */
	public void initData() throws Exception {
		FindJcqmMessageeReqBean jmrb = new FindJcqmMessageeReqBean();
		jmrb.setUserNum(UserSession.USER_NAME);
		jmrb.setKeyword(null);
		jmrb.setPageSize(nPageSize);
		jmrb.setPageCount(nCurrentPage);
		jmrb.setCode(type);

		Type retType = new TypeToken<List<FindJcqmMessageeRespBean>>() {
		}.getType();

		ConnectionTool.connRetObjContinuous3(this, "findJcqmMessagee",
				"正在刷新签名列表，请稍等...", jmrb, retType, new ConnCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) {
						List<FindJcqmMessageeRespBean> list = (List<FindJcqmMessageeRespBean>) obj;
						nCurrentPage++;
						setLisView2(list);
					}

					@Override
					public void error() {
						Toast.makeText(SigExcellentActivity.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void isNull(Context context) {
						Toast.makeText(SigExcellentActivity.this, "没有查询到相关数据",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Installing the type adapter on the shared list replaces any signature rows, and a tap on a
	 * type switches to the signature level for that type.
	 */
	private void setLisView(final List<FindJcqmTypeRespBean> list) {
		adapter.assignment(list);
		textList.setAdapter(adapter);
		textList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FindJcqmTypeRespBean fjtrb = adapter.getItem(position);

				try {
					// The signature level is marked before loading so the back key and scroll
					// listener treat the list as signatures; nCurrentPage is not reset here and
					// relies on the back key having reset it.
					page = 2;
					type = fjtrb.getId();
					initData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setLisView2(final List<FindJcqmMessageeRespBean> list) {

		// A non-empty adapter means a later page, so rows are appended and the list refreshed; an
		// empty one means the first page after a tap, so the adapter is filled and attached in
		// place of the type adapter.
		if (adapter2.getCount() != 0) {
			for (FindJcqmMessageeRespBean ftrb : list) {
				adapter2.add(ftrb);
			}
			adapter2.notifyDataSetChanged();
		} else {
			adapter2.assignment(list);
			textList.setAdapter(adapter2);
		}
		// The click and scroll listeners are installed again on every page load, replacing the
		// type-level click listener.
		textList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no contact in UserSession, a tap offers the dialog actions; otherwise the
				// signature text goes straight to a message screen for that contact, provided the
				// user is logged in.
				if (UserSession.contactData == null) {
					showListDialog(provinces1, adapter2.getItem(position));
				} else {
					// 用户已经登录，且填写服务代码
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						// A contactIdFlag of -1 opens a new SMS with the text; any other value is
						// passed as the threadId of an existing conversation together with the
						// contact's number.
						if (UserSession.contactIdFlag == -1) {
							UserSession.CHECK = false;
							Intent intent = new Intent(
									SigExcellentActivity.this,
									NewSMSActivity.class);
							intent.putExtra("content", adapter2.getItem(
									position).getContent());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							Map<String, String> map = new HashMap<String, String>();
							map.put("phoneNumber", UserSession.contactData);
							map.put("threadId", UserSession.contactIdFlag + "");
							map.put("content", adapter2.getItem(position)
									.getContent());
							IntentUtil.intentSysDefault(
									SigExcellentActivity.this,
									MessageBoxList.class, map);
						}
					} else {
						LoginDialog.showLoginDialog(SigExcellentActivity.this);
					}
				}
			}
		});
		// Loads the next page when scrolling stops with the last row visible.
		textList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 值为0时，listView滚动停止
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 值为总数据-1时，listView到达了最底部
						// The listener stays on the list after returning to the type level, so
						// this check keeps a scroll over the types from requesting signatures.
						if (page == 1) {

						} else {
							try {
								initData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * The option order must match the case numbers in showListDialog: 0 add, 1 edit, 2 collect.
	 */
	private String[] provinces1 = { "添加到我的签名", "编辑", "收藏" };

	/**
	 * Each option first checks that UserSession holds both a session id and the service map, and
	 * opens the login dialog otherwise.
	 */
	private void showListDialog(String[] arg, final FindJcqmMessageeRespBean m) {
		new AlertDialog.Builder(SigExcellentActivity.this)
				.setTitle("全部").setItems(arg, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (UserSession.SESSION_ID != null
									&& UserSession.servBeanMaps != null) {
								add(m.getContent());
							} else {
								LoginDialog
										.showLoginDialog(SigExcellentActivity.this);
							}
							break;
						case 1:
							if (UserSession.SESSION_ID != null
									&& UserSession.servBeanMaps != null) {
								// Passes the signature's text and id as string extras, along with
								// new_flag=false, ex=true and types=neednew.
								Map<String, String> map = new HashMap<String, String>();

								map.put("new_flag", "false");
								map.put("ex", "true");
								map.put("contnet", m.getContent());
								map.put("sigid", String.valueOf(m.getId()));
								map.put("types", "neednew");

								IntentUtil.intentSysDefault(
										SigExcellentActivity.this,
										SigAddOrEditActivity.class, map);
							} else {
								LoginDialog
										.showLoginDialog(SigExcellentActivity.this);
							}
							break;
						case 2:
							if (UserSession.SESSION_ID != null
									&& UserSession.servBeanMaps != null) {
								CollectData.save(SigExcellentActivity.this, 3,
										"精彩签名", m.getContent());
							} else {
								LoginDialog
										.showLoginDialog(SigExcellentActivity.this);
							}
							break;
						}
					}
				}).show();
	}

	/**
	 * Wraps the text in an add-signature request that carries the user number, the session id and
	 * a fixed title; exceptions while starting the request show the data-error toast.
	 */
	private void add(String content) {
		try {
			WriteqmBean writeqmBean = new WriteqmBean();
			writeqmBean.setC_usernum(UserSession.USER_NAME);
			writeqmBean.setC_capt(UserSession.SESSION_ID);
			writeqmBean.setC_title("来自精彩签名");
			writeqmBean.setC_content(content);

			writeQm(writeqmBean);
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends the request to service.addQm. A desc of 0 is reported as success, and any other value
	 * shows the server's descstr; in either case the user is then sent to SignatureHome with
	 * CLEAR_TOP.
	 */
	public void writeQm(WriteqmBean writeqmBean) throws Exception {
		ConnectionTool.connRetObj(this, "service.addQm", "正在处理，请稍等...",
				writeqmBean, DescsBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) {
						DescsBean descsBean = (DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							Toast.makeText(SigExcellentActivity.this, "添加成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SigExcellentActivity.this,
									descsBean.getDescstr(), Toast.LENGTH_SHORT)
									.show();
						}
						Intent intent = new Intent(SigExcellentActivity.this,
								SignatureHome.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					@Override
					public void error() {
						Toast.makeText(SigExcellentActivity.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * At the signature level, back returns to the type level instead of leaving: paging restarts
	 * at 1, adapter2 is emptied so the next tap installs it fresh, and the types are fetched
	 * again. At the type level, back finishes the activity. The method returns false for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (page == 1) {
				finish();
			} else {
				page = 1;
				nCurrentPage = 1;
				adapter2.clear();
				initTypes();
			}
		}

		return false;
	}
}
