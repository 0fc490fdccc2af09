/*
 * Shows the classes of one department, fetched from the server, and lets the user pick one or
 * create a new one. onCreate reads the user id, department id, school and department from the
 * launching intent. Once the notification service is ready it asks for the class list and shows a
 * wait popup. Replies arrive as broadcasts handled by BaseReceiver, which fills the rows, or
 * stores a newly created class in the local database and the app-wide lists. Tapping a row returns
 * the chosen Classes object with result code 4. The create dialog stores the typed name in
 * className, where the create reply later reads it.
 */
package com.cn.minelin.jd.view.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.classcontacts.LocalContacts;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.GuideCreateClass;
import com.cn.minelin.jd.view.util.InsertDatabaseUtil;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.School;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级列表页面
 */
public class JDClassActivity extends BaseActivity {

	private Intent intent;
	private Map<String,Object> map;
	private SimpleAdapter adapter;
	/**
	 * Row maps backing the adapter; each has the class name under "classes", which is the only key
	 * shown, and its id under "id".
	 */
	private List<Map<String,Object>> list;
	private ListView lv_class;
	private JDClassActivity.BaseReceiver receiver;
	private String jdid;
	private int departmentId;
	private String token;
	/**
	 * Classes from the latest list broadcast; row clicks index into it by position.
	 */
	private List<Classes> listclass;
	/**
	 * Overwritten with each class id while rows are built, so afterwards it holds the last class's
	 * id.
	 */
	private int classid = 0;
	private School mSchool;
	private Department mDept;
	/**
	 * Name typed in the create dialog, kept so the create reply can store it with the id the
	 * server returns.
	 */
	private String className;
	
	public JDClassActivity() {
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_class);
		setTouchModeNone();
		startReceiver();
		
		token = TokenUtil.getToken();
		lv_class = (ListView) findViewById(R.id.lv_class);
		
		intent = getIntent();
		jdid = intent.getStringExtra("jdid");
		// The keys "deparmentId" and "deparment" must match the extras the caller puts in the
		// intent.
		departmentId = intent.getIntExtra("deparmentId", 0);
		
		mSchool = (School) intent.getSerializableExtra("school");
		mDept = (Department) intent.getSerializableExtra("deparment");
	    //数据处理 请求后台 得到返回班级的列表 并加载到listview中
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The reply comes back as the getClassList broadcast, not as a return value.
				NotificationService.getmXMPPManager().getClassList(jdid,departmentId, token);
			}
		});
		list = new ArrayList<Map<String,Object>>();
		adapter = new SimpleAdapter(this,list,R.layout.home_class_item,new String[]{"classes"},
	            new int[]{R.id.tv_class} );
	    lv_class.setAdapter(adapter);
	    
	    lv_class.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The row position arg2 is used directly as the index into listclass.
				intent.putExtra("class", (Serializable)listclass.get(arg2));
				// Result code 4 is how the caller tells a class pick from other results.
				setResult(4, intent);
				finish();
			}
		});
	    
	    // The receiver dismisses this popup as the first step for every broadcast it gets.
	    wv.showWaitPop();
	    
	    SharedPreferences spf = getSharedPreferences("login", MODE_PRIVATE);

		String hasUsed = spf.getString("guide_create",null);

		// The flag is written before the guide starts, so the guide screen appears only on the
		// first visit.
		if (hasUsed==null){
			hasUsed = "USED";
			SharedPreferences.Editor editorr = spf.edit();
			editorr.putString("guide_create", hasUsed);
			editorr.commit();
			Intent i = new Intent(JDClassActivity.this,GuideCreateClass.class);
			startActivity(i);
		}
	}
	
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	
	private void startReceiver()
	  {
	    if (receiver == null)
	    {
	      // One receiver handles the list, join and create replies; they are told apart by action
	      // in onReceive.
	      IntentFilter localIntentFilter = new IntentFilter("com.jd.cxb.getClassList.back.action");
	      localIntentFilter.addAction("com.jd.cxb.JoinClass.back.action");
	      localIntentFilter.addAction("com.jd.cxb.CreateClass.back.action");
	      receiver = new JDClassActivity.BaseReceiver();
	      // From Android 13 on, the flag must be given; RECEIVER_NOT_EXPORTED stops other apps'
	      // broadcasts from reaching it.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        registerReceiver(this.receiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
	      } else {
	        registerReceiver(this.receiver, localIntentFilter);
	      }
	    }
	  }
	
	private void stopReceiver()
	  {
	    if (this.receiver != null)
	      unregisterReceiver(this.receiver);
	  }
	
	public class BaseReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			wv.dismiss();
			// A join-class broadcast matches neither branch, so its only effect is closing the
			// wait popup.
			if(intent.getAction().equals("com.jd.cxb.getClassList.back.action")){
				if(intent.getSerializableExtra("ClassList") != null){
					 // Each class is turned into a row map and appended to list; the adapter is
					 // told only once, after the loop.
					 listclass = (List<Classes>) intent.getSerializableExtra("ClassList");
					 for(Classes name : listclass){
						    map = new HashMap<String,Object>();
						    String classes = name.getClassName().toString();
						    //获取classID
						    classid = name.getClassId();
						    //保存班级名称到map中
						    map.put("classes", classes);
						    //保存班级ID到map中
						    map.put("id",classid);
						    list.add(map);
					    	
					    }
					 adapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("com.jd.cxb.CreateClass.back.action")) {

				String code = intent.getStringExtra("ResultCode");
				// "1" is success and "0" is failure; any other code shows nothing.
				if (code.equals("1")) {

					Toast.makeText(JDClassActivity.this,
								"创建成功", 1000).show();
					final String classID = intent.getStringExtra("classID");


						// A null or empty list is replaced by a fresh one so the new class can be
						// added and saved back.
						List<UserClass> userclasslist = Global.getApplication().getUserclasslist(JDClassActivity.this);
						if (userclasslist == null || userclasslist.size() == 0) {
							userclasslist = new ArrayList<UserClass>();
						}
					
						ClassDBAdapter cdba = new ClassDBAdapter(JDClassActivity.this);
						cdba.open();
						// The id arrives as a string and is parsed here; className comes from the
						// create dialog, since the reply does not carry it.
						cdba.insert(Integer.parseInt(classID), className, "1", "");
						cdba.close();
						
						UserClass uc = new UserClass();
						uc.setClassId(Integer.parseInt(classID));
						uc.setJdid(jdid);
						uc.setClassName(className);
						uc.setIfAdmin("1");
						uc.setIfCreator("1");
						// The creator is stored as both admin and creator ("1" for each).
						userclasslist.add(uc);
						System.out.println(className+"创建返回的id"+classID);
						Global.getApplication().setUserclasslist(userclasslist);
						// Menu data is rebuilt from the whole user class list, not just the new
						// class.
						InsertDatabaseUtil.insertMenuData(JDClassActivity.this,userclasslist);
						// School and department come from the launching intent; the helpers skip
						// nulls.
						insertSchoolToDatabase(mSchool);
						insertDeptToDatabase(mDept);
						new AlertDialog.Builder(JDClassActivity.this).setItems(new String[] { "立刻进入交点", "通过手机通讯录邀请同学"}, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface arg0, int arg1) {
						      // Choice 0 opens Home, and choice 1 opens the contacts screen with
						      // the new class id to invite classmates; both close this screen.
						      switch (arg1) {
						      case 0:
									Intent intent1 = new Intent(JDClassActivity.this,Home.class);
									startActivity(intent1);
									finish();
						    	  break;
						      case 1:
						    	  System.out.println("classID++++++"+classID);
						    	  //通过手机通讯录邀请 
						    	  Intent intent2 = new Intent(JDClassActivity.this,LocalContacts.class);
						    	  intent2.putExtra("intentClass", "jdclass");
						    	  intent2.putExtra("classid", Integer.parseInt(classID));
						    	  startActivity(intent2);
						    	  finish();
						    	  break;
						      default:
						    	  break;
						      }
						    }
						  }).show();

					    
					  //发送广播
					    Intent intent1 = new Intent();
						// Sent as soon as the dialog is shown, without waiting for the user's
						// choice.
						intent1.setAction("com.cn.broadcast");
						sendBroadcast(intent1);

				} else if (code.equals("0")) {
					Toast.makeText(JDClassActivity.this, "创建失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		
	}
	
	private void showCreateDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.edit_alert_dialog, null);
		final EditText et = (EditText) textEntryView.findViewById(R.id.et);

		new AlertDialog.Builder(this)
				.setView(textEntryView)
				.setTitle("创建班级")
				.setPositiveButton("创建", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// An empty name only shows a toast; the button still closes the
								// dialog, so the user must reopen it.
								if (et == null
										|| et.getText().toString().length() <= 0) {
									Toast.makeText(JDClassActivity.this, "请输入班级名称",
											Toast.LENGTH_SHORT).show();
								} else {
									className = et.getText().toString();
									// The server is asked only after the service is ready; the
									// reply arrives as the CreateClass broadcast.
									NotificationService.preProccess(JDClassActivity.this, new PreProccessListener() {
										
										@Override
										public void preProccessDone() {
											Classes c = new Classes();
											// The text is read again when the service is ready,
											// not taken from className.
											c.setClassName(et.getText().toString());
											c.setDepartmentId(departmentId);
											c.setJdid(jdid);
											NotificationService.getmXMPPManager().createClass(jdid, c, token);
										}
									});	
								}
							}
						})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	 
	@Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
	    boolean bool = false;
	    // The home arrow closes the screen, the "jia" item opens the create dialog, and other
	    // items go to the base class.
	    if (item.getItemId() == android.R.id.home)
	    {
	      bool = true;
	      finish();
	    }
	    else if (item.getItemId() == R.id.jia) {
			bool = true;
			showCreateDialog();
		}
	    else
	    {
	      bool = super.onOptionsItemSelected(item);
	    }
	    return bool;
	  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	  {
	    MenuInflater localMenuInflater = this.getSupportMenuInflater();
	    localMenuInflater.inflate(R.menu.jia, menu);
	    return true;
	  }
	
	// 把学校数据存入本地数据库
		public void insertSchoolToDatabase(School mySchool) {
			// The school is added to the app-wide list on every call, but a database row is
			// inserted only when a lookup by school id finds none.
			if (mySchool != null) {
				Global.getApplication().getSchoollist(JDClassActivity.this)
						.add(mySchool);

				System.out.println(mySchool.getSchoolName());
				System.out.println(mySchool.getSchoolId());

				SchoolDBAdapter dba = new SchoolDBAdapter(JDClassActivity.this);
				dba.open();
				Cursor c = dba.getOneSchoolFromSchoolId(mySchool.getSchoolId());
				// With a null cursor nothing is inserted, but the adapter is still closed.
				if (c != null) {
					if (c.getCount() == 0) {
						dba.insert(mySchool.getSchoolId(),
								mySchool.getSchoolName(),
								mySchool.getSchoolBrief(),
								mySchool.getCityId(), mySchool.getProvinceId(),
								"");
					}
					c.close();
				}
				dba.close();
			}
		}

		// 把部门数据存入本地数据库
		public void insertDeptToDatabase(Department myDept) {
			// Same pattern as the school helper: the list gets the department on every call, and
			// the database only when no row has that department id.
			if (myDept != null) {
				Global.getApplication().getDepartmentlist(JDClassActivity.this)
						.add(myDept);

				System.out.println(myDept.getDepartmentName());
				System.out.println(myDept.getDepartmentId());

				DepartmentDBAdapter dba = new DepartmentDBAdapter(
						JDClassActivity.this);
				dba.open();
				Cursor c = dba.getOneDeptFromDeptId(myDept.getDepartmentId());
				if (c != null) {
					if (c.getCount() == 0) {
						dba.insert(myDept.getDepartmentId(),
								myDept.getDepartmentName(),
								myDept.getDepartmentBrief(),
								myDept.getSchoolId(), "");
					}
					c.close();
				}
				dba.close();
			}
		}
	

}
