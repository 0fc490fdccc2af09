/*
 * Looks up one service by the serName extra in UserSession.servBeanMaps and shows its name,
 * introduction and fee, closing at once if it is absent. Opening requests a verification code of
 * type "0" after ConnectionTool.readParams succeeds; only a desc of 0 moves on to OpenOperation,
 * with the service as a one-element JSON list under "data".
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务介绍与开通：参数 serName 为业务编码，显示业务名称、介绍和资费，
 * 点"立即开通"取验证码后转到开通页面 OpenOperation
 */
public class BusinessOpening extends BaseActivity {
	/**
	 * Service shown and opened; non-null once onCreate gets past its check.
	 */
	private ServBean sb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_opening);
		String serName = getIntent().getStringExtra("serName");
		if (UserSession.servBeanMaps != null && serName != null) {
			sb = UserSession.servBeanMaps.get(serName);
		}
		if (sb == null) {
			showShort("暂时无法获取该业务的信息");
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_name)).setText(sb.getC_name());
		((TextView) findViewById(R.id.tv_intr)).setText(sb.getC_intr());
		((TextView) findViewById(R.id.tv_fee)).setText(sb.getC_fee());
		click(R.id.btn_home, new Click() {
			@Override
			public void click() {
				finish();
			}
		});
		click(R.id.btn_open, new Click() {
			@Override
			public void click() {
				open();
			}
		});
	}

	private void open() {
		final String phone = UserSession.USER_NAME;
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType("0");
				// Runs only inside the success callback of readParams, so the code request always
				// follows it.
				ConnectionTool.connRetObj(BusinessOpening.this, "service.getVerifyIdentity", "正在处理，请稍等...", rc,
						VerifyIdentityRequestBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj) throws Exception {
								if (((DescsBean) obj).getDesc() == 0) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("data", new Gson().toJson(Collections.singletonList(sb)));
									// Clearing myclasses means OpenOperation.jump2page, after
									// opening, only finishes instead of moving to a screen left
									// there by an earlier flow.
									UserSession.myclasses = null;
									IntentUtil.intentSysDefault(BusinessOpening.this, OpenOperation.class, map);
									// This screen finishes, so going back from OpenOperation does
									// not return to it.
									finish();
								} else {
									showShort("获取验证码失败！，请重试");
								}
							}

							@Override
							public void error() {
								showShort("获取验证码失败！，请重试");
							}
						});
			}

			@Override
			public void error() {
				showShort("获取验证码失败！，请重试！");
			}
		});
	}
}
