/*
 * Lists signatures fetched from the server and lets the user assign one, with the mode taken from
 * the launching intent's label extra. Label "0" targets a group and label "1" a contact, each
 * named by an "id--name" extra; any other label hides the qmrl layout and makes a tap return the
 * chosen item to the caller. init loads the list through the queryQm service, and setLisView binds
 * the result and installs the click handler. That handler either posts the assignment through
 * setqmGroup or setQmLxr or finishes with a result, while selection state lives in the adapter's
 * static isSelected map and in groupList.
 */
package emp.view.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.UserInfoSets;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.FindsetBean;
import com.lansaza.communication.dxqm.model.SetHzQzBean;

import emp.view.Login.R;
import emp.view.expression.adapter.ExpManagerContactAdapter;
import emp.view.signature.other.SigIntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExpManagerContactActivity extends Activity {

	private ExpManagerContactAdapter adapter;
	/**
	 * Items currently ticked, kept in step with the adapter's isSelected flags by the click
	 * handler.
	 */
	private List<DXqmBean> groupList = new ArrayList<DXqmBean>();
	private ListView qunzu_list;
	private Button my_sig_btn;
	/**
	 * Mode string: "0" for group, "1" for contact, "3" for any other non-null label extra; it
	 * stays null when the extra is absent.
	 */
	private String label;
	/**
	 * Id text taken from the first part of the group or person extra; it is only set in modes "0"
	 * and "1".
	 */
	private String myId;
	private ImageView iv_group;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_to_the_contact);
		init();
	
	}
	
	private void init()
	{	
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(this, R.id.my_sig);
		my_sig_btn = (Button) findViewById(R.id.my_sig);
		SigIntentUtil.intent(this, R.id.mager_sig);
		SigIntentUtil.intent(this, R.id.ex_sig);
		qunzu_list = (ListView) findViewById(R.id.qunzu_list);
		adapter = new ExpManagerContactAdapter(this);
		iv_group = (ImageView) findViewById(R.id.iv_group);
		// Without a label extra nothing is requested, so the list stays empty.
		if(getIntent().getStringExtra("label")!=null){
		if("0".equals(getIntent().getStringExtra("label"))){
		    iv_group.setImageResource(R.drawable.a_sig_manager_group_iv);
			label = "0";
			if(getIntent().getStringExtra("group")!=null){
				// The extra is split on "--": for "12--Friends", myId becomes "12" and the title
				// shows "Friends".
				myId = getIntent().getStringExtra("group").split("--")[0];
				((TextView) findViewById(R.id.sig_title)).setText(getIntent().getStringExtra("group").split("--")[1]);
			}
			initGroupData();
		}else if("1".equals(getIntent().getStringExtra("label"))){
			iv_group.setImageResource(R.drawable.a_sig_manager_person_iv);
			label = "1";
			if(getIntent().getStringExtra("person")!=null){
				myId = getIntent().getStringExtra("person").split("--")[0];
				((TextView) findViewById(R.id.sig_title)).setText(getIntent().getStringExtra("person").split("--")[1]);
			}
			
			// The sync-state setter runs before the dialog, and the dialog callback is empty, so
			// the prompt only informs and the person data still loads right after.
			if(UserInfoSets.USER_CONTACTS_SYNC_STATE == 0){
				UserInfoSets.userContactsSyncStatsSet();
			Dialog.dialog(this, "通讯录同步", "请同步最新通讯录", new DialogCallBack() {
	    		@Override
	    		public void execution() 
	    		{  
	    			
	    		}
	    	});
			
			
		}
			initPersonData();
		}else{
			((RelativeLayout) findViewById(R.id.qmrl)).setVisibility(View.GONE);
			label = "3";
			initPersonData();
		}
		}
	}
	//请求群组数据
	private void initGroupData(){
		try {
			FindsetBean findsetBean = new FindsetBean();
			findsetBean.setC_usernum(UserSession.USER_NAME);
			findsetBean.setC_capt(UserSession.SESSION_ID);
			findsetBean.setC_keyword(null);
			// Only the first page of up to 30 signatures is requested; this file asks for no later
			// page.
			findsetBean.setCurrentPage(0);
			findsetBean.setPageSize(30);
			Type retType = new TypeToken<List<DXqmBean>>(){}.getType();
			ConnectionTool.connRetObj(this,"service.queryQm", "信息读取中...", findsetBean, retType, new ConnCallBack() {
				
				@Override
				public void success(Object obj) {
					// The cast relies on retType, which is passed so the connection tool builds a
					// List of DXqmBean.
					List<DXqmBean> list = (List<DXqmBean>)obj;
					setLisView(list);
				}
				@Override
				public void error() {
					// Connection or data failures only show a short toast and leave the list as it
					// was.
					Toast.makeText(ExpManagerContactActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					Toast.makeText(context, "您还没有签名！", Toast.LENGTH_SHORT).show();
				}
			});	
		}
			catch (Exception e) {
				Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
						.show();
			}

		}
	//请求联系人数据
	private void initPersonData(){
		try {
			FindsetBean findsetBean = new FindsetBean();
			findsetBean.setC_usernum(UserSession.USER_NAME);
			findsetBean.setC_capt(UserSession.SESSION_ID);
			findsetBean.setC_keyword(null);
			findsetBean.setCurrentPage(0);
			findsetBean.setPageSize(30);
			Type retType = new TypeToken<List<DXqmBean>>(){}.getType();
			// Same query and page as initGroupData; the request does not depend on the group or
			// contact chosen.
			ConnectionTool.connRetObj(this,"service.queryQm", "", findsetBean, retType, new ConnCallBack() {
				
				@Override
				public void success(Object obj) {
					List<DXqmBean> list = (List<DXqmBean>)obj;
					setLisView(list);
				}
				@Override
				public void error() {
					Toast.makeText(ExpManagerContactActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					Toast.makeText(context, "您还没有签名！", Toast.LENGTH_SHORT).show();
				}
			});	
			
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}
	//标签选择
	private void setLisView(final List<DXqmBean> list) {
		// Each load replaces the adapter data and installs the click listener again.
		adapter.assignment(list);
		qunzu_list.setAdapter(adapter);
		qunzu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DXqmBean btb = adapter.getItem(position);
				// The flag is flipped and groupList updated before any request, so a tap that
				// deselects an item still sends the assignment request for it in modes "0" and
				// "1".
				boolean check = ExpManagerContactAdapter.isSelected.get(position);
				if(check){
					ExpManagerContactAdapter.isSelected.put(position, false);
					groupList.remove(btb);
				}else{
					ExpManagerContactAdapter.isSelected.put(position, true);
					groupList.add(btb);
				}
				adapter.notifyDataSetChanged();
				//群组签名设置请求
				if("0".equals(label)){
						//请求数据
						SetHzQzBean setHzQzBean = new SetHzQzBean();
						setHzQzBean.setUserNum(UserSession.USER_NAME);
						setHzQzBean.setCapt(UserSession.SESSION_ID);
						// myId is parsed here, so in this mode the group extra must have supplied
						// a numeric first part.
						setHzQzBean.setGroupId(Integer.parseInt(myId));
						setHzQzBean.setHzId(btb.getC_id());
						setqmGroup(setHzQzBean);
					//联系人签名设置请求
				}else if("1".equals(label)){
					//数据请求
					SetHzQzBean setHzQzBean = new SetHzQzBean();
					setHzQzBean.setUserNum(UserSession.USER_NAME);
					setHzQzBean.setCapt(UserSession.SESSION_ID);
					// The contact id goes into the same groupId field used for groups; only the
					// service called differs.
					setHzQzBean.setGroupId(Integer.parseInt(myId));
					setHzQzBean.setHzId(btb.getC_id());
					try {
						setQmLxr(setHzQzBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Reuses the launching intent and returns code 1000 with "bqs" set to
					// title--id, e.g. "Hello--7" for title Hello and id 7.
					Intent intent = getIntent();
					intent.putExtra("bqs", btb.getC_title()+"--"+btb.getC_id());
					setResult(1000, intent);
					ExpManagerContactActivity.this.finish();
				}
			}
		});
	}
	//群组请求处理
	public void setqmGroup(SetHzQzBean setHzQzBean){
		try {
			
			// Passing DescsBean.class makes the tool parse the reply into a DescsBean, which
			// success then casts.
			ConnectionTool.connRetObj(this, "service.editQmGroup", "正在处理，请稍等...", setHzQzBean, DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) 
				{
					DescsBean descsBean = (DescsBean)obj;
					// A desc of 0 means success; any other value shows the server's descstr text.
					if(descsBean.getDesc()== 0)
					{
						
						Toast.makeText(ExpManagerContactActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(ExpManagerContactActivity.this,descsBean.getDescstr(),Toast.LENGTH_SHORT).show();
					}
					// Whatever the outcome, the manager screen is started with
					// FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the task the activities
					// above it, this one included, are closed.
					Intent intent = new Intent(ExpManagerContactActivity.this,ExpressionManagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				@Override
				public void error() {
					Toast.makeText(ExpManagerContactActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} 
		catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
			.show();
		}
	}
	//个人请求处理
	public void setQmLxr(SetHzQzBean setHzQzBean) throws Exception{
		
			// Exceptions from starting the request propagate to the caller, which prints them,
			// whereas setqmGroup catches its own and shows a toast.
			ConnectionTool.connRetObj(this, "service.setQmLxrService", "正在处理，请稍等...", setHzQzBean, DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) 
				{
					DescsBean descsBean = (DescsBean)obj;
					if(descsBean.getDesc()== 0)
					{
						
						Toast.makeText(ExpManagerContactActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(ExpManagerContactActivity.this,descsBean.getDescstr(),Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(ExpManagerContactActivity.this,ExpressionManagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				@Override
				public void error() {
					Toast.makeText(ExpManagerContactActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		
	}


}
