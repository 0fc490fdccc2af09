/*
 * Binds a Weibo account to the logged-in user. Tapping add_sig_btn first checks the password
 * length and the account format on the device. Only when both pass are the name and password sent
 * to the setWbInfo service, and the desc code in the reply decides whether the screen closes or
 * stays open for another try.
 */
package emp.view.signature;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.dxmp.entity.DescsBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;

import emp.view.Login.R;
import emp.view.signature.other.SigIntentUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定微博
 */
public class BindingWeibo extends Activity {
	
	private Button my_sig_btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_binding_weibo);
		
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the a_sig_binding_weibo
	 * layout.
	 */
	private void init() {
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(this, R.id.my_sig);
		SigIntentUtil.intent(this, R.id.mager_sig);
		SigIntentUtil.intent(this, R.id.ex_sig);
		
		((TextView)findViewById(R.id.a_sig_title_text)).setText("绑定微博");
		
		my_sig_btn = (Button)findViewById(R.id.my_sig);
		
		final EditText username = (EditText)findViewById(R.id.username);
		final EditText password = (EditText)findViewById(R.id.password);

		RelativeLayout add_sig_btn = (RelativeLayout)findViewById(R.id.add_sig_btn); 
		add_sig_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uname = username.getText().toString();
				String pword = password.getText().toString();
				
				// The password is checked before the account, so a bad password is reported even
				// when the account is also bad. Bounds are inclusive: 5 characters is rejected, 6
				// and 16 pass, and 17 is rejected.
				if(pword.length() < 6 || pword.length() > 16) {
					Toast.makeText(BindingWeibo.this, "密码由6-16位字符组成，区分大小写", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!checkPhone(uname) && !checkEmail(uname)) {
					Toast.makeText(BindingWeibo.this, "微博账号填写错误", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Exceptions thrown while starting the request are only printed, and the user sees
				// no message for them.
				try {
					bindingWeiBoInfo(uname, pword);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	/**
	 *  绑定微博用户名和密码
	 * @param wbName 微博用户名
	 * @param wbPassword 微博密码
	 */
	private void bindingWeiBoInfo(String wbName, String wbPassword) throws Exception {
		SetWbInfoBean swib = new SetWbInfoBean();
		swib.setFlag(0);
		swib.setWbName(wbName);
		swib.setWbPassword(wbPassword);
		swib.setMobile(UserSession.USER_NAME);
		
		ConnectionTool.connRetObj(this, "setWbInfo", "信息读取中...", swib,
				DescsBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						DescsBean db = (DescsBean)obj;
						// desc 0 means the binding succeeded, so the server message is shown and
						// the screen closes. Any other code shows the message and keeps the
						// entered values so the user can correct them.
						if(db.getDesc() == 0) {
							Toast.makeText(BindingWeibo.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(BindingWeibo.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void isNull(Context context) {
					}
					@Override
					public void error() {
						Toast.makeText(BindingWeibo.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * Requires exactly 11 digits starting with 13, 15 or 18. Both 14712345678 and the 10-digit
	 * 1381234567 fail.
	 */
	public boolean checkPhone(String phone){
        Pattern pattern = Pattern
                .compile("^(13|15|18)\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
}
	
	/**
	 * 验证邮箱格式
	 * @param mail
	 * @return
	 */
	public boolean checkEmail(String mail) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mail);

		// find accepts the input when a matching run occurs anywhere in it, not only when the
		// whole string matches.
		return m.find();
	}

}
