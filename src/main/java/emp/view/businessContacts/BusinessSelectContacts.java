/*
 * Lets the user pick several staff members of one department and pass them on to the send page.
 * init wires the select-all and send buttons, then loads staff for the department id from the
 * intent with a "getStaffInfo" request. The success callback creates selectList and the adapter.
 * From then on, row clicks and the select-all toggle keep selectList in step with the adapter's
 * isSelected flags, which are keyed by row position. Send serializes selectList with Gson and
 * hands the JSON to BusinessSendPage under "list".
 */
package emp.view.businessContacts;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.StaffInfoRequestBean;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BusinessSelectContactsAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 联系人列表
 */
public class BusinessSelectContacts extends BaseBusinessContacts {

    private TextView title;
    private ListView listview;
    private BusinessSelectContactsAdapter adapter;
    /**
     * Stays null until the staff list loads, which is why both button handlers check it before
     * use.
     */
    private List<StaffInfoResposeBean> selectList;
    private Button btn_many;
    private Button send;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x_bc_business_select_contacts);
        init();
    }

    private void init() {
    	initTopReturnHome();
        title = (TextView) findViewById(R.id.topbar_title);
        btn_many = (Button) findViewById(R.id.btn_many);
        btn_many.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is cleared first and refilled only in the select-all branch, so it ends
				// either full or empty, matching the flags set below.
				if(null != selectList){
					selectList.clear();
					// The button label itself holds the toggle state: with 3 rows and the label
					// "全选", all three flags become true, three beans are added, and the label
					// turns to "取消".
					if(btn_many.getText().toString().equals("全选")){
						btn_many.setText("取消");
						for(int i=0; i<adapter.getCount() ;i++){
							adapter.isSelected.put(i, true);
							selectList.add((StaffInfoResposeBean)adapter.getItem(i));
						}
					}else{
						btn_many.setText("全选");
						for(int i=0; i<adapter.getCount() ;i++){
							adapter.isSelected.put(i, false);
						}
					}
					adapter.notifyDataSetChanged(); 
				}
			}
		});
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Covers both a list that has not loaded yet and a list with nothing ticked; only
				// a non-empty selection leads to the send page.
				if(null == selectList || 0 == selectList.size()){
					Toast.makeText(BusinessSelectContacts.this, "请选择联系人", Toast.LENGTH_SHORT).show();;
				}else{
					Gson gson = new Gson();
            		// BusniessContactList sends a single contact to BusinessSendPage in this same
            		// "list" JSON array form.
            		String data = gson.toJson(selectList);
            		Map<String,String> map = new HashMap<String, String>();
            		map.put("list", data);
					IntentUtil.intentSysDefault(BusinessSelectContacts.this, BusinessSendPage.class, map);
				}
			}
		});
        listview = (ListView) findViewById(R.id.list);
        // Without a "departmentId" extra nothing is loaded and selectList stays null, so
        // select-all does nothing and send only shows the prompt.
        if(getIntent().getStringExtra("departmentId") != null){
            final String departmentId = getIntent().getStringExtra("departmentId");
            String titleStr = getIntent().getStringExtra("departmentName");
            title.setText(titleStr);
            getDepartmentData(Integer.parseInt(departmentId), 0);	
        }
    }
    /**
     * 营业部人员信息
     */
    private void getDepartmentData(int departmentId, int type){
        StaffInfoRequestBean sirb = new StaffInfoRequestBean();
        sirb.setDepartmentId(departmentId);
        sirb.setMobile(UserSession.USER_NAME);
        sirb.setType(type);
        Type listType = new TypeToken<StaffInfoResposeBean[]>(){}.getType();
        try {
            ConnectionTool.connRetObj(this, "getStaffInfo", "正在刷新数据...", sirb, listType,new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    StaffInfoResposeBean[] array = (StaffInfoResposeBean[])obj ;
                    // Each load starts a fresh empty selection, so no earlier picks carry over to
                    // the new adapter's rows.
                    selectList = new ArrayList<StaffInfoResposeBean>();
                    adapter = new BusinessSelectContactsAdapter(BusinessSelectContacts.this , array);
                    listview.setAdapter(adapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                        	StaffInfoResposeBean cb = (StaffInfoResposeBean)adapter.getItem(position);
                        	// Toggles this row: a ticked row is unticked and its bean removed from
                        	// selectList, and an unticked row is ticked and its bean added.
                        	boolean check = adapter.isSelected.get(position);
                    		if(check){
                    			adapter.isSelected.put(position, false);
                    			selectList.remove(cb);
                    		}else{
                    			adapter.isSelected.put(position, true);
                    			selectList.add(cb);
                    		}
                    		adapter.notifyDataSetChanged();
                    		// Keeps the label in step with single clicks: with 3 rows and 2
                    		// ticked, ticking the third makes size 3 equal getCount() 3, so the
                    		// label becomes "取消"; unticking any row brings back "全选".
                    		if(selectList.size() == adapter.getCount()){
                    			btn_many.setText("取消");
                    		}else{
                    			btn_many.setText("全选");
                    		}
                        }
                    });
                }
                @Override
                public void error() {
                    Toast.makeText(BusinessSelectContacts.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e){
            // Reached by exceptions thrown from the connRetObj call itself, not by the callback's
            // error() path.
            Toast.makeText(BusinessSelectContacts.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }
    
    
}
