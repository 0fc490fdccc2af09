/*
 * Shows the departments of one school, filterable by typed text and navigable with an alphabet
 * index bar, and returns the picked department to the caller with result code 3. onCreate reads
 * the user id and school id from the intent, asks the server for the list once the notification
 * service is ready, and shows a wait popup. When the list broadcast arrives, BaseReceiver builds
 * the adapter and then wires up the search filter, the alphabet bar and row clicks, so none of
 * these work before the data comes in. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.cn.minelin.jd.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.home.adapter.JDDepartmentAdapter;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.Department;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

/**
 * 部门列表页面
 */
public class JDDepartmentActivity extends BaseActivity {
	
	private String token;
	private EditText search_ed;
	private QuickAlphabeticBar alpha;
	private ListView lv_department;
	private Intent intent;
	private String jdid;
	private int schoolid;
	private JDDepartmentActivity.BaseReceiver receiver;
	private List<Department> listdepartment;

	public JDDepartmentActivity() {
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_department);
		setTouchModeNone();
		startReceiver();
		
		search_ed = (EditText) findViewById(R.id.search_ed);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		lv_department = (ListView) findViewById(R.id.lv_department);
		
		intent = getIntent();
		jdid = intent.getStringExtra("jdid");
		// The school id defaults to 0 when the caller passes no "schoolId" extra.
		schoolid = intent.getIntExtra("schoolId", 0);

		token = TokenUtil.getToken();
		//数据处理 请求后台 得到返回部门的列表 并加载到listview中
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The reply comes back as the getDepeartmentList broadcast, with the action
				// spelled that way on both sides.
				NotificationService.getmXMPPManager().getDepartmentList(jdid,schoolid, token);
			}
		});
		wv.showWaitPop();
	}
	
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	
	private void startReceiver()
	  {
		if (receiver == null)
		{
			IntentFilter localIntentFilter = new IntentFilter(
					"com.jd.cxb.getDepeartmentList.back.action");
			receiver = new JDDepartmentActivity.BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	  }
	
	private void stopReceiver()
	  {
	    if (receiver != null)
	      unregisterReceiver(receiver);
	  }
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
	    boolean bool = false;
	    if (item.getItemId() == android.R.id.home)
	    {
	      bool = true;
	      finish();
	    }
	    else
	    {
	      bool = super.onOptionsItemSelected(item);
	    }
	    return bool;
	  }
	
	public class BaseReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals("com.jd.cxb.getDepeartmentList.back.action")) {

				// The popup is closed even when the broadcast carries no list, leaving the list
				// view empty.
				wv.dismiss();
				if(intent.getSerializableExtra("DepeartmentList") != null){
					listdepartment = (List<Department>) intent.getSerializableExtra("DepeartmentList");
					// The adapter is given the alphabet bar, so the bar and the list share one
					// data source.
					final JDDepartmentAdapter adapter = new JDDepartmentAdapter(JDDepartmentActivity.this,listdepartment,alpha);
					lv_department.setAdapter(adapter);
					//过滤
					search_ed.addTextChangedListener(new TextWatcher() {

			              public void afterTextChanged(Editable src)
			              {
			              }

			              public void beforeTextChanged(CharSequence s, int start, int count,int after)
			              {
			              }

			              public void onTextChanged(CharSequence src, int start, int before,int count)
			              {
			               
			                  // Each keystroke re-filters the adapter with the whole current text.
			                  adapter.getFilter().filter(src);
			              }

			          });
					//实例化字母索引条
					alpha.init(JDDepartmentActivity.this);
					alpha.setListView(lv_department);
					// The bar's own measured height is passed in, so section positions follow its
					// on-screen size.
					alpha.setHight(alpha.getHeight());
					alpha.setVisibility(View.VISIBLE);
					lv_department.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {

							// The item comes from the adapter, not listdepartment, so the position
							// matches the filtered rows the user sees.
							Department d = (Department) adapter.getItem(arg2);
							Intent intent = new Intent();
							intent.putExtra("deparment", d);
							// Result code 3 marks a department pick; the extra key "deparment"
							// must match what the caller reads.
							JDDepartmentActivity.this.setResult(3, intent);
							finish();
						}
					});
				}
			}
		}
	}

}
