/*
 * Acts as the start-up screen that works out who the user is and then opens the next screen.
 * onCreate registers BaseReceiver and asks the XMPP manager, once NotificationService.preProccess
 * is done, to check the device's local IP with a token; every later step is driven by the
 * broadcasts BaseReceiver gets back. A checkIp reply with no saved "login" value leads to
 * UnLoginHome or NewUserActivity, while a saved value triggers checkLogin, whose replies lead
 * through loading or cacheuser to Login or Home. State is shared through the Global application
 * object and the "userinfo" preferences, which cacheuser writes and getLocalUser and joinTalkGroup
 * read.
 */
package com.cn.minelin.jd.view.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.setting.Login;
import com.cn.minelin.jd.view.util.InsertDatabaseUtil;
import com.cn.minelin.jd.view.util.SystemTool;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.IpResult;
import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.School;
import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class FirstPageActivity extends Activity {

	/**
	 * Tick counter advanced by the thread in loading; the handler acts on the message whose what
	 * equals sleepTime. It starts at 0 once per activity instance.
	 */
	private int x = 0;
	private User user = null;
	private Handler handler ;
	/**
	 * Tick number at which the handler moves on; with a 10 ms sleep per tick, 50 ticks give a
	 * delay of about half a second.
	 */
	private int sleepTime = 50;
	/**
	 * Stays null until startReceiver registers it; the null check there prevents a second
	 * registration.
	 */
	private BaseReceiver receiver = null;
	private SharedPreferences sharedPreferences;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lansaza.jiaodian.cxb.R.layout.home_first_page);
		setTitle(com.lansaza.jiaodian.cxb.R.string.app_name);
		SystemTool.initSysInfo(FirstPageActivity.this);
		// 注册广播接收器
		startReceiver();
		// The token is read once here and captured by the listener; startReceiver has already run,
		// so the receiver is registered before any checkIp reply can be broadcast.
		final String token = TokenUtil.getToken();
		System.out.println("IP_ADDRESS : " + getLocalIpAddress());
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				// The local address is read again at this point, when pre-processing finishes, and
				// may differ from the value printed above.
				NotificationService.getmXMPPManager().checkIP(null, getLocalIpAddress(), token);
			}
		};
		
		// requestType is set on the listener before it is handed to preProccess.
		mPreProccessListener.requestType = 2;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	/**
	 * Walks every network interface and each of its addresses, and returns the first one that is
	 * neither loopback nor link-local, in getHostAddress text form. Depending on enumeration order
	 * this can be an IPv4 or IPv6 address. Returns null when no address qualifies or when listing
	 * the interfaces throws SocketException.
	 */
	public String	 getLocalIpAddress()	{ 
	    		    try	{ 
	    		        for (Enumeration<NetworkInterface> en	=	NetworkInterface.getNetworkInterfaces();	en.hasMoreElements();)	{ 
	    		            NetworkInterface intf	=	en.nextElement(); 
	    		            for (Enumeration<InetAddress> enumIpAddr	=	intf.getInetAddresses();	enumIpAddr.hasMoreElements();)	{ 
	    		                InetAddress inetAddress	=	enumIpAddr.nextElement(); 
	    		                if	(!inetAddress.isLoopbackAddress()	&&	! inetAddress.isLinkLocalAddress())	
	    		                    return	inetAddress.getHostAddress().toString(); 
	    		            } 
	    		        } 
	    		    } catch	(SocketException	ex)	{ 
	    		        Log.e("WifiPreference IpAddress",	ex.toString()); 
	    		    } 
	    		    return	null; 
	    		}
	
	/**
	 * Unregisters the receiver before the activity is torn down, so no broadcast reaches this
	 * finished activity.
	 */
	@Override
	protected void  onDestroy() {
		// 注销广播接收器
		stopReceiver();
		super.onDestroy();
		
	}
	
	/**
	 * A single filter covers all five reply actions that BaseReceiver tells apart by action
	 * string.
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter("com.jd.cxb.LoginAlready.back.action");
			localIntentFilter.addAction("com.jd.cxb.NoNetWork.back.action");
			localIntentFilter.addAction("com.jd.cxb.NoAccount.back.action");
			localIntentFilter.addAction("com.jd.cxb.login.back.action");
			localIntentFilter.addAction("com.jd.cxb.checkIp.back.action");

			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}
	
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Rebuilds the user from the "userinfo" preferences using only jdid, nickname, image and
	 * username, with any missing key read as an empty string. It then publishes the user through
	 * Global. It is used on the no-network and already-logged-in paths, where no fresh user comes
	 * from the server.
	 */
	public void getLocalUser() {
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		User user = new User();
		user.setJdid(sp.getString("jdid", ""));
		user.setNickName(sp.getString("nickname", ""));
		user.setUserImg(sp.getString("userimg", ""));
		user.setUserName(sp.getString("username", ""));
		Global.getApplication().setUser(user);
	}
	/**
	 * 数据缓存
	 * @param user
	 */
	public void cacheuser(User user) {
		// The username is written every time, but each other field only when it is non-null, so a
		// null field keeps whatever value was stored earlier.
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();	
		et.putString("username", user.getUserName());
		if (user.getUserImg() != null) {
			et.putString("userimg", user.getUserImg());
		}
		if (user.getUserPhone() != null) {
			et.putString("userphone", user.getUserPhone());
		}
		if (user.getUserEmail() != null) {
			et.putString("useremail", user.getUserEmail());
		}
		if (user.getUserRemark() != null) {
			et.putString("usereremark", user.getUserRemark());
		}
		if (user.getRegTime() != null) {
			et.putString("regtime", user.getRegTime());
		}
		if (user.getNickName() != null) {
			et.putString("nickname", user.getNickName());
		}
		if (user.getJdid() != null) {
			et.putString("jdid", user.getJdid());
		}
		if (user.getPhoneType() != null) {
			et.putString("phonetype", user.getPhoneType());
		}
		if (user.getPhoneModel() != null) {
			et.putString("phonemodel", user.getPhoneModel());
		}
		if (user.getPhoneImei() != null) {
			et.putString("phoneimei", user.getPhoneImei());
		}
		if (user.getPinYin() != null) {
			et.putString("pinyin", user.getPinYin());
		}
		if (user.getGender() != null) {
			et.putString("gender", user.getGender());
		}
		if (user.getVerId() != null) {
			et.putString("verid", user.getVerId());
		}
		if (user.getRealName() != null) {
			et.putString("realname", user.getRealName());
		}
		// commit writes synchronously, so the values are stored before Home is started and this
		// screen is finished.
		et.commit();
		Intent i = new Intent(FirstPageActivity.this, Home.class);
		startActivity(i);
		this.finish();
	}
	
	
	/**
	 * Defers navigation by about half a second: a background thread posts ticks and the handler,
	 * which runs on the creating thread, acts once. When login is true the user goes to Login;
	 * otherwise chat rooms are rejoined and Home opens. In both cases the menu data is inserted
	 * and the storage folders are created first.
	 */
	private void loading(final boolean login) {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The thread posts messages with what values 1 through 51, and only the message
				// with what 50 passes this test, so the navigation runs once.
				if (msg.what == sleepTime) {
					InsertDatabaseUtil.insertMenuDataJoin(FirstPageActivity.this);
					createJDdir();
					if (login) {
						// 首次登陆
						Intent i = new Intent(FirstPageActivity.this, Login.class);
						startActivity(i);
						finish();
					} else {
						// 已登录
						joinTalkRoom();
						Intent intent = new Intent(FirstPageActivity.this, Home.class);
						startActivity(intent);
						FirstPageActivity.this.finish();
					}
				}
			}
		};
		
		new Thread() {
			public void run() {

				// Trace: with x starting at 0, each pass sleeps 10 ms and then increments x before
				// sending. The loop ends after x reaches 51, which gives 51 messages.
				while (x <= sleepTime) {
					try {
						java.lang.Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					x++;
					Message msg = handler.obtainMessage(x);

					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Returns the manager held statically by NotificationService; if it is null, the service is
	 * started and the field is read again. startService is asynchronous, so that second read can
	 * still give null.
	 */
	public XMPPManager getXMPPManager() {
		XMPPManager mXMPPManager = NotificationService.getmXMPPManager();
		if (mXMPPManager == null) {
			Intent intent = new Intent(FirstPageActivity.this, NotificationService.class);
			startService(intent);
			mXMPPManager = NotificationService.getmXMPPManager();
		}
		return mXMPPManager;
	}
	
	/*
	 * 增加数据
	 */

	public void insertSchoolToDatabase(List<School> schoolList) {
		// Inserts each school whose id is not already in the table, so repeated logins add no
		// duplicate rows. A null or empty list only opens and closes the adapter.
		SchoolDBAdapter Sdbservice = new SchoolDBAdapter(FirstPageActivity.this);
		Sdbservice.open();
		if (schoolList != null && schoolList.size() > 0) {
			for (School school : schoolList) {
				Cursor idCheck = Sdbservice.getOneSchoolFromSchoolId(school.getSchoolId());
				if (idCheck != null) {
					if (idCheck.getCount() == 0) {
						Sdbservice.insert(school.getSchoolId(), school.getSchoolName(), school.getSchoolBrief(), school.getCityId(), school.getProvinceId(), "");
					}
					idCheck.close();
				}
			}
		}
		Sdbservice.close();
	}

	public void insertDeptToDatabase(List<Department> deptList) {
		System.out.println((deptList != null ? deptList.size() : 0) + "院系id");
		// Same pattern for departments: a row is inserted only when getOneDeptFromDeptId finds no
		// existing row with that id.
		DepartmentDBAdapter DWdbservice = new DepartmentDBAdapter(
				FirstPageActivity.this);
		DWdbservice.open();
		if (deptList != null && deptList.size() > 0) {

			for (Department myDept : deptList) {
				Cursor idCheck = DWdbservice.getOneDeptFromDeptId(myDept
						.getDepartmentId());
				if (idCheck != null) {
					if (idCheck.getCount() == 0) {
						DWdbservice.insert(myDept.getDepartmentId(),
								myDept.getDepartmentName(),
								myDept.getDepartmentBrief(),
								myDept.getSchoolId(), "");
					}
					idCheck.close();
				}
			}
		}
		DWdbservice.close();
	}
	/**
	 * Runs only when the jd folder is missing. It then creates the folder and its five subfolders,
	 * with the parent created first because mkdir makes a single level. If jd already exists, the
	 * subfolders are not checked.
	 */
	public void createJDdir() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jd");
		
		if (!file.exists()) {
		    	for (int i = 0; i < 6; i++) {
		    		switch (i) {
		    		case 0:
		    			mkdir(Environment.getExternalStorageDirectory().getPath()+"/jd");
		    			break;
		    		case 1:
		    			mkdir( Environment.getExternalStorageDirectory().getPath()+"/jd/video");
		    			break;
		    		case 2:
		    			mkdir( Environment.getExternalStorageDirectory().getPath()+"/jd/audio");
		    			break;
		    		case 3:
		    			mkdir(Environment.getExternalStorageDirectory().getPath()+"/jd/image");
		    			break;
		    		case 4:
		    			mkdir(Environment.getExternalStorageDirectory().getPath()+"/jd/other");
		    			break;
		    		case 5:
		    			mkdir(Environment.getExternalStorageDirectory().getPath()+"/jd/download");
		    			break;
					default:
						break;
					}
		    	}
		
		}
	}
	
	 /**
	  * Creates one directory level. A false return from mkdir is ignored, and exceptions are only
	  * printed.
	  */
	 public void mkdir(String mkdirName) {
			try {
				File jdfile = new File(mkdirName);
				boolean bFile = jdfile.exists();
				if (!bFile) {
					jdfile.mkdir();
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	 
	 /**
	  * For each distinct group_id stored in the message table, looks up its row through
	  * getClassId, reads group_name, and joins that room. moveToFirst assumes the lookup returns
	  * at least one row.
	  */
	 public void joinTalkRoom() {
		 MessageMultiDBAdapter cdbservice = new MessageMultiDBAdapter(FirstPageActivity.this);
			cdbservice.open();
			Cursor c = cdbservice.getDistinctByGroupId();
			while (c.moveToNext()) {
				String group_id = c.getString(c.getColumnIndex("group_id"));
				Cursor cur = cdbservice.getClassId(group_id);
				cur.moveToFirst();
				cur.getString(cur.getColumnIndex("group_id"));
				String groupName = cur.getString(cur.getColumnIndex("group_name"));
				joinTalkGroup(groupName);
				cur.close();
			}
			c.close();
			cdbservice.close();
	 }
		
		/**
		 * Each call goes through its own preProccess. Username and password are read from
		 * "userinfo" only when that finishes, and the resulting room is stored in the global map
		 * under its group name, replacing any earlier entry with the same name.
		 */
		public void joinTalkGroup(final String groupName) {
			NotificationService.preProccess(FirstPageActivity.this, new PreProccessListener() {
				@Override
				public void preProccessDone() {
					SharedPreferences sp = FirstPageActivity.this.getSharedPreferences("userinfo", Context.MODE_PRIVATE); 
					String username = sp.getString("username", "");
					String password = sp.getString("userpassword", "");
					MultiUserChat muc = NotificationService.getmXMPPManager().joinMUCRoom(username, password, groupName);
					Global.getApplication().getMultiUserChatMap().put(groupName, muc);
				}
			});
		}
	
	/*
	 * 广播接收器
	 */
	public class BaseReceiver extends BroadcastReceiver {
		/**
		 * Dispatches on the action string; each branch below matches one of the five actions
		 * registered in startReceiver.
		 */
		public void onReceive(Context paramContext, Intent intent) {
			// Without a network, the cached user from preferences is used and the
			// already-logged-in path through loading(false) is taken.
			if (intent.getAction().equals("com.jd.cxb.NoNetWork.back.action")) {
				System.out.println("111   NO_NETWORK_ACTION");
				Toast.makeText(FirstPageActivity.this, "网络好像不通畅啊！", Toast.LENGTH_LONG).show();
				getLocalUser();
				loading(false);
			} else if (intent.getAction().equals("com.jd.cxb.checkIp.back.action")) {
				sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
				// A missing "login" value is read as never having logged in on this device.
				String login = sharedPreferences.getString("login", null);
				if (login == null) {
					IpResult ir = (IpResult) intent.getSerializableExtra("IpResult");
					createJDdir();
					// A non-null IpResult puts the user on the temporary unlogged-in home with its
					// school id; otherwise the new-user screen opens.
					if (ir != null) {
						// 临时用户
						Global.getApplication().setIpResult(ir);
						Intent intent1 = new Intent(FirstPageActivity.this, UnLoginHome.class);
						intent1.putExtra("schoolid", ir.getSchoolId());
						startActivity(intent1);
						finish();
					} else {
						// 新用户
						Intent intent1 = new Intent(FirstPageActivity.this, NewUserActivity.class);
						startActivity(intent1);
						finish();
					}
				} else {
					// 不是新用户
					PreProccessListener mPreProccessListener = new PreProccessListener() {
						@Override
						public void preProccessDone() {
							// The answer to checkLogin arrives as a LoginAlready, NoAccount or
							// login broadcast, handled by the branches below.
							NotificationService.getmXMPPManager().checkLogin();
						}
					};
					NotificationService.preProccess(FirstPageActivity.this, mPreProccessListener);
				}
			} 
			else if (intent.getAction().equals("com.jd.cxb.LoginAlready.back.action")) {
				System.out.println("222   LOGIN_ALREDY_ACTION");
				getLocalUser();
				loading(false);
			}  else if (intent.getAction().equals("com.jd.cxb.NoAccount.back.action")) {
				System.out.println("333   NO_ACCOUNT_FOUND_ACTION");
				// With no account found, loading(true) sends the user to Login after the delay.
				loading(true);
			} else if (intent.getAction().equals("com.jd.cxb.login.back.action")) {
				System.out.println("444   LOGIN_BACK_ACTION");
				// The login payload is used without a null check. Its lists go to Global and the
				// database before chat rooms are joined. Only a non-null user is cached, and only
				// that step opens Home.
				JiaoDianBean jiaoDianBean = (JiaoDianBean) intent.getSerializableExtra("JiaoDianBean");
				user = jiaoDianBean.getUser();
				// 缓存数据
				Global.getApplication().setUserclasslist(jiaoDianBean.getUserClassList());				
				Global.getApplication().setDepartmentlist(jiaoDianBean.getDepartmentList());
				Global.getApplication().setSchoollist(jiaoDianBean.getSchoolList());
				Global.getApplication().setUser(user);
				insertSchoolToDatabase(jiaoDianBean.getSchoolList());
				insertDeptToDatabase(jiaoDianBean.getDepartmentList());
				joinTalkRoom();
				if (user != null) {
					cacheuser(user);
				}
			}
		}
	}
}
