/*
 * Shows a two-level list in one ListView. First come the categories from findCxTypeAction; after a
 * category is tapped, its messages come from findBGMessageAction, loaded a page at a time as the
 * user scrolls to the end. The field page records the level (1 for categories, 2 for messages),
 * and nCurrentPage is the next page number to request. The back key resets both, empties adapter2
 * and reloads the categories. Each message row offers forwarding to NewSMSActivity or saving to
 * the collection, which needs a login.
 */
package emp.view.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.dxbg.model.FindCxTypeBean;
import com.lansaza.communication.dxbg.model.MessageBean;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.sms.NewSMSActivity;
import emp.view.storage.adapter.StorageExItemAdapter;
import emp.view.storage.adapter.StorageExKindAdapter;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.List;

public class StorageExSms extends BasicStorage {

	private ListView textList;

	private StorageExKindAdapter adapter;

	private StorageExItemAdapter adapter2;

	/**
	 * page is 1 while categories show and 2 while messages show. nPageSize is the page size sent
	 * with each request, and type holds the id of the chosen category.
	 */
	private int page = 1, type, nPageSize = 20, nCurrentPage = 1;

	private String provinces1[] = { "转发", "收藏" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_ex_sms);
		returnHome();
		setPage();
		botSmsStorage();
		botSmsStoFind();
		botMesslook();
		botSmsSave();
		init();

	}

	/** @see 进来第一次初始化页面 */
	private void init() {
		textList = (ListView) findViewById(R.id.list);
		adapter = new StorageExKindAdapter(this);
		adapter2 = new StorageExItemAdapter(this);
		initTypes();
	}

	/** @see 种类 */
	private void initTypes() {
		DownloadInBean downloadInBean = new DownloadInBean();
		downloadInBean.setUserNum(UserSession.USER_NAME);
		downloadInBean.setYzSign(UserSession.SESSION_ID);
		Type retType = new TypeToken<List<FindCxTypeBean>>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.findCxTypeAction",
					"正在刷新数据...", downloadInBean, retType, new ConnCallBack() {

						@SuppressWarnings("unchecked")
						@Override
						public void success(Object obj) {
							List<FindCxTypeBean> list = (List<FindCxTypeBean>) obj;
							setLisView(list);
						}

						@Override
						public void error() {
							Toast.makeText(StorageExSms.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void initData() {

		try {
			FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
			findBGMessageBean.setUserNum(UserSession.USER_NAME);
			findBGMessageBean.setCapt(UserSession.SESSION_ID);
			findBGMessageBean.setCode(type);
			findBGMessageBean.setPageCount(nCurrentPage);
			findBGMessageBean.setPageSize(nPageSize);
			Type retType = new TypeToken<List<MessageBean>>() {
			}.getType();

			// Asks for page nCurrentPage of category type. On success nCurrentPage advances, so
			// the next scroll asks for the following page. On error both counters return to 1,
			// which also stops scroll loading.
			ConnectionTool.connRetObjContinuous(this, "service.findBGMessageAction",
					"正在刷新数据...", findBGMessageBean, retType, new ConnCallBack() {

						@SuppressWarnings("unchecked")
						@Override
						public void success(Object obj) {
							List<MessageBean> list = (List<MessageBean>) obj;
							nCurrentPage++;
							setLisView2(list);
						}

						@Override
						public void error() {
							page = 1;
							nCurrentPage = 1;
							Toast.makeText(StorageExSms.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							// Shows a toast when the callback reports no result; the list is left
							// unchanged.
							Toast.makeText(StorageExSms.this, "没有查询到相关数据",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void setLisView(List<FindCxTypeBean> list) {

		adapter.assignment(list);
		textList.setAdapter(adapter);
		textList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FindCxTypeBean fjtrb = adapter.getItem(position);
				try {
					// Setting page to 2 before the request marks the message level, which enables
					// scroll loading and makes back return to the categories. nCurrentPage is not
					// reset here; it returns to 1 only through the back key or a failed request.
					page = 2;
					type = fjtrb.getId();
					initData();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	private void setLisView2(List<MessageBean> list) {

		// An empty adapter2 means this is the first page of a category, so it is filled and
		// swapped into the list. Later pages are appended to the adapter already shown.
		if (adapter2.getCount() != 0) {
			for (MessageBean ftrb : list) {
				adapter2.add(ftrb);
			}
			adapter2.notifyDataSetChanged();
		} else {
			adapter2.assignment(list);
			textList.setAdapter(adapter2);
		}
		// The item listener is replaced on every load so that taps read from adapter2 instead of
		// the category adapter.
		textList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showListDialog(provinces1,
						adapter2.getItem(position).getContent());

			}

		});
		// 加载更多
		textList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int position = view.getLastVisiblePosition();
				// Loads more only when scrolling stops with the last row visible at the message
				// level. Example: with 20 rows, a last visible position of 19 equals count-1, so
				// the next page is requested.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& position == view.getCount() - 1) {
					if (page != 1) {
						try {
							initData();
						} catch (Exception e) {
							e.printStackTrace();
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

	private void showListDialog(String[] arg, final String contnet) {

		new AlertDialog.Builder(this).setTitle("全部").setItems(arg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							// 转发
							UserSession.CHECK = false;
							Intent intent = new Intent(StorageExSms.this,
									NewSMSActivity.class);
							intent.putExtra("content", contnet);
							// 可以将activity栈中处于当前activity之上所有activity移出栈
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							break;
						case 1:
							// 收藏
							if (UserSession.SESSION_ID != null
									&& UserSession.servBeanMaps != null) {
								// Saving uses the same login check as the bottom bar; without a
								// login, the login dialog opens instead.
								CollectData.save(StorageExSms.this, 1,
										"精彩短信", contnet);
							} else {

								LoginDialog.showLoginDialog(StorageExSms.this);
							}
							break;
						}
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// At the category level, back closes the screen. At the message level, it clears the
			// messages and reloads the categories instead of leaving.
			if (page == 1) {
				finish();
			} else {
				page = 1;
				nCurrentPage = 1;
				adapter2.removeAll();
				initTypes();
			}
		}
		// Returns false for every key, so no key event is reported as consumed here.
		return false;

	}
}
