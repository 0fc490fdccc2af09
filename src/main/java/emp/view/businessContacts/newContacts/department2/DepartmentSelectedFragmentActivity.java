/*
 * Lets the user pick recipients from an enterprise directory and then send them an SMS, put them
 * in a new talk group, or email them. A sliding menu holds a left fragment of departments and a
 * center fragment of employees. Those fragments report each selection back through the
 * OnLeft/OnCenter callbacks into selectGroup and centerEmployee. When a bottom button is pressed,
 * getSendList merges the individually chosen employees with everyone in the chosen departments
 * into sendEmployee, keyed by employee id, and that merged map feeds the chosen action.
 */
package emp.view.businessContacts.newContacts.department2;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newContacts.EnterpriseTalkGroupHome;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.sliding.SlidingMenu;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentSelectedFragmentActivity extends FragmentActivity 
	implements DepartmentSelectedCenterFragment.OnDataChangedCallback, View.OnClickListener{
	public final static String tag = DepartmentSelectedFragmentActivity.class.getSimpleName();
	
    //底部的发短信按钮
    private View  bottomContactBtn;
    //新建对话组
    private View  bottomDepartmentBtn;
    //发邮件
    private View  bottomConversationGroupBtn;
    
	/**
	 * Holds the left department view and the center employee view; showLeft slides it open.
	 */
	SlidingMenu mSlidingMenu;
	// 左边选择框
	DepartmentSelectedLeftFragment leftFragment;
	// 右边的内容
	DepartmentSelectedCenterFragment centerFragment;
	//选择的部门
	private Map<Integer, EnterpriseGroupBean> selectGroup;
	//选择的人员
	private Map<Integer, EnterpriseEmployeBean> sendEmployee;
	//单独选择的人员
	private Map<Integer, EnterpriseEmployeBean> centerEmployee = new HashMap<Integer, EnterpriseEmployeBean>();
	/**
	 * Scratch list that holds only the most recent department query inside getSendList.
	 */
	private List<EnterpriseEmployeBean> sendObjList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.department_selected);
		// Created before any button can be pressed, because getSendList calls clear() on this map
		// without a null check.
		if(sendEmployee == null){
			sendEmployee = new HashMap<Integer, EnterpriseEmployeBean>();
		}
		bindViews();
		bindListeners();
	}
	
	/**
	 * A name made only of spaces passes the check, because the length is tested without trimming.
	 */
	private void showCreateDialog(){
		View textEntryView = LayoutInflater.from(this).inflate(              
                R.layout.contacts_alert_qzdialog, null);    
		final EditText et = (EditText) textEntryView.findViewById(R.id.ettt1);
		new AlertDialog.Builder(this)
		.setView(textEntryView)         
		.setTitle("新建对话组")    
		.setPositiveButton("确认",                 new DialogInterface.OnClickListener() {                     
			public void onClick(DialogInterface dialog, int whichButton) {
				if(et != null && et.getText().toString().length() >0){
					String name = et.getText().toString();
					createTalkTeam(name);
				}else{
					Toast.makeText(DepartmentSelectedFragmentActivity.this, "对话组名称不能为空！", Toast.LENGTH_SHORT).show();
				}
			}                 
		})    
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		})
		.show();
	}
	
	/**
	 * Runs in order: reject a duplicate name for this user, insert the team row, look its id up
	 * again by name, then insert one member row per merged employee.
	 */
	private void createTalkTeam(String name){
		boolean result = queryTalkTeam(name);
		if(!result){
			ContentValues values = new ContentValues();
			values.put("t_name", name);
			values.put("my_phone", UserSession.USER_NAME);
			getContentResolver().insert(EnterpriseContactsProvider.CONTENT_URI3,
					values);
			
			//查询插入后的对话组ID
			int t_id = queryTalkTeamID(name);
			//从选择的部门查询所有选择的人员
			getSendList();
			
			//组装对话组人员
			if(sendEmployee != null && sendEmployee.size()>0){
				for(EnterpriseEmployeBean data : sendEmployee.values()){
					ContentValues values1 = new ContentValues();
					values1.put("d_team_id", String.valueOf(t_id));
					values1.put("e_id", String.valueOf(data.getN_id()));
					getContentResolver().insert(
							EnterpriseContactsProvider.CONTENT_URI4, values1);
				}
			}
			// Opens the talk group home even when no members were selected, because the team row
			// alone is still created.
			IntentUtil.intentSysDefault(this, EnterpriseTalkGroupHome.class, null);
		}else{
		
			Toast.makeText(this, "存在重名对话组！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Returns true when any team row matches both the name and the current user; a failed query is
	 * logged and returns false, so it counts as no duplicate.
	 */
	private boolean queryTalkTeam(String name){
		boolean flag = false;
		String where = "t_name = " + DatabaseUtils.sqlEscapeString(name) + " and my_phone = '"
				+ UserSession.USER_NAME + "'";
		Cursor c = null;
		try {
			c = getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI3,
					null, where, null, null);
			if (c != null && c.getCount() > 0) {
				flag = true;
			}
		} catch (Exception ex) {
			Log.e(tag, "Error when loadLocalDepartmentInfo", ex);
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return flag;
	}
	
	/**
	 * Walks every matching row and keeps the last _id, so matches with ids 4 and then 9 give 9;
	 * returns -1 when nothing matches or the query throws.
	 */
	private int queryTalkTeamID(String name){
		int id = -1;
		String where = "t_name = " + DatabaseUtils.sqlEscapeString(name) + " and my_phone = '"
				+ UserSession.USER_NAME + "'";
		Cursor c = null;
		try {
			c = getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI3,
					null, where, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						c.moveToPosition(i);
						id = c.getInt(c.getColumnIndex("_id"));
					}
			}
		} catch (Exception ex) {
			Log.e(tag, "Error when queryTalkTeamID", ex);
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return id;
	}
	
	/**
	 * Copies only each employee's name and mobile into ContactBeans and passes them to the compose
	 * screen as a Gson JSON string under "list". When nothing is selected it silently does
	 * nothing.
	 */
	private void sendSMS(){
		getSendList();
		if(sendEmployee != null && sendEmployee.size()>0){
			List<ContactBean> selectContactList = new ArrayList<ContactBean>();
			
			for (EnterpriseEmployeBean data : sendEmployee.values()) {
				ContactBean cb = new ContactBean();
				cb.setDisplayName(data.getC_name());
				cb.setPhoneNum(data.getC_mobile());
				selectContactList.add(cb);
			}
			Gson gson = new Gson();
			String data = gson.toJson(selectContactList);
			Map<String, String> map = new HashMap<String, String>();
			map.put("list", data);
			map.put("content", "");
			IntentUtil.intentSysDefault(this, MessageCreateActivity.class, map);
		}
	}
	
	/**
	 * Order matters: clear, seed with individual picks, then add each selected department's
	 * members. Because keys are n_id, an employee both ticked and inside a selected department
	 * appears once.
	 */
	private void getSendList(){
		sendEmployee.clear();
		sendEmployee.putAll(centerEmployee);
		if (selectGroup != null && selectGroup.size() > 0) {
			DepartmentUtil du = new DepartmentUtil();
			for (EnterpriseGroupBean eg : selectGroup.values()) {
				// A department whose c_level is "1" pulls in every employee through
				// queryAllEmploye instead of a per-department query.
				if (eg.getC_level().equals("1")) {
					sendObjList = du.queryAllEmploye(this);
				} else {
					sendObjList = du.queryEmployeByEnterpriseGroup(eg,this);
				}
				if (sendObjList != null && sendObjList.size() > 0) {
					for (EnterpriseEmployeBean e : sendObjList) {
						if(!sendEmployee.equals(e)) {
							int id = e.getN_id();
							sendEmployee.put(id, e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Button ids don't match the field names: btn_search drives SMS, btn_email creates a talk
	 * group, and btn_organization sends email, as wired in onClick.
	 */
	private void bindViews() {
		   bottomContactBtn = (View) findViewById(R.id.btn_search);
		   bottomDepartmentBtn = (View) findViewById(R.id.btn_email);
		   bottomConversationGroupBtn = (View) findViewById(R.id.btn_organization);
		mSlidingMenu = ((SlidingMenu) findViewById(R.id.slidingMenu));
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));
		// 使用两个Fragment管理左右菜单
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		leftFragment = (DepartmentSelectedLeftFragment) DepartmentSelectedLeftFragment.newInstance(this);
		// Both fragments receive the same launching intent extras as arguments.
		leftFragment.setArguments(getIntent().getExtras());
		fragmentTransaction.replace(R.id.left_frame, leftFragment);
		centerFragment = new DepartmentSelectedCenterFragment();
		centerFragment.setArguments(getIntent().getExtras());
		fragmentTransaction.replace(R.id.center_frame, centerFragment);
		fragmentTransaction.commit();
	}
	
	private void bindListeners(){
		bottomContactBtn.setOnClickListener(this);
		bottomDepartmentBtn.setOnClickListener(this);
		bottomConversationGroupBtn.setOnClickListener(this);
	}
	
	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	/**
	 * Forwards the flag unchanged to the center fragment; the one-argument overload below always
	 * passes false.
	 */
	public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean,
			boolean t) {
		centerFragment.updateCurrentFragment(enterpriseGroupBean, t);
	}
	
	@Override
	public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean) {
		centerFragment.updateCurrentFragment(enterpriseGroupBean, false);
	}
	
	/**
	 * 中间区域显示人员列表
	 * @param enterpriseGroupBean
	 */
	public void OnRightDataInit(EnterpriseGroupBean enterpriseGroupBean){
		centerFragment.OnRightDataInit(enterpriseGroupBean);
	}
	
	/**
	 * 中间区域人员全选或全不选
	 */
	public void OnCenterSelectAll(boolean flag){
		centerFragment.selectAll(flag);
	}
	/**
	 * 记录部门选择的变化，并通知左边部门列表
	 * @param e
	 * @param flag
	 */
	public void OnLeftSelectedChanged(EnterpriseGroupBean e, boolean flag){
		// Updates the map before notifying the left fragment, so the selection is already recorded
		// when the left list reacts.
		if(selectGroup == null){
			selectGroup = new HashMap<Integer, EnterpriseGroupBean>();
		}
		int id = e.getN_id();
		if(flag){
			selectGroup.put(id, e);
		}else{
			selectGroup.remove(id);
		}
		leftFragment.OnSelectedCompany(e,flag);
	}
	/**
	 * 记录人员选择的变化
	 * @param e
	 * @param flag
	 */
	public void OnCenterSelectedChanged(EnterpriseEmployeBean e, boolean flag){
		// Both maps change together; only centerEmployee survives the clear in getSendList.
		if(sendEmployee == null){
			sendEmployee = new HashMap<Integer, EnterpriseEmployeBean>();
		}
		int id = e.getN_id();
		if(flag){
			sendEmployee.put(id, e);
			centerEmployee.put(id, e);
		}else{
			sendEmployee.remove(id);
			centerEmployee.remove(id);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_search:
				sendSMS();
			    break;
			case R.id.btn_email:
				showCreateDialog();
				break;
			case R.id.btn_organization:
				sendEmail();
				break;
		}
	}
	
	/**
	 * Skips null, empty and literal "null" addresses. If employees are selected but none has an
	 * address, the chooser still opens with an empty recipient array; the toast appears only when
	 * no one is selected.
	 */
	public void sendEmail(){
		getSendList();
		List<String> emailList = new ArrayList<String>();
		if(sendEmployee != null && sendEmployee.size()>0){
			for(EnterpriseEmployeBean data : sendEmployee.values()){
				String email =data.getC_mail();
				if(email != null && !email.equals("") && !email.equals("null")){
					emailList.add(email);
				}
				
			}
			// The addresses are copied into an array because EXTRA_EMAIL takes a String[].
			String[] tos =new String[emailList.size()];
			for(int i =0;i<emailList.size();i++){
				String str_email=emailList.get(i);
				tos[i]=str_email;
				
			}
			Intent testintent = new Intent("android.intent.action.SEND");
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

			// The message/rfc822 type steers the chooser toward mail apps.
			testintent.setType("message/rfc822");

			startActivity(Intent.createChooser(testintent, "发送"));
		}else{
			Toast.makeText(this, "请选择收件人！", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	/**
	 * These lifecycle overrides only log the event and then delegate to the superclass.
	 */
	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(tag, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i(tag, "onStop");
		super.onStop();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(tag, "onAttachFragment");
		super.onAttachFragment(fragment);
	}
	
}
