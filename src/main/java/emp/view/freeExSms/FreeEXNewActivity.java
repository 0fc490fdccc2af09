/*
 * Lists the newest messages page by page from the service and lets the user act on one. loadData
 * feeds a FreeExKindItemAdapter that is created on the first non-empty page and appended to
 * afterwards. nCurrentPage advances only after such a page, so it always holds the next page to
 * request. Reaching the bottom of the list while scrolling is idle requests that page. A tap
 * either returns the text to a contact send page when txl is set, or toggles which single row
 * shows its send and save buttons through the adapter's static selection map.
 */
package emp.view.freeExSms;

import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.publicService.model.GetJcxxInfoIn40;
import com.lansaza.communication.publicService.model.GetJcxxInfoOut40;

import emp.view.Login.R;
import emp.view.businessContacts.BusinessSendPage;
import emp.view.customerContacts.CustomerSendPage;
import emp.view.freeExSms.adapter.FreeExKindItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 精彩短信"最新"：最新的精彩短信列表（getJcxxInfo40，code 0），分页追加；选中一条后发送或收藏
 */
public class FreeEXNewActivity extends BaseFreeExActivity {
	private ListView listView;
	private FreeExKindItemAdapter adapter;
	private int nPageSize = 30, nCurrentPage = 1;
	private String forwordKey = "";
	private boolean txl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.g_free_ex_new);
		if (TextUtils.isEmpty(getForwordKey())) {
			forwordKey = getIntent().getStringExtra("key_new_version_create_msg_ui");
			if (!TextUtils.isEmpty(forwordKey)) {
				setForwordKey(forwordKey);
			}
		}
		// txl is true only when the extra is exactly "1". It picks the value passed to the tab
		// buttons and also changes what a row tap does.
		txl = "1".equals(getIntent().getStringExtra("txl"));
		init();
	}

	private void init() {
		String txlFlag = txl ? "1" : "0";
		initTopReturnHome();
		initBottomWish(txlFlag);
		initBottomFashion(txlFlag);
		initBottomObject(txlFlag);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (txl) {
					// 从通讯录写短信进入：带着内容回到企业/客户通讯录的写短信页
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", ((GetJcxxInfoOut40) adapter.getItem(position)).getInfoContent());
					map.put("list", UserSession.contactData);
					// A true WHICH_TXL opens BusinessSendPage and false opens CustomerSendPage.
					// The return skips the selection logic entirely.
					IntentUtil.intentSysDefault(FreeEXNewActivity.this,
							UserSession.WHICH_TXL ? BusinessSendPage.class : CustomerSendPage.class, map);
					return;
				}
				adapter.setmForworkKey(forwordKey);
				// Selection is exclusive: the tapped row's old state is read, every row is
				// cleared, then the tapped row is flipped. With row 2 open, tapping row 5 opens
				// only row 5; tapping row 5 again closes every row.
				boolean check = FreeExKindItemAdapter.isSelected.get(position);
				for (int i = 0; i < FreeExKindItemAdapter.isSelected.size(); i++) {
					FreeExKindItemAdapter.isSelected.put(i, false);
				}
				FreeExKindItemAdapter.isSelected.put(position, !check);
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is SCROLL_STATE_IDLE. Loading waits until the first page has created the
				// adapter and the last row is visible, so a fling past the end asks for one page
				// once the list stops.
				if (scrollState == 0 && adapter != null
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		loadData();
	}

	/** 取下一页最新短信，第一页建立列表，以后追加 */
	private void loadData() {
		GetJcxxInfoIn40 inbean = new GetJcxxInfoIn40();
		inbean.setMobile(UserSession.USER_NAME);
		inbean.setCode(0);
		inbean.setType(0);
		inbean.setPageCount(nCurrentPage);
		inbean.setPageSize(nPageSize);
		ConnectionTool.connRetObj(this, "service.getJcxxInfo40", "信息读取中...", inbean,
				new TypeToken<GetJcxxInfoOut40[]>() {
				}.getType(), new ConnCallBack() {
					@Override
					public void success(Object obj) {
						GetJcxxInfoOut40[] listDate = (GetJcxxInfoOut40[]) obj;
						// A single item whose infoId is 0 counts as no data, like a null or empty
						// array. The page counter does not move, so the next scroll to the end
						// asks for the same page again.
						if (listDate == null || listDate.length == 0
								|| (listDate.length == 1 && listDate[0].getInfoId() == 0)) {
							Toast.makeText(FreeEXNewActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
							return;
						}
						// The first non-empty page creates the adapter with an empty list and
						// attaches it. Later pages reuse that adapter, so rows are only ever
						// appended, never replaced.
						if (adapter == null) {
							adapter = new FreeExKindItemAdapter(FreeEXNewActivity.this,
									new ArrayList<GetJcxxInfoOut40>(), forwordKey);
							listView.setAdapter(adapter);
						}
						for (GetJcxxInfoOut40 bean : listDate) {
							adapter.add(bean);
						}
						adapter.notifyDataSetChanged();
						// Example: with nPageSize 30, after pages 1 and 2 arrive the list holds up
						// to 60 rows and the next request sends pageCount 3.
						nCurrentPage = nCurrentPage + 1;
					}

					@Override
					public void error() {
						Toast.makeText(FreeEXNewActivity.this, "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void isNull(Context context) {
						Toast.makeText(FreeEXNewActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
