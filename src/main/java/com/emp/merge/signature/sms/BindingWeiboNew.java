/*
 * Lets the session user bind a weibo account by typing an account name and password, which are
 * checked locally and sent as a "setWbInfo" request with flag 0. When the server accepts, a
 * "findWbInfo" query reads the bound account back, and the result decides where to go next. If the
 * activity was started with the extra jumpQM equal to "jumpQM", it opens SignatureHomeNew with the
 * returned short URL; otherwise it opens UserEdit with the account name. responseString and jumpQM
 * are the only state shared between onCreate and the network callbacks.
 */
package com.emp.merge.signature.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.emp.merge.login.UserEdit;
import com.emp.merge.signature.SignatureHomeNew;
import com.lansaza.communication.dxmp.entity.DescsBean;
import com.lansaza.communication.dxmp.entity.FindWbInfoBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;

import emp.view.Login.R;
import emp.view.signature.other.SigIntentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定微博
 *
 */
public class BindingWeiboNew extends Activity {

    /**
     * Settings button; onCreate hides it right after giving it a listener, so it is never shown.
     */
    Button a_sig_setting_btn;
    private Button my_sig_btn;
    /**
     * Short URL from the last successful findWbInfo reply; stays null until that reply arrives.
     */
    private String responseString = null;
    /**
     * Starts as "" so the equals checks in the callbacks work even when the launching intent
     * carries no jumpQM extra.
     */
    private String jumpQM = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_sig_binding_weibo_new);
        init();
        a_sig_setting_btn = (Button)this.findViewById(R.id.a_sig_setting_btn);
        this.findViewById(R.id.a_sig_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!TextUtils.isEmpty(responseString)){
                }
            }
        });
        a_sig_setting_btn.setVisibility(View.GONE);

        // Read after init, but only the network callbacks use it, and those run only after the
        // user taps the add button.
        if(getIntent().getStringExtra("jumpQM")!=null){
            jumpQM = getIntent().getStringExtra("jumpQM");
        }

    }

    /**
     * 初始化
     */
    private void init(){
        this.findViewById(R.id.a_sig_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SigIntentUtil.intent(this,R.id.my_sig);
        SigIntentUtil.intent(this,R.id.mager_sig);
        SigIntentUtil.intent(this,R.id.ex_sig);
        my_sig_btn = (Button)findViewById(R.id.my_sig);
        //绑定view
        final EditText username = (EditText)this.findViewById(R.id.username);
        final EditText password = (EditText)this.findViewById(R.id.password);
        RelativeLayout add_sig_btn = (RelativeLayout)this.findViewById(R.id.add_sig_btn);
        add_sig_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = username.getText().toString();
                String pword = password.getText().toString();
                // Length is checked before the account name, so a 5-character password is rejected
                // whatever the name is; 6 to 16 characters pass.
                if(pword.length()<6 || pword.length() > 16){
                    Toast.makeText(BindingWeiboNew.this, "密码由6-16位字符组成，区分大小写", Toast.LENGTH_SHORT).show();
                }else if(checkPhone(uname) || checkEmail(uname)){
                    try {
                        bindingWeiBoInfo(uname,pword);
                    } catch (Exception e) {
                        // A failure while starting the request is only printed, and the user sees
                        // no message.
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(BindingWeiboNew.this, "微博账号填写错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }	
	
	/**
	 * 绑定微博
	 */
	private void bindingWeiBoInfo(final String wbName,String wbPassword) throws Exception{
		SetWbInfoBean swib = new SetWbInfoBean();
		// Flag 0 is also what SigWeiBoActivityNew sends when no account is bound, but only this
		// class adds a name and password.
		swib.setFlag(0);
		swib.setWbName(wbName);
		swib.setWbPassword(wbPassword);
		// The session user name identifies the owner here and is the key that findWbInfo queries
		// with later.
		swib.setMobile(UserSession.USER_NAME);
        ConnectionTool.connRetObj(this, "setWbInfo", "信息读取中...",swib,DescsBean.class, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = (DescsBean)obj;
				// A desc of 0 shows the server text and then re-queries to fetch the link; any
				// other value only shows the text.
				if(db.getDesc()==0){
					Toast.makeText(BindingWeiboNew.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
					findWeiBoInfo(wbName); 
				}else{
					Toast.makeText(BindingWeiboNew.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void isNull(Context context) {
				
			}
			
			@Override
			public void error() {
				Toast.makeText(BindingWeiboNew.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 查询微博信息
	 */
	private void findWeiBoInfo(final String wbName) throws Exception{
        // Queries by the session user name; wbName is used only as the weiboCode passed to
        // UserEdit.
        ConnectionTool.connRetObj(this, "findWbInfo", "信息读取中...",UserSession.USER_NAME,FindWbInfoBean.class, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
                FindWbInfoBean fwbi = (FindWbInfoBean)obj;
				// State 0 is the branch that forwards the returned account; any other state
				// forwards an empty result.
				if(fwbi.getState()==0){
					if(fwbi != null){
						responseString  = fwbi.getShortUrl();
					}
					if(jumpQM.equals("jumpQM")){//大号签名呼转绑定微博页面
						// In the jumpQM flow a non-empty short URL is required; otherwise a toast
						// is shown and the activity stays open.
						if(responseString!=null&&!responseString.equals("")){
							Map<String, String>map=new HashMap<String, String>();
							map.put("weiboUrl", responseString);
							IntentUtil.intentSysDefault(BindingWeiboNew.this, SignatureHomeNew.class,map);
						}else{
							Toast.makeText(BindingWeiboNew.this,"未能获取绑定微博的连接，请确认微博有效性", Toast.LENGTH_SHORT).show();
						}
					}else{
						Map<String, String>map=new HashMap<String, String>();
						map.put("weiboCode", wbName);
						// Outside the jumpQM flow, the name the user typed is forwarded, not a
						// value from the server.
						IntentUtil.intentSysDefault(BindingWeiboNew.this, UserEdit.class,map);
					}
				}else{
					//如果没有绑定微博 解绑设为空
					if(jumpQM.equals("jumpQM")){//大号签名呼转绑定微博页面
						IntentUtil.intentSysDefault(BindingWeiboNew.this,SignatureHomeNew.class, null);
					}else{
						Map<String, String>map=new HashMap<String, String>();
						map.put("weiboCode", "");
						IntentUtil.intentSysDefault(BindingWeiboNew.this, UserEdit.class,map);
					}
				}
				
			}
			
			@Override
			public void isNull(Context context) {
				
			}
			
			@Override
			public void error() {
				// On a failed query, a dialog is shown whose only button finishes this activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(BindingWeiboNew.this);
				builder.setMessage("本省份暂未开通此业务");
				builder.setPositiveButton("返回",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.show();
			}
		});
	}
	
	 /**
     * 判断手机
     */
    public boolean checkPhone(String phone) {
        // matches() needs the whole string: 11 digits beginning 13, 15 or 18. "15912345678"
        // passes; "17012345678" and "1381234567" fail.
        Pattern pattern = Pattern.compile("^(13|15|18)\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 判断邮箱
     */
    public boolean checkEmail(String mail) {
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";  
        Pattern p = Pattern.compile(regex);  
        Matcher m = p.matcher(mail);  
        return m.find();
    }
}
