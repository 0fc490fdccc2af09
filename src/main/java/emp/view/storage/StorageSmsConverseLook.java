/*
 * Conversation screen for one phone number, read from the "phone" extra; without that extra the
 * screen closes at once. It loads the first page of messages through service.bgTalkAction into an
 * adapter, and the send button starts SendMessageService while appending the outgoing text
 * locally. The top button switches between an edit mode and a delete action; confirmed deletions
 * call delSms2 once for each selected item, and only the last call resets the UI. The back key
 * returns to the search or list screen depending on the "from_tag" extra.
 */
package emp.view.storage;

import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.MyDateUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.BgTalkBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;

import emp.view.Login.R;
import emp.view.service.SendMessageService;
import emp.view.storage.adapter.StorageSmsConverseLookAdapter;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 短信存储 - 短信会话查看
public class StorageSmsConverseLook extends BasicStorage {

	private StorageSmsConverseLookAdapter adapter;
	private EditText neirong;
	private Button fasong;
	private ListView talkView;
	private TextView title;
	/**
	 * Only page 1 with up to 100 messages is requested; no further pages are loaded here.
	 */
	private int pageCount = 1;
	private int pageSize = 100;
	private Button editDeleteView;
	/**
	 * False means the next tap on the top button enters selection mode; true means the next tap
	 * deletes.
	 */
	private boolean isCanSelected = false;
	/**
	 * Stays null until the load callback succeeds, and the edit button ignores taps while it is
	 * null or empty.
	 */
	private List<BGBean> list = null ;
	/**
	 * Refilled from the adapter by hasDeleteItems each time the delete button is pressed.
	 */
	private List<BGBean>  deleteItems=null;
	/**
	 * "1" sends the back key to the search screen; any other value, or null, goes to the list
	 * screen.
	 */
	private String fromTag = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_sms_converse_look);
		// setPage is overridden below to wire the edit/delete button, and it runs before the other
		// views are looked up.
		returnHome();
		setPage();
		fasong=(Button)findViewById(R.id.fasong);
		neirong=(EditText)findViewById(R.id.neirong);
		talkView = (ListView) findViewById(R.id.list);
		title = (TextView)findViewById(R.id.topbar_title);
		
		if(getIntent().getStringExtra("from_tag")!=null){
			fromTag = getIntent().getStringExtra("from_tag");
		}
		
		if(getIntent().getStringExtra("phone")!=null){

			// The trimmed number serves as the title, the query key and the send target.
			final String phone=getIntent().getStringExtra("phone").trim();
			title.setText(phone);
			// 初始化ListView
		BgTalkBean bgTalkBean = new BgTalkBean();
		bgTalkBean.setUsernum(UserSession.USER_NAME);
		bgTalkBean.setPageCoutn(pageCount);
		bgTalkBean.setPageSize(pageSize); 
		bgTalkBean.setMobile(phone);
		
		// Gson needs a TypeToken to describe a generic List<BGBean>, because a class literal
		// cannot carry the type argument.
		Type retList = new TypeToken<List<BGBean>>() {}.getType();
		
		try {
			ConnectionTool.connRetObj(StorageSmsConverseLook.this, "service.bgTalkAction", "正在读取，请稍等...", bgTalkBean, retList, new ConnCallBack() {

				@Override
				public void success(Object obj) throws Exception {
					// The adapter is created only here, so until this succeeds it is null and the
					// send handler skips the local append.
					list = (List<BGBean>) obj;
					adapter = new StorageSmsConverseLookAdapter(StorageSmsConverseLook.this, list);
					talkView.setAdapter(adapter);
					talkView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						}
					});
				}

				@Override
				public void error() {
					
				}
			});
		} catch (Exception e) {
			
		}
		//发送
				fasong.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Only spaces are stripped before the empty check; for example "   "
						// becomes "" and shows the prompt, while text containing only tabs or
						// newlines passes.
						if (neirong.getText().toString().replace(" ", "").equals(""))
							Toast.makeText(StorageSmsConverseLook.this, "请输入短信内容", Toast.LENGTH_SHORT).show();
						else {
							// 以服务的方式调用
							Intent startService=new Intent(StorageSmsConverseLook.this,SendMessageService.class);
							startService.putExtra("phoneNum", phone);
							startService.putExtra("neirong", neirong.getText().toString());
							startService(startService);
							
							BGBean mb = new BGBean();

							mb.setMobile(phone);
							mb.setTime(MyDateUtil.getYear_Second1());
							mb.setContent(neirong.getText().toString());
							// Flag 1 marks the message as sent, and the local copy is stamped with
							// the current time.
							mb.setMessageFlag(1);   //短信类型  1是 发送
							if (adapter != null) {
								adapter.add(mb);
								adapter.notifyDataSetChanged();
								// Selecting the count scrolls the list to its last row, so the new
								// message is visible.
								talkView.setSelection(adapter.getCount());
							}

							neirong.setText("");
						}
						
						//发送添加信息后
						try {
							// This runs after every tap, including an empty input; if the adapter
							// is still null, the exception is caught and printed.
							editDeleteView.setText("编辑\t");
							isCanSelected = false;
							adapter.setSelectedStatus(isCanSelected );
					    } catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		}else{
			Toast.makeText(this, "请重重新选择", Toast.LENGTH_SHORT).show();
			setResult(-1);
			finish();
		}
		
		
	}
	
	@Override
	protected void setPage() {
		editDeleteView = (Button)findViewById(R.id.btn_setting);
		editDeleteView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Without a session, the login dialog is shown instead of entering edit mode.
				if(UserSession.SESSION_ID == null || UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(StorageSmsConverseLook.this);
					return ;
				}
				
				if(null == list || list.size()<=0){
					return;
				}
				if(false == isCanSelected){
					
					editDeleteView.setText("删除\t");
					isCanSelected = true;
					adapter.setSelectedStatus(isCanSelected );
					
				}else{
					//判断是否有选定需要删除的条目
					if(hasDeleteItems()){
						DialogUtil.showDeleteMsgAlertDialog(StorageSmsConverseLook.this, "删除确认", "删除的信息将无法恢复，您确定要删除所选的信息吗？",new ResponseCallback() {
							
							@Override
							public void onFinished(Object object) {
								//做实际的删除
								if(null !=  deleteItems && deleteItems.size()>0){
									FindBGMessageBean findBGMessageBean = null;
									
									int position = 0;
									for(int i=0;i<deleteItems.size();i++){
										//设置需要删除项的条目信息
											findBGMessageBean = new FindBGMessageBean();
											findBGMessageBean.setUserNum(UserSession.USER_NAME);
											findBGMessageBean.setCapt(UserSession.SESSION_ID);
											
											findBGMessageBean.setCode(deleteItems.get(i).getId());
											// The position is recomputed from the adapter's
											// selected-position map on each pass, and i+1 and the
											// size let delSms2 spot the last call; for example,
											// three items give calls 1/3, 2/3 and 3/3.
											position = takeLastSelected(adapter.getSelectedPositionMap());
									      
									        delSms2(findBGMessageBean, position,i+1,deleteItems.size());
											
									}	
								}
								
							}});
						
					}
					else{
						editDeleteView.setText("编辑\t");
						isCanSelected = false;
						adapter.setSelectedStatus(isCanSelected );
					}
				}
			}
		});

	}
	
	/**
	 * 判断是否有需要删除的项目
	 */
	private boolean hasDeleteItems() {
			try {
				// Cleared first, so a failed lookup leaves it null and the method returns false.
				deleteItems = null;
				deleteItems = (List<BGBean>) adapter.getSelectedDeleteItems();
				  if(null!= deleteItems && deleteItems.size() >0){
					  return true;
				  }
			} catch (Exception e) {
					e.printStackTrace();
			}
	    return false;
	}
	
	
	/**
	 * 设置删除业务
	 * @param findBGMessageBean 需要删除的短信信息
	 * @param position 列表中的位置
	 * @param currentP 当前删除的序号
	 * @param totalP 需要删除的总数
	 */
	public void delSms2(final FindBGMessageBean findBGMessageBean, final int position, final int currentP,final int totalP) {
		try {
			adapter.remove(position);  
			ConnectionTool.connRetObj(this, "service.delBgMessageAction", "正在处理，请稍等...", findBGMessageBean, DescsBean.class, new ConnCallBack() {
				
				@Override
				public void error() {
					if(currentP == totalP){
						adapter.notifyDataSetChanged();
						editDeleteView.setText("编辑");
						isCanSelected = false;
						adapter.getSelectedPositionMap().remove(position);
						adapter.setSelectedStatus(isCanSelected );
					}
					Toast.makeText(StorageSmsConverseLook.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void success(Object obj) {
					DescsBean bean = (DescsBean)obj;
					// A desc of 0 means the server deleted the message; otherwise its description
					// text is shown, and again only on the last call.
					if(bean.getDesc() == 0){
						 if(currentP == totalP){
							 adapter.notifyDataSetChanged();
							 editDeleteView.setText("编辑");
							 isCanSelected = false;
							 adapter.getSelectedPositionMap().remove(position);
							 adapter.setSelectedStatus(isCanSelected );
							 Toast.makeText(StorageSmsConverseLook.this,"删除成功",Toast.LENGTH_SHORT).show();
						 }
					}else{
						if(currentP == totalP){
							adapter.notifyDataSetChanged();
							editDeleteView.setText("编辑");
							isCanSelected = false;
							adapter.getSelectedPositionMap().remove(position);
							adapter.setSelectedStatus(isCanSelected );
							Toast.makeText(StorageSmsConverseLook.this, bean.getDescstr(), Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			});
		} catch (Exception e) {
			if(currentP == totalP){
				adapter.notifyDataSetChanged();
				editDeleteView.setText("编辑");
				isCanSelected = false;
				adapter.getSelectedPositionMap().remove(position);
				adapter.setSelectedStatus(isCanSelected );
			}
			Toast.makeText(StorageSmsConverseLook.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	 //点击返回要跳转到指定页面
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A repeat count of 0 limits this to the first press event, so a held key does not
			// start the target screen repeatedly; super.onKeyDown still handles the key
			// afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = null;
				if("1".equals(fromTag)){
					intent = new Intent(StorageSmsConverseLook.this, StorageSearch.class);
				}else{
					intent = new Intent(StorageSmsConverseLook.this, StorageViewLook.class);
				}
				
				// CLEAR_TOP reuses an existing instance of the target screen in the task and
				// removes any activities stacked above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			return super.onKeyDown(keyCode, event);
		}
}
