/*
 * Manages automatic replies for the logged-in user, keyed by UserSession.USER_NAME. On creation it
 * shows the on/off state cached in the "ywstate" preferences, then asks the server for the live
 * state, which overwrites both the switch and the cache. Toggling the switch sends the new state,
 * and the cache is updated only if the server accepts it. It also loads the custom default reply
 * and its start and end times, and only after that load succeeds does it fetch the preset message
 * list. Submitting sets scene 3 and then sends the message with whatever the two time text views
 * show.
 */
package com.emp.merge.autoanswer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.zdyd.model.AutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.AutoAnswerMessage;
import com.lansaza.communication.zdyd.model.GetAutoAnswerMessage;
import com.lansaza.communication.zdyd.model.SetAutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerStateBean;
import com.lansaza.communication.zdyd.model.SetSceneBean;

import emp.view.Login.R;
import emp.view.autoanswer.BaseAutoAnswer;
import emp.view.autoanswer.adapter.CommonBusyAnswerAdapter;
import emp.view.ui.MySlipSwitch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动应答
 */
public class AutoAnswerHomeNew extends BaseAutoAnswer {

	/**
	 * Dialog ids passed to showDialog and switched on in both onCreateDialog and onPrepareDialog,
	 * so they must stay distinct.
	 */
	static final int START_TIME = 0;
	static final int END_TIME = 1;
	/**
	 * Switch on corresponds to server state 0 and off to state 1, both when reading the state and
	 * when sending it.
	 */
	private MySlipSwitch MySlipSwitch01;
	/**
	 * Labels for showListDialog, where index 0, 1 and 2 map to scene values 1, 2 and 3.
	 */
	private String[] select_aa_mode_str = new String[] { "忙时应答", "节日应答",
			"短信回复设置" };

	private EditText custom_default_answer_et;
	private Button submit;
	private ListView textList;

	private CommonBusyAnswerAdapter adapter;

	private TextView start_time_str, end_time_str;
	private RelativeLayout child_layout1, child_layout2;

	/**
	 * Seed values for the pickers, 09:00 and 20:00. They reach the text views only when a time is
	 * picked, and initCustomDefaultAnswer can replace the text views without touching these
	 * fields.
	 */
	private int mHour = 9;
	private int mMinute = 0;
	private int mHour2 = 20;
	private int mMinute2 = 0;
	/**
	 * Stores the chosen start time and rewrites the start text view, which is what submit reads.
	 */
	private OnTimeSetListener mTimeSetListener1 = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay1();
		}
	};
	/**
	 * Same as the start listener, but writes the end fields and the end text view.
	 */
	private OnTimeSetListener mTimeSetListener2 = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour2 = hourOfDay;
			mMinute2 = minute;
			updateDisplay2();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_home2);

		init();

	}

	/**
	 * Wires all views and starts two server requests: the auto-answer state and the custom default
	 * reply.
	 */
	private void init() {
		Button btn_bc_home = (Button) findViewById(R.id.btn_bc_home);
		btn_bc_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the application-wide isTab2NoRefresh flag and passes a "jump" extra to
				// MainActivity. finish() then removes this screen from the back stack.
				MyApplication.isTab2NoRefresh = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("jump", "jump");
				IntentUtil.intentSysDefault(AutoAnswerHomeNew.this,
						MainActivity.class, map);
				finish();
			}
		});

		MySlipSwitch01 = (MySlipSwitch) findViewById(R.id.MySlipSwitch01);
		MySlipSwitch01.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
		// Starts off; only a cached value of "0" turns it on before the server answers.
		MySlipSwitch01.setSwitchState(false);

		SharedPreferences sp = this.getSharedPreferences("ywstate",
				Context.MODE_PRIVATE);
		if (sp != null) {
			Map<String, String> map = (Map<String, String>) sp.getAll();
			// The cached key is read only when the preferences hold more than one entry. With a
			// single entry, the switch stays off until initAutoAnswerState replies.
			if (map.size() > 1) {
				String state = map.get("DXZDYD" + UserSession.USER_NAME);
				if (state != null && !state.equals("")) {
					if (state.equals("0")) {
						MySlipSwitch01.updateSwitchState(true);
					}
				}
			}
		}
		initAutoAnswerState();
		// The listener is attached after the cached state is applied. On sends state 0 and off
		// sends state 1.
		MySlipSwitch01
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

					@Override
					public void onSwitched(boolean isSwitchOn) {
						if (isSwitchOn) {
							setAutoAnswerState(0);
						} else {
							setAutoAnswerState(1);
						}
					}
				});

		custom_default_answer_et = (EditText) getView(R.id.custom_default_answer_et);

		submit = (Button) getView(R.id.confirm);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		start_time_str = (TextView) getView(R.id.start_time);
		end_time_str = (TextView) getView(R.id.end_time);
		child_layout1 = (RelativeLayout) getView(R.id.child_layout1);
		child_layout2 = (RelativeLayout) getView(R.id.child_layout2);

		child_layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(START_TIME);
			}
		});

		child_layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(END_TIME);
			}
		});

		// adapter and textList are assigned after this call and are first used from its success
		// callback through initData.
		initCustomDefaultAnswer();

		textList = (ListView) findViewById(R.id.text_list);
		adapter = new CommonBusyAnswerAdapter(this);
	}

	/**
	 * Called once per id; later shows reuse the dialog. The false argument selects a 12-hour
	 * picker.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_TIME:
			dialog = new TimePickerDialog(this, mTimeSetListener1, mHour,
					mMinute, false);
			break;

		case END_TIME:
			dialog = new TimePickerDialog(this, mTimeSetListener2, mHour2,
					mMinute2, false);
			break;

		}
		return dialog;
	}

	/**
	 * Runs before every show, so a reopened picker shows the latest pick. For example, after
	 * choosing 14:30, reopening starts at 14:30 rather than the seed value.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_TIME:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;

		case END_TIME:
			((TimePickerDialog) dialog).updateTime(mHour2, mMinute2);
			break;
		}
	}

	/**
	 * Example: mHour 9 and mMinute 5 give "09:05".
	 */
	private void updateDisplay1() {
		start_time_str.setText(new StringBuilder().append(pad(mHour))
				.append(":").append(pad(mMinute)));
	}

	private void updateDisplay2() {
		end_time_str.setText(new StringBuilder().append(pad(mHour2)).append(":")
				.append(pad(mMinute2)));
	}

	/**
	 * Adds a leading zero below 10: 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int value) {
		return value >= 10 ? String.valueOf(value) : ("0" + String
				.valueOf(value));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Requests message type 0. The TypeToken makes the reply deserialize as an array of
		// AutoAnswerMessage.
		GetAutoAnswerMessage gaam = new GetAutoAnswerMessage();
		gaam.setMobile(UserSession.USER_NAME);
		gaam.setType(0);
		Type listType = new TypeToken<AutoAnswerMessage[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.getAutoAnswerMessage",
					"正在刷新数据...", gaam, listType, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							AutoAnswerMessage[] arr = (AutoAnswerMessage[]) obj;
							List<AutoAnswerMessage> list = new ArrayList<AutoAnswerMessage>();
							// Copies the array into a list so the adapter can take it.
							for (int i = 0; i < arr.length; i++) {
								list.add(arr[i]);
							}
							setListView1(list);
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();

						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Fills the list and makes each row clickable. Tapping a row copies its message into the edit
	 * field, ready to be submitted as the default reply.
	 */
	private void setListView1(final List<AutoAnswerMessage> list) {
		adapter.assignment(list);
		textList.setAdapter(adapter);
		textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AutoAnswerMessage item = adapter.getItem(position);
				if (item != null) {
					custom_default_answer_et.setText(item.getMessage());
				}
			}
		});

	}

	/**
	 * 提交自定义默认应答语到服务器
	 */
	private void submit() {

		try {
			// An empty field aborts before any request, though whitespace-only text passes. The
			// keyboard is still hidden by the finally block.
			if ("".equals(custom_default_answer_et.getText().toString())) {
				Toast.makeText(this, "请填写默认应答语后再进行提交！",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The scene-3 request goes out before the default message request, and neither
				// waits on the other's result.
				setAutoAnswerMode(3, "自定义应答");
			}

			SetAutoAnswerDefaultBean saadb = new SetAutoAnswerDefaultBean();
			saadb.setUserNum(UserSession.USER_NAME);
			saadb.setMessage(custom_default_answer_et.getText().toString());
			// Times are sent exactly as displayed, such as "09:00", whether they came from the
			// server or from a picker.
			String s_time = start_time_str.getText().toString();
			String e_time = end_time_str.getText().toString();

			saadb.setAutoAnswerTime(s_time);
			saadb.setAutoAnswerTimeEnd(e_time);

			Type retType = new TypeToken<DescsBean>() {
			}.getType();
			ConnectionTool.connRetObj(this, "setAutoAnswerDefault",
					"正在提交，请稍等...", saadb, retType, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							com.lansaza.communication.zdyd.model.DescsBean descsBean = (com.lansaza.communication.zdyd.model.DescsBean) obj;
							// A desc of 0 means success. Any other value shows the server's
							// descstr.
							if (descsBean.getDesc() == 0) {
								Toast.makeText(AutoAnswerHomeNew.this, "修改成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AutoAnswerHomeNew.this,
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this,
									"操作失败，请稍后再试！", Toast.LENGTH_SHORT)
									.show();
						}

					});

		} catch (Exception e) {
			Toast.makeText(this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs on every path, including the early return for an empty field.
			SYS_IMM.hideSoftInputFromWindow(((EditText) findViewById(R.id.custom_default_answer_et))
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 初始化自定义默认应答语
	 */
	private void initCustomDefaultAnswer() {
		try {
			Type retType = new TypeToken<AutoAnswerDefaultBean>() {
			}.getType();
			// The request body is the bare user name, not a bean.
			ConnectionTool.connRetObj(this, "getAutoAnswerDefault",
					"正在获取自定义默认应答语...", UserSession.USER_NAME, retType,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {
							AutoAnswerDefaultBean aadb = (AutoAnswerDefaultBean) obj;
							// A null bean leaves the fields unchanged, but initData still runs.
							if (aadb != null) {
								custom_default_answer_et.setText(aadb
										.getMessage());
								start_time_str.setText(aadb.getAutoAnswerTime());
								end_time_str.setText(aadb
										.getAutoAnswerTimeEnd());
							}
							// The preset list is fetched only from here, so on error or isNull it
							// stays empty.
							initData();
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this, "对不起,未查询到数据",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "没有自定义群组应答！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 获取业务状态
	 */
	private void initAutoAnswerState() {
		try {

			// connRetStr delivers the reply as a string, compared below.
			ConnectionTool.connRetStr(this, "getAutoAnswerState", "正在获取业务状态...",
					UserSession.USER_NAME, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {

							SharedPreferences sp = AutoAnswerHomeNew.this
									.getSharedPreferences("ywstate",
											Context.MODE_PRIVATE);
							Editor editor = sp.edit();

							// Only "0" means on. Any other reply is cached as "1" and shows off,
							// and the cache is read the next time this screen opens.
							if ("0".equals(obj.toString())) {
								editor.putString("DXZDYD"
										+ UserSession.USER_NAME, "0");
								MySlipSwitch01.updateSwitchState(true);
							} else {
								editor.putString("DXZDYD"
										+ UserSession.USER_NAME, "1");
								MySlipSwitch01.updateSwitchState(false);
							}

							// commit writes synchronously before the switch listener can fire
							// again.
							editor.commit();
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();

						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "业务状态获取失败！",
									Toast.LENGTH_SHORT).show();
							return;
						}

					});

		} catch (Exception e) {
			// An exception while starting the request ends the screen with RESULT_OK.
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * 设置应答状态
	 */
	public void setAutoAnswerState(final int state) {

		// Sends the chosen state and on success caches it under the same key that init and
		// initAutoAnswerState use.
		try {
			SetAutoAnswerStateBean saas = new SetAutoAnswerStateBean();
			saas.setMobile(UserSession.USER_NAME);
			saas.setState(state);
			Log.e("saas.getState()", saas.getState() + "");
			ConnectionTool.connRetObj(this, "setAutoAnswerState",
					"正在处理，请稍等...", saas,
					com.lansaza.communication.zdyd.model.DescsBean.class, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							com.lansaza.communication.zdyd.model.DescsBean descsBean = (com.lansaza.communication.zdyd.model.DescsBean) obj;
							// The cache changes only when the server returns 0, so a rejected
							// change keeps the previous cached value.
							if (descsBean.getDesc() == 0) {
								SharedPreferences sp = AutoAnswerHomeNew.this
										.getSharedPreferences("ywstate",
												Context.MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putString("DXZDYD"
										+ UserSession.USER_NAME, state + "");
								editor.commit();
								Toast.makeText(AutoAnswerHomeNew.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AutoAnswerHomeNew.this,
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(AutoAnswerHomeNew.this, "返回数据异常！",
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/************************ 获取应答模式开始 *************************/

	/**
	 * 显示应答模式列表
	 */
	private void showListDialog(final String[] arg) {
		// Maps the tapped row to a scene: 0 to 1, 1 to 2, 2 to 3. Other indexes do nothing.
		AlertDialog.Builder listDialog = new AlertDialog.Builder(
				AutoAnswerHomeNew.this);
		listDialog.setItems(arg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					setAutoAnswerMode(1, "忙时应答");
					break;
				case 1:
					setAutoAnswerMode(2, "节日应答");
					break;
				case 2:
					setAutoAnswerMode(3, "自定义应答");
					break;
				}
			}

		}).show();
	}

	/**
	 * 设置应答模式
	 */
	public void setAutoAnswerMode(final int state, final String modeString) {

		// Sends only the mobile number and the scene number to "setScene". The reply is handled
		// the same way as in setAutoAnswerState.
		try {
			SetSceneBean ssb = new SetSceneBean();
			ssb.setMobile(UserSession.USER_NAME);
			ssb.setState(state);
			ConnectionTool.connRetObj(this, "setScene", "正在处理，请稍等...", ssb,
					com.lansaza.communication.zdyd.model.DescsBean.class, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							com.lansaza.communication.zdyd.model.DescsBean descsBean = (com.lansaza.communication.zdyd.model.DescsBean) obj;
							// A desc of 0 shows success; otherwise the server's descstr is shown.
							if (descsBean.getDesc() == 0) {
								Toast.makeText(AutoAnswerHomeNew.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AutoAnswerHomeNew.this,
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(AutoAnswerHomeNew.this, "返回数据异常！",
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 获取应答模式
	 */
	private void initAutoAnswerMode() {
		// Reads the current scene as a string reply and parses it as an integer.
		try {
			ConnectionTool.connRetStr(this, "getScene", "正在获取业务状态...",
					UserSession.USER_NAME, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							// Integer.parseInt throws NumberFormatException on a non-numeric
							// reply, and the exception leaves success as its signature allows.
							int mode = Integer.parseInt(obj.toString());
							switch (mode) {
							case 2:

								break;
							case 3:

								break;
							}

						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerHomeNew.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();

						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "业务状态获取失败！",
									Toast.LENGTH_SHORT).show();
							return;
						}

					});

		} catch (Exception e) {
			// As in initAutoAnswerState, a failure to start the request closes the screen with
			// RESULT_OK.
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
			setResult(RESULT_OK);
			finish();
		}

	}

	/************************* 获取应答模式结束 ************************/

}
