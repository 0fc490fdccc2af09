/*
 * Lets the user enter a keyword and submits it to the server as a SelfBean through the
 * bgAddSelfBeanAction service. An empty field only shows a toast. Otherwise the bean carries the
 * user name, the session id, the keyword in its mobile field, and type 3.
 */
package emp.view.storage;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.dxbg.model.BgAddSelfBean;
import com.lansaza.communication.dxbg.model.SelfBean;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.Map;

public class StorageAddKeyWord extends BasicStorage implements OnClickListener {

	private EditText et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_manuallyadd);
		returnHome();
		botSmsStorage();
		botSmsStoFind();
		botExcellent();
		botMesslook();
		botSmsSave();
		((TextView) findViewById(R.id.topbar_title)).setText("添加关键字");
		et = (EditText) findViewById(R.id.etnum);
		et.setHint("请输入关键字");
		Button confirm = (Button) findViewById(R.id.btnSaveCont);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveCont:
			confirm();
			break;
		default:
			break;
		}

	}

	private void confirm() {
		if ("".equals(et.getText().toString())) {
			Toast.makeText(this, "请填写关键字！", Toast.LENGTH_SHORT).show();
		} else {

			SelfBean selfBean = new SelfBean();
			selfBean.setUserNum(UserSession.USER_NAME);
			selfBean.setCapt(UserSession.SESSION_ID);
			selfBean.setMobile(et.getText().toString());
			// Type 3 is what makes bgAddSelf stay on this screen after a successful add.
			selfBean.setType(3);
			bgAddSelf(selfBean);
		}

	}

	public void bgAddSelf(final SelfBean selfBean) {
		try {
			ConnectionTool.connRetObj(this, "service.bgAddSelfBeanAction",
					"正在处理，请稍等...", selfBean, BgAddSelfBean.class,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {
							BgAddSelfBean bgAddSelfBean = (BgAddSelfBean) obj;
							// A desc of 0 means the server accepted the entry; any other value
							// shows the server's own descstr message.
							if (bgAddSelfBean.getDesc() == 0) {
								Toast.makeText(StorageAddKeyWord.this, "添加成功",
										Toast.LENGTH_LONG).show();
								// Only types other than 3 go on to StorageMingDanList, with the
								// type passed as the flag parameter. Because confirm always sets
								// 3, this branch is not taken from this screen.
								if (selfBean.getType() != 3) {
									Map<String, String> params = new HashMap<String, String>();
									params.put("flag",
											selfBean.getType() + "");
									IntentUtil.intentSacleRotation(
											StorageAddKeyWord.this,
											StorageMingDanList.class, params);
								}
							} else {
								Toast.makeText(StorageAddKeyWord.this,
										bgAddSelfBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						// error() reports a failed request through the callback; the catch below
						// covers exceptions thrown while starting the call.
						@Override
						public void error() {
							Toast.makeText(StorageAddKeyWord.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
