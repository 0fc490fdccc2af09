/*
 * Settings screen for stored SMS features; it opens only when the "DXBG" entry in
 * UserSession.servBeanMaps exists with flag 1, and otherwise shows a toast and finishes.
 * initEvents first asks the server for the business status and, once that succeeds, for the state
 * of each filter, then ticks each checkbox whose reported value is 0. Clicking a checkbox calls
 * setBGYwZt with state 0 when it is now ticked and 1 when it is not, plus a code from 0 to 4 for
 * the item. Clicking a row opens the blacklist or whitelist dialog, or starts the keyword or
 * time-period screen through the intent helpers inherited from BasicStorage.
 */
package emp.view.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.dxbg.model.FindBgStateBean;
import com.lansaza.communication.dxbg.model.StateSetBean;

import emp.view.Login.Help;
import emp.view.Login.Proposal;
import emp.view.Login.R;

import java.util.HashMap;
import java.util.Map;

// 短信存储 - 设置页面
public class StorageSetting extends BasicStorage implements OnClickListener{

	private Button btn_home;//主页
	private RelativeLayout ywjh; //业务激活
	private RelativeLayout hmdsz;   //拦截黑名单
	private RelativeLayout bmdsz;  // 拦截白名单
	private RelativeLayout gjz;     //拦截关键字
	private RelativeLayout  sd;     // 设定时段
	private CheckBox cb_ywjh;           // 业务激活checkbox
	private CheckBox cb_hmdsz;          // 黑名单设置checkbox
	private CheckBox cb_bmdsz;      //白名单设置 checkbox
	private CheckBox cb_gjz;            // 设置关键字 checkbox
	private CheckBox cb_sd;             //设置时段checkbox
	
	/**
	 * Dialog items for the blacklist and whitelist rows; index 0 opens the add screen and index 1
	 * opens the list screen, matching the which values handled in showListDialog.
	 */
	private String[] provinces1 = { "添加成员", "查询删除" };    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView, because Android rejects window
		// features requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_setting);
		
		this.btn_home=(Button) this.findViewById(R.id.btn_home);
		this.btn_home.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
                 // Returns to the main tab screen without passing any extras.
                 IntentUtil.intentSysDefault(StorageSetting.this, MainActivity.class, null);
				
			}
		});
		cb_ywjh= (CheckBox) findViewById(R.id.cb_ywjh);
		cb_hmdsz=(CheckBox) findViewById(R.id.cb_hmdsz);
		cb_bmdsz=(CheckBox) findViewById(R.id.cb_bmdsz);
		cb_gjz=(CheckBox) findViewById(R.id.cb_gjz);
		cb_sd =(CheckBox) findViewById(R.id.cb_sd);
		
		ywjh=(RelativeLayout) findViewById(R.id.ywjh);
		hmdsz=(RelativeLayout) findViewById(R.id.hmdsz);
		bmdsz=(RelativeLayout) findViewById(R.id.bmdsz);
		gjz=(RelativeLayout)  findViewById(R.id.gjz);
		sd=(RelativeLayout)  findViewById(R.id.sd);
		
		// These four rows are routed to this activity's onClick; the business-activation row gets
		// no listener, and its checkbox is wired in initEvents.
		hmdsz.setOnClickListener(this);
		bmdsz.setOnClickListener(this);
		gjz.setOnClickListener(this);
		sd.setOnClickListener(this);
		
		//设置的帮助
		RelativeLayout help = (RelativeLayout) this.findViewById(R.id.help);
		help.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						// The help screen and the proposal screen are both opened with flag "4".
						map.put("flag", "4");
						IntentUtil.intentSysDefault(StorageSetting.this, Help.class, map);
					}
				});
		
		//意见箱
				RelativeLayout proposal=(RelativeLayout)this.findViewById(R.id.proposal);
				proposal.setOnClickListener(new  OnClickListener(){
					@Override
					public void onClick(View v) {
						Map<String, String> map=new HashMap<String, String>();
						map.put("flag", "4");
						IntentUtil.intentSysDefault(StorageSetting.this, Proposal.class, map);
						
					}
				});
		
		
		// Gate: the settings are only usable when the DXBG service entry is present and its flag
		// is 1; any other case falls to the else branch.
		if (UserSession.servBeanMaps != null && UserSession.servBeanMaps.get("DXBG") != null
				&& UserSession.servBeanMaps.get("DXBG") != null && UserSession.servBeanMaps.get("DXBG").getFlag() == 1) {
			initEvents();
		} else {
			Toast.makeText(this, R.string.productError, Toast.LENGTH_SHORT).show();
			// -1 is Activity.RESULT_OK; the caller gets that code even though the screen closes at
			// once.
			setResult(-1);
			finish();
		}
	}

	@Override  //设置点击
	public void onClick(View v){
			switch(v.getId()){
			case R.id.hmdsz :
				// The second argument selects the list: 0 is the blacklist and 1 is the whitelist,
				// as decoded in showListDialog.
				this.showListDialog(provinces1,0);
				break;
			case R.id.bmdsz :
				this.showListDialog(provinces1,1);
				break;
			
			case R.id.gjz:
				Map<String, String> map=new HashMap<String, String>();
				// The keyword screen is told to work in KEYWORD mode.
				map.put("flag","KEYWORD");
				intent(StorageAddKeyWord.class,map);
				break;
			
			case R.id.sd:
				intent(StorageTimeSetting.class);
				
			}
		
		
	}
	/**
	 * Loads the current states from the server, then attaches the checkbox listeners; any
	 * exception thrown while setting this up shows an error and closes the screen.
	 */
	private void initEvents() {
		try {
			    // Declared final so the nested callback can send the same user number and session
			    // id in its second request.
			    final DownloadInBean downloadInBean = new DownloadInBean();
			    downloadInBean.setUserNum(UserSession.USER_NAME);         //UserName
			    downloadInBean.setYzSign(UserSession.SESSION_ID);         //用户验证标识
			    
			    ConnectionTool.connRetStr(this, "service.findywzt", "正在获取业务状态...", downloadInBean, new ConnCallBack() {
					
			    	@Override
					public void isNull(Context context) {   // 返回串为空
			    		Toast.makeText(context, "业务状态获取失败！", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void error() {
						Toast.makeText(StorageSetting.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void success(Object obj) throws Exception {
						// The service returns "0" for active; for example "0" ticks the box, while
						// "1", or any other string, clears it.
						if ("0".equals(obj.toString())) {
							cb_ywjh.setChecked(true);
						} else {
							cb_ywjh.setChecked(false);
						}
						// 初始化设置状态
						ConnectionTool.connRetObj(StorageSetting.this, "service.findBgStateAction", "正在获取设置状态...", downloadInBean, FindBgStateBean.class, new ConnCallBack() {
							
							public void isNull(StorageSetting context) {
								Toast.makeText(context, "功能状态获取失败！", Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void error() {
								Toast.makeText(StorageSetting.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void success(Object obj) {
								FindBgStateBean findBgStateBean = (FindBgStateBean) obj;
								
								// Each of the four states maps 0 to ticked and any other value to
								// unticked.
								if (findBgStateBean.getHmdState() == 0) {
									cb_hmdsz.setChecked(true);
								} else {
									cb_hmdsz.setChecked(false);
								}
								if (findBgStateBean.getWmdState() == 0) {
									cb_bmdsz.setChecked(true);
								} else {
									cb_bmdsz.setChecked(false);
								}
								if (findBgStateBean.getKeyWordState() == 0) {
									cb_gjz.setChecked(true);
								} else {
									cb_gjz.setChecked(false);
								}
								if (findBgStateBean.getTimeState() == 0) {
									cb_sd.setChecked(true);
								} else {
									cb_sd.setChecked(false);
								}
								
								
							}
						});
					}
				});
			    // Listeners are attached straight after the request starts, so the user can toggle
			    // a box before its server state has loaded.
			    cb_ywjh.setOnClickListener(new  OnClickListener(){

					@Override
					public void onClick(View v) {
						// A CheckBox toggles itself before its click listener runs, so isChecked
						// already holds the new value; ticking sends state 0 and unticking sends
						// 1, with code 0 for business activation.
						if (cb_ywjh.isChecked()) {
							setBGYwZt(0,0);
							
						} else{
							setBGYwZt(1,0);
							
						}
						
					}
			    	
			    });
			    cb_hmdsz.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if (cb_hmdsz.isChecked()) {
							// Code 1 stands for the blacklist, 2 the whitelist, 3 keywords and 4
							// the time period, as used by the listeners below.
							setBGYwZt(0,1);
						
						} else {
							setBGYwZt(1,1);
						}
					}
			    	
			    });
			    
			    cb_bmdsz.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if (cb_bmdsz.isChecked()) {
							setBGYwZt(0,2);
						
						} else {
							setBGYwZt(1,2);
							
						}
					
					}
			    	
			    });
			    
			    cb_gjz.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if (cb_gjz.isChecked()) {
							setBGYwZt(0,3);
					
						} else{
							setBGYwZt(1,3);
							
						}
					}
			    });
			    
			    cb_sd.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if (cb_sd.isChecked()) {
							setBGYwZt(0,4);
							
						} else {
							setBGYwZt(1,4);
							
						}
					}
			    	
			    });
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			setResult(-1);
			finish();
		}
	}
	
	/**
	 * Sends one on/off change to service.setBGYwZtAction; state is 0 or 1 and business is the item
	 * code from 0 to 4, and the only feedback is a toast.
	 */
	public void setBGYwZt(int state, int business) {
		try {
			StateSetBean stateSetBean=new StateSetBean();
			stateSetBean.setUserNum(UserSession.USER_NAME);
			// The session id goes into the capt field of this request, whereas the status queries
			// use yzSign.
			stateSetBean.setCapt(UserSession.SESSION_ID);
			stateSetBean.setState(state);
		    stateSetBean.setCode(business);
			
			ConnectionTool.connRetObj(this, "service.setBGYwZtAction", "正在处理，请稍等...", stateSetBean, DescsBean.class, new ConnCallBack() {
				
				@Override
				public void isNull(Context context) {
					Toast.makeText(StorageSetting.this, "返回数据异常！", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void error() {
					Toast.makeText(StorageSetting.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void success(Object obj) {
					DescsBean descsBean=(DescsBean)obj;
					// A desc of 0 counts as success; any other value shows the server's
					// description text.
					if(descsBean.getDesc()==0){
					Toast.makeText(StorageSetting.this,"设置成功", Toast.LENGTH_SHORT).show();
					
					}else{
						Toast.makeText(StorageSetting.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				
				}
			});
			
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// 弹出黑白名单设置
	private void showListDialog(String [] items,int flag) {
		// Builds a two-item chooser; flag is 0 for the blacklist and 1 for the whitelist.
		AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		listDialog.setTitle("全部");

		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				switch (which) {
				case 0:

					// Only flag 1 yields "WHITE"; every other value yields "BLACK", so flag 0
					// opens the add screen in blacklist mode.
					map.put("flag", (flag==1)?"WHITE":"BLACK"); // 添加
					intent(StorageManuallyAdd.class, map);
					break;
				case 1: // 查询删除
					// The list screen gets the flag as a numeric string, for example "1" for the
					// whitelist.
					map.put("flag", flag + "");
					intent(StorageMingDanList.class, map);
					break;
				}

			}
		});
		listDialog.show();
	}


}
