/*
 * Registration screen that collects a mobile number and asks the server for a registration code;
 * the number is prefilled from the SIM when it can be read. The done button checks the number
 * against an 11-digit pattern. btnKT then calls readParams and, only if that succeeds,
 * service.getVerifyIdentity. A zero desc opens RegistrationCode with the phone as a parameter. Any
 * failure along the chain shows a toast and leaves the user on this screen.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.util.TopBarIntentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Register extends BaseActivity {
	private Button done;
	private Button reset;
	private EditText phoneNum;
	private String user;
	private VerifyIdentityRequestBean rc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_register_old);
		TopBarIntentUtil.intent(this, R.id.btn_home, null);
		done = (Button) findViewById(R.id.done);
		reset = (Button) findViewById(R.id.reset);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = phoneNum.getText().toString();
				// Accepts 11 digits that begin with 13, 14, 15 or 18, e.g. "13812345678" passes,
				// while "12812345678" or a 10-digit number fails.
				String number = "^(13|14|15|18)\\d{9}$";
				if(!Pattern.matches(number, phone)){
					Toast.makeText(Register.this,
							"请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						btnKT(phone);
					} catch (Exception e) {
						Toast.makeText(Register.this, "开通失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phoneNum.setText("");
			}
		});
		
		// The field is prefilled only when the SIM number survives both localReadSIM and isNum;
		// the +86 check repeats the stripping already done in localReadSIM.
		user=localReadSIM();
		if(!"".equals(user)){
			if(user.startsWith("+86")){
				user=user.substring(3);
			}
			if(isNum(user)){
				phoneNum.setText(user);
			}
		}
	}

	/**
	 * Returns "" for a missing line number or one under 11 characters; otherwise trims it and
	 * removes "+86", so "+8613812345678" becomes "13812345678".
	 */
	private String localReadSIM() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);

		String user = tm.getLine1Number();
		if (user == null || "".equals(user) || user.length() < 11) {
			user = "";
		} else {
			user = user.trim().replace("+86", "");
		}

		return user;
	}

	private void btnKT(final String phone) throws Exception{
		ConnectionTool.readParams(Register.this, phone, new ConnCallBack() {
			public void success(Object result) throws Exception {
				// The request is built only after readParams succeeds, and sends the phone with
				// type "0".
				rc= new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType("0");

				ConnectionTool.connRetObj(Register.this, "service.getVerifyIdentity", "正在处理，请稍等...",
						rc, VerifyIdentityRequestBean.class, new ConnCallBack() {
							public void success(Object result) throws Exception {
								DescsBean db = (DescsBean) result;
								int Desc = db.getDesc();
								// Only desc 0 moves on to RegistrationCode, passing the number
								// under the "phone" key; any other value keeps the user here with
								// a toast.
								if(Desc==0){
									Map<String, String> params = new HashMap<String, String>();
									params.put("phone", phone);
									IntentUtil.intentSacleRotation(Register.this, RegistrationCode.class, params);
								}else{
									Toast.makeText(Register.this, "获取注册码失败！，请重试",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error() {
								Toast.makeText(Register.this, "获取注册码失败！，请重试",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
			@Override
			public void error() {
				Toast.makeText(Register.this, "获取注册码失败！，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	private boolean isNum(String str) {
		// Accepts an optional sign followed by digits with an optional fraction, or a bare
		// fraction such as ".5"; the empty string also matches.
		String pattern = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		if (str.matches(pattern)) {
			return true;
		} else {
			return false;
		}
	}
}
