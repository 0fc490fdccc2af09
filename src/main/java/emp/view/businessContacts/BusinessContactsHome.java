/*
 * Loads office data with getOfficeInfo and shows it in an expandable list whose children are
 * BranchOfficeBean entries. Tapping a child opens BusinessDepartment with that branch's id and
 * name. From onCreate to onDestroy the screen also listens for a "DATA_IS_NULL" broadcast. When
 * one arrives it opens BusinessShowInfoActivity with flag "qytxl" and closes itself.
 */
package emp.view.businessContacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.BranchOfficeBean;
import com.lansaza.communication.txl.model.OfficeInfoRequestBean;
import com.lansaza.communication.txl.model.OfficeInfoResposeBean;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BusinessContactsHomeAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BusinessContactsHome extends BaseBusinessContacts{

	private ExpandableListView elist;
	private BusinessContactsHomeAdapter expandableAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_home);
		init();
		startReceiver1();
	}

	private void init() {
		initTopReturnHome();
		initBottomSearch();
		initBottomBusinessData();
		
		elist = (ExpandableListView) this.findViewById(R.id.elist);

		// Type 0 is sent with the user's mobile as the office query.
		getCorporationAndBranchData(0);
	}
	
	private void getCorporationAndBranchData(int type){
		
		OfficeInfoRequestBean oirb = new OfficeInfoRequestBean();
		oirb.setMobile(UserSession.USER_NAME);
		oirb.setType(type);
		
		Type listType = new TypeToken<OfficeInfoResposeBean[]>() { }.getType();
		try {
			ConnectionTool.connRetObj(this, "getOfficeInfo", "正在刷新数据...", oirb, listType, new ConnCallBack() {
				
				@Override
				public void success(Object obj) {
					OfficeInfoResposeBean[] array = (OfficeInfoResposeBean[]) obj;
					
					// The adapter and the child listener are created only when the reply arrives,
					// so until then the list has no adapter and taps do nothing.
					expandableAdapter = new BusinessContactsHomeAdapter(BusinessContactsHome.this, array);
					elist.setAdapter(expandableAdapter);
					
					
					//添加Item点击事件
					elist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {    
						
							@Override
							public boolean onChildClick(ExpandableListView parent,View v, int groupPosition,
									int childPosition, long id) {
								BranchOfficeBean bob = (BranchOfficeBean) expandableAdapter.getChild(groupPosition, childPosition);
								Map<String, String> map = new HashMap<String, String>();
								// The branch id is turned into a string because the extras map
								// only holds String values.
								map.put("branchOfficeId", new StringBuilder(String.valueOf(bob.getBranchOfficeId())).toString());
								map.put("branchOfficeName", bob.getBranchOfficeName());
								
								IntentUtil.intentSysDefault(BusinessContactsHome.this, BusinessDepartment.class, map);
								// Returning false leaves the click unconsumed, so the list's own
								// click handling still runs.
								return false;
							}
						});
					
				}
				
				@Override
				public void error() {
					Toast.makeText(BusinessContactsHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The broadcast action that sends this screen to BusinessShowInfoActivity.
	 */
	private String ACTION1 = "DATA_IS_NULL";
	private BaseReceiver1 receiver1 = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver1();
	}
	
	private void startReceiver1(){
		// The null check keeps a second call from registering another receiver.
		if (receiver1 == null) {
			IntentFilter intentFilter = new IntentFilter(ACTION1);
			receiver1 = new BaseReceiver1();
			this.registerReceiver(receiver1, intentFilter);
		}
	}
  
	private void stopReceiver1(){
		// unregisterReceiver is called only when registration has happened; onDestroy is the only
		// caller.
		if(receiver1!=null)
			this.unregisterReceiver(receiver1);
	}
	
	public class BaseReceiver1 extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION1)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("flag", "qytxl");
				
				IntentUtil.intentSysDefault(BusinessContactsHome.this, BusinessShowInfoActivity.class, map);
				// Finishing after starting the next screen removes this one from the back stack,
				// so Back does not return to it.
				finish();
			}
		}
	}
	
}
