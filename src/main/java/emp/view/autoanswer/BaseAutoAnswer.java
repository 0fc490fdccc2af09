/*
 * Shared header actions for auto-answer screens, bound through getView, so a subclass calls them
 * after setContentView. The settings button opens SetAutoAnswer when service DXZDYD has flag 1;
 * with flag 0 it requests a verification code and, on desc 0, hands the service to OpenOperation
 * with SetAutoAnswer as the screen to show after opening.
 */
package emp.view.autoanswer;

import android.emp.util.BasicActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.View;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动应答各界面的基类：头部返回主界面、设置自动应答按钮
 */
public class BaseAutoAnswer extends BasicActivity {

	/**
	 * 头部返回到主界面
	 */
	protected void initTopReturnHome() {
		getView(R.id.btn_bc_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens MainActivity without finishing this screen.
				IntentUtil.intentSysDefault(BaseAutoAnswer.this, MainActivity.class, null);
			}
		});
	}

	/**
	 * 设置自动应答：未登录弹出登录框，已开通进入设置，未开通走开通流程
	 */
	protected void initSetAutoAnswer() {
		getView(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No session id or no service map is treated as not logged in, so the login dialog
				// is shown instead.
				if (UserSession.SESSION_ID == null || UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(BaseAutoAnswer.this);
					return;
				}
				ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
				// A missing service, or any flag other than 0 or 1, does nothing.
				if (sb != null) {
					if (sb.getFlag() == 1) {
						IntentUtil.intentSysDefault(BaseAutoAnswer.this, SetAutoAnswer.class, null);
					} else if (sb.getFlag() == 0) {
						try {
							btnKT(UserSession.USER_NAME, sb);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 开通流程：读取参数，申请验证码，成功后跳到开通界面
	 */
	private void btnKT(final String phone, final ServBean sb) throws Exception {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				VerifyIdentityRequestBean verifyRequest = new VerifyIdentityRequestBean();
				verifyRequest.setMobile(phone);
				verifyRequest.setType("0");
				ConnectionTool.connRetObj(BaseAutoAnswer.this, "service.getVerifyIdentity", "正在处理，请稍等...",
						verifyRequest, VerifyIdentityRequestBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj) throws Exception {
								// Only desc 0 counts as the code having been sent.
								if (((DescsBean) obj).getDesc() == 0) {
									jump2open(sb);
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

	private void jump2open(ServBean sb) {
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Map<String, String> map = new HashMap<String, String>();
		// The one service goes as a single-element JSON list, the form OpenOperation parses from
		// "data".
		map.put("data", new Gson().toJson(sbList));
		// OpenOperation.jump2page reads this once the service is open and goes to SetAutoAnswer.
		UserSession.myclasses = SetAutoAnswer.class;
		IntentUtil.intentSysDefault(this, OpenOperation.class, map);
	}
}
