/*
 * Shows a paged list of message send-status records for the logged-in user from the
 * "service.findhzMessState" remote call, optionally filtered by one recipient number. initData
 * fetches a page and replaces the list adapter. additionalData fetches the next page when
 * scrolling stops on the last row, and appends it. Both read and advance nCurrentPage, which
 * starts at 1, is reset to 1 before each new search, and advances only after a non-empty page
 * arrives. searchStr holds the filter that scroll paging reuses, and no request is made unless
 * UserSession has both a session id and a service map.
 */
package emp.view.receipt;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxhz.entity.HzMessStateBean;
import com.lansaza.communication.dxhz.model.StateBean;

import emp.view.Login.R;
import emp.view.receipt.adapter.SMSSendStatusAdapter;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.List;

public class SMSSendStatus extends BaseActivity {
	/**
	 * Rows requested per page, sent unchanged by both loaders.
	 */
	private int nPageSize = 30;
	/**
	 * 1-based number of the next page to request. A successful initData of page 1 leaves it at 2,
	 * and two further successful scroll loads leave it at 4.
	 */
	private int nCurrentPage = 1;
	/**
	 * Filter currently applied, where the empty string asks for every number. Scroll paging reuses
	 * it so appended pages match the rows already shown.
	 */
	private String searchStr = "";
	private ListView listView;
	private SMSSendStatusAdapter adapter;
	private TextView search_btn;
	private EditText search_edit;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_receipt_sms_send_status);
		Button btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings open only with an active session; otherwise the login dialog is shown
				// instead.
				if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null){
					IntentUtil.intentSysDefault(SMSSendStatus.this, ReceiptSetting.class, null);
				}else{
					LoginDialog.showLoginDialog(SMSSendStatus.this);
				}
			}
		});

		Button btn_home=(Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(SMSSendStatus.this, MainActivity.class, null);
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE)
				{
					// With 30 rows loaded, getLastVisiblePosition() returns 29, which equals
					// getCount()-1, so the page numbered nCurrentPage is requested.
					if (view.getLastVisiblePosition() == view.getCount() - 1)
					{
						additionalData(searchStr);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		search_btn = (TextView) findViewById(R.id.search_btn);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box restores the unfiltered list from page 1. Non-empty text does
				// nothing until the search button is pressed.
				if("".equals(search_edit.getText().toString())){
					if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
						try {
							nCurrentPage = 1;
							searchStr = "";
							initData(searchStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Without a session, neither the first load nor the search button handler is set up, so
		// search clicks do nothing on this screen.
		if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
			initData(searchStr);
			search_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phonenum = search_edit.getText().toString();
                    // The page resets to 1 because initData replaces the adapter, so the filtered
                    // results must start from the first page.
                    if (isNum(phonenum)){
                        nCurrentPage = 1;
                        searchStr = phonenum;
                        initData(searchStr);
                    }else {
                        Toast.makeText(SMSSendStatus.this, "请输入正确的号码！", Toast.LENGTH_SHORT).show();
                    }
				}
			});
		}
	}

	/**
	 * Requests page nCurrentPage for phone. A non-empty result replaces the whole adapter, so
	 * callers reset nCurrentPage to 1 first for a fresh list. An empty result keeps the old rows
	 * and page number.
	 */
	private void initData(String phone)
	{
		HzMessStateBean hzMessStateBean = new HzMessStateBean();
		hzMessStateBean.setUserName(UserSession.USER_NAME);
		hzMessStateBean.setCapt(UserSession.SESSION_ID);
		hzMessStateBean.setRevc(phone);
		hzMessStateBean.setnPageSize(nPageSize);
		hzMessStateBean.setnCurrentPage(nCurrentPage);
		// The anonymous TypeToken subclass keeps the generic element type at runtime, which is
		// what lets the result be cast to List<StateBean> below.
		Type listType = new TypeToken<List<StateBean>>(){}.getType();
		try
		{
			ConnectionTool.connRetObj(SMSSendStatus.this, "service.findhzMessState", "信息读取中...", hzMessStateBean, listType, new ConnCallBack()
			{
				@Override
				public void success(Object obj)
				{
					List<StateBean> listDate = (List<StateBean>) obj;
					if (listDate == null || listDate.size() <= 0)
					{
						Toast.makeText(SMSSendStatus.this, "没有相关信息", Toast.LENGTH_SHORT).show();
					}
					else
					{
						adapter = new SMSSendStatusAdapter(SMSSendStatus.this, listDate);
						listView.setAdapter(adapter);
						nCurrentPage ++;
					}
				}
				// A failed load closes the screen with RESULT_OK instead of leaving a partial
				// list.
				public void error()
				{
					Toast.makeText(SMSSendStatus.this, "初始化信息列表失败！",Toast.LENGTH_SHORT).show();
					SMSSendStatus.this.setResult(RESULT_OK);
					SMSSendStatus.this.finish();
				}
				@Override
				public void isNull(Context context)
				{
					super.isNull(context);
					Toast.makeText(SMSSendStatus.this, "没有相关信息",Toast.LENGTH_SHORT).show();
					// Clearing adapter as well as the list makes the next scroll load see null and
					// build a fresh adapter instead of appending to stale rows.
					adapter = null;
					listView.setAdapter(null);
				}
			});
		}
		catch (Exception e1)
		{
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the next page for phone and appends it to the current adapter. If no adapter exists,
	 * for example after isNull cleared it, that page becomes the list. Unlike initData, an isNull
	 * reply here leaves the shown rows in place.
	 */
	private void additionalData(String phone)
	{
		HzMessStateBean hzMessStateBean = new HzMessStateBean();
		hzMessStateBean.setUserName(UserSession.USER_NAME);
		hzMessStateBean.setCapt(UserSession.SESSION_ID);
		hzMessStateBean.setRevc(phone);
		hzMessStateBean.setnPageSize(nPageSize);
		hzMessStateBean.setnCurrentPage(nCurrentPage);
		Type listType = new TypeToken<List<StateBean>>(){}.getType();
		try
		{
			ConnectionTool.connRetObj(SMSSendStatus.this, "service.findhzMessState", "信息读取中...", hzMessStateBean, listType, new ConnCallBack()
			{

				@Override
				public void success(Object obj)
				{
					List<StateBean> listDate = (List<StateBean>) obj;
					if (listDate == null || listDate.size() <= 0)
					{
						Toast.makeText(SMSSendStatus.this, "没有相关信息", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (adapter == null)
						{
							adapter = new SMSSendStatusAdapter(SMSSendStatus.this, listDate);
							listView.setAdapter(adapter);
						}
						else
						{
							for(StateBean sb : listDate){
								adapter.add(sb);
							}
							adapter.notifyDataSetChanged();
						}
						// The page number advances only after rows arrive, so an empty or failed
						// reply makes the next scroll ask for the same page again.
						nCurrentPage ++;
					}
				}
				public void error()
				{
					Toast.makeText(SMSSendStatus.this, "初始化信息列表失败！",Toast.LENGTH_SHORT).show();
					SMSSendStatus.this.setResult(RESULT_OK);
					SMSSendStatus.this.finish();
				}
				@Override
				public void isNull(Context context)
				{
					super.isNull(context);
					Toast.makeText(SMSSendStatus.this, "没有相关信息",Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e1)
		{
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Accepts an optional sign followed by digits with an optional fraction, or a bare fraction.
     * "138" and "+1.5" pass and "12a" fails. Because the last group is optional, "" and "+" also
     * match.
     */
    private boolean isNum(String str){
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }
}
