/*
 * Text signature editor: the user types the content, ticks checkboxes, and submits it either as
 * saved-only (effective state 1) or as taking effect (effective state 0). When opened with state
 * "edit" and a JSON record in "data", it prefills the text and checkboxes from that record, and
 * both buttons call service.updateQm with the record's id. Otherwise the buttons call
 * service.addQm. The state field, read once in onCreate, decides which path each button takes. All
 * three submit methods fold the checkbox pair into one state number by the same rule, and a
 * successful reply opens BusinessSignatureHome.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cd.qyqm.model.AddTxtQmRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;

/**
 * 文本签名页面
 */
public class BusinessSignatureText extends Activity {
	private Button btn_return ;								//返回
	private ImageView iv_help ;								//帮助
	private Button btn_save ;								//保存
	private Button btn_effect ;								//生效
	private EditText edt_context;							//签名内容
	private CheckBox cb_choose ;
	private CheckBox cb_all ;
	/**
	 * Holds the "state" extra. Only the exact value "edit" puts the buttons in update mode; a
	 * missing extra leaves it null, which means create mode.
	 */
	private String state ;									//编辑标记
	/**
	 * Record parsed from the "data" extra in edit mode. It stays null otherwise, and an update is
	 * then sent without an id.
	 */
	private GetQmListResponseBean currentSign ;				//签名信息实体对象
	private String role ;									//用户角色
    public int SYS_SCREEN_NOW_WIDTH;
    public int SYS_SCREEN_NOW_HEIGHT;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesssig_a_signature_text_new);
		
		btn_return = (Button) this.findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {				
			finish();
			}
		});
		
		// Uses the "userrole" extra when present, otherwise the session role map entry for "QYQM".
		// String.valueOf turns a missing entry into the text "null".
		if(getIntent().getStringExtra("userrole")!= null){
			role = getIntent().getStringExtra("userrole") ;
		}else{
			role = String.valueOf(UserSession.roleMaps.get("QYQM"));
		}
		
		edt_context = (EditText) this.findViewById(R.id.edt_context);
		cb_choose = (CheckBox) this.findViewById(R.id.cb_choose);
		cb_all = (CheckBox) this.findViewById(R.id.cb_all);
		// The all checkbox is hidden, but loaded records still set it and the state number still
		// reads it. An edited record can therefore keep state 1 or 3 without the user seeing why.
		cb_all.setVisibility(View.GONE);
		iv_help = (ImageView) this.findViewById(R.id.iv_help);
		
		
		
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_effect = (Button) this.findViewById(R.id.btn_effect);
		
		iv_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2help();
			}
		});

		
		// In edit mode save calls updateSignature(1) and effect calls updateSignature(0). In
		// create mode they call SaveSignature (state 1) and SignatureEffect (state 0).
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//编辑页面跳转过来的点击事件
				if(state != null && !state.equals("") && state.equals("edit")){
					//修改保存方法
					updateSignature(1);
				}else{
					//保存方法
					SaveSignature();
				}			
			}
		});
		
		btn_effect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//编辑页面跳转过来的点击事件
				if(state != null && !state.equals("") && state.equals("edit")){
					//修改生效方法
					updateSignature(0);
				}else{
					//生效方法
					SignatureEffect() ;
				}
			}
		});
		
		//获取页面传过来的值
		if(getIntent().getStringExtra("state") != null){
			state = getIntent().getStringExtra("state");
			if(getIntent().getStringExtra("data") != null){
				String data = getIntent().getStringExtra("data");
				//解析实体
				Gson gson = new Gson();
				Type listRet = new TypeToken<GetQmListResponseBean>(){}.getType();
				// Gson fills the bean from the JSON text. If it yields null, the form stays blank
				// and currentSign stays null.
				currentSign = gson.fromJson(data, listRet);
				if(currentSign != null){
					edt_context.setText(currentSign.getContent());
					//设置选中值
					int sig_state = currentSign.getEffectiveState() ;
					// Inverse of the submit rule: 0 means only choose, 1 only all, 3 both, 2
					// neither. Cases 0 and 1 set just one box, and any other value leaves both
					// boxes as they are.
					switch(sig_state){
					case 0:
						cb_choose.setChecked(true);
						break;
					case 1:
						cb_all.setChecked(true);
						break;
					case 2:
						cb_choose.setChecked(false);
						cb_all.setChecked(false);
						break;
					case 3:
						cb_choose.setChecked(true);
						cb_all.setChecked(true);
						break;
					}
				}
				
			}
		}
	}
	

	private void jump2help() {
		IntentUtil.intentSysDefault(this, BusinessSignatureHelp.class, null);
	}
	
	
	//修改签名
	private void updateSignature(int EffectiveState){
		// Empty text stops here with a prompt and sends no request. The effective-state argument
		// is 1 from the save button and 0 from the effect button.
		String context  = edt_context.getText().toString();
		if(context != null && !context.equals("")){
			AddTxtQmRequestBean aq = new AddTxtQmRequestBean();
			aq.setMobile(UserSession.USER_NAME);
			aq.setContent(context);
			// Folds the checkboxes into one number: both ticked gives 3, only choose 0, only all
			// 1, none 2. For example, choose ticked with all unticked gives 0.
			int state = 2 ;
			if(cb_choose.isChecked()&&cb_all.isChecked()){
				state = 3 ;
			}else if(cb_choose.isChecked()){
				state = 0 ;
			}else if(cb_all.isChecked()){
				state = 1 ;
			}
			aq.setState(state);
			aq.setEffectiveState(EffectiveState);
			//0 文本
			//1 名片
			aq.setType(0);
			if(currentSign != null){
				aq.setId(currentSign.getId());
			}
			// An exception while starting the request is only printed; the user sees no message.
			try {
				ConnectionTool.connRetObjEnterprise2(BusinessSignatureText.this,"service.updateQm" ,"正在处理，请稍等...",aq,UniversalReponseBean.class,true, new ConnCallBack(){
					@Override
					public void success(Object obj) {
						UniversalReponseBean ur = (UniversalReponseBean) obj;
						if(ur != null){
							// Result 0 means success. Any other code shows the server's own
							// message, and a null reply or a failed call shows the generic
							// connection error string.
							if(ur.getResult() == 0){
								//签名修改成功
								Toast.makeText(BusinessSignatureText.this, "签名修改成功！", Toast.LENGTH_SHORT).show();
								//跳转
								IntentUtil.intentSysDefault(BusinessSignatureText.this, BusinessSignatureHome.class, null);
							}else{
								Toast.makeText(BusinessSignatureText.this, ur.getResultMessage(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BusinessSignatureText.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(BusinessSignatureText.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "请输入签名内容！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	//生效
	private void SignatureEffect() {
		// Builds the same request as updateSignature, with effective state fixed at 0 and no id,
		// and sends it to service.addQm.
		String context  = edt_context.getText().toString();
		if(context != null && !context.equals("")){
			AddTxtQmRequestBean aq = new AddTxtQmRequestBean();
			aq.setMobile(UserSession.USER_NAME);
			aq.setContent(context);
			// Same checkbox-to-number rule as updateSignature.
			int state = 2 ;
			if(cb_choose.isChecked() && cb_all.isChecked()){
				state = 3 ;
			}else if(cb_choose.isChecked()){
				state = 0 ;
			}else if(cb_all.isChecked()){
				state = 1 ;
			}
			aq.setState(state);
			aq.setEffectiveState(0);
			//0 文本
			//1 名片
			aq.setType(0);
			try {
				ConnectionTool.connRetObjEnterprise2(BusinessSignatureText.this,"service.addQm" ,"正在处理，请稍等...",aq,UniversalReponseBean.class,true, new ConnCallBack(){
					@Override
					public void success(Object obj) {
						UniversalReponseBean ur = (UniversalReponseBean) obj;
						if(ur != null){
							if(ur.getResult() == 0){
								Toast.makeText(BusinessSignatureText.this, "签名已生效！", Toast.LENGTH_SHORT).show();
								IntentUtil.intentSysDefault(BusinessSignatureText.this, BusinessSignatureHome.class, null);
							}else{
								Toast.makeText(BusinessSignatureText.this, ur.getResultMessage(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BusinessSignatureText.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(BusinessSignatureText.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "请输入签名内容！", Toast.LENGTH_SHORT).show();
		}
	}
	
	//保存签名方法
	private void SaveSignature() {
		// Matches SignatureEffect except for effective state 1 and the success toast text.
		String context  = edt_context.getText().toString();
		if(context != null && !context.equals("")){
			AddTxtQmRequestBean aq = new AddTxtQmRequestBean();
			aq.setMobile(UserSession.USER_NAME);
			aq.setContent(context);
			int state = 2 ;
			if(cb_choose.isChecked() && cb_all.isChecked()){
				state = 3 ;
			}else if(cb_choose.isChecked()){
				state = 0 ;
			}else if(cb_all.isChecked()){
				state = 1 ;
			}
			aq.setState(state);
			aq.setEffectiveState(1);
			//0 文本
			//1 名片
			aq.setType(0);
			try {
				ConnectionTool.connRetObjEnterprise2(BusinessSignatureText.this,"service.addQm" ,"正在处理，请稍等...",aq,UniversalReponseBean.class,true, new ConnCallBack(){
					@Override
					public void success(Object obj) {
						UniversalReponseBean ur = (UniversalReponseBean) obj;
						if(ur != null){
							if(ur.getResult() == 0){
								Toast.makeText(BusinessSignatureText.this, "签名保存成功！", Toast.LENGTH_SHORT).show();
								IntentUtil.intentSysDefault(BusinessSignatureText.this, BusinessSignatureHome.class, null);
							}else{
								Toast.makeText(BusinessSignatureText.this, ur.getResultMessage(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BusinessSignatureText.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(BusinessSignatureText.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "请输入签名内容！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
