/*
 * Confirms and sends an unsubscribe request for the service passed on by Unsubscribe2. onCreate
 * parses the "data" extra into servBean, and button2 hands it to unsubscribe. After the user
 * confirms, the service code and UserSession.USER_NAME go to "service.getRegisterWay". The
 * returned integer picks the next call. With 0, syssms fetches SMS instructions from
 * "service.getSystemOffWay" and shows them. With 4, sysoff calls "service.systemOff" and on
 * success marks the cached service as off and opens MainActivity. Connection errors show a retry
 * toast.
 */
package com.emp.merge.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.SystemOffBean;
import com.lansaza.communication.login.model.SystemOffWayBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务退定3
 * 
 */
public class Unsubscribe3 extends BaseActivity {
	/**
	 * Null when no "data" extra arrived; unsubscribe then throws on getC_name, the catch prints
	 * the stack trace, and no dialog appears.
	 */
	private ServBean servBean;
	private Button button1;
	private Button button2;
	private EditText editText1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unsubscribe3);
		// 获得传过来的值
		if (getIntent().getStringExtra("data") != null) {
			String msg_temp = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<ServBean>() {
			}.getType();
			servBean = gson.fromJson(msg_temp, listRet);
		}
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		editText1 = (EditText) findViewById(R.id.editText1);

		button1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				Unsubscribe3.this.finish();
			}
		});

		button2.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				unsubscribe(servBean);
			}
		});

	}

	/**
	 * The try only covers building and showing the dialog; the button and network callbacks run
	 * later, outside it.
	 */
	private void unsubscribe(final ServBean sb1) {
		try {

			String message = "您是否不在使用" + sb1.getC_name() + "功能?";
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.question)
					.setTitle(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The request is built only after confirmation, with the
									// mobile taken from the session at click time.
									SystemOffBean sb = new SystemOffBean();
									sb.setCode(sb1.getC_code());
									sb.setMobile(UserSession.USER_NAME);
									ConnectionTool.connRetObj(
											Unsubscribe3.this,
											"service.getRegisterWay", "正在处理，请稍等...",
											sb, SystemOffBean.class,
											new ConnCallBack() {
												@Override
												public void success(Object obj)
														throws Exception {
													int type = (Integer) obj;
													// Only 0 and 4 are handled; any other returned value
													// ends the flow without a toast or screen change.
													if (type == 0) {
														syssms(sb1);
													} else if (type == 4) {
														sysoff(sb1);
													}
												}

												@Override
												public void error() {
													Toast.makeText(
															Unsubscribe3.this,
															"退订失败！，请重试",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// The empty handler lets the dialog just close, so nothing is
								// sent.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}

							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the direct path: a DescsBean whose desc is 0 means the server closed the service.
	 */
	private void sysoff(final ServBean sb) {
		SystemOffBean sb1 = new SystemOffBean();
		sb1.setCode(sb.getC_code());
		sb1.setMobile(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this, "service.systemOff", "正在处理，请稍等...",
				sb1, SystemOffBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						DescsBean db = (DescsBean) obj;
						if (db != null) {
							// On success, the cached ServBean under this code gets flag 0 so later
							// screens see it as closed. MainActivity is then opened with a "jump"
							// extra. A non-zero desc or a null response shows the retry toast
							// instead, and this activity is not finished on either path.
							if (db.getDesc() == 0) {
								UserSession.servBeanMaps.get(sb.getC_code())
										.setFlag(0);
								Map<String, String> data_map = new HashMap<String, String>();
								data_map.put("jump", "jump");
								IntentUtil.intentSysDefault(Unsubscribe3.this,
										MainActivity.class, data_map);
								Toast.makeText(Unsubscribe3.this,
										"您的" + sb.getC_name() + "服务已经关闭",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Unsubscribe3.this,
										"退订失败！，请重试", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Unsubscribe3.this, "退订失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(Unsubscribe3.this, "退订失败！，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Takes the SMS path: it only tells the user what to send and leaves UserSession.servBeanMaps
	 * unchanged.
	 */
	private void syssms(ServBean sb) {
		SystemOffBean sb1 = new SystemOffBean();
		sb1.setCode(sb.getC_code());
		sb1.setMobile(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this, "service.getSystemOffWay",
				"正在处理，请稍等...", sb1, SystemOffBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						SystemOffWayBean db = (SystemOffWayBean) obj;
						if (db != null) {
							// The instruction text is assembled from the server's spNum and zxKey
							// values.
							String s = "本次业务需要采用短信方式进行退订。 "
									+ "退订方式：请往 '" + db.getSpNum() + "' 发送"
									+ db.getZxKey()
									+ " 进行注销业务通过短信进行退订后，您将收到退订成功的提示短信，如未收到，请重试，如收到该信息，重新登录客户端查看业务退订状态";

							Toast.makeText(Unsubscribe3.this, s,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Unsubscribe3.this, "退订失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(Unsubscribe3.this, "退订失败！，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
