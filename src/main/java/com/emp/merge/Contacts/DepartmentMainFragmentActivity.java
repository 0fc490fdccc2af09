/*
 * Hosts a sliding-menu screen: a left DepartmentLeftFragment and a center DepartmentCenterFragment
 * are set up in bindViews, and the activity relays selections from the left side to the center
 * through OnDataChanged and OnTransmitData. A search box filters whichever adapter the center
 * fragment reports as active. Bottom-bar buttons open MainActivity after storing a tab index in
 * UserSession. Sync routines keep a content provider up to date: getAllData does a full download,
 * and getVersions feeds getNewData, which applies per-row changes when the server version differs
 * from the one stored locally, then writes the new version back through SaveVerson. The back key
 * exits only on a second press within three seconds.
 */
package com.emp.merge.Contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.Contacts.database.NewEnterpriseContactsData;
import com.emp.merge.Contacts.database.NewEnterpriseContactsProvider;
import com.emp.merge.Contacts.util.DepartmentUtil2;
import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;
import com.lansaza.communication.txlNew.model.GetNewContactInfoRequestBean;
import com.lansaza.communication.txlNew.model.GtCompanyVersionBean;

import emp.view.Login.R;
import emp.view.businessContacts.database.EnterpriseContactsData;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.sliding.SlidingMenu;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class DepartmentMainFragmentActivity extends FragmentActivity implements DepartmentCenterFragment.OnDataChangedCallback,View.OnClickListener{

    /**
     * Used as the log tag by every lifecycle callback below.
     */
    public static final String tag = DepartmentMainFragmentActivity.class.getSimpleName();

    SlidingMenu mSlidingMenu;
    DepartmentLeftFragment leftFragment;
    DepartmentCenterFragment centerFragment;
    private EditText edt_search;
    private List<EnterpriseEmployeBean> beanList;
    private View bottomContactBtn;
    private View bottomDepartmentBtn;
    private View bottomConversationGroupBtn;

    /**
     * Created while the activity is constructed, so mDelay runs on the main thread's looper.
     */
    private final Handler mHandler = new Handler();

    /**
     * Set together with versonid only by getVersions' success callback; getVersion, getNewData and
     * SaveVerson all use it as the n_id of the company row, and it stays 0 until that callback has
     * run.
     */
    private int com_id;
    private int versonid;

    /**
     * Milliseconds between onStart and the run of mDelay.
     */
    private static int DELAY_TIME = 1000;

    /**
     * Posted in onStart and removed in onDestroy; it only forwards to timeStart.
     */
    private final Runnable mDelay = new Runnable() {
        @Override
        public void run() {
        	timeStart();
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // is already built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts);
        SystemTool.activitySet.add(this);
        init();
        // The try keeps a failure inside bindViews from ending onCreate before bindListeners runs.
        try{
        	bindViews();
        }catch(Exception e){
        	e.printStackTrace();
        }
        bindListeners();
    }

    private void timeStart()
    {
    }

	private void init() {
		if (UserSession.SESSION_ID == null) {
			Map<String, ServBean> servBeanMaps = UserSession.servBeanMaps;
		}
	}

    /**
     * Sends "service.getAllEmployee" with the user's mobile and the contact type. On success it
     * takes the company id and version from the first returned element and hands off to
     * getNewData, which only talks to the server again if the versions differ. Failures reported
     * by the connection show conn_date_err, while exceptions thrown when starting the request show
     * conn_sys_err.
     */
    private void getVersions(int type){
    	GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
    	gacrb.setMobile(UserSession.USER_NAME);
    	gacrb.setContactType(type);
		final Type listType = new TypeToken<GetAllContactResponseBean>() {}.getType();
        try{
        	ConnectionTool.connRetObj(DepartmentMainFragmentActivity.this, "service.getAllEmployee","正在获取版本信息...", gacrb, listType, false, new ConnCallBack() {
        		
				@Override
				public void success(Object obj) {
					GtCompanyVersionBean[] gvb = (GtCompanyVersionBean[])obj;
					 com_id = gvb[0].getCompanyId();
					 versonid = gvb[0].getVsion();
					 getNewData(0);
				}
				
				@Override
				public void error() {
					Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
        }catch(Exception e){
        	Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
		
    }
    
    /**
     * Full download. Every group is written with save1, passing a fixed 0 ahead of the txltype,
     * and every employee is written with save2 together with a spelling that
     * DepartmentUtil2.getSpells derives from the name. For type 0, a new left fragment then
     * replaces the old one in left_frame, so it is rebuilt only after all rows are saved.
     */
    private void getAllData(final int type){
    	GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
    	gacrb.setMobile(UserSession.USER_NAME);
    	gacrb.setContactType(type);
		final Type listType = new TypeToken<GetAllContactResponseBean>() {}.getType();
        try{
        	ConnectionTool.connRetObj(DepartmentMainFragmentActivity.this, "service.getAllContact","正在刷新数据...", gacrb, listType, false, new ConnCallBack() {
        		
				@Override
				public void success(Object obj) {
					GetAllContactResponseBean gacrb = (GetAllContactResponseBean)obj;
					ContactGroupBean[] cgb = gacrb.getContacts();
					DepartmentUtil2 du = new DepartmentUtil2();
					for(int i = 0; i < cgb.length; i++){
						NewEnterpriseContactsData.save1(DepartmentMainFragmentActivity.this, cgb[i].getN_id(), cgb[i].getC_path(), 
		   				    cgb[i].getN_fatherid(), cgb[i].getC_level(), cgb[i].getC_name(), 
		   				    cgb[i].getN_people(), cgb[i].getC_telephone(), cgb[i].getC_check(), 
		   				    cgb[i].getD_date(), cgb[i].getN_version(), 0,cgb[i].getN_txltype(),cgb[i].getN_operation(),UserSession.USER_NAME);
					}
					
					DepartmentAdderssListnew[] dal = gacrb.getEmployees();
					for(int i = 0; i < dal.length; i++){
						String name = dal[i].getC_name();
						String spell = du.getSpells(name);
						NewEnterpriseContactsData.save2(DepartmentMainFragmentActivity.this, dal[i].getN_id(), dal[i].getC_mobile(), 
								dal[i].getC_name(), dal[i].getC_mail(), dal[i].getB_photo(), dal[i].getC_position(), dal[i].getN_sex(), 
								dal[i].getC_brithday(), dal[i].getC_officephone(), dal[i].getC_summary(), dal[i].getN_provice(), 
								dal[i].getN_list_id(), dal[i].getC_creater(), dal[i].getC_date(), dal[i].getN_groupid(), dal[i].getN_companyId(),
								dal[i].getN_operation(),UserSession.USER_NAME,spell);
					}
					
					if(type == 0){
						FragmentManager fragmentManager = getSupportFragmentManager();
				        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				        leftFragment = (DepartmentLeftFragment) DepartmentLeftFragment.newInstance(DepartmentMainFragmentActivity.this);
				        leftFragment.setArguments(getIntent().getExtras());
				        fragmentTransaction.replace(R.id.left_frame, leftFragment);
				        fragmentTransaction.commit(); 
					}
				}
				
				@Override
				public void error() {
					Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
        }catch(Exception e){
        	Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Returns true when at least one row at CONTENT_URI1 matches the type and the current user.
     * Example: type 0 gives the clause " n_txltype = 0 and my_phone = '<user>'". It returns false
     * when there is no matching row or the cursor is null, and it closes the cursor either way.
     */
    private boolean IsHaveDataBase(int type){
    	boolean flag = false;
		String where = " n_txltype = "+String.valueOf(type)+" and my_phone = '"+UserSession.USER_NAME+"'";
    	Cursor c2 = getContentResolver().query(NewEnterpriseContactsProvider.CONTENT_URI1, null, where, null, null);
		if(c2 != null){
			if(c2.getCount()>0){
				flag = true;
			}
			c2.close();
		}
    	return flag;
    }
    
    private void bindViews() {
    	bottomContactBtn = (View)findViewById(R.id.btn_search);
    	bottomDepartmentBtn = (View)findViewById(R.id.btn_email);
    	bottomDepartmentBtn.setBackgroundResource(R.drawable.contacts_1);
        bottomConversationGroupBtn = (View)findViewById(R.id.btn_organization);

        // The company button is shown when IS_ENTERPRISE_USER is 0 or Utils.isEnterPriseUser
        // agrees. Its click selects tab 2 and passes jump=jump_1. The try keeps an error here from
        // skipping the sliding-menu setup below.
        try{
        if (UserSession.IS_ENTERPRISE_USER == 0 || Utils.isEnterPriseUser(getApplicationContext())) {
              findViewById(R.id.btn_my_company).setVisibility(View.VISIBLE);
              findViewById(R.id.btn_my_company).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                	  UserSession.CURRENT_SLEECTED_TAB = 2;
                      Map<String, String> map = new HashMap<>();
                      map.put("jump", "jump_1");
                      IntentUtil.intentSysDefault(DepartmentMainFragmentActivity.this, MainActivity.class, map);
                  }
              });
        } else {
              findViewById(R.id.btn_my_company).setVisibility(View.GONE);
        }
        }
        catch(Exception e){
          e.printStackTrace();
        }

        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null), 8);
        // Both fragments go into one transaction, so they are committed together, and each
        // receives the same intent extras.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        leftFragment = (DepartmentLeftFragment) DepartmentLeftFragment.newInstance(this);
        leftFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.left_frame, leftFragment);
        centerFragment = new DepartmentCenterFragment();
        centerFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.center_frame, centerFragment);
        fragmentTransaction.commit(); 
        
        edt_search = (EditText)findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Chooses the filter from the center fragment's dadpter string: "contacts" filters
				// dca and "employee" filters departmentCenterAdapter. Null or any other value
				// leaves the list unfiltered. The null check comes first because equals is called
				// on dadpter itself.
				if (centerFragment.dadpter != null && centerFragment.dadpter.equals("contacts")) {
					centerFragment.dca.getFilter().filter(s);
				} else if (centerFragment.dadpter != null && centerFragment.dadpter.equals("employee")) {
					centerFragment.departmentCenterAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
        });
    }
    
    /**
     * All three buttons share onClick, but onClick has no case for btn_email, so a tap on that
     * button does nothing.
     */
    private void bindListeners() {
        bottomContactBtn.setOnClickListener(this);
        bottomDepartmentBtn.setOnClickListener(this);
        bottomConversationGroupBtn.setOnClickListener(this);
    }
    
    public void showLeft() {
        mSlidingMenu.showLeftView();
    }
    
    /**
     * Goes to whichever left fragment is current, which is the new instance once getAllData has
     * replaced it for type 0.
     */
    public void changeLeftState(int state) {
        leftFragment.changeState(state);
    }

    public void changeRightState(int state) {
        centerFragment.changeState(state);
    }

	/**
	 * Called by the fragment through OnDataChangedCallback; the center fragment redraws for the
	 * chosen group.
	 */
	@Override
	public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean) {
		centerFragment.updateCurrentFragment(enterpriseGroupBean);
	}

	/**
	 * Only stores the group in clickeb; unlike OnDataChanged, it asks the center fragment for no
	 * update.
	 */
	public void OnTransmitData(EnterpriseGroupBean enterpriseGroupBean){
		centerFragment.clickeb = enterpriseGroupBean;
	}

	/**
	 * btn_search selects tab 0 with no extras, and btn_organization selects tab 3 with jump=jump.
	 * The tab value is written to UserSession before MainActivity starts.
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.btn_search:
			UserSession.CURRENT_SLEECTED_TAB = 0;
			IntentUtil.intentSysDefault(this, MainActivity.class, null);
			break;
		case R.id.btn_organization:
			map.put("jump", "jump");
			UserSession.CURRENT_SLEECTED_TAB = 3;
			IntentUtil.intentSysDefault(this, MainActivity.class, map);
			break;

		default:
			break;
		}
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
    public void onDestroy() {
        Log.i(tag, "onDestroy");
        super.onDestroy();
        // Removing the callback keeps mDelay from running after destruction. onStop leaves it
        // posted, so a stop within DELAY_TIME still lets it run.
        mHandler.removeCallbacks(mDelay);
    }

    @Override
    public void onStart() {
        Log.i(tag, "onStart");
        super.onStart();
        // Posted again on every start, so each return to the foreground schedules another run.
        mHandler.postDelayed(mDelay, DELAY_TIME);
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
    
    /**
     * Works only when the locally stored version differs from versonid. Example: local 5 and
     * server 7 send companyVersion 5 and newVersion 7. In the reply, each group and employee row
     * is handled by its n_operation: 0 saves, 1 deletes, 2 updates, and any other value is
     * skipped. Employee saves and updates recompute the spelling from the name. SaveVerson then
     * stores 7, so a later call with the same server version does nothing.
     */
    private void  getNewData(final int type){
    	int com = getVersion();
    	if(versonid != com){
    		GetNewContactInfoRequestBean g = new GetNewContactInfoRequestBean();
        	g.setMobile(UserSession.USER_NAME);
        	g.setCompanyId(com_id);
        	g.setCompanyVersion(com);
        	g.setNewVersion(versonid);
        	// This TypeToken names the request bean type, while success casts the result to
        	// GetAllContactResponseBean.
        	final Type listType = new TypeToken<GetNewContactInfoRequestBean>() {}.getType();
            try{
            	ConnectionTool.connRetObj(DepartmentMainFragmentActivity.this, "service.getNewContactInfo","正在刷新信息...", g, listType, false, new ConnCallBack() {
            		
    				@Override
    				public void success(Object obj) {
    					GetAllContactResponseBean gacrb = (GetAllContactResponseBean)obj;
    					ContactGroupBean[] cgb = gacrb.getContacts();
    					DepartmentUtil2 du = new DepartmentUtil2();
    					for(int i = 0; i < cgb.length; i++){
    						ContactGroupBean cb = cgb[i];
    						int type = cb.getN_operation();
    						switch(type){
    						case 0:
    							NewEnterpriseContactsData.save1(DepartmentMainFragmentActivity.this, cb.getN_id(), cb.getC_path(), 
				   				    cb.getN_fatherid(), cb.getC_level(), cb.getC_name(), 
				   				    cb.getN_people(), cb.getC_telephone(), cb.getC_check(), 
				   				    cb.getD_date(), cb.getN_version(), 0,cb.getN_txltype(),cb.getN_operation(),UserSession.USER_NAME);
    							break;
    						case 1:
    							NewEnterpriseContactsData.delete1(DepartmentMainFragmentActivity.this, cb.getN_id(), UserSession.USER_NAME);
    							break;
    						case 2:
    							NewEnterpriseContactsData.update1(DepartmentMainFragmentActivity.this, cb.getN_id(), cb.getC_path(), 
    								    cb.getN_fatherid(), cb.getC_level(), cb.getC_name(), 
    				   				    cb.getN_people(), cb.getC_telephone(), cb.getC_check(), 
    				   				    cb.getD_date(), cb.getN_version(), 0,cb.getN_txltype(),cb.getN_operation(),UserSession.USER_NAME);;
    							break;
    						}
    					}
    					
    					 	DepartmentAdderssListnew[] dal = gacrb.getEmployees();
    					 for(int i = 0; i < dal.length; i++){
    						 DepartmentAdderssListnew eb = dal[i];
    						 int type = eb.getN_operation();
    						 switch(type){
    						 case 0:
	    							String name = eb.getC_name();
	    							String spell = du.getSpells(name);
	    							NewEnterpriseContactsData.save2(DepartmentMainFragmentActivity.this, eb.getN_id(), eb.getC_mobile(), 
	    						   				eb.getC_name(), eb.getC_mail(), eb.getB_photo(), eb.getC_position(), eb.getN_sex(), 
	    						   				eb.getC_brithday(), eb.getC_officephone(), eb.getC_summary(), eb.getN_provice(), 
	    						   				dal[i].getN_list_id(), dal[i].getC_creater(), eb.getC_date(), eb.getN_groupid(), 
	    						   				eb.getN_companyId(),eb.getN_operation(),UserSession.USER_NAME,spell);
	    							break;
    						 case 1:
    							 	NewEnterpriseContactsData.delete2(DepartmentMainFragmentActivity.this, eb.getN_id(), UserSession.USER_NAME);	
    							 	break;
    						 case 2:
	    							String name1 = eb.getC_name();
	    							String spell1 = du.getSpells(name1);
	    							NewEnterpriseContactsData.update2(DepartmentMainFragmentActivity.this, eb.getN_id(), eb.getC_mobile(), 
	    						   				eb.getC_name(), eb.getC_mail(), eb.getB_photo(), eb.getC_position(), eb.getN_sex(), 
	    						   				eb.getC_brithday(), eb.getC_officephone(), eb.getC_summary(), eb.getN_provice(), 
	    						   				dal[i].getN_list_id(), dal[i].getC_creater(), eb.getC_date(), eb.getN_groupid(), 
	    						   				eb.getN_companyId(),eb.getN_operation(),UserSession.USER_NAME,spell1);;
	    							break;
    						 }
    					}
					SaveVerson();
    				}
    				
    				@Override
    				public void error() {
    					Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
    				}
    			});
            }catch(Exception e){
            	Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            }
    	}
    }
    
    /**
     * Writes versonid into n_version of the row whose n_id is com_id, the same row getVersion
     * reads. Any exception is only printed, so the stored version can stay old and the next
     * getNewData will ask for the same changes again.
     */
    private void SaveVerson(){
		try{
		ContentValues con1 = new ContentValues();
		con1.put("n_version", versonid);
		String where = " n_id = "+com_id;
		DepartmentMainFragmentActivity.this.getContentResolver().update(NewEnterpriseContactsProvider.CONTENT_URI1, con1, where, null);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns n_version of the company row, or 0 when there is no such row or the cursor is null.
     * The cursor is closed on both paths.
     */
    private int getVersion(){
    	int ver = 0;
		String where = " n_id = "+com_id;
		Cursor c = getContentResolver().query(NewEnterpriseContactsProvider.CONTENT_URI1, null, where, null, null);
		if(c != null){
			if(c.getCount()>0){
				// 只读取第一条记录的版本号
				c.moveToFirst();
				 ver = c.getInt(c.getColumnIndex("n_version"));
			}
			c.close();
		}
    	return ver;
    }
    
    /**
	 * 退出程序时，两次返回键确认操作
	 */
	protected boolean isQuit = false;
	/**
	 * The first press shows a toast, sets isQuit, and starts a new Timer that clears the flag
	 * after 3000 ms on the timer's own thread. A second press inside that window calls
	 * SystemTool.exit.
	 */
	protected void quit() {
		if (isQuit) {
			SystemTool.exit();
		} else {
			showShort("再按一次退出应用");
			isQuit = true;
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					isQuit = false;
				}
			};
			timer.schedule(task, 3000);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only a first, non-repeated back press goes to quit. The flag is true after either press,
		// so the event is consumed and the activity is not finished by the default back handling.
		// Held-key repeats and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			quit();
			return isQuit;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}
	
	
	/**
	 * 短时显示toast
	 */
	protected void showShort(String smgs) {
		Toast.makeText(this, smgs, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the current left fragment's own itemMap object, so changes made by the caller show
	 * in that fragment.
	 */
	public HashMap<String,String> getLeftGroupMap(){
		return leftFragment.itemMap;
	}
}
