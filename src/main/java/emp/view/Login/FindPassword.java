/*
 * Lets a user reset a forgotten password by phone number: one button asks the server to send an
 * SMS verification code, another submits the number, new password and code, and a third clears the
 * form. Every server call goes through ConnectionTool, and its ConnCallBack reports the outcome in
 * a toast. The code request calls readParams first and sends verifyIdentityAction only if that
 * succeeds. The screen closes only when the reset reply carries desc 0.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.FindPasswordReqBean;

import emp.view.util.TopBarIntentUtil;

public class FindPassword extends BaseActivity {
	private EditText userName;
	private EditText newPassword;
	private EditText yzm;
	private Button yzbtn;
	private Button resetbtn;
	/**
	 * regbtn is wired to confirm(), so it is the submit button despite its field name.
	 */
	private Button regbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_findpassword);
		// 全局顶部栏跳转
		TopBarIntentUtil.intent(this, R.id.btn_home, null);
		userName = (EditText) this.findViewById(R.id.phonenum);
		newPassword = (EditText) this.findViewById(R.id.password);
		yzm = (EditText) this.findViewById(R.id.yanzheng);
		yzbtn = (Button) this.findViewById(R.id.getyanzheng);
		resetbtn = (Button) this.findViewById(R.id.reset);
		regbtn = (Button) this.findViewById(R.id.done);
		regbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		yzbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final String username = userName.getText().toString();
					// This is the same phone check confirm() uses: the entry must be exactly 11
					// characters long and start with "1". For example, a 10-character entry only
					// shows the hint toast and sends nothing.
					if (username.length() == 11 && username.startsWith("1")) {
						getYZM(username);
						// The button is disabled as soon as the request starts, not when the SMS
						// arrives, so a failed send still leaves it locked while this screen is
						// open.
						v.setEnabled(false);
						v.setBackgroundResource(R.drawable.btn_blue_pressed);
						yzbtn.setText("刷新后获取");
					} else {
						Toast.makeText(FindPassword.this, "正确填写手机号码后方可获取验证码", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(FindPassword.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		resetbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName.setText("");
				newPassword.setText("");
				yzm.setText("");
			}
		});
	}

	/**
	 * The verification request is sent only after the readParams stage succeeds. Each stage has
	 * its own failure toast, so the message shows the user which stage failed.
	 */
	private void getYZM(final String username) throws Exception {
		ConnectionTool.readParams(this, username, new ConnCallBack() {
			// 成功回调
			@Override
			public void success(Object obj) throws Exception {
				ConnectionTool.connRetStr(FindPassword.this, "service.verifyIdentityAction", "发送请求...", username,
						new ConnCallBack() {
							// 成功回调
							@Override
							public void success(Object obj) throws Exception {
								Toast.makeText(FindPassword.this, "短信已经下发，请注意查收", Toast.LENGTH_LONG).show();
							}

							// 错误回调
							@Override
							public void error() {
								Toast.makeText(FindPassword.this, "验证码获取失败", Toast.LENGTH_LONG).show();
							}
						});
			}

			// 错误回调
			@Override
			public void error() {
				Toast.makeText(FindPassword.this, "客户端地区检测失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Checks the phone number, then the password, then the code, and stops at the first problem
	 * with a toast; the request is sent only when all three pass.
	 */
	private void confirm() {
		String username = userName.getText().toString();
		if (username.length() == 11 && username.startsWith("1")) {
			String password = newPassword.getText().toString();
			if ("".equals(password)) {
				Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
			} else {
				String yz = yzm.getText().toString();
				if ("".equals(yz)) {
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				} else {
					FindPasswordReqBean fprb = new FindPasswordReqBean();
					// The entered verification code travels in the sign field of the request bean.
					fprb.setSign(yz);
					fprb.setUserNum(username);
					fprb.setPassword(password);
					ConnectionTool.connRetObj(this, "findPassword", "正在查询，请稍等...", fprb, DescsBean.class,
							new ConnCallBack() {
								// 成功回调
								@Override
								public void success(Object obj) throws Exception {
									DescsBean d = (DescsBean) obj;
									// A desc of 0 means success, and finish() runs only after the
									// user dismisses the confirmation dialog; any other value
									// shows the server's descstr text instead.
									if (d.getDesc() == 0) {
										Dialog.dialog(FindPassword.this, "操作提示", "密码修改成功", new DialogCallBack() {
											@Override
											public void execution() {
												finish();
											}
										});
									} else {
										Toast.makeText(FindPassword.this, d.getDescstr(), Toast.LENGTH_SHORT).show();
									}
								}

								// 错误回调
								@Override
								public void error() {
									Toast.makeText(FindPassword.this, "查询失败，请稍后再试！", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		} else {
			Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
		}
	}
}
