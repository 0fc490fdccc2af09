/*
 * Shows and edits the SMS firewall settings: an on/off flag and one active interception mode, both
 * kept as strings in the private "firewall" preferences. onCreate finds the views, wires the
 * switches, the pop menu and the navigation buttons, and then asks the server for cloud rules.
 * onStart reads the stored flag and mode back, sets the switches to match and rebuilds the
 * six-tile grid. It also refreshes the unread blocked-SMS count. Turning a mode switch on writes
 * that mode's code and turns the other mode switches off. Cloud keyword and number rules are
 * replaced in the rules provider on each load, and an unsubscribe flow picks between an SMS route
 * and a server route.
 */
package com.emp.merge.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.SystemOffBean;
import com.lansaza.communication.login.model.SystemOffWayBean;

import emp.view.Login.R;
import emp.view.firewall.ContactSetting;
import emp.view.firewall.FireWallHoldUpSms;
import emp.view.firewall.FireWallSetting;
import emp.view.firewall.FireWallTimeSetting;
import emp.view.firewall.KeyWord;
import emp.view.firewall.ListBlack;
import emp.view.firewall.ListWhite;
import emp.view.firewall.adapter.FireWallGridAdapter;
import emp.view.firewall.bean.FireWallHomeBean;
import emp.view.firewall.database.FireWallProvider;
import emp.view.ui.MySlipSwitch;
import emp.view.ui.MySlipSwitch.OnSwitchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: (短信防火墙-智能拦截-单选-切换)
 */
public class FireWallNewHome extends Activity {
	/**
	 * Grid, adapter and tile list are all rebuilt by initMetroView on every onStart, so these
	 * fields hold only the latest build.
	 */
	private GridView gridview;
	private FireWallGridAdapter adapter;
	/**
	 * Always filled in the fixed order of tile ids 1 to 6, except when the stored mode code has no
	 * matching case and only tile 1 is added.
	 */
	private List<FireWallHomeBean> hmbList;
	/**
	 * Two-item menu built in fireWallState; item position 0 turns the firewall on and any other
	 * position turns it off.
	 */
	private PopMenu popMenu;
	/**
	 * Preferences shared by every listener here; "firewallFlag" holds "1" or "0" ("" when never
	 * set) and "hold_up_rule" holds the active mode code.
	 */
	private SharedPreferences sp;
	/**
	 * Filled in onStart with the unread, not-deleted blocked-SMS count.
	 */
	private TextView tv_sms_count;
	private LinearLayout lanjie;

	/**
	 * Row containers that open each mode's editor screen; assigned in init, not in onCreate.
	 */
	private LinearLayout contacts_intercept_LL;
	private LinearLayout white_intercept_LL;
	private LinearLayout black_intercept_LL;
	private LinearLayout key_intercept_LL;
	private LinearLayout time_intercept_LL;
	private Button btn_unsubscribe;
	
	/**
	 * Label shows the stored firewall state and opens popMenu on click.
	 */
	private Button on_off_id;
	
	/**
	 * Master switch; it reads and writes only "firewallFlag".
	 */
	private MySlipSwitch MySlipSwitch01;
	/**
	 * Six mode switches; turning one on through its listener turns the other five off, so after a
	 * change just one mode shows as active.
	 */
	private MySlipSwitch smart_intercept_ss;
	private MySlipSwitch contacts_intercept_ss;
	private MySlipSwitch white_intercept_ss;
	private MySlipSwitch black_intercept_ss;
	private MySlipSwitch key_intercept_ss;
	private MySlipSwitch time_intercept_ss;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_home3);
		
		// Must be assigned before fireWallState and the switch setup below, both of which read it.
		sp = this.getSharedPreferences("firewall", MODE_PRIVATE);
		
		fireWallState();		
		
		MySlipSwitch01 = (MySlipSwitch) findViewById(R.id.MySlipSwitch01);
		MySlipSwitch01.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		// Only the exact string "1" counts as on; a missing key reads as "" and shows off.
		if(sp.getString("firewallFlag", "").equals("1")) {
			MySlipSwitch01.setSwitchState(true);
		} else {
			MySlipSwitch01.setSwitchState(false);
		}
		
		smart_intercept_ss = (MySlipSwitch) findViewById(R.id.smart_intercept_ss);
		smart_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		// All six mode switches start on here, but onStart runs after onCreate and initMetroView
		// then sets them from the stored mode before the screen is used.
		smart_intercept_ss.setSwitchState(true);
		
		contacts_intercept_ss = (MySlipSwitch) findViewById(R.id.contacts_intercept_ss);
		contacts_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		contacts_intercept_ss.setSwitchState(true);
		
		white_intercept_ss = (MySlipSwitch) findViewById(R.id.white_intercept_ss);
		white_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		white_intercept_ss.setSwitchState(true);
		
		black_intercept_ss = (MySlipSwitch) findViewById(R.id.black_intercept_ss);
		black_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		black_intercept_ss.setSwitchState(true);
		
		key_intercept_ss = (MySlipSwitch) findViewById(R.id.key_intercept_ss);
		key_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		key_intercept_ss.setSwitchState(true);
		
		time_intercept_ss = (MySlipSwitch) findViewById(R.id.time_intercept_ss);
		time_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		time_intercept_ss.setSwitchState(true);
		
		btn_unsubscribe = (Button) findViewById(R.id.btn_unsubscribe);
		btn_unsubscribe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				unsubscribe();
			}
		});
		
		// Must run after all seven switches are found, because the listeners it attaches call into
		// the other switch fields.
		init();
		
		Button btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, FireWallSetting.class, null);
			}
		});
		
		Button btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FireWallNewHome.this.finish();
			}
		});
		
		// Found here because onStart writes to it on every show.
		tv_sms_count = (TextView) findViewById(R.id.tv_sms_count);
		
		lanjie = (LinearLayout) findViewById(R.id.lanjie);
		lanjie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, FireWallHoldUpSms.class, null);
			}
		});
		
		// Failures to start the request are printed and swallowed, so the screen still opens
		// without the cloud rules.
		try {
			getFhqRule(UserSession.USER_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the switch listeners and the row click handlers. Mode codes written: smart "3,5",
	 * contacts "2", white list "1", black list "5", keyword "3", time "4".
	 */
	public void init() {
		
		MySlipSwitch01.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Leaves "hold_up_rule" unchanged, so switching back on restores the previous mode
				// the next time onStart redraws.
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					edit.putString("firewallFlag", "1");
					Toast.makeText(FireWallNewHome.this, "防火墙功能已开启", Toast.LENGTH_LONG).show();
				} else {
					edit.putString("firewallFlag", "0");
					Toast.makeText(FireWallNewHome.this, "防火墙功能已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		smart_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					// "3,5" joins the keyword code 3 and the black list code 5, the same codes
					// getFhqRule gives to cloud words and cloud numbers; its length above 1 is
					// what makes initMetroView pick the smart mode.
					edit.putString("firewallFlag", "1");
					edit.putString("hold_up_rule", "3,5");
					
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					
					Toast.makeText(FireWallNewHome.this, "智能拦截已开启", Toast.LENGTH_LONG).show();
				} else {
					// Turning smart off leaves both keys as they were; only the toast shows.
					Toast.makeText(FireWallNewHome.this, "智能拦截已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		contacts_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					// Each single-mode listener follows one pattern: turning on writes its code
					// and the flag "1" and clears the other switches; turning off writes "3,5", so
					// the next onStart shows smart as active. For example, turning contacts off
					// with the flag "1" gives model "3,5", length 3, and the smart switch on.
					edit.putString("hold_up_rule", "2");
					edit.putString("firewallFlag", "1");
					
					smart_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					
					Toast.makeText(FireWallNewHome.this, "使用小贴士:把您想要接收短信的号码统统加入通讯录中吧!", Toast.LENGTH_LONG).show();
				} else {
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallNewHome.this, "通讯录拦截已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		white_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					// White list uses code "1", which initMetroView's case 1 maps back to the
					// white switch and tile id 4.
					edit.putString("hold_up_rule", "1");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallNewHome.this, "白名单拦截已开启", Toast.LENGTH_LONG).show();
				} else {
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallNewHome.this, "白名单拦截已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		black_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					// Black list uses code "5", matching the cloud numbers inserted with rule "5".
					edit.putString("hold_up_rule", "5");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallNewHome.this, "黑名单拦截已开启", Toast.LENGTH_LONG).show();
				} else {
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallNewHome.this, "黑名单拦截已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		key_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					// Keyword uses code "3", matching the cloud words inserted with rule "3".
					edit.putString("hold_up_rule", "3");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallNewHome.this, "关键字拦截已开启", Toast.LENGTH_LONG).show();
				} else {
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallNewHome.this, "关键字拦截已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		time_intercept_ss.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if(isSwitchOn) {
					// Time period uses code "4".
					edit.putString("hold_up_rule", "4");
					edit.putString("firewallFlag", "1");
					smart_intercept_ss.updateSwitchState(false);
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					Toast.makeText(FireWallNewHome.this, "时间段拦截已开启", Toast.LENGTH_LONG).show();
				} else {
					edit.putString("hold_up_rule", "3,5");
					Toast.makeText(FireWallNewHome.this, "时间段拦截已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		
		// Row clicks only open editor screens; they write no preferences and do not change the
		// switches.
		contacts_intercept_LL = (LinearLayout) findViewById(R.id.contacts_intercept_LL);
		contacts_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, ContactSetting.class, null);
			}
		});
		
		white_intercept_LL = (LinearLayout) findViewById(R.id.white_intercept_LL);
		white_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, ListWhite.class, null);
			}
		});
		
		black_intercept_LL = (LinearLayout) findViewById(R.id.black_intercept_LL);
		black_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, ListBlack.class, null);
			}
		});
		
		key_intercept_LL = (LinearLayout) findViewById(R.id.key_intercept_LL);
		key_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, KeyWord.class, null);
			}
		});
		
		time_intercept_LL = (LinearLayout) findViewById(R.id.time_intercept_LL);
		time_intercept_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallNewHome.this, FireWallTimeSetting.class, null);
			}
		});
	}
	
	
	/**
	 * 防火墙状态
	 */
	public void fireWallState() {
		popMenu = new PopMenu(this);
		popMenu.addItems(new Integer[]{R.drawable.pop_on,
				R.drawable.pop_off}, new String[] {"开启", "关闭"});
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		on_off_id = (Button) findViewById(R.id.on_off_id);
		on_off_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v);
			}
		});
		
		// Same test as the master switch: only "1" shows as on.
		if(sp.getString("firewallFlag", "").equals("1")) {
			on_off_id.setText("开启");
		} else {
			on_off_id.setText("关闭");
		}
	}
	
	/**
	 * Writes only "firewallFlag"; the switches are redrawn here, but "hold_up_rule" keeps its old
	 * value, so the next onStart redraws from the stored mode. For example, a stored "5" brings
	 * the black list back on even though position 0 showed smart.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SharedPreferences.Editor edit = sp.edit();
			if (position == 0) {
				edit.putString("firewallFlag", "1");
				on_off_id.setText("开启");
				
				smart_intercept_ss.updateSwitchState(true);
				contacts_intercept_ss.updateSwitchState(false);
				white_intercept_ss.updateSwitchState(false);
				black_intercept_ss.updateSwitchState(false);
				key_intercept_ss.updateSwitchState(false);
				time_intercept_ss.updateSwitchState(false);
				
				Toast.makeText(FireWallNewHome.this, "防火墙已开启", 300).show();
			} else {
				edit.putString("firewallFlag", "0");
				on_off_id.setText("关闭");
				
				smart_intercept_ss.updateSwitchState(false);
				contacts_intercept_ss.updateSwitchState(false);
				white_intercept_ss.updateSwitchState(false);
				black_intercept_ss.updateSwitchState(false);
				key_intercept_ss.updateSwitchState(false);
				time_intercept_ss.updateSwitchState(false);
				
				Toast.makeText(FireWallNewHome.this, "防火墙已关闭", 300).show();
			}
			edit.commit();
			// The menu is closed only after the preference is committed.
			popMenu.dismiss();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		
		tv_sms_count.setTextColor(Color.BLACK);
		tv_sms_count.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// The count goes in a blue HTML font span; getLanJieCount also sends a broadcast as a side
		// effect each time.
		tv_sms_count.setText(Html.fromHtml("新拦截短信：<font color=\"blue\">"+getLanJieCount()+"</font>条"));
		
		// Both keys default to "", which initMetroView treats as the all-off case.
		String flag = sp.getString("firewallFlag", "");
		String model = sp.getString("hold_up_rule", "");
		
		initMetroView(flag, model);
	}
	
	/**
	 * 
	 * @param flag 防火墙状态
	 * @param model 防火墙模式
	 */
	private void initMetroView(String flag, String model) {
		// A new adapter and list are made on each call, and the click listener below replaces the
		// earlier one.
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new FireWallGridAdapter(this);
		hmbList = new ArrayList<FireWallHomeBean>();
		if(flag.equals("0") || model.length() == 0) {	
			smart_intercept_ss.updateSwitchState(false);
			contacts_intercept_ss.updateSwitchState(false);
			white_intercept_ss.updateSwitchState(false);
			black_intercept_ss.updateSwitchState(false);
			key_intercept_ss.updateSwitchState(false);
			time_intercept_ss.updateSwitchState(false);
			
			// Tile ids differ from the mode codes: tile 3 is the black list while code 3 is
			// keyword, and tile 4 is the white list while code 4 is time.
			FireWallHomeBean hmb = new FireWallHomeBean(1, "智能拦截", 0, R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb);
			FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 0, R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb1);
			FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 0, R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb2);
			FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 0, R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb3);
			FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 0, R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb4);
			FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 0, R.drawable.b_fw_proposal_bg);
			hmbList.add(hmb5);
		} else {
			// Only a multi-code value such as "3,5" passes this test; every single-mode code is
			// one character.
			if(model.length() > 1) {
				smart_intercept_ss.updateSwitchState(true);
				contacts_intercept_ss.updateSwitchState(false);
				white_intercept_ss.updateSwitchState(false);
				black_intercept_ss.updateSwitchState(false);
				key_intercept_ss.updateSwitchState(false);
				time_intercept_ss.updateSwitchState(false);
				
				FireWallHomeBean hmb = new FireWallHomeBean(1, "智能拦截", 1, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb);
				FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 0, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb1);
				FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 0, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb2);
				FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 0, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb3);
				FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 0, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb4);
				FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 0, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb5);
			} else {
				smart_intercept_ss.updateSwitchState(false);
				
				FireWallHomeBean hmb = new FireWallHomeBean(1, "智能拦截", 0, R.drawable.b_fw_proposal_bg);
				hmbList.add(hmb);
				
				// A one-character model is parsed as a number. A digit with no case, such as "7",
				// hits default and leaves only the smart tile in the list. A non-digit character
				// throws NumberFormatException.
				switch (Integer.parseInt(model)) {
				case 1: {
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(true);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					
					FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb1);
					FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb2);
					FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 1, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb3);
					FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb4);
					FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb5);
					break;
				}
				case 2: {
					contacts_intercept_ss.updateSwitchState(true);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					
					FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 1, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb1);
					FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb2);
					FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb3);
					FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb4);
					FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb5);
					break;
				}
				case 3: {
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(true);
					time_intercept_ss.updateSwitchState(false);
					
					FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb1);
					FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb2);
					FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb3);
					FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 1, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb4);
					FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb5);
					break;
				}
				case 4: {
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(false);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(true);
					
					FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb1);
					FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb2);
					FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb3);
					FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb4);
					FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 1, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb5);
					break;
				}
				case 5: {
					contacts_intercept_ss.updateSwitchState(false);
					white_intercept_ss.updateSwitchState(false);
					black_intercept_ss.updateSwitchState(true);
					key_intercept_ss.updateSwitchState(false);
					time_intercept_ss.updateSwitchState(false);
					
					FireWallHomeBean hmb1 = new FireWallHomeBean(2, "通讯录", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb1);
					FireWallHomeBean hmb2 = new FireWallHomeBean(3, "黑名单", 1, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb2);
					FireWallHomeBean hmb3 = new FireWallHomeBean(4, "白名单", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb3);
					FireWallHomeBean hmb4 = new FireWallHomeBean(5, "关键字", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb4);
					FireWallHomeBean hmb5 = new FireWallHomeBean(6, "时段", 0, R.drawable.b_fw_proposal_bg);
					hmbList.add(hmb5);
					break;
				}
				default:
					break;
				}
			}
		}
		
		// The list is handed over before setAdapter, so the first draw already shows the open
		// tile.
		adapter.assignment(hmbList);
		gridview.setAdapter(adapter);
		// Dispatches on the tile id rather than the position, so the id mapping stays correct
		// whatever the order of the list.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FireWallHomeBean fhb = adapter.getItem(position);
				SharedPreferences.Editor edit = sp.edit();
				switch (fhb.getId()) {
				// Tile 1 writes the same keys as turning the smart switch on.
				case 1:
					edit.putString("firewallFlag", "1");
					edit.putString("hold_up_rule", "3,5");
					// Clears the first tile found open and stops, since initMetroView marks at
					// most one tile open; each case resets to the same background drawable.
					for (int i = 0; i < adapter.getCount(); i++) {
						FireWallHomeBean fb = adapter.getItem(i);
						if(fb.getIsOpen() == 1) {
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
							adapter.replace(i, fb);
							break;
						}
					}
					// Only the tile list is updated here; the mode switches keep their current
					// state until the next onStart.
					fhb.setIsOpen(1);
					fhb.setDrawable(R.drawable.b_fw_proposal_bg);
					adapter.replace(position, fhb);
					
					adapter.notifyDataSetChanged();
					
					Toast.makeText(FireWallNewHome.this, "智能拦截已开启", Toast.LENGTH_LONG).show();
					break;
				case 2:
					// Tiles 2 to 6 open editor screens and leave the editor without changes.
					IntentUtil.intentSysDefault(FireWallNewHome.this, ContactSetting.class, null);
					break;
				case 3:
					IntentUtil.intentSysDefault(FireWallNewHome.this, ListBlack.class, null);
					break;
				case 4:
					IntentUtil.intentSysDefault(FireWallNewHome.this, ListWhite.class, null);
					break;
				case 5:
					IntentUtil.intentSysDefault(FireWallNewHome.this, KeyWord.class, null);
					break;
				case 6:
					IntentUtil.intentSysDefault(FireWallNewHome.this, FireWallTimeSetting.class, null);
					break;
				default:
					break;
				}
				// Commits for every tile; for tiles 2 to 6 the editor is empty and nothing
				// changes.
				edit.commit();
			}
			
		});
	}
	
	/**
	 * 
	 * @Title : getLanJieCount
	 * @return : int
	 * @Description : 获取拦截短信数量
	 */
	private int getLanJieCount() {
		int count = 0;
		Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI1, null, " is_delete = 0 and is_read = 0 ", null, null);
		if(c!=null) {
			count = c.getCount();
			c.close();
		}
		
		// The broadcast carries a flag, not the count: 7 unread rows send m_count 1 and none send
		// 0.
		if(count>0) {
			Intent firewallintent = new Intent("emp.view.login.filewall.receiver");
			firewallintent.putExtra("m_count", 1);
			this.sendBroadcast(firewallintent);
		} else {
			Intent firewallintent = new Intent("emp.view.login.filewall.receiver");
			firewallintent.putExtra("m_count", 0);
			this.sendBroadcast(firewallintent);
		}
		
		return count;
	}
	
	/**
	 * 
	 * @Title : getReportCount
	 * @return : int
	 * @Description : 短信上报数量
	 */
	private int getReportCount() {
		int count = 0;
		Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI1, null, "is_report = 1 ", null, null);
		if(c!=null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}
	
	/**
	 * 以用户登录的手机号为参数获取云端拦截规则
	 */
	private void getFhqRule(String username) throws Exception {
		ConnectionTool.connRetObj(this,
				"getFhqRule",
				"数据更新中...",
				username, GetFhqRuleBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						GetFhqRuleBean gfrb = (GetFhqRuleBean) obj;
						
						// Marking must come before the inserts: the new rows also have is_cloud 1,
						// so running the update afterwards would mark them deleted too.
						updateDataBase();
						String[] words = gfrb.getWords();
						for (String string : words) {
							// Words go in as rule "3" and numbers as rule "5", so they belong to
							// the keyword and black list modes, which the smart mode "3,5"
							// combines.
							addDataBase("3", string);
						}
						String[] mobiles = gfrb.getMobiles();
						for (String string : mobiles) {
							addDataBase("5", string);
						}
					}
					
					@Override
					public void error() {
						// A failed request only shows a short toast, and the null-result callback
						// does nothing, so the existing rules stay as they were.
						Toast.makeText(FireWallNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void isNull(Context context) {
					}
				});
	}
	
	/**
	 * 
	 * @Title : updateDataBase
	 * @return : void
	 * @Description : 将云端规则标记为已删除
	 */
	private void updateDataBase() {
		ContentValues values = new ContentValues();
		values.put("is_delete", "1");
		getContentResolver().update(FireWallProvider.CONTENT_URI2, values, "is_cloud = 1", null);
	}
	
	/**
	 * 
	 * @Title : addDataBase
	 * @param rule 规则
	 * @param data 数据
	 * @return : void
	 * @Description : 从服务器拿下来的数据添加到数据库
	 */
	private void addDataBase(String rule, String data) {
		ContentValues con2 = new ContentValues();
		con2.put("hold_up_rule", rule);
		con2.put("judge_condition", data);
		con2.put("is_delete", 0);
		con2.put("is_cloud", 1); // 是否是云
		getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
	}
	
	/**
	 * 
	 * @Title : unsubscribe
	 * @return : void
	 * @Description : 退订
	 */
	private void unsubscribe() {
		try {
			StringBuilder message = new StringBuilder();
			message.append("您是否不在使用此功能?");
			new AlertDialog.Builder(this).setIcon(R.drawable.question)
					.setTitle(message.toString())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									SystemOffBean sb = new SystemOffBean();
									sb.setCode("DXFHQ");
									sb.setMobile(UserSession.USER_NAME);
									ConnectionTool.connRetObj(
											FireWallNewHome.this,
											"service.getRegisterWay",
											"正在处理，请稍等...", sb,
											SystemOffBean.class, new ConnCallBack() {
												@Override
												public void success(Object obj) throws Exception {
													// The result is cast to Integer: 0 leads to the SMS
													// instructions, 4 leads to the server-side
													// unsubscribe, and any other value does nothing
													// visible.
													int type = (Integer) obj;
													if (type == 0) {
														syssms();
													} else 
													if (type == 4) {
														sysoff();
													} 
												}
												@Override
												public void error() {
													// A failed method lookup shows the retry toast and
													// starts neither follow-up call.
													Toast.makeText(FireWallNewHome.this,
															"退订失败！，请重试",
															Toast.LENGTH_SHORT).show();
												}
											});
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
		} catch (Exception e) {
			// Covers exceptions raised while building the dialog; the button callbacks run later,
			// outside this try block.
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to turn off the "DXFHQ" service. A result of desc 0 counts as success: it
	 * marks the session entry off, opens MainActivity with a "jump" extra and shows a toast. A
	 * null result or any other desc shows the retry toast.
	 */
	private void sysoff() {
		SystemOffBean sb1 = new SystemOffBean();
		sb1.setCode("DXFHQ");
		sb1.setMobile(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this,
				"service.systemOff", "正在处理，请稍等...", sb1,
				SystemOffBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						DescsBean db = (DescsBean) obj;
						if (db != null) {
							if (db.getDesc() == 0) {
								// Relies on an entry keyed "DXFHQ" in the session map; if none is
								// there, get returns null and this line throws.
								UserSession.servBeanMaps.get("DXFHQ").setFlag(0);
								Map<String, String> map = new HashMap<String, String>();
								map.put("jump", "jump");
								IntentUtil.intentSysDefault(FireWallNewHome.this, 
										MainActivity.class, map);
								Toast.makeText(FireWallNewHome.this, "您的短信防火墙服务已经关闭", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(FireWallNewHome.this, "退订失败！，请重试", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(FireWallNewHome.this, "退订失败！，请重试", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void error() {
						Toast.makeText(FireWallNewHome.this,
								"退订失败！，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}	
	
	/**
	 * Asks the server for the SMS unsubscribe details and shows the service number and keyword in
	 * a long toast. A null result or a failed request shows the retry toast.
	 */
	private void syssms() {
		SystemOffBean sb1 = new SystemOffBean();
		sb1.setCode("DXFHQ");
		sb1.setMobile(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this, 
				"service.getSystemOffWay", 
				"正在处理，请稍等...", sb1, 
				SystemOffBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				SystemOffWayBean db = (SystemOffWayBean) obj;
				if (db != null) {
					// The message is built by string concatenation, so a null service number or
					// keyword appears in it as the text "null".
					String message = "本次业务需要采用短信方式进行退订。 退订方式：请往 '"
							+ db.getSpNum() + "' 发送"
							+ db.getZxKey()
							+ " 进行注销业务通过短信进行退订后，您将收到退订成功的提示短信，如未收到，请重试，如收到该信息，重新登录客户端查看业务退订状态";
					String s = message;
					Toast.makeText(FireWallNewHome.this, s, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FireWallNewHome.this, "退订失败！，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void error() {
				Toast.makeText(FireWallNewHome.this, "退订失败！，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
