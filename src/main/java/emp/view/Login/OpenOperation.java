/*
 * Opens the services passed as JSON under "data" once the user proves the phone with a
 * verification code. request first waits for ConnectionTool.readParams, then calls either
 * service.getVerifyIdentity to resend a code (code null) or service.judgeVerifyIdentity to check
 * one; a desc of 0 on a check leads to onVerified. onVerified sends service.ktService with isOder
 * 0, sets flag 1 on each opened service in UserSession.servBeanMaps and calls jump2page, which
 * moves to UserSession.myclasses. codeType, onVerified and jump2page are the hooks a subclass such
 * as VerifyCode overrides.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通业务：验证码已发出（service.getVerifyIdentity），输入验证码后 service.judgeVerifyIdentity，
 * 再 service.ktService 开通参数 data（ServBean 列表的 json）中的业务，然后进入 UserSession.myclasses
 */
public class OpenOperation extends BaseActivity {
	/**
	 * Services to open, shown in the grid; empty when no "data" extra is given.
	 */
	protected List<ServBean> pList = new ArrayList<ServBean>();
	/**
	 * Set from UserSession.USER_NAME in onCreate.
	 */
	protected String phone;
	private EditText codeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_operation);
		if (getIntent().getStringExtra("data") != null) {
			pList = new Gson().fromJson(getIntent().getStringExtra("data"), new TypeToken<List<ServBean>>() {
			}.getType());
		}
		phone = UserSession.USER_NAME;
		OpenOperationGridAdapter adapter = new OpenOperationGridAdapter(this);
		adapter.assignment(pList);
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		((TextView) findViewById(R.id.tv_meno)).setText("验证码已发送至" + phone);
		codeText = (EditText) findViewById(R.id.phoneNum);
		click(R.id.btn_home, new Click() {
			@Override
			public void click() {
				finish();
			}
		});
		click(R.id.done, new Click() {
			@Override
			public void click() {
				verify(codeText.getText().toString());
			}
		});
		click(R.id.tv_register, new Click() {
			@Override
			public void click() {
				// Resends a code: a null code makes the success branch report the code as sent
				// instead of verifying.
				request(null, "service.getVerifyIdentity", "获取验证码失败！，请重试");
			}
		});
	}

	/** 验证码类型：0 业务开通 */
	protected String codeType() {
		return "0";
	}

	private void verify(String code) {
		// Empty input is refused locally; any other text goes to the server.
		if (code.length() == 0) {
			showShort("请输入验证码！");
		} else {
			request(code, "service.judgeVerifyIdentity", "验证验证码失败！，请重试");
		}
	}

	/** 取验证码（code 为 null）或核对验证码 */
	private void request(final String code, final String method, final String errorText) {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType(codeType());
				rc.setVerifyIdentity(code);
				ConnectionTool.connRetObj(OpenOperation.this, method, "正在处理，请稍等...", rc,
						VerifyIdentityRequestBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj) throws Exception {
								// A nonzero desc shows the caller's error text, whether resending
								// or checking.
								if (((DescsBean) obj).getDesc() != 0) {
									showShort(errorText);
								} else if (code == null) {
									showShort("验证码已发送");
								} else {
									onVerified();
								}
							}

							@Override
							public void error() {
								showShort(errorText);
							}
						});
			}

			@Override
			public void error() {
				showShort(errorText);
			}
		});
	}

	/** 验证通过：开通业务 */
	protected void onVerified() {
		String[] codes = new String[pList.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = pList.get(i).getC_code();
		}
		KtServiceRequestBean kr = new KtServiceRequestBean();
		kr.setMobile(phone);
		kr.setCodes(codes);
		kr.setIsOder(0);
		ConnectionTool.connRetObj(this, "service.ktService", "正在处理，请稍等...", kr, KtServiceRequestBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						com.lansaza.communication.login.model.DescsBean db = (com.lansaza.communication.login.model.DescsBean) obj;
						if (db != null && db.getDesc() == 0) {
							// The beans in pList are new objects built by Gson, so the session's
							// own ServBean is looked up by code and updated; services missing from
							// the map are skipped.
							for (ServBean sb : pList) {
								ServBean own = UserSession.servBeanMaps == null ? null
										: UserSession.servBeanMaps.get(sb.getC_code());
								if (own != null) {
									own.setFlag(1);
								}
							}
							showShort("业务开通成功");
							jump2page();
						} else {
							showShort("业务开通失败！，请重试");
						}
					}

					@Override
					public void error() {
						showShort("业务开通失败！，请重试");
					}
				});
	}

	/** 进入开通前要去的页面 */
	protected void jump2page() {
		Class<?> target = UserSession.myclasses;
		// Read and then cleared, so a later opening that sets no target only finishes.
		UserSession.myclasses = null;
		if (target != null) {
			IntentUtil.intentSysDefault(this, target, null);
		}
		// Finishes in both cases; with no target this screen just closes.
		finish();
	}
}
