/*
 * Lets the user attach one chosen signature to a set of contacts in a single batch request. init
 * binds the navigation buttons, loads the contact groups into a row of filter buttons, and loads
 * contacts for group "0"; tapping a filter button reloads the contact list for that group. Tapping
 * the signature area opens SigManagerContactActivity in picker mode, and onActivityResult stores
 * the returned signature id in hzId. Tapped contacts are collected in groupList, and confirm sends
 * their ids with hzId to "service.setBatchMessageAction", then returns to SigManagerActivity.
 */
package emp.view.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;
import com.lansaza.communication.publicService.model.SetHZMessage;

import emp.view.Login.R;
import emp.view.signature.myAdapter.SigManagerToSelectContactAdapter;
import emp.view.signature.other.SigIntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 签名提交到联系人
 */
public class SigManagerToSelectContact extends Activity {
	
	private SigManagerToSelectContactAdapter lxr_adapter;
	private ListView lxr_list;
	/**
	 * The filter button currently drawn as selected. addButton sets it to the "0" button, and each
	 * click on another button moves it there.
	 */
	private Button BeforeBut;
	/**
	 * Selected contacts in tap order, whose n_id values confirm reads. It is not cleared when a
	 * different group is loaded, so earlier selections remain in it.
	 */
	private List<BqTypeBean> groupList = new ArrayList<BqTypeBean>();
	private Button a_sig_setting_btn;
	private TextView sig_title;  //标题
	/**
	 * Id of the chosen signature, empty until onActivityResult fills it; confirm refuses to submit
	 * while it is empty.
	 */
	private String hzId="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_manager_to_select_contact);
		init();
	}

	private void init() {
		SigIntentUtil.intent(SigManagerToSelectContact.this,R.id.a_sig_home_btn);
		SigIntentUtil.intent(SigManagerToSelectContact.this,R.id.my_sig);
		SigIntentUtil.intent(SigManagerToSelectContact.this,R.id.mager_sig);
		SigIntentUtil.intent(SigManagerToSelectContact.this,R.id.ex_sig);
		
		sig_title=(TextView)findViewById(R.id.sig_title);
		lxr_list=(ListView)findViewById(R.id.myListView);
		lxr_adapter = new SigManagerToSelectContactAdapter(SigManagerToSelectContact.this);
		RelativeLayout qmrl=(RelativeLayout)findViewById(R.id.qmrl);
		qmrl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SigManagerToSelectContact.this,SigManagerContactActivity.class);
			    intent.putExtra("label", "3");
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // onActivityResult matches request code 1000. Label "3" makes the other screen
			    // return a pick instead of sending an update.
			    startActivityForResult(intent, 1000);
			}
		});
		
		a_sig_setting_btn=(Button)findViewById(R.id.a_sig_setting_btn);
		// The settings button is restyled as a save button and submits the selection through
		// confirm.
		a_sig_setting_btn.setBackgroundResource(R.drawable.a_sig_save_btn);
		a_sig_setting_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		
		//加载groupList
		initGroup();
		//加载全部联系人
		initPerson("0");
		
	}
	
	/**
	 * 加载分组类型
	 */
	private void initGroup(){
		try{
			// Fetches the user's groups from "service.getGroup"; on success the filter row is
			// rebuilt from scratch.
			DownloadInBean dib = new DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);
			Type rettype = new TypeToken<List<BqTypeBean>>(){}.getType();
			ConnectionTool.connRetObj(SigManagerToSelectContact.this,"service.getGroup","信息读取中...",dib ,rettype, new ConnCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void success(Object obj) {
					List<BqTypeBean> list = (List<BqTypeBean>)obj;
					LinearLayout groupList_ =(LinearLayout)findViewById(R.id.linearLayout41);
					// Old buttons are removed first so a repeated load does not duplicate them.
					// The "全部" button with id "0" is added first, which makes it the default
					// selection through addButton.
					groupList_.removeAllViews();
					groupList_.addView(addButton("0","全部"));
					for (int j = 0; j < list.size(); j++) {
						BqTypeBean bqTypeBean = list.get(j);
						// Each group button is tagged with its n_id as text, for example n_id 5
						// gives tag "5", which a click passes to initPerson.
						groupList_.addView(addButton(bqTypeBean.getN_id()+"",bqTypeBean.getC_type()));					
					}
				}
				@Override
				public void error() {
					Toast.makeText(SigManagerToSelectContact.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void isNull(Context c) {
					Toast.makeText(c, "没有查询到群组信息！", Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			Toast.makeText(SigManagerToSelectContact.this,R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}	
	}
	
	
	/**
	 * 初始化个人数据
	 */
	private void initPerson(String string){
		try{
			// Builds the contact query for one group id given as text.
			QzbqtypeBean cb =new QzbqtypeBean();
			cb.setUserNum(UserSession.USER_NAME);
			cb.setYzSign(UserSession.SESSION_ID);
			// Null and "0" give the same request: new int[1] is the array {0}, and qzCode is 0.
			// For "5" the request carries {5} and 5. Text that is not a number throws
			// NumberFormatException, which the catch turns into the system-error toast.
			if(string == null) {
				cb.setTypeCodes(new int[1]);
				cb.setQzCode(0);
			} else {
				cb.setTypeCodes(new int[]{Integer.parseInt(string)});
				cb.setQzCode(Integer.parseInt(string));
			}
			Type rettype = new TypeToken<List<BqTypeBean>>() {}.getType();
			// This loader uses connRetObjContinuous rather than connRetObj. On success the list is
			// replaced through setLxrLisView.
			ConnectionTool.connRetObjContinuous(SigManagerToSelectContact.this,"service.getLxr","信息读取中...",cb,rettype,new ConnCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void success(Object obj) {
					List<BqTypeBean> list = (List<BqTypeBean>)obj;
					setLxrLisView(list);			
				}
				@Override
				public void error() {
					Toast.makeText(SigManagerToSelectContact.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void isNull(Context c) {
					Toast.makeText(c, "没有查询到联系人信息！", Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			Toast.makeText(SigManagerToSelectContact.this,R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private Button addButton(String id, String name) {
		// Creates one filter button whose tag holds the group id.
		Button btn = new Button(this);
		btn.setText(name);
		btn.setTextColor(Color.WHITE);
		btn.setTag(id);
		btn.setGravity(Gravity.CENTER);
		btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Width is capped at a quarter of SystemTool.SYS_SCREEN_NOW_WIDTH.
		btn.setMaxWidth(SystemTool.SYS_SCREEN_NOW_WIDTH / 4);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				//按钮状态的改变
				if(!btn.equals(BeforeBut)){
					btn.setBackgroundResource(R.drawable.a_sig_person_list_btn_on_k);
					BeforeBut.setBackgroundResource(R.drawable.a_sig_person_list_btn_off_k);
					BeforeBut = btn;
					//获取人			
					initPerson(btn.getTag().toString());		
				}
			}
		});
		
		// The "0" button starts highlighted and becomes BeforeBut. Because initGroup adds it
		// before any other button, BeforeBut is set before any click handler can read it.
		if("0".equals(id)) { 
			btn.setBackgroundResource(R.drawable.a_sig_person_list_btn_on_k);
			BeforeBut = btn; 
		} else {
			btn.setBackgroundResource(R.drawable.a_sig_person_list_btn_off_k);
		}
		return btn;
	}

	/**
	 * 设置listView
	 */
	private void setLxrLisView(List<BqTypeBean> list){
		// Replaces the adapter data and listener on each load. Taps toggle the row's flag in the
		// adapter's static isSelected map and add or remove the contact in groupList, without
		// contacting the server.
		lxr_adapter.assignment(list);
		lxr_list.setAdapter(lxr_adapter);
		lxr_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, final View v,
					final int position, long arg3) {
				BqTypeBean btb=lxr_adapter.getItem(position);
				final boolean check = SigManagerToSelectContactAdapter.isSelected.get(position);
				if (check) {
					SigManagerToSelectContactAdapter.isSelected.put(position, false);
					groupList.remove(btb);
				} else {
					SigManagerToSelectContactAdapter.isSelected.put(position, true);
					groupList.add(btb);
				}
				lxr_adapter.notifyDataSetChanged();
			}	
		});
	}
	
	
	/**
	 * 提交
	 */
	private void confirm(){
		try{
			// The signature check runs before the contact check, so with hzId empty the signature
			// prompt appears even when contacts are chosen.
			if(!"".equals(hzId) && hzId.length()>0){
				if(groupList.size()>=1){
					//提交服务器操作
					
					SetHZMessage cb = new SetHZMessage();
					cb.setUserNum(UserSession.USER_NAME);//设置用户帐号
					cb.setCapt(UserSession.SESSION_ID);//设置用户验证信息
					cb.setYwCode("DXQM");//设置业务code
					cb.setType(0);//	‘操作状态 0在群组中 1不在群组中’
					// Example: selecting contacts with n_id 4 and then 9 gives ids {4, 9}, in tap
					// order.
					int[] ids = new int[groupList.size()];
					for(int i = 0; i < groupList.size(); i++){
						ids[i] = groupList.get(i).getN_id();
					}
					cb.setIds(ids);//选择的联系人ID
					// hzId is the id part of the picker's "-cxb-" reply.
					cb.setHzId(Integer.parseInt(hzId));//业务内容id
					ConnectionTool.connRetObj(SigManagerToSelectContact.this, "service.setBatchMessageAction","正在处理，请稍等...",cb,DescsBean.class, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean bean= (DescsBean) obj;
							if (bean.getDesc() ==0) {   //操作成功后的通知
								Toast.makeText(SigManagerToSelectContact.this, "设置成功",Toast.LENGTH_SHORT).show();
							}else{
							     Toast.makeText(SigManagerToSelectContact.this, bean.getDescstr(), Toast.LENGTH_SHORT).show();
							}
							// Runs for any desc value, so the screen returns to SigManagerActivity
							// once the server answers.
							Intent intent = new Intent(SigManagerToSelectContact.this,SigManagerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						@Override
						public void error() {
							Toast.makeText(SigManagerToSelectContact.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					});
					
				}else{
					Toast.makeText(this, "请选择联系人！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请至少选择一个表情！", Toast.LENGTH_SHORT).show();
			}	
		}catch(Exception se){
			Toast.makeText(SigManagerToSelectContact.this,R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked. The id comes from the part after "-cxb-": for example
		// "Hi-cxb-7" sets hzId to "7" and the title to "Hi".
		if (requestCode == 1000){
			// If the picker closes without a choice, data can be null. The resulting exception is
			// caught and ignored, leaving hzId and the title as they were.
			try {
				  if(data.getStringExtra("bqs")!=null){
					hzId = data.getStringExtra("bqs").split("-cxb-")[1];
					sig_title.setText(data.getStringExtra("bqs").split("-cxb-")[0]);
				}
			} catch (Exception e) {
			}
		}
	}
	
}
