/*
 * Shows the user's fixed expression and toggles it on the server. onCreate wires the checkbox and
 * a link to ExpressionStore, then initDate starts two requests: one loads the on/off state into
 * the checkbox, the other loads the fixed expression text into fixedFaceView. Ticking the box
 * sends opcode 0 and unticking sends 1 through ExpressionFixedSet, which matches initDate reading
 * state "0" as ticked. Every request is keyed by UserSession.USER_NAME.
 */
package emp.view.expression;

import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GdBqBean;

import emp.view.Login.R;

/**
 * 固定表情
 * 
 */
public class ExpressionFixed extends BasicSmsFace{
	
	private CheckBox checkbox;
	private TextView fixedFaceView;
	private TextView retSetFixed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_fixed);
		
		this.initTopReturnHome();
		this.initTopSetting();
		
		checkbox = (CheckBox) findViewById(R.id.check);
		// isChecked already gives the new state when this listener runs. setChecked in initDate
		// does not fire click listeners, so loading the state never sends a set request.
		checkbox.setOnClickListener(new CheckBox.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox.isChecked()==true){
					try{
						// Opcode 0 means the box is ticked (enabled) and 1 means it is cleared;
						// this is the same encoding that initDate reads back.
						ExpressionFixedSet(0);
					}catch(Exception e){
						Toast.makeText(ExpressionFixed.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				}else{
					try{
						ExpressionFixedSet(1);
					}catch(Exception e){
						Toast.makeText(ExpressionFixed.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		fixedFaceView = (TextView) findViewById(R.id.fixedFace);
		
		retSetFixed = (TextView) findViewById(R.id.retSetFixed);
		retSetFixed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the screen for picking or changing the fixed expression, with no extras.
				IntentUtil.intentSacleRotation(ExpressionFixed.this, 
						ExpressionStore.class, null);
			}
		});
		
		//初始化数据
		try {
			// This catches only exceptions thrown while the requests are being started; reply
			// failures go to each callback's error().
			initDate();
		} catch (Exception e) {
			Toast.makeText(ExpressionFixed.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 固定表情设置
	 * @throws Exception 
	 */
	private void ExpressionFixedSet(int nOpcode) throws Exception{
		
		BqServSetBean bqss = new BqServSetBean();
		bqss.setC_usernum(UserSession.USER_NAME);
		bqss.setN_opdesc(nOpcode);
		ConnectionTool.connRetObj(ExpressionFixed.this, "service.setGdBqState", "正在设置固定表情...",
				bqss, DescsBean.class, new ConnCallBack() {
					@Override
					public void success(Object dataObject) throws Exception {
						DescsBean db = (DescsBean)dataObject;
						// A desc of 0 means the server accepted the change; otherwise its descstr
						// is shown.
						if(db.getDesc()==0){
							Toast.makeText(ExpressionFixed.this, "设置成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ExpressionFixed.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void error() {
						Toast.makeText(ExpressionFixed.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 初始化数据
	 * @throws Exception 
	 */
	private void initDate() throws Exception{
		//根据用户名帐号查询个人表情开启状态
		ConnectionTool.connParamStr(ExpressionFixed.this, "service.findGdBqState", "正在获取固定表情状态",
				UserSession.USER_NAME, new ConnCallBack() {
					@Override
					public void success(Object dataObject) throws Exception {
						String nState=dataObject.toString();
						// Only the exact string "0" ticks the box; any other reply clears it.
						if("0".equals(nState)){
							checkbox.setChecked(true);
						}else{
							checkbox.setChecked(false);
						}
					}
					@Override
					public void error() {
						Toast.makeText(ExpressionFixed.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
		});
		
		//根据用户名账号查询固定表情
		ConnectionTool.connRetObj(this, "service.getGdBq", "正在获取固定表情", UserSession.USER_NAME, 
				GdBqBean.class, new ConnCallBack() {
					@Override
					public void success(Object dataObject) throws Exception {
						GdBqBean gd = (GdBqBean)dataObject;
						fixedFaceView.setText(gd.getBqstr());
					}
					@Override
					public void error() {
						Toast.makeText(ExpressionFixed.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void isNull(Context context) {
						Toast.makeText(ExpressionFixed.this, "您还没有设置固定表情", Toast.LENGTH_SHORT).show();
					}
		});
	}
	
}
