/*
 * Hosts a sliding menu with a department tree fragment on the left and an employee list fragment
 * in the center, and turns the user's picks into a new talk group. The fragments call back into
 * OnLeftSelectedChanged and OnCenterSelectedChanged, which keep selectGroup and sendEmployee keyed
 * by n_id. The create button opens a name dialog. createTalkTeam then checks that the name is free
 * for the current user, inserts the group row, reads back its _id, expands each selected
 * department into its employees, inserts one member row per employee and opens
 * EnterpriseTalkGroupHome. The bottom buttons switch to the contacts, department and talk-group
 * screens.
 */
package emp.view.businessContacts.newContacts.department3;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newContacts.EnterpriseContactsHome;
import emp.view.businessContacts.newContacts.EnterpriseTalkGroupHome;
import emp.view.businessContacts.newContacts.department.DepartmentMainFragmentActivity;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.sliding.SlidingMenu;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentCreateFragmentActivity extends FragmentActivity implements
							DepartmentCreateCenterFragment.OnDataChangedCallback
							,View.OnClickListener{
	public static final String tag = DepartmentCreateFragmentActivity.class
			.getSimpleName();
	
	private View bottomContactBtn,bottomDepartmentBtn,bottomConversationGroupBtn;
	
	SlidingMenu mSlidingMenu;
	DepartmentCreateLeftFragment leftFragment;
	DepartmentCreateCenterFragment centerFragment;// 中间Fragment
	
	/**
	 * Departments checked in the left tree, by n_id; it is created on the first left selection
	 * change, so it can still be null.
	 */
	private Map<Integer,EnterpriseGroupBean> selectGroup;
	/**
	 * Members to insert, by n_id; an employee picked directly and also reached through a
	 * department is stored once.
	 */
	private Map<Integer,EnterpriseEmployeBean> sendEmployee;
	/**
	 * Scratch list holding one department's employees during getSendList.
	 */
	private List<EnterpriseEmployeBean> sendObjList;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.department_create);
		
		// Created before bindViews so it exists before any fragment callback;
		// OnCenterSelectedChanged also creates it if missing.
		if (sendEmployee == null) {
			sendEmployee = new HashMap<Integer, EnterpriseEmployeBean>();
		}
		
		// bindViews must run first, because bindListeners uses the buttons it finds and the
		// callbacks below use the fragments it creates.
		bindViews();
		bindListeners();
		
		bindingClick();
	}
	

	private void bindingClick() {
		Button btn_create = (Button) findViewById(R.id.btn_create);
		
		btn_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DepartmentCreateFragmentActivity.this.showCreateDialog();
			}
		});
	}


	public void OnCenterSelectAll(boolean flag) {
		// Needs bindViews to have created centerFragment; it forwards select-all to the center
		// list.
		centerFragment.selectAll(flag);
	}
	
	private void  showCreateDialog(){
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.contacts_alert_qzdialog, null);
		final EditText et = (EditText)textEntryView.findViewById(R.id.ettt1);
		new AlertDialog.Builder(this)
			.setView(textEntryView).setTitle("新建对话组")
			.setPositiveButton("确认"
				, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
							int whichButton) {
							// The dialog closes on any positive click; an empty name or an empty
							// selection only shows a short toast, since duration 0 is
							// Toast.LENGTH_SHORT.
							if(et!=null&&et.getText().toString().length()>0){
								//已选择员工或部门时才创建
								if((sendEmployee != null && sendEmployee.size() > 0)
										|| 
										(selectGroup != null && selectGroup.size() > 0)
										){
									String name = et.getText().toString();
									createTalkTeam(name);
								}else{
									Toast.makeText(DepartmentCreateFragmentActivity.this, "请先选择讨论组成员！", 0).show();
								}
							}else{
								Toast.makeText(DepartmentCreateFragmentActivity.this, "对话组名称不能为空！", 0).show();
							}
						}
	
					}).setNegativeButton("取消"
						, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {}
					})
				.show();
	}
	//创建讨论组
	private void createTalkTeam(String name) {
		//先查看存在不
		if(!queryTalkTeam(name)){
			//创建
			ContentValues values = new ContentValues();
			// Names are unique per user: queryTalkTeam matches on both t_name and my_phone, so two
			// users can each own a group with the same name.
			values.put("t_name", name);
			values.put("my_phone", UserSession.USER_NAME);
			// This insert must come before queryTalkTeamID, which finds the new row by the same
			// name and user.
			this.getContentResolver().insert(EnterpriseContactsProvider.CONTENT_URI3, values);
			//再查找出刚创建的讨论组
			int t_id = queryTalkTeamID(name);
			//然后再创建讨论组成员，就是sendList，集合子表
			getSendList();
			// After getSendList, sendEmployee holds both the directly picked employees and those
			// of the selected departments; each one becomes one row in CONTENT_URI4 pointing at
			// t_id.
			if (sendEmployee != null && sendEmployee.size() > 0) {
				for (EnterpriseEmployeBean data : sendEmployee.values()) {
					ContentValues values1 = new ContentValues();
					values1.put("d_team_id", String.valueOf(t_id));
					values1.put("e_id", String.valueOf(data.getN_id()));
					this.getContentResolver().insert(EnterpriseContactsProvider.CONTENT_URI4, values1);
				}
				// Cleared once the members are inserted, so the next creation starts with no
				// leftover employees.
				sendEmployee.clear();
				
			}
			// The talk-group screen opens only after a creation; the duplicate-name branch stays
			// on this screen.
			IntentUtil.intentSysDefault(DepartmentCreateFragmentActivity.this,EnterpriseTalkGroupHome.class,null);
		}else{
			Toast.makeText(this, "存在重名对话组！", 0).show();
		}
	}
	
	
	//查看是否已经存在对话组 
		private boolean queryTalkTeam( String name){
			// True when at least one row with this name and user exists; a failed query is logged
			// and counts as no match.
			boolean flag = false;
			String where = "t_name = ? and my_phone = ?";
			String[] whereArgs = new String[] { name, String.valueOf(UserSession.USER_NAME) };
			Cursor c = null;
			try {
				c = DepartmentCreateFragmentActivity.this.getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI3, null, where, whereArgs, null);
				if(c!=null &&c.getCount()>0){
					flag =true;
				}
			} catch (Exception ex) {
				Log.e(tag, "Error when loadLocalDepartmentInfo", ex);
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
			return flag;
		}
	
		//再查找出刚创建的讨论组
		private int  queryTalkTeamID(String name){
			// Stays -1 when nothing matches or the query fails; with several matches the loop
			// keeps the _id of the last row, so rows with _id 3 and 7 give 7.
			int  id  = -1;
			String where = "t_name = ? and my_phone = ?";
			String[] whereArgs = new String[] { name, String.valueOf(UserSession.USER_NAME) };
			Cursor c = null;
			try {
				c = DepartmentCreateFragmentActivity.this.getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI3, null, where, whereArgs, null);
				if(c!=null &&c.getCount()>0){
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						c.moveToPosition(i);
						 id  =c.getInt(c.getColumnIndex("_id"));
					}
				}
			} catch (Exception ex) {
				Log.e(tag, "Error when queryTalkTeamID", ex);
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return id;
		}
		//讨论组成员
		private void getSendList() {
			// 根据已选择部门生成集合
			if (selectGroup != null && selectGroup.size() > 0) {
				DepartmentUtil du = new DepartmentUtil();
				for (EnterpriseGroupBean eg : selectGroup.values()) {
					// A level "1" department pulls in every employee, and any other level pulls in
					// only that department's employees; getC_level must not return null here.
					if(eg.getC_level().equals("1")){
						sendObjList = du.queryAllEmploye(DepartmentCreateFragmentActivity.this);
					}else{
						sendObjList = du.queryEmployeByEnterpriseGroup(eg,DepartmentCreateFragmentActivity.this);
					}
					if (sendObjList != null && sendObjList.size() > 0) {
						for (EnterpriseEmployeBean e : sendObjList) {
							if (!sendEmployee.containsKey(e)) {
								int id = e.getN_id();
								// put by n_id overwrites any existing entry, so an employee
								// reached through two departments ends up listed once.
								sendEmployee.put(id, e);
							}
						}
					}
				}
			}
		}
		/**
		 * Bind all views.
		 */
		private void bindViews() {
			bottomContactBtn = findViewById(R.id.btn_search);
			bottomDepartmentBtn = findViewById(R.id.btn_email);
			bottomConversationGroupBtn = findViewById(R.id.btn_organization);
			// Gives the talk-group button a distinct background taken from R.color.traffic_data.
			bottomConversationGroupBtn.setBackgroundColor(getResources().getColor(R.color.traffic_data));
			
			mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
			
			//设置左侧布局
			mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
			// 设置中间布局
			mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame,
					null));
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			//设置左侧布局
			leftFragment = (DepartmentCreateLeftFragment) DepartmentCreateLeftFragment
					.newInstance(this);
			// Both fragments receive this activity's intent extras as their arguments.
			leftFragment.setArguments(getIntent().getExtras());
			fragmentTransaction.replace(R.id.left_frame, leftFragment);
			//设置中间容器布局
			centerFragment = new DepartmentCreateCenterFragment();
			centerFragment.setArguments(getIntent().getExtras());
			fragmentTransaction.replace(R.id.center_frame, centerFragment);
			// commit schedules the transaction, so the fragment fields are set at once but the
			// fragments attach later.
			fragmentTransaction.commit();
		}

		/**
		 * Bind all listeners.
		 */
		private void bindListeners() {
			bottomContactBtn.setOnClickListener(this);
			bottomDepartmentBtn.setOnClickListener(this);
			bottomConversationGroupBtn.setOnClickListener(this);
		}
		
		
		public void showLeft() {
			mSlidingMenu.showLeftView();
		}
		
		public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean,boolean flag) {
			centerFragment.updateCurrentFragment(enterpriseGroupBean,flag);
		}
		@Override
		public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean) {
			// The DepartmentCreateCenterFragment callback always passes false as the flag.
			centerFragment.updateCurrentFragment(enterpriseGroupBean,false);
		}
		
		public void OnRightDataInit(EnterpriseGroupBean enterpriseGroupBean) { 
			centerFragment.OnRightDataInit(enterpriseGroupBean);
		}
		public void OnLeftSelectedChanged(EnterpriseGroupBean enterpriseGroupBean,boolean flag) { 
			// The selection is recorded before the left fragment is told, so selectGroup is
			// already current when OnSelectedCompany runs.
			if(selectGroup==null){
				selectGroup = new HashMap<Integer,EnterpriseGroupBean>();
			}
			int id = enterpriseGroupBean.getN_id();
			if(flag){
				selectGroup.put(id, enterpriseGroupBean);
			}else{
				selectGroup.remove(id);
			}
			
			leftFragment.OnSelectedCompany(enterpriseGroupBean,flag);
		}
		
		public void OnCenterSelectedChanged(EnterpriseEmployeBean e,boolean flag) { 
			// The map is recreated if needed; checking puts the employee by n_id, and unchecking
			// removes that id, which does nothing when it is absent.
			if (sendEmployee == null) {
				sendEmployee = new HashMap<Integer, EnterpriseEmployeBean>();
			}
			int id = e.getN_id();
			if(flag){
				sendEmployee.put(id, e);
			}else{
				sendEmployee.remove(id);
			}

		}
		
		/**
		 * On click event.
		 *
		 */
		@Override
		public void onClick(View v) {
			// Each bottom button leaves this screen, and the talk-group button reopens
			// EnterpriseTalkGroupHome.
			switch (v.getId()) {
            case R.id.btn_search: // 切换到联系人页面
            	IntentUtil.intentSysDefault(DepartmentCreateFragmentActivity.this,EnterpriseContactsHome.class,null);
				break;
            case R.id.btn_email: // 切换到部门页面
            	Intent intent = new Intent(this,DepartmentMainFragmentActivity.class);
        		startActivity(intent);
				break;
            case R.id.btn_organization:// 切换到对话组页面
            	IntentUtil.intentSysDefault(DepartmentCreateFragmentActivity.this,EnterpriseTalkGroupHome.class,null);
            	break;
            default:break;
			}
		}
		@Override
		public void onDestroy() {
			// The lifecycle overrides only log their own name before delegating to the superclass.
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
