/*
 * Adds one phone number to a user's list on the server. onCreate reads the "flag" extra into a
 * static field and closes the screen when the extra is absent. The submit button validates the
 * number and turns the flag into a numeric type: BLACK gives 0, WHITE gives 1 and KEYWORD gives 3.
 * It then calls bgAddSelf. When the server reports desc 0, non-keyword entries open
 * StorageNewMingDanList with that numeric type as its flag.
 */
package com.emp.merge.storage;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansaza.communication.dxbg.model.BgAddSelfBean;
import com.lansaza.communication.dxbg.model.SelfBean;

import emp.view.Login.R;
import emp.view.storage.BasicStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：手动添加
 */
public class StorageNewManuallyAdd extends BasicStorage {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.f_storage_manuallyadd1);
		
		// Without the extra, the screen returns result -1 and closes before any view is wired.
		if(getIntent().getStringExtra("flag") == null){
			Toast.makeText(this, "数据丢失，请重试！", Toast.LENGTH_SHORT).show();
			this.setResult(-1);
			this.finish();
		}else{
			// Because the field is static, the value is shared by every instance of this screen.
			flag = getIntent().getStringExtra("flag");
			
			this.btn_home = (Button) findViewById(R.id.btn_home);
			btn_home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			this.etnum = (EditText)findViewById(R.id.etnum);
			Button tijiao = (Button) findViewById(R.id.btnSaveCont);
			tijiao.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String phone = etnum.getText().toString();
					// The number is rejected when it is empty, shorter than 5 characters or fails
					// Validation.isNumber. For example, "1234" fails the length check, while
					// "12345" passes it.
					if("".equals(phone)||phone == null||5>phone.length()||!Validation.isNumber(phone)){
						Toast.makeText(StorageNewManuallyAdd.this, "请输入正确号码！", Toast.LENGTH_SHORT).show();
					}else{
						
						// The static flag is checked again at submit time, and a null value closes
						// the screen with -1 as onCreate does.
						if(flag==null){
							Toast.makeText(StorageNewManuallyAdd.this, "数据丢失，请重试！", Toast.LENGTH_SHORT).show();
							StorageNewManuallyAdd.this.setResult(-1);
							StorageNewManuallyAdd.this.finish();
						}else{
							
							
							final SelfBean selfBean = new SelfBean();
							selfBean.setUserNum(UserSession.USER_NAME);
							selfBean.setCapt(UserSession.SESSION_ID);
							selfBean.setMobile(phone);
							// 类型：BLACK→0，WHITE→1，KEYWORD→3
							
							if("BLACK".equals(flag)){
								selfBean.setType(0);
							}
							if("WHITE".equals(flag)){
								selfBean.setType(1);
							}
							if("KEYWORD".equals(flag)){
								selfBean.setType(3);
							}
							
							// The bean is passed as final so the callback can read its type once
							// the reply arrives.
							bgAddSelf(selfBean);
						}
					}
				}	
			});
		}
		
	}
	
	
	//==========接口调用================================================================
		public void bgAddSelf(final SelfBean selfBean) {
			try {
				ConnectionTool.connRetObj(this, "service.bgAddSelfBeanAction", "正在处理，请稍等...",
						selfBean, BgAddSelfBean.class, new ConnCallBack() {
							@Override
							public void success(Object result) {
								BgAddSelfBean bgAddSelfBean = (BgAddSelfBean) result;
								// A desc of 0 means success. Any other value shows the server's
								// own descstr text.
								if (bgAddSelfBean.getDesc() == 0) {
									Toast.makeText(StorageNewManuallyAdd.this, "添加成功",
											Toast.LENGTH_LONG).show();
									if(selfBean.getType() != 3){//关键字不跳转
										Map<String,String> map = new HashMap<String, String>();
										// The type is sent as a string, e.g. WHITE yields "1", and
										// the list screen parses it back with Integer.parseInt.
										map.put("flag", selfBean.getType()+"");
										IntentUtil.intentSacleRotation(StorageNewManuallyAdd.this,StorageNewMingDanList.class,map);
									}
								} else {
									Toast.makeText(StorageNewManuallyAdd.this,
											bgAddSelfBean.getDescstr(),
									
											Toast.LENGTH_SHORT).show();
								}
							}
							

							@Override
							public void error() {
								// error() covers failed connections. The catch block below covers
								// exceptions thrown while starting the call.
								Toast.makeText(StorageNewManuallyAdd.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
							}
						});
			} catch (Exception e) {
				Toast.makeText(StorageNewManuallyAdd.this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
						.show();
			}
		}
	
	/**
	 * This is public and static, so its value outlives one screen and is shared across instances.
	 */
	public static String flag = null;
	private EditText etnum;
	private Button btn_home;
	
}
