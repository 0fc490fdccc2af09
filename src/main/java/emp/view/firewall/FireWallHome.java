/*
 * Drives the firewall home screen, which keeps the firewall's on/off flag and its single active
 * interception mode in the private "firewall" SharedPreferences. Six slide switches and a six-tile
 * grid both show that mode, and tapping a switch, a popup item or the first tile rewrites the two
 * preference keys. onCreate wires the popup, switches and entry rows, then asks the server for
 * cloud keywords and blacklist numbers and stores them through FireWallProvider. onStart runs
 * after onCreate and again whenever the screen becomes visible. It re-reads the preferences and
 * the unread intercepted-message count, then rebuilds the switches and the grid.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.emp.PopMenu;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.lansaza.communication.dxfhq.model.GetFhqRuleBean;

import emp.view.Login.R;
import emp.view.firewall.adapter.FireWallGridAdapter;
import emp.view.firewall.bean.FireWallHomeBean;
import emp.view.firewall.database.FireWallProvider;
import emp.view.ui.MySlipSwitch;
import emp.view.ui.MySlipSwitch.OnSwitchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 防火墙首页
 * @ClassName: FireWallHome 
 */ 
public class FireWallHome extends Activity {
	/**
	 * Treated as mutually exclusive: each handler in this class that turns one switch on first
	 * turns the other five off.
	 */
	private MySlipSwitch smart_intercept_ss,contacts_intercept_ss,black_intercept_ss,white_intercept_ss,key_intercept_ss,time_intercept_ss;
	/**
	 * Rows beside the switches that open each mode's editing screen. lanjie opens the list of
	 * intercepted messages.
	 */
	private LinearLayout contacts_intercept_LL,white_intercept_LL,black_intercept_LL,key_intercept_LL,time_intercept_LL,lanjie;
	/**
	 * Holds firewallFlag ("1" on, "0" off, absent before first use) and hold_up_rule, the active
	 * mode code. Every handler here writes through this one instance.
	 */
	private SharedPreferences sp;
	private GridView gridview;
	private FireWallGridAdapter adapter;
	/**
	 * Rebuilt on every initMetroView call. The order in which beans are added is the order of the
	 * tiles in the grid.
	 */
	private List<FireWallHomeBean> hmbList;
	
	/**
	 * Its text mirrors firewallFlag, and it opens popMenu when tapped.
	 */
	private Button on_off_id;
	private TextView tv_sms_count;
	private PopMenu popMenu;//防火墙核心开启和关闭操作
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.b_fw_home2);
		// sp must be assigned before fireWallState runs, because that method reads firewallFlag to
		// label on_off_id.
		sp = this.getSharedPreferences("firewall",Context.MODE_PRIVATE);
		//防火墙状态弹出窗口
		fireWallState();
		//初始化所有的开关界面
		smart_intercept_ss = (MySlipSwitch)findViewById(R.id.smart_intercept_ss); //智能拦截按钮
		smart_intercept_ss.setImageResource(R.drawable.sild_bg_on2,R.drawable.sild_bg_off2,R.drawable.sild_bg_btn2);
		// The initial true on every switch is only provisional: onStart always follows onCreate
		// and calls initMetroView, which sets every switch from the stored preferences.
		smart_intercept_ss.setSwitchState(true);
		contacts_intercept_ss = (MySlipSwitch)findViewById(R.id.contacts_intercept_ss); //通讯录拦截按钮
		contacts_intercept_ss.setImageResource(R.drawable.sild_bg_on2,R.drawable.sild_bg_off2,R.drawable.sild_bg_btn2);
		contacts_intercept_ss.setSwitchState(true);
		white_intercept_ss = (MySlipSwitch)findViewById(R.id.white_intercept_ss); //白名单拦截按钮
		white_intercept_ss.setImageResource(R.drawable.sild_bg_on2,R.drawable.sild_bg_off2,R.drawable.sild_bg_btn2);
		white_intercept_ss.setSwitchState(true);
		black_intercept_ss = (MySlipSwitch)findViewById(R.id.black_intercept_ss); //黑名单拦截按钮
		black_intercept_ss.setImageResource(R.drawable.sild_bg_on2,R.drawable.sild_bg_off2,R.drawable.sild_bg_btn2);
		black_intercept_ss.setSwitchState(true);
		key_intercept_ss = (MySlipSwitch)findViewById(R.id.key_intercept_ss); //关键字拦截按钮
		key_intercept_ss.setImageResource(R.drawable.sild_bg_on2,R.drawable.sild_bg_off2,R.drawable.sild_bg_btn2);
		key_intercept_ss.setSwitchState(true);
		time_intercept_ss = (MySlipSwitch)findViewById(R.id.time_intercept_ss); //时间段拦截按钮
		time_intercept_ss.setImageResource(R.drawable.sild_bg_on2,R.drawable.sild_bg_off2,R.drawable.sild_bg_btn2);
		time_intercept_ss.setSwitchState(true);
		// Must follow the six findViewById calls above, because init dereferences these fields and
		// would throw NullPointerException if they were still null.
		this.init(); //初始化开关和入口的监听
		
		Button btn_setting = (Button)findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the firewall settings screen, passing null as the extra data. The same
				// pattern is used for every navigation below.
				IntentUtil.intentSysDefault(FireWallHome.this, FireWallSetting.class, null);				
			}
		});
		Button btn_home = (Button)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallHome.this, MainActivity.class, null);
			}
		});
		// Assigned here because onStart, which always runs after onCreate, writes the unread count
		// into this view.
		tv_sms_count = (TextView)findViewById(R.id.tv_sms_count);
		//拦截短信列表入口
		lanjie = (LinearLayout)findViewById(R.id.lanjie);
		lanjie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			IntentUtil.intentSysDefault(FireWallHome.this, FireWallHoldUpSms.class, null);				
			}
		});
		//调用接口 获取云端关键字和黑名单
		try {
			// Failures while starting the request are printed and swallowed, so the screen still
			// opens when the rule fetch cannot begin.
			getFhqRule(UserSession.USER_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开关和入口的点击事件的动作执行
	 * @Title: init
	 */ 
	public void init(){
		//智能模块
		smart_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Each switch listener opens its own editor and commits it at the end, so both
				// keys change together in one write.
				Editor edit = sp.edit();
				if(isSwitchOn){
					// Turning smart mode on writes flag "1" and rule "3,5". Turning it off only
					// shows a toast and leaves both stored keys unchanged.
					edit.putString("firewallFlag", "1");
					edit.putString("hold_up_rule", "3,5");
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallHome.this, "智能拦截已开启", 1).show();
				}else{
					Toast.makeText(FireWallHome.this, "智能拦截已关闭", 1).show();
				}
				edit.commit();
			}
		});
		//通讯录
		contacts_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor edit = sp.edit();
				if(isSwitchOn){
					// Contacts mode stores rule "2". Switching it off falls back to "3,5", the
					// same code smart mode writes, and leaves firewallFlag as it was. The smart
					// switch itself is not turned back on.
					edit.putString("hold_up_rule", "2");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallHome.this, "使用小贴士:把您想要接收短信的号码统统加入通讯录中吧!" , 1).show();
				}else{
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallHome.this, "通讯录拦截已关闭", 1).show();
				}
				edit.commit();
			}
		});
		//白名单
		white_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor edit = sp.edit();
				if(isSwitchOn){
					// Whitelist mode stores rule "1". Its off branch falls back to "3,5" like the
					// other single modes.
					edit.putString("hold_up_rule", "1");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallHome.this, "白名单拦截已开启", 1).show();
				}else{
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallHome.this, "白名单拦截已关闭", 1).show();
				}
				edit.commit();
			}
		});
		//黑名单
		black_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor edit = sp.edit();
				if(isSwitchOn){
					// Blacklist mode stores rule "5". This is the same code addDataBase uses for
					// cloud blacklist numbers.
					edit.putString("hold_up_rule", "5");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallHome.this, "黑名单拦截已开启", 1).show();
				}else{
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallHome.this, "黑名单拦截已关闭", 1).show();
				}
				edit.commit();
			}
		});
		//关键字
		key_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor edit = sp.edit();
				if(isSwitchOn){
					// Keyword mode stores rule "3". This is the same code addDataBase uses for
					// cloud keywords.
					edit.putString("hold_up_rule", "3");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallHome.this, "关键字拦截已开启", 1).show();
				}else{
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallHome.this, "关键字拦截已关闭", 1).show();
				}
				edit.commit();
			}
		});
		//时间段
		time_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor edit = sp.edit();
				if(isSwitchOn){
					// Time-period mode stores rule "4".
					edit.putString("hold_up_rule", "4");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallHome.this, "时间段拦截已开启", 1).show();
				}else{
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallHome.this, "时间段拦截已关闭", 1).show();
				}
				edit.commit();
			}
		});
		
		// The row click listeners are separate from the switches, so tapping a row opens its
		// editor without changing the stored mode.
		contacts_intercept_LL = (LinearLayout)findViewById(R.id.contacts_intercept_LL);
		contacts_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallHome.this, ContactSetting.class, null);
			}
		});
		white_intercept_LL = (LinearLayout)findViewById(R.id.white_intercept_LL);
		white_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallHome.this, ListWhite.class, null);
			}
		});
		black_intercept_LL = (LinearLayout)findViewById(R.id.black_intercept_LL);
		black_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallHome.this, ListBlack.class, null);
			}
		});
		key_intercept_LL = (LinearLayout)findViewById(R.id.key_intercept_LL);
		key_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallHome.this, KeyWord.class, null);
			}
		});
		time_intercept_LL = (LinearLayout)findViewById(R.id.time_intercept_LL);
		time_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallHome.this, FireWallTimeSetting.class, null);
			}
		});
	}
	
	/**
	 * 防火墙开启和关闭菜单的选择操作
	 */ 
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position 0 is the first item ("开启") added in fireWallState, and any other position
			// means off. With the two items added there, position 1 is the only other case.
			Editor edit = sp.edit();
			if (position == 0) { //开启
				edit.putString("firewallFlag", "1");
				on_off_id.setText("开启");
				// Enabling shows the smart switch as on but does not write hold_up_rule, so the
				// next onStart displays whatever rule was already stored. For example, a stored
				// "4" would show the time-period switch instead.
				smart_intercept_ss.updateSwitchState(true);
				contacts_intercept_ss.updateSwitchState(false);
				white_intercept_ss.updateSwitchState(false);
				black_intercept_ss.updateSwitchState(false);
				key_intercept_ss.updateSwitchState(false);
				time_intercept_ss.updateSwitchState(false);
				Toast.makeText(FireWallHome.this, "防火墙已开启", 300).show();
			} else {  //关闭
				// Disabling writes flag "0" but keeps hold_up_rule. Re-enabling from this popup
				// therefore brings back the previously stored mode on the next onStart.
				edit.putString("firewallFlag", "0");
				on_off_id.setText("关闭");
				smart_intercept_ss.updateSwitchState(false);
				contacts_intercept_ss.updateSwitchState(false);
				white_intercept_ss.updateSwitchState(false);
				black_intercept_ss.updateSwitchState(false);
				key_intercept_ss.updateSwitchState(false);
				time_intercept_ss.updateSwitchState(false);
				Toast.makeText(FireWallHome.this, "防火墙已关闭", 300).show();
			}
			edit.commit();
			// Dismissed only after commit, so the popup closes once the new flag has been saved.
			popMenu.dismiss();
		}
	};
	/**
	 * 状态操作
	 * @Title: fireWallState
	 */ 
	public void fireWallState() {
		// Built once per onCreate. popmenuItemClickListener is a field initializer, so it is
		// already non-null when it is attached here.
		popMenu = new PopMenu(FireWallHome.this);
		popMenu.addItems(new Integer[] { R.drawable.pop_on,R.drawable.pop_off }, new String[] { "开启", "关闭" });
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		on_off_id = (Button) findViewById(R.id.on_off_id);
		on_off_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v);
			}
		});
		// A missing key reads as "", which does not equal "1", so a fresh install is labelled off.
		if (sp.getString("firewallFlag", "").equals("1")) {
			on_off_id.setText("开启");
		} else {
			on_off_id.setText("关闭");
		}
	}
	
	/* (non-Javadoc) 配置界面显示
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs each time the activity becomes visible, coming back from any screen
		// opened here refreshes the count and the mode display.
		tv_sms_count.setTextColor(Color.BLACK);
        tv_sms_count.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
        // The unread count is rendered in blue inside the label through Html.fromHtml.
        tv_sms_count.setText(Html.fromHtml("新拦截短信：<font color=\"blue\">" + getLanJieCount() + "</font>条"));  
        String flag = sp.getString("firewallFlag", ""); //0:关闭 1:打开
        String model = sp.getString("hold_up_rule", ""); //1:白名单 2:通讯录 3:关键字 4:时段 5:黑名单 3,5:智能拦截
        this.initMetroView(flag, model);
	}
	
	
	/**
	 * 页面模块的显示
	 * @Title: initMetroView
	 */ 
	private void initMetroView(String flag, String model){
		// A new adapter and list are created on every call, so repeated onStart calls replace the
		// grid's data instead of appending duplicate tiles.
		gridview = (GridView)findViewById(R.id.gridview);
		adapter = new FireWallGridAdapter(FireWallHome.this);
		hmbList = new ArrayList<FireWallHomeBean>();
		// Any flag other than "1", including the empty default, counts as off: all six switches go
		// off and all six tiles are added with isOpen 0.
		if(!flag.equals("1")){ //如果防火墙已关闭
			smart_intercept_ss.updateSwitchState(false);
			contacts_intercept_ss.updateSwitchState(false);
			white_intercept_ss.updateSwitchState(false);
			black_intercept_ss.updateSwitchState(false);
			key_intercept_ss.updateSwitchState(false);
			time_intercept_ss.updateSwitchState(false);
			FireWallHomeBean hmb = new FireWallHomeBean(1,"智能拦截",0,R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb);
			FireWallHomeBean hmb1= new FireWallHomeBean(2,"通讯录",0,R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb1);
			FireWallHomeBean hmb2= new FireWallHomeBean(3,"黑名单",0,R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb2);
			FireWallHomeBean hmb3= new FireWallHomeBean(4,"白名单",0,R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb3);
			FireWallHomeBean hmb4= new FireWallHomeBean(5,"关键字",0,R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb4);
			FireWallHomeBean hmb5= new FireWallHomeBean(6,"时段",0,R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb5);
		}else{ //否则按拦截模式显示
			// Any rule whose length is not 1 is shown as smart mode. For example, "3,5" has length
			// 3, and an empty rule has length 0, so both open tile 1 and the smart switch.
			if(model.length() != 1){ //如果是智能拦截
			    smart_intercept_ss.updateSwitchState(true);
			    contacts_intercept_ss.updateSwitchState(false);
			    white_intercept_ss.updateSwitchState(false);
			    black_intercept_ss.updateSwitchState(false);
			    key_intercept_ss.updateSwitchState(false);
			    time_intercept_ss.updateSwitchState(false);
			    FireWallHomeBean hmb = new FireWallHomeBean(1,"智能拦截",1,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb);
				FireWallHomeBean hmb1= new FireWallHomeBean(2,"通讯录",0,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb1);
				FireWallHomeBean hmb2= new FireWallHomeBean(3,"黑名单",0,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb2);
				FireWallHomeBean hmb3= new FireWallHomeBean(4,"白名单",0,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb3);
				FireWallHomeBean hmb4= new FireWallHomeBean(5,"关键字",0,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb4);
				FireWallHomeBean hmb5= new FireWallHomeBean(6,"时段",0,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb5);
			}else{
				smart_intercept_ss.updateSwitchState(false);
				FireWallHomeBean hmb = new FireWallHomeBean(1,"智能拦截",0,R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb);
				// A one-character rule is parsed as a number, and its tile and switch are opened.
				// Tile ids differ from rule codes: blacklist is rule 5 but tile 3, and whitelist
				// is rule 1 but tile 4. For example, "5" opens black_intercept_ss and the tile
				// with id 3.
				switch(Integer.parseInt(model)){
				    case 2:
				    	contacts_intercept_ss.updateSwitchState(true);
				    	white_intercept_ss.updateSwitchState(false);
					    black_intercept_ss.updateSwitchState(false);
					    key_intercept_ss.updateSwitchState(false);
					    time_intercept_ss.updateSwitchState(false);
					    FireWallHomeBean hmb1= new FireWallHomeBean(2,"通讯录",1,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb1);
						FireWallHomeBean hmb2= new FireWallHomeBean(3,"黑名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb2);
						FireWallHomeBean hmb3= new FireWallHomeBean(4,"白名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb3);
						FireWallHomeBean hmb4= new FireWallHomeBean(5,"关键字",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb4);
						FireWallHomeBean hmb5= new FireWallHomeBean(6,"时段",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb5);
				    break;
				    case 5:
				        contacts_intercept_ss.updateSwitchState(false);
				        white_intercept_ss.updateSwitchState(false);
					    black_intercept_ss.updateSwitchState(true);
					    key_intercept_ss.updateSwitchState(false);
					    time_intercept_ss.updateSwitchState(false);
					    FireWallHomeBean hmb01= new FireWallHomeBean(2,"通讯录",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb01);
						FireWallHomeBean hmb02= new FireWallHomeBean(3,"黑名单",1,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb02);
						FireWallHomeBean hmb03= new FireWallHomeBean(4,"白名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb03);
						FireWallHomeBean hmb04= new FireWallHomeBean(5,"关键字",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb04);
						FireWallHomeBean hmb05= new FireWallHomeBean(6,"时段",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb05);
				    break;
				    case 1:
				    	contacts_intercept_ss.updateSwitchState(false);
				    	white_intercept_ss.updateSwitchState(true);
					    black_intercept_ss.updateSwitchState(false);
					    key_intercept_ss.updateSwitchState(false);
					    time_intercept_ss.updateSwitchState(false);
					    FireWallHomeBean hmb11= new FireWallHomeBean(2,"通讯录",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb11);
						FireWallHomeBean hmb12= new FireWallHomeBean(3,"黑名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb12);
						FireWallHomeBean hmb13= new FireWallHomeBean(4,"白名单",1,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb13);
						FireWallHomeBean hmb14= new FireWallHomeBean(5,"关键字",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb14);
						FireWallHomeBean hmb15= new FireWallHomeBean(6,"时段",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb15);
				    break;
				    case 3:
				    	contacts_intercept_ss.updateSwitchState(false);
				    	white_intercept_ss.updateSwitchState(false);
					    black_intercept_ss.updateSwitchState(false);
					    key_intercept_ss.updateSwitchState(true);
					    time_intercept_ss.updateSwitchState(false);
					    FireWallHomeBean hmb21= new FireWallHomeBean(2,"通讯录",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb21);
						FireWallHomeBean hmb22= new FireWallHomeBean(3,"黑名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb22);
						FireWallHomeBean hmb23= new FireWallHomeBean(4,"白名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb23);
						FireWallHomeBean hmb24= new FireWallHomeBean(5,"关键字",1,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb24);
						FireWallHomeBean hmb25= new FireWallHomeBean(6,"时段",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb25);
				    break;
				    case 4:
				    	contacts_intercept_ss.updateSwitchState(false);
				    	white_intercept_ss.updateSwitchState(false);
					    black_intercept_ss.updateSwitchState(false);
					    key_intercept_ss.updateSwitchState(false);
					    time_intercept_ss.updateSwitchState(true);
					    FireWallHomeBean hmb31= new FireWallHomeBean(2,"通讯录",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb31);
						FireWallHomeBean hmb32= new FireWallHomeBean(3,"黑名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb32);
						FireWallHomeBean hmb33= new FireWallHomeBean(4,"白名单",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb33);
						FireWallHomeBean hmb34= new FireWallHomeBean(5,"关键字",0,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb34);
						FireWallHomeBean hmb35= new FireWallHomeBean(6,"时段",1,R.drawable.b_fw_proposal_bg);
						hmbList.add(hmb35);
				    break;
				}
			}
		}
		//传递数据图片
		adapter.assignment(hmbList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped tile comes from the adapter at the clicked position. Its id, not its
				// position, selects the action.
				FireWallHomeBean fhb = adapter.getItem(position);
				Editor edit = sp.edit(); //拿到配置
				// Only tile 1 changes settings, setting flag "1" and rule "3,5". Tiles 2–6 just
				// open the matching editor, with the same targets as the rows wired in init.
				switch (fhb.getId()) {
		           case 1:
		        	edit.putString("firewallFlag", "1"); //开启防火墙
		        	edit.putString("hold_up_rule", "3,5");
		       		// Closes the first open tile it finds and then stops. initMetroView opens at
		       		// most one tile, so one pass with a break is enough.
		       		for(int i = 0; i < adapter.getCount(); i++){
		       			FireWallHomeBean fb = adapter.getItem(i);
		       			if(fb.getIsOpen() == 1){
		       				fb.setIsOpen(0);
		       			    switch (fb.getId()) {
				                case 2:
				            	     fb.setDrawable(R.drawable.b_fw_proposal_bg);
				            	     break;
				                case 3:
				            	     fb.setDrawable(R.drawable.b_fw_proposal_bg);
				                    break;
				                case 4:
				            	     fb.setDrawable(R.drawable.b_fw_proposal_bg);
				                    break;				
				                case 5:
				            	     fb.setDrawable(R.drawable.b_fw_proposal_bg);
				                    break;
				                case 6:
				            	      fb.setDrawable(R.drawable.b_fw_proposal_bg);
				                    break;
				                default:
				                    break;
				            }
		       			    // The changed bean is written back at its own index so the adapter
		       			    // holds the closed state.
		       			    adapter.replace(i, fb);
		       			    break;
		       			}
		       		}
		       		// Marks the tapped smart tile open after the others are closed, so exactly one
		       		// tile shows as open.
		       		fhb.setIsOpen(1);
		       		fhb.setDrawable(R.drawable.b_fw_proposal_bg);
		       		adapter.replace(position, fhb);
			       	// Redraws the grid with the new open states. The slide switches are not
			       	// updated here; they are refreshed on the next onStart.
			       	adapter.notifyDataSetChanged();
			       	Toast.makeText(FireWallHome.this, "智能拦截已开启", 1).show();
		        	break;
		           case 2:
			        	 IntentUtil.intentSysDefault(FireWallHome.this, ContactSetting.class, null);
		        	break;
		           case 3:
		        		IntentUtil.intentSysDefault(FireWallHome.this, ListBlack.class, null);
		        	break;				
		           case 4:
		        		IntentUtil.intentSysDefault(FireWallHome.this, ListWhite.class, null);
		        	break;
		           case 5:
		        		IntentUtil.intentSysDefault(FireWallHome.this, KeyWord.class, null);
		        	break;
		           case 6:
		        		IntentUtil.intentSysDefault(FireWallHome.this, FireWallTimeSetting.class, null);
		        	break;
		        	default:
		        	break;
		        	}
				// Runs for every tap. For tiles 2–6 the editor holds no changes, so the commit
				// writes nothing new.
				edit.commit();
			}
		});
	}
	
	
	/**
     * 获取未读拦截短信数目
     * @Title: getLanJieCount 
     * @return int
     */
    private int getLanJieCount()
    {
        int count = 0;
        // Counts rows at CONTENT_URI1 that are neither deleted nor read. The count is taken from
        // the cursor size, and no columns are needed.
        Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI1, null, " is_delete = 0 and is_read = 0 ", null, null);
        // A null cursor yields 0. A non-null cursor is closed right after counting.
        if (c != null)
        {
            count = c.getCount();
            c.close();
        }
        return count;
    }
    
    /**
     * 获取举报数目
     * @Title: getReportCount 
     * @return int
     */
    private int getReportCount()
    {
        int count = 0;
        // Counts rows at CONTENT_URI1 with is_report = 1, whatever their is_delete or is_read
        // value.
        Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI1, null, "is_report = 1 ", null, null);
        if (c != null)
        {
            count = c.getCount();
            c.close();
        }
        return count;
    }
    
    /**
     * 获取云端防火墙规则
     * @Title: getFhqRule 
     * @param username
     * @throws Exception 
     */
    private void getFhqRule(String username) throws Exception{
    	// Passes the service name, a progress message, the username and the result class, and
    	// receives the parsed result in success as a plain Object that is cast back to
    	// GetFhqRuleBean.
    	ConnectionTool.connRetObj(this,"getFhqRule", "数据更新中...", username,GetFhqRuleBean.class, new ConnCallBack(){
    		@Override
    		public void success(Object obj) throws Exception{
    			GetFhqRuleBean gfrb =(GetFhqRuleBean)obj;
        		// Soft-deleting earlier cloud rows before inserting the new ones keeps repeated
        		// fetches from piling up duplicate cloud rules. Rows that do not have is_cloud = 1
        		// are left as they are.
        		updateDataBase(); //标记旧的云端规则为已删除
        		//加入manager的sqlite
        		String[] words = gfrb.getWords(); //关键字
        		for(String s: words){
        			// Each keyword is stored under rule code "3" and each mobile number under "5",
        			// the same codes the keyword and blacklist switches write to hold_up_rule.
        			addDataBase("3",s);
        		}
        		String[] mobiles = gfrb.getMobiles();
        		for(String s: mobiles){
        			//黑名单
        			addDataBase("5", s);
        		}
    		}
    		@Override
    		public void error(){
    			// A failed request only shows a short toast, and the rows stored from earlier
    			// fetches are not touched.
    			Toast.makeText(FireWallHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
    		}

			// Left empty, so this callback changes nothing on screen or in storage.
			@Override
			public void isNull(Context context) {
				
			}
    	});
    }
    
    /**
     * 将云端防火墙数据标记为已删除
     * @Title: updateDataBase 
     */
    private void updateDataBase(){
    	ContentValues values = new ContentValues();
    	values.put("is_delete", "1");
    	// Only rows flagged is_cloud = 1 are marked deleted. They stay in the table with is_delete
    	// set to "1".
    	getContentResolver().update(FireWallProvider.CONTENT_URI2, values, "is_cloud = 1", null);
    }
    
    /**
     * 添加数据到manager的sqlite
     * @Title: addDataBase 
     * @param rule
     * @param date void
     */
    private void addDataBase(String rule,String date){   
        // The date parameter carries the keyword or phone number that the rule matches.
        ContentValues con2 = new ContentValues();
        con2.put("hold_up_rule", rule);
        con2.put("judge_condition", date);
        con2.put("is_delete", 0);
        // Inserted with is_delete 0 and is_cloud 1, so the next updateDataBase call marks this row
        // deleted before fresh cloud rules are added.
        con2.put("is_cloud", 1);
        this.getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
    }
}
