/*
 * Screen that takes a phone number typed by the user and sends it to the server as a new entry for
 * the list named by the "flag" extra. onCreate stores that extra in the static flag and wires the
 * save button. On a click, the button checks the number, builds a SelfBean from the session's user
 * name and session id, maps flag to a type code, and passes the bean to bgAddSelf. bgAddSelf posts
 * the bean and, when the reply's desc is zero, opens StorageMingDanList with the type code as its
 * flag, except for type 3.
 */
package emp.view.storage;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansaza.communication.dxbg.model.BgAddSelfBean;
import com.lansaza.communication.dxbg.model.SelfBean;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手动添加
 *
 */
public class StorageManuallyAdd extends BasicStorage {
	
	/**
	 * Static, so the value is shared by every instance and outlives this activity; it is set from
	 * the intent in onCreate and read again at click time.
	 */
	public static String flag = null;

	private EditText etnum;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题（必须在setContentView之前）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_manuallyadd);
		
		// Without the flag extra there is no list to add to, so the screen reports lost data,
		// returns result -1 and closes before the button is wired.
		if (getIntent().getStringExtra("flag") == null) {
			Toast.makeText(this, "数据丢失，请重试！", Toast.LENGTH_SHORT).show();
			setResult(-1);
			finish();
		} else {
			
			flag = getIntent().getStringExtra("flag");
			
			etnum = (EditText) findViewById(R.id.etnum);
			
			Button tijiao = (Button) findViewById(R.id.btnSaveCont); 
			tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v){
					String phone = etnum.getText().toString();
					// Only digit strings that Validation.isNumber accepts, with five or more
					// characters, reach the request; for example "1234" is rejected and "12345"
					// passes.
					if("".equals(phone) || phone == null || 5 > phone.length() || !Validation.isNumber(phone)) {
						Toast.makeText(StorageManuallyAdd.this, "请输入正确号码！", Toast.LENGTH_SHORT).show();
					} else {
						// flag is read again when the button is pressed, not captured when the
						// screen opened, so it is checked once more before use.
						if (flag == null) {
							Toast.makeText(StorageManuallyAdd.this, "数据丢失，请重试！", Toast.LENGTH_SHORT).show();
							setResult(-1);
							finish();
						} else {
							SelfBean selfBean = new SelfBean();
							
							selfBean.setUserNum(UserSession.USER_NAME);
							selfBean.setCapt(UserSession.SESSION_ID);
							selfBean.setMobile(phone);
							// If flag matches none of BLACK, WHITE or KEYWORD, setType is never
							// called and the bean keeps its default type.
							if ("BLACK".equals(flag)) {
								// 0 黑名单 1 白名单 3关键字
								selfBean.setType(0);// 黑名单
							}
							if ("WHITE".equals(flag)) {
								// 0 黑名单 1 白名单 3关键字
								selfBean.setType(1);// 白名单
							}
							if ("KEYWORD".equals(flag)) {
								// 0 黑名单 1 白名单 3关键字
								selfBean.setType(3);// 关键字
							}
							
							bgAddSelf(selfBean);
						}
					}
				}
			});
		}
	}
	
	public void bgAddSelf(final SelfBean selfBean) {
		try {
			ConnectionTool.connRetObj(this, "service.bgAddSelfBeanAction", "正在处理，请稍等...", selfBean, BgAddSelfBean.class, new ConnCallBack() {
				
				@Override
				public void success(Object obj){
					BgAddSelfBean bgAddSelfBean = (BgAddSelfBean) obj;
					// A desc of 0 means the add succeeded; any other value shows the server's
					// descstr text instead.
					if (bgAddSelfBean.getDesc() == 0) {
						Toast.makeText(StorageManuallyAdd.this, "添加成功", Toast.LENGTH_LONG).show();
						
						// 关键字不跳转到名单列表
						switch (selfBean.getType()) {
						case 3:
							break;
						default:
							Map<String, String> map = new HashMap<String, String>();
							// The numeric type becomes the list screen's "flag" string; for
							// example, type 1 is passed as "1", which StorageMingDanList turns
							// back into a number with Integer.parseInt.
							map.put("flag", new StringBuilder(String.valueOf(selfBean.getType())).toString());
							IntentUtil.intentSacleRotation(StorageManuallyAdd.this,
									StorageMingDanList.class, map);
							break;
						}
						
						
					} else {
						Toast.makeText(StorageManuallyAdd.this, bgAddSelfBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}
				
				public void error() {
					Toast.makeText(StorageManuallyAdd.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			// Only exceptions thrown while starting the request reach this branch; failures
			// reported later go through error() instead.
			Toast.makeText(StorageManuallyAdd.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
