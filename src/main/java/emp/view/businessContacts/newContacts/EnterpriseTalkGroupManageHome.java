/*
 * Shows the members of one talk group and lets the user delete a member or open that member's
 * details. On creation it decodes the JSON intent extra "group" into the group bean and "list"
 * into the member list, then binds the list to a ListView. Tapping a row opens a two-choice
 * dialog. Choosing delete removes the matching row through the content provider and drops the
 * member from the shared in-memory list. Choosing details serialises the member back to JSON and
 * passes it to NewContactsDetailActivity as "persondata".
 */
package emp.view.businessContacts.newContacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.bean.EnterpriseTalkGroupBean;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newAdapter.EnterpriseContactsTalkGroupManageAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseTalkGroupManageHome extends BaseEnterpriseContacts{
	private List<EnterpriseEmployeBean> selectContactList;
	private ListView elist ;
	private EnterpriseContactsTalkGroupManageAdapter manageAdapter;
	/**
	 * Dialog choices; their order must match the switch in showDialog, where index 0 deletes and
	 * index 1 opens details.
	 */
	private String[] xinzeng = {"删除","查看详细信息"};
	/**
	 * Decoded from the "group" extra; deleteGroupEmployee reads its id to build the delete filter.
	 */
	private EnterpriseTalkGroupBean group;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zz_ec_manage);
		init();
	}
	private void init(){
		initTopReturnHome();
		Button btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EnterpriseTalkGroupManageHome.this,EnterpriseContactsHome.class));
			}
		});
		Button btn_email = (Button)findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Button btn_organization = (Button)findViewById(R.id.btn_organization);
		btn_organization.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Starts with an empty list so the field is non-null even when no "list" extra arrives.
		if(selectContactList==null){
			selectContactList = new ArrayList<EnterpriseEmployeBean>();
		}
		 elist = (ListView)findViewById(R.id.elist);
			// Decodes the group before the list, so the id is set by the time any row can be
			// tapped.
			if(getIntent().getStringExtra("group")!=null){
				String data = getIntent().getStringExtra("group");
				Gson gson = new Gson();
				Type listRet = new TypeToken<EnterpriseTalkGroupBean>(){}.getType();
				group = gson.fromJson(data, listRet);
			}
			// The adapter and the click listener are attached only when a "list" extra is present;
			// without it the ListView stays empty and has no click handling.
			if(getIntent().getStringExtra("list")!=null){
				String data = getIntent().getStringExtra("list");
				Gson gson = new Gson();
				Type listRet = new TypeToken<List<EnterpriseEmployeBean>>(){}.getType();
				selectContactList = gson.fromJson(data, listRet);
				
				// The adapter and this activity hold the same list object, so removing from
				// selectContactList and then calling notifyDataSetChanged refreshes the rows.
				manageAdapter = new EnterpriseContactsTalkGroupManageAdapter(EnterpriseTalkGroupManageHome.this, selectContactList);
				elist.setAdapter(manageAdapter);
				
				elist.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The row is captured as final so the dialog callback can still use it
						// after this method returns.
						final EnterpriseEmployeBean e = (EnterpriseEmployeBean)manageAdapter.getItem(position);
						showDialog(xinzeng,e);
					}
					
				});
				
			}
	}
	
	
	private void showDialog(String[] items,final EnterpriseEmployeBean e){
		new AlertDialog.Builder(this)
		.setTitle("操作")
		.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
 
				switch(arg1){
				 
				 case 0:
					 deleteGroupEmployee(e);
					 break;
				 case 1:
					 jump2Detail(e);
					 break;
				}
				
				 
				
			}
			
		}).show();
		
	}
	
	
	/**
	 * Deletes the provider row whose team id and employee id both match, then drops the member
	 * from the local list and refreshes. For example, group id 7 and member n_id 42 give the
	 * arguments "7" and "42".
	 */
	private void deleteGroupEmployee(EnterpriseEmployeBean e){
		
		String where = " d_team_id = ? and e_id = ?";
		String[] whereArgs = new String[] { String.valueOf(group.getId()), String.valueOf(e.getN_id()) };
		
		getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI4, where, whereArgs);
		// Removal uses the bean's equals; the rows on screen change only through the notify call
		// below.
		selectContactList.remove(e);
		manageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Passes the member as a JSON string under the key that NewContactsDetailActivity reads in
	 * onCreate.
	 */
	private void jump2Detail(EnterpriseEmployeBean eeb){
		Gson gson = new Gson();
		String data = gson.toJson(eeb);
		
		Map<String,String> map = new HashMap<String, String> ();
		map.put("persondata", data);
		IntentUtil.intentSysDefault(this, NewContactsDetailActivity.class, map);
	}
	
	
	
	

}
