/*
 * Edits the busy-time reply text and saves it with setAutoAnswerMessage. When opened with the
 * "current_busy_answer" extra, the text comes from that extra; otherwise it is fetched first with
 * getAutoAnswerMessageBusy. In both paths the list of common replies (type 0) loads only after the
 * text is set, and tapping one copies its message into the edit field, replacing what was typed.
 */
package emp.view.autoanswer;

import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.zdyd.model.AutoAnswerMessage;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.GetAutoAnswerMessage;
import com.lansaza.communication.zdyd.model.SetetAutoAnswerMessageBean;

import emp.view.Login.R;
import emp.view.autoanswer.adapter.CommonBusyAnswerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 忙时应答：编辑当前的忙时应答语，可从常用应答语中选择，或进入我的忙时应答
 */
public class Busy_Answer extends BaseAutoAnswer {

	private EditText busyAnswerEt;
	private ListView textList;
	private CommonBusyAnswerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_aa_busy_answer);
		initTopReturnHome();
		initSetAutoAnswer();

		busyAnswerEt = (EditText) getView(R.id.busy_answer_et);
		textList = (ListView) getView(R.id.text_list);
		adapter = new CommonBusyAnswerAdapter(this);
		textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				busyAnswerEt.setText(adapter.getItem(position).getMessage());
			}
		});
		getView(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		getView(R.id.custom_busy_answer_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens Custom_Busy_Answer without finishing this screen.
				IntentUtil.intentSysDefault(Busy_Answer.this, Custom_Busy_Answer.class, null);
			}
		});

		// 从我的忙时应答选中的应答语
		String current = getIntent().getStringExtra("current_busy_answer");
		if (current != null) {
			busyAnswerEt.setText(current);
			// The server text is not fetched here, so the text from the extra is kept.
			initCommonData();
		} else {
			initBusyAnswer();
		}
	}

	/**
	 * 读取当前的忙时应答语
	 */
	private void initBusyAnswer() {
		try {
			ConnectionTool.connRetStr(this, "getAutoAnswerMessageBusy", "正在获取忙时应答语...", UserSession.USER_NAME,
					new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							busyAnswerEt.setText(obj.toString());
							// Common replies load after the text is set, both on success and when
							// the result is empty, but not after a connection error.
							initCommonData();
						}

						@Override
						public void error() {
							showShort(R.string.conn_date_err);
						}

						@Override
						public void isNull(Context context) {
							initCommonData();
						}
					});
		} catch (Exception e) {
			// Reached when the call itself throws, rather than failing through the callback.
			showShort(R.string.conn_sys_err);
		}
	}

	/**
	 * 常用忙时应答语
	 */
	private void initCommonData() {
		GetAutoAnswerMessage gaam = new GetAutoAnswerMessage();
		gaam.setMobile(UserSession.USER_NAME);
		gaam.setType(0);
		ConnectionTool.connRetObj(this, "service.getAutoAnswerMessage", "正在刷新数据...", gaam,
				new TypeToken<AutoAnswerMessage[]>() {
				}.getType(), new ConnCallBack() {
					@Override
					public void success(Object obj) {
						AutoAnswerMessage[] arr = (AutoAnswerMessage[]) obj;
						List<AutoAnswerMessage> list = new ArrayList<AutoAnswerMessage>();
						// Copies the returned array into a list for the adapter; the adapter is
						// attached to the list only once data arrives.
						for (int i = 0; i < arr.length; i++) {
							list.add(arr[i]);
						}
						adapter.assignment(list);
						textList.setAdapter(adapter);
					}

					@Override
					public void error() {
						showShort(R.string.conn_date_err);
					}
				});
	}

	/**
	 * 保存忙时应答语
	 */
	private void submit() {
		String message = busyAnswerEt.getText().toString();
		// Only the empty string is refused; text made only of whitespace is still sent.
		if ("".equals(message)) {
			showShort("请填写忙时应答语后再进行提交！");
			return;
		}
		SYS_IMM.hideSoftInputFromWindow(busyAnswerEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		SetetAutoAnswerMessageBean bean = new SetetAutoAnswerMessageBean();
		bean.setMobile(UserSession.USER_NAME);
		bean.setMessage(message);
		ConnectionTool.connRetObj(this, "setAutoAnswerMessage", "正在提交，请稍等...", bean, DescsBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) {
						DescsBean descsBean = (DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							showShort("设置成功");
						} else {
							// A nonzero desc shows the server's own message text.
							showShort(descsBean.getDescstr());
						}
					}

					@Override
					public void error() {
						showShort("操作失败，请稍后再试！");
					}
				});
	}
}
