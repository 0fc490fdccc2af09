/*
 * Shows a list of signatures fetched from the server and acts on taps according to the "label"
 * extra: with "0" each tap links the tapped signature to a group, with "1" it links it to a
 * contact, and with any other value the tapped signature's title and id are returned to the
 * caller. init reads the extras, fills myId and the title from a "-cxb-"-joined extra, and then
 * starts one of the two loaders. Both loaders pass their list to setLisView, whose click listener
 * calls setqmGroup or setQmLxr, or finishes with a result. After either server update answers,
 * SigManagerActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package emp.view.signature;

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
import emp.view.signature.myAdapter.SigManagerContactAdapter;
import emp.view.signature.other.SigIntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 签名提交到群组
 */
public class SigManagerContactActivity extends Activity {
	
	private SigManagerContactAdapter adapter;
	private ListView qunzu_list;
	/**
	 * Rows toggled on in the list: a tap adds the item, and a second tap on the same position
	 * removes it.
	 */
	private List<DXqmBean> groupList = new ArrayList<DXqmBean>();
	private Button my_sig_btn;   //我的签名快捷按钮
	/**
	 * Id taken from the part before "-cxb-" in the group or person extra. A tap under label "0" or
	 * "1" parses it with Integer.parseInt, so under those labels it must hold digits.
	 */
	private  String myId;  
	/**
	 * Set by init to "0", "1" or "3"; setLisView compares it to decide what a tap does.
	 */
	private String label; //0是群组 1是个人 3是选择签名
	
	private ImageView iv_group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_to_the_contact);
		init();
	}

	private void init() {
		// Binds the same four navigation ids that SigManagerToSelectContact binds.
		SigIntentUtil.intent(SigManagerContactActivity.this,R.id.a_sig_home_btn);
		SigIntentUtil.intent(SigManagerContactActivity.this,R.id.my_sig);
		SigIntentUtil.intent(SigManagerContactActivity.this,R.id.mager_sig);
		SigIntentUtil.intent(SigManagerContactActivity.this,R.id.ex_sig);

		my_sig_btn=(Button) findViewById(R.id.my_sig);
		qunzu_list=(ListView)findViewById(R.id.qunzu_list);
		adapter = new SigManagerContactAdapter(SigManagerContactActivity.this);
		
		iv_group=(ImageView)findViewById(R.id.iv_group);
		
		// Without a label extra no branch runs, so nothing is loaded and the list stays empty.
		if(getIntent().getStringExtra("label")!=null){
			if("0".equals(getIntent().getStringExtra("label"))){   //等于0 显示群组 加载群组数据
				iv_group.setImageResource(R.drawable.a_sig_manager_group_iv);
				label="0";
				if(getIntent().getStringExtra("group")!=null)
				{ 
					// Example: the group extra "12-cxb-Sales" gives myId "12" and the title
					// "Sales". An extra without the separator makes index 1 throw
					// ArrayIndexOutOfBoundsException.
					myId=getIntent().getStringExtra("group").split("-cxb-")[0];
					((TextView)findViewById(R.id.sig_title)).setText(getIntent().getStringExtra("group").split("-cxb-")[1]);
				} 
				initGroupData();
			}else if("1".equals(getIntent().getStringExtra("label"))){  //1 是个人信息
				iv_group.setImageResource(R.drawable.a_sig_manager_person_iv);
				label="1";
				if(getIntent().getStringExtra("person")!=null)
				{ 
					myId=getIntent().getStringExtra("person").split("-cxb-")[0];
					((TextView)findViewById(R.id.sig_title)).setText(getIntent().getStringExtra("person").split("-cxb-")[1]);
				} 
				
			 //通讯录同步判断
			 if (UserInfoSets.USER_CONTACTS_SYNC_STATE == 0) {   //0未同步 1已同步
				// A state of 0 marks the contacts as not yet synced.
				// UserInfoSets.userContactsSyncStatsSet is called before the prompt appears, and
				// the prompt's callback is empty, so the dialog only informs the user.
				UserInfoSets.userContactsSyncStatsSet();
				Dialog.dialog(this, "通讯录同步","请同步最新通讯录",new DialogCallBack() {
					@Override
					public void execution() {
		
					}
				});
			 }
				initPersonData();
			}else{
				RelativeLayout rl=(RelativeLayout)findViewById(R.id.qmrl);
				// 8 is View.GONE, so in picker mode this block is hidden and takes no space.
				rl.setVisibility(8);
				// Any label other than "0" or "1" becomes "3", so taps return the chosen signature
				// instead of sending an update.
				label="3";
				//选择签名后返回给调用方
				initPersonData();
			}			
		} 
	}
   /**
    * 获取群组数据
    */
	private void initGroupData(){
		try{
			// Requests page 0 of "service.queryQm", up to 30 items, with no keyword, using the
			// session user and session id. On success the decoded list goes to setLisView.
			FindsetBean kqmbean= new FindsetBean();
			//设置请求共通数据
			kqmbean.setC_usernum(UserSession.USER_NAME);//设置用户账号
			kqmbean.setC_capt(UserSession.SESSION_ID);//设置用户验证信息
			//设置获取消息内容所须数据
			kqmbean.setC_keyword(null);//设置查询关键字
			kqmbean.setCurrentPage(0);//设置查询页码
			kqmbean.setPageSize(30); //设置查询每页数据
			//获取服务器数据返回的实体bean类型生成Type集合
			Type rettype = new TypeToken<List<DXqmBean>>() {}.getType();
			ConnectionTool.connRetObj(SigManagerContactActivity.this,"service.queryQm","信息读取中...",kqmbean,rettype, new ConnCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void success(Object obj) {
					List<DXqmBean> list = (List<DXqmBean>)obj;
					setLisView(list);
				}
				@Override
				public void error() {
					Toast.makeText(SigManagerContactActivity.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void isNull(Context c) {
					Toast.makeText(c, "您还没有签名！", Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			// Exceptions thrown inside this block end here with the system-error toast. Server
			// failures reported through error() show the data-error toast instead.
			Toast.makeText(SigManagerContactActivity.this,R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}	
	}

	
	/**
	 * 初始化个人数据
	 */
	private void initPersonData(){
		try{
			// Builds the same query to the same service as initGroupData and differs only in
			// passing an empty progress message. Labels "1" and "3" both load through it.
			FindsetBean qmgbean= new FindsetBean();
			//设置请求共通数据
			qmgbean.setC_usernum(UserSession.USER_NAME);//设置用户账号
			qmgbean.setC_capt(UserSession.SESSION_ID);//设置用户验证信息
			//设置获取消息内容所须数据
			qmgbean.setC_keyword(null);//设置查询关键字
			qmgbean.setCurrentPage(0);//设置查询页码
			qmgbean.setPageSize(30); //设置查询每页数据
			//获取服务器数据返回的实体bean类型生成Type集合
			Type rettype = new TypeToken<List<DXqmBean>>() {}.getType();
			ConnectionTool.connRetObj(SigManagerContactActivity.this,"service.queryQm","",qmgbean,rettype, new ConnCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void success(Object obj) {
					List<DXqmBean> list = (List<DXqmBean>)obj;
					setLisView(list);
				}
				@Override
				public void error() {
					Toast.makeText(SigManagerContactActivity.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void isNull(Context c) {
					Toast.makeText(c, "您还没有签名！", Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			Toast.makeText(SigManagerContactActivity.this,R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * 设置listView
	 */
	private void setLisView(List<DXqmBean> list){
		// Each call replaces the adapter data, reattaches the adapter and replaces the click
		// listener.
		adapter.assignment(list);
		qunzu_list.setAdapter(adapter);
		qunzu_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, final View v,
					final int position, long arg3) {
					DXqmBean btb=adapter.getItem(position);
					// isSelected is a static map on the adapter class, read and written by
					// position. The value is unboxed here, so the adapter must hold an entry for
					// every position.
					final boolean check = SigManagerContactAdapter.isSelected.get(position);
					if (check) {
						SigManagerContactAdapter.isSelected.put(position, false);
						groupList.remove(btb);
					} else {
						SigManagerContactAdapter.isSelected.put(position, true);
						groupList.add(btb);
					}
					adapter.notifyDataSetChanged();
					// The update request is sent on every tap, whether that tap selected or
					// deselected the row.
					if("0".equals(label)){
					SetHzQzBean bean=new SetHzQzBean();
					bean.setUserNum(UserSession.USER_NAME);
					bean.setCapt(UserSession.SESSION_ID);
					bean.setGroupId(Integer.parseInt(myId));
					// The tapped signature's c_id is sent as hzId, and myId is sent as the group
					// id.
					bean.setHzId(btb.getC_id());
					setqmGroup(bean);	
					}else if("1".equals(label)){
						SetHzQzBean bean=new SetHzQzBean();
						bean.setUserNum(UserSession.USER_NAME);
						bean.setCapt(UserSession.SESSION_ID);
						// Under label "1", the contact id from the person extra goes into the same
						// group-id field.
						bean.setGroupId(Integer.parseInt(myId));
						bean.setHzId(btb.getC_id());
						// setQmLxr declares throws Exception, so the call is wrapped here and a
						// failure is only printed.
						try {
							setQmLxr(bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Intent intent = getIntent();
					    // Example: a signature titled "Hi" with id 7 returns "Hi-cxb-7", which
					    // SigManagerToSelectContact splits back into title and id.
					    intent.putExtra("bqs", btb.getC_title()+"-cxb-"+btb.getC_id());
					    // 1000 is the result code; SigManagerToSelectContact's onActivityResult
					    // checks only the request code.
					    setResult(1000, intent);
						finish();
					}
			}	
		});
	}
	
	/**
	 * 签名和群组之间的设置
	 * 
	 * @param cb
	 */
	public void setqmGroup(SetHzQzBean cb) {

		try {
			// Posts the bean to "service.editQmGroup" and decodes a DescsBean. A desc of 0 shows
			// the success toast, and any other value shows the server's descstr text.
			ConnectionTool.connRetObj(SigManagerContactActivity.this, "service.editQmGroup", "正在处理，请稍等...",cb, DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					DescsBean bean= (DescsBean) obj;
					if (bean.getDesc() ==0) {   //操作成功后的通知
						Toast.makeText(SigManagerContactActivity.this, "设置成功",Toast.LENGTH_SHORT).show();
					}else{
					     Toast.makeText(SigManagerContactActivity.this, bean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
					// Runs for any desc value. CLEAR_TOP removes the activities above an existing
					// SigManagerActivity instance.
					Intent intent = new Intent(SigManagerContactActivity.this,SigManagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				@Override
				public void error() {
					// A connection failure only shows a toast and leaves this screen open.
					Toast.makeText(SigManagerContactActivity.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

			});

		} catch (Exception e) {
			Toast.makeText(SigManagerContactActivity.this, R.string.conn_sys_err,Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 设置签名为联系人之间设置
	 * @param bean
	 * @throws Exception
	 */
	public void setQmLxr(SetHzQzBean bean) throws Exception {
		// Same flow as setqmGroup, sent to "service.setQmLxrService". Exceptions from building the
		// call propagate to the caller instead of being caught here.
		ConnectionTool.connRetObj(SigManagerContactActivity.this,"service.setQmLxrService", "正在处理，请稍等...", bean,DescsBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) {
				DescsBean desc = (DescsBean) obj;
				if (desc.getDesc() ==0) {   //操作成功后的通知
					Toast.makeText(SigManagerContactActivity.this, "设置成功",Toast.LENGTH_SHORT).show();
				}else{
				     Toast.makeText(SigManagerContactActivity.this, desc.getDescstr(), Toast.LENGTH_SHORT).show();
				}
				// Runs for any desc value, returning to SigManagerActivity as setqmGroup does.
				Intent intent = new Intent(SigManagerContactActivity.this,SigManagerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			@Override
			public void error() {
				Toast.makeText(SigManagerContactActivity.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
   }
	
	
}
