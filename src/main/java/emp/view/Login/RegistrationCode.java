/*
 * Runs a registration-code screen. A one-second timer drives a countdown that gates the resend
 * link. The code the user enters is checked by the server, and a match starts a chain of server
 * calls that ends by opening one of two follow-up screens. Each server step first calls
 * ConnectionTool.readParams with the phone number and sends its ConnectionTool.connRetObj request
 * only in that callback's success, so each step nests two callbacks and both error paths show a
 * retry toast. The fields phone, rc, ms and flag are shared by the timer handler, the click
 * listeners and these callbacks.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.ProductMessageRequestBean;
import com.lansaza.communication.login.model.ProductMessageResponseBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The phone number comes only from the launching intent's "phone" extra; it keys every request and
 * is passed on to the custom-made screen.
 */
public class RegistrationCode extends BaseActivity {

	private EditText phoneNum;
	private TextView tv_meno;
	private String phone;
	private TextView tv_register;
	private Button btn_send;
	/**
	 * Built by ComparingRegistrationCode and reused unchanged by IsHaveCustomMade, so that call
	 * relies on verification having run first and still carries the entered code.
	 */
	private VerifyIdentityRequestBean rc;
	/**
	 * True only once the countdown has reached zero; while it is false, clicks on tv_register do
	 * nothing.
	 */
	private boolean flag = false;
	private TextView tv_time;
	private TimerTask task;
	/**
	 * Runs task on its own background thread, which is why each tick goes through handler instead
	 * of touching views directly.
	 */
	private final Timer timer = new Timer();
	/**
	 * Created on the activity's thread, so handleMessage runs there and may update views. Each
	 * tick either shows the remaining seconds and decrements ms, or at zero enables resending.
	 * Because the timer keeps running until onDestroy, every later tick at zero enables it again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (ms == 0) {
				String str = "您可以选择";
				tv_time.setText(str);
				tv_register.setTextColor(Color.GREEN);
				flag = true;
			} else {
				// Starting from ms = 35, the first tick (one second in) shows 35. The tick at 35
				// seconds shows 1 and leaves ms at 0, so resending unlocks on the tick at 36
				// seconds.
				String str = "未收到短信？" + ms + "秒后可";
				tv_time.setText(str);
				tv_register.setTextColor(Color.GRAY);
				flag = false;
				ms--;
			}

			super.handleMessage(msg);
		};
	};
	/**
	 * Seconds left in the countdown; changeState restores the same 35 after a successful resend.
	 */
	private int ms = 35;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_registration_code);

		Button btn = (Button) this.findViewById(R.id.btn_home);
		btn.setOnClickListener(new Button.OnClickListener() {// 创建监听

					@Override
					public void onClick(View v) {
						// Toggles the soft keyboard if the input method reports it is active, then
						// leaves for MainActivity.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						IntentUtil.intentSysDefault(RegistrationCode.this,
								MainActivity.class, null);
					}

				});

		phoneNum = (EditText) findViewById(R.id.phoneNum);
		btn_send = (Button) findViewById(R.id.done);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whatever the field holds, including empty text, is sent to the server for
				// checking; nothing is validated locally.
				String code = phoneNum.getText().toString();
				ComparingRegistrationCode(code);

			}
		});
		tv_meno = (TextView) findViewById(R.id.tv_meno);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// Without the extra, phone stays null and tv_meno keeps its layout text.
		if (getIntent().getStringExtra("phone") != null) {
			phone = getIntent().getStringExtra("phone");
			String re = "注册码已发送至" + phone;
			tv_meno.setText(re);
		}

		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					sendRegistrationCode();
				}

			}
		});
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after one second, then one every second until timer.cancel in
		// onDestroy.
		timer.schedule(task, 1000, 1000);

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks, and clearing the handler drops ticks already
		// queued, so no view update arrives after destruction.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Asks service.getVerifyIdentity to send a new code to phone with type "0". A desc of 0
	 * restarts the countdown; any other desc or an error only shows a toast.
	 */
	private void sendRegistrationCode() {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType("0");
				ConnectionTool.connRetObj(RegistrationCode.this,
						"service.getVerifyIdentity", "正在处理，请稍等...", rc,
						VerifyIdentityRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									changeState();
								} else {
									Toast.makeText(RegistrationCode.this,
											"获取注册码失败！，请重试", 0).show();
								}

							}

							@Override
							public void error() {
								Toast.makeText(RegistrationCode.this,
										"获取注册码失败！，请重试", 0).show();

							}
						});
			}

			@Override
			public void error() {
				Toast.makeText(RegistrationCode.this, "获取注册码失败！，请重试！", 0).show();

			}
		});
	}

	/**
	 * Sends the entered code to service.judgeVerifyIdentity. A desc of 0 means it matched and
	 * moves on to IsHaveCustomMade; anything else stops with a toast. Leaves rc holding phone,
	 * type and code for the next step.
	 */
	private void ComparingRegistrationCode(final String code) {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType("0");
				rc.setVerifyIdentity(code);
				ConnectionTool.connRetObj(RegistrationCode.this,
						"service.judgeVerifyIdentity", "正在处理，请稍等...", rc,
						VerifyIdentityRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									IsHaveCustomMade();// 有定制开通权限否
								} else {
									Toast.makeText(RegistrationCode.this,
											"验证注册码失败，请重试", 0).show();
								}

							}

							@Override
							public void error() {
								Toast.makeText(RegistrationCode.this,
										"验证注册码失败，请重试", 0).show();
							}
						});
			}

			@Override
			public void error() {
				Toast.makeText(RegistrationCode.this, "验证注册码失败，请重试！", 0).show();

			}
		});

	}

	/**
	 * Calls service.getIsOrder with the rc left by verification. A result of 0 or 1 is passed on
	 * to getProductMessage; any other value stops with a toast.
	 */
	private void IsHaveCustomMade() {// 有定制开通权限否
		ConnectionTool.readParams(this, phone, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				ConnectionTool.connRetObj(RegistrationCode.this,
						"service.getIsOrder", "正在处理，请稍等...", rc, String.class,
						new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								Integer code = (Integer) obj;
								if (code == 0) {
									getProductMessage(code);// 获取产品信息

								} else if (code == 1) {
									getProductMessage(code);

								} else {
									Toast.makeText(RegistrationCode.this,
											"获取信息失败！，请重试", 0).show();
								}

							}

							@Override
							public void error() {
								Toast.makeText(RegistrationCode.this,
										"获取信息失败！，请重试", 0).show();
							}

						});

			}

			@Override
			public void error() {
				Toast.makeText(RegistrationCode.this, "获取信息失败！，请重试！", 0).show();
			}

		});
	}

	/**
	 * Fetches the product list for phone and routes on the getIsOrder code: 0 opens the
	 * custom-made screen with the list, and 1 subscribes every listed product at once. The
	 * response array is copied into a list, which is what both branches take.
	 */
	private void getProductMessage(final int code) {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				ProductMessageRequestBean pr = new ProductMessageRequestBean();
				pr.setMobile(phone);
				pr.setType(0);
				ConnectionTool.connRetObj(RegistrationCode.this,
						"service.getProductMessage", "正在处理，请稍等...", pr,
						ProductMessageRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								ProductMessageResponseBean[] prs = (ProductMessageResponseBean[]) obj;
								final List<ProductMessageResponseBean> pList = new ArrayList<ProductMessageResponseBean>();
								for (ProductMessageResponseBean pr : prs) {
									pList.add(pr);
								}
								if (pList != null) {
									if (code == 0) {// 有定制开通权限
										CustomMadeOpenOperation(pList);// 默认产品定制开通操作

									} else if (code == 1) {// 无定制开通权限
										noCustomMadeOpenOperation(pList);// 默认产品非定制开通操作
									}
								} else {
									Toast.makeText(RegistrationCode.this,
											"获取业务列表失败！，请重试", 0).show();
								}

							}

							@Override
							public void error() {
								Toast.makeText(RegistrationCode.this,
										"获取业务列表失败！，请重试", 0).show();
							}
						});

			}

			@Override
			public void error() {
				Toast.makeText(RegistrationCode.this, "获取业务列表失败！，请重试！", 0)
						.show();
			}
		});
	}

	/**
	 * Serializes the whole list to JSON and passes it, together with the phone number, as strings
	 * in the intent map to CustomMadeSelected.
	 */
	private void CustomMadeOpenOperation(
			List<ProductMessageResponseBean> pList) {// 默认产品定制开通操作
		Gson gson = new Gson();
		String data = gson.toJson(pList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		map.put("phone", phone);
		IntentUtil.intentSysDefault(RegistrationCode.this,
				CustomMadeSelected.class, map);// 定制业务操作
	}

	/**
	 * Subscribes all products in pList without customization by sending their codes, in list
	 * order, to service.ktService with isOder set to 0.
	 */
	private void noCustomMadeOpenOperation(
			final List<ProductMessageResponseBean> pList) {// 默认产品非定制开通操作
		ConnectionTool.readParams(this, phone, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				// codes[i] matches pList.get(i), so a three-item list sends three codes in the
				// same order.
				String[] codes = new String[pList.size()];
				for (int i = 0; i < pList.size(); i++) {
					ProductMessageResponseBean pr = pList.get(i);
					String code = pr.getCode();
					codes[i] = code;
				}
				KtServiceRequestBean kr = new KtServiceRequestBean();
				kr.setMobile(phone);
				kr.setCodes(codes);
				kr.setIsOder(0);// 非定制
				ConnectionTool.connRetObj(RegistrationCode.this,
						"service.ktService", "正在处理，请稍等...", kr,
						KtServiceRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								com.lansaza.communication.login.model.DescsBean db = (com.lansaza.communication.login.model.DescsBean) obj;
								// A null result ends the callback without showing any message.
								if (db != null) {
									int code = db.getDesc();
									if (code == 0) {
										jump2no(pList);
									} else {
										Toast.makeText(RegistrationCode.this,
												"业务开通失败！，请重试", 0).show();
									}
								}
							}

							@Override
							public void error() {
								Toast.makeText(RegistrationCode.this,
										"业务开通失败！，请重试", 0).show();
							}

						});

			}

			@Override
			public void error() {
				Toast.makeText(RegistrationCode.this, "业务开通失败！，请重试！", 0)
						.show();
			}
		});
	}

	/**
	 * Unlike CustomMadeOpenOperation, only the JSON list is passed; NoCustomMade gets no phone
	 * entry.
	 */
	private void jump2no(List<ProductMessageResponseBean> pList) {
		Gson gson = new Gson();
		String data = gson.toJson(pList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		IntentUtil.intentSysDefault(RegistrationCode.this, NoCustomMade.class,
				map);
	}

	/**
	 * Runs after a successful resend: ms goes back to 35 and the link is grayed at once. flag is
	 * left as it is until the next tick, which finds ms nonzero and sets it false.
	 */
	private void changeState() {// 重新发送时改变状态
		ms = 35;
		String str = "未收到短信？" + ms + "秒后可";
		tv_time.setText(str);
		tv_register.setTextColor(Color.GRAY);

	}

	/**
	 * Skips super.onBackPressed, so back does the same keyboard toggle and navigation to
	 * MainActivity as the home button instead of the default behavior.
	 */
	@Override
	public void onBackPressed() {// 重写返回按键
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		IntentUtil.intentSysDefault(RegistrationCode.this, MainActivity.class,
				null);
	}

	
}
