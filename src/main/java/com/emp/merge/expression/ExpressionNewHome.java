/*
 * Expression SMS home screen where a slide switch turns the service on or off, a button opens
 * ExpressionHomeNew to pick a category, and a text view shows the fixed expression text from
 * "service.getGdBq". The switch first takes the state cached in the "ywstate" preferences under
 * "BQDX" plus the user name. initDatacheck then asks "service.getBqYwState" and overwrites both
 * the switch and the cache. Flipping the switch calls settings, which sends 0 for on or 1 for off
 * to "service.updateBqYwState" and caches that code only when the server answers with desc 0.
 */
package com.emp.merge.expression;

import android.content.Context;
import android.content.SharedPreferences;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.GdBqBean;

import emp.view.Login.R;
import emp.view.expression.newAdapter.ExpressionSMSNewKindAdapter2;
import emp.view.ui.MySlipSwitch;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 表情短信首页
 */
public class ExpressionNewHome extends BaseActivity {
	private GridView gridview;
	private File cacheDir;
	private Button btn_bq_choose;
	private TextView tv_bqdx_context;
	private CheckBox cb_gdbq;
	private ExpressionSMSNewKindAdapter2 adapter;
	private Button btnReturn;
	private MySlipSwitch smart_intercept_ss;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_new_home1);
		init();
		btnReturn = (Button) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The return button starts MainActivity rather than just finishing, and sets the
				// shared application flag first so that it is in place when MainActivity starts.
				MyApplication.isTab2NoRefresh = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("jump", "jump");
				IntentUtil.intentSysDefault(ExpressionNewHome.this, MainActivity.class, map);
				finish();
			}
		});
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		smart_intercept_ss =  (MySlipSwitch)findViewById(R.id.smart_intercept_ss); //获取自定义控件
		smart_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
		// The switch starts off, and the cached or server state may turn it on below.
		smart_intercept_ss.setSwitchState(false);
		//初始化当前状态
		SharedPreferences sp_state=getSharedPreferences("ywstate", 
			Context.MODE_PRIVATE);
		if(sp_state != null) {
			Map<String, String> map = (Map<String, String>) sp_state.getAll();
			// The cached state is read only when the preferences hold more than one entry, so with
			// just the BQDX key stored the size is 1 and the switch stays off until the server
			// replies.
			if(map.size() > 1) {
				String state = map.get("BQDX" + UserSession.USER_NAME);
				if(state != null && !state.equals("")) {
					// Only "0" turns the switch on, while "1", an empty value or a missing key
					// leave it off.
					if(state.equals("0")) {
						//状态为开启，调用更新开关按钮状态方法
						smart_intercept_ss.updateSwitchState(true);
					}
				}	
			}
		}
		smart_intercept_ss.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					settings(0);
    	        }else{
    	        	settings(1);
    	        }
			}
		});
		//表情短信设置
		btn_bq_choose =(Button)findViewById(R.id.btn_bq_choose);
		btn_bq_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(ExpressionNewHome.this, ExpressionHomeNew.class, null);
			}
		});
		tv_bqdx_context =(TextView)findViewById(R.id.tv_bqdx_context);
		cb_gdbq =(CheckBox)findViewById(R.id.cb_gdbq);
		//不启用固定表情短信
		cb_gdbq.setVisibility(View.GONE);
		// An exception thrown while issuing the first request is only printed, and it also skips
		// initDatacheck.
		try {
			initDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * webservice 初始化数据
	 * @throws Exception 
	 */
	private void initDate() throws Exception {
		ConnectionTool.connRetObj(this, "service.getGdBq", "正在获取固定表情",UserSession.USER_NAME, GdBqBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				GdBqBean gdBqBean = (GdBqBean)obj;
				tv_bqdx_context.setText(gdBqBean.getBqstr());
			}
			@Override
			public void error() {
				Toast.makeText(ExpressionNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void isNull(Context context) {
				Toast.makeText(ExpressionNewHome.this,
						"您还没有设置固定表情", Toast.LENGTH_SHORT).show();
			}
		});
		//初始化开关状态
		initDatacheck();
	}
	/**
	 * 固定表情的设置
	 * @param n_opdesc
	 * @throws Exception
	 */
	private void ExpressionFixedSet(int n_opdesc) throws Exception{
		// Sends the fixed-expression code for the user, and desc 0 shows a fixed success message
		// while any other desc shows the server's own text.
		BqServSetBean bqServSetBean = new BqServSetBean();
		bqServSetBean.setC_usernum(UserSession.USER_NAME);
		bqServSetBean.setN_opdesc(n_opdesc);
		ConnectionTool.connRetObj(this, "service.setGdBqState", "正在设置固定表情...",bqServSetBean, DescsBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				DescsBean descsBean = (DescsBean)obj;
				if (descsBean.getDesc()==0) {
					Toast.makeText(ExpressionNewHome.this,"设置成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ExpressionNewHome.this,descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void error() {
				Toast.makeText(ExpressionNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化开关状态
	 */
	private void initDatacheck() {
		try {
			DownloadInBean dib = new DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);
			// The session id goes along with the user number in the request bean.
			ConnectionTool.connRetStr(this, "service.getBqYwState", "正在获取当前状态...", dib, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					SharedPreferences sp=getSharedPreferences("ywstate", 
								Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					// Compared as "0".equals(obj), so a null or any other reply counts as off and
					// caches "1".
					if("0".equals(obj)){
						//状态为开启，调用更新开关按钮状态方法
						editor.putString("BQDX"+UserSession.USER_NAME, "0");
						changestate(true);
					} else {
						editor.putString("BQDX"+UserSession.USER_NAME, "1");
						changestate(false);
					}
					// commit writes synchronously, so the next init reads this state.
					editor.commit();
				}
				@Override
				public void error() {
					Toast.makeText(ExpressionNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新开关按钮状态方法
	 * @param checked
	 */
	private void changestate(boolean checked) {
		smart_intercept_ss.updateSwitchState(checked);
	}

	/**
	 * 开关设置,点击切换时会调用的方法
	 * 表情短信开关操作 0开启  1关闭
	 */
	private void settings(final int code) {
		try {
			// code is final so that the callback can store the exact value that was sent.
			BqServSetBean bq = new BqServSetBean();
			bq.setC_usernum(UserSession.USER_NAME);
			bq.setN_opdesc(code);
			ConnectionTool.connRetObj(this, "service.updateBqYwState", "正在处理，请稍等...", bq, DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean)obj;
					// The cache is written only on desc 0, so on failure the stored value stays as
					// it was and the switch is not moved back here.
					if(descsBean.getDesc() == 0){
						SharedPreferences sp=getSharedPreferences("ywstate", 
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=sp.edit();
						//以指令的状态修改保存数据
						editor.putString("BQDX"+UserSession.USER_NAME, code+"");
						editor.commit();
						Toast.makeText(ExpressionNewHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ExpressionNewHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void error() {
					Toast.makeText(ExpressionNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
