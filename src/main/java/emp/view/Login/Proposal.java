/*
 * Screen where the user types a suggestion and submits it through the service.suggestMessageAction
 * call. onCreate turns the numeric "flag" extra into a business code kept in name. confirm later
 * stamps that code on the request, together with the session user name and session id. A reply
 * with desc 0 closes the screen with result -1; any other reply shows the server's text and keeps
 * the screen open.
 */
package emp.view.Login;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.publicService.model.SuggestMessageBean;

public class Proposal extends Activity{
	/**
	 * Stays empty when no flag extra is passed, and is then sent as it is.
	 */
	private String name = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_proposal);
		Button confirm = (Button)findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				confirm();
			}
		});

		// Flags 1 to 5 each pick a code, e.g. "3" gives "DXQM"; any other number shows a toast and
		// closes the screen at once with result -1.
		if (getIntent().getStringExtra("flag")!=null) {
			switch (Integer.parseInt(getIntent().getStringExtra("flag"))) {
				case 1:
					name = "BQDX";
					break;
				case 2:
					name = "DXFHQ";
					break;
				case 3:
					name = "DXQM";
					break;
				case 4:
					name = "DXBG";
					break;
				case 5:
					name = "DXHZ";
					break;
				default:
					name = "err";
			}
			if ("err".equals(name)) {
				Toast.makeText(Proposal.this, "数据丢失,请稍后再试！", Toast.LENGTH_SHORT).show();
				this.setResult(-1);
				this.finish();
			}
		}
	}
	private void confirm() {
		try {
			// Only text that is exactly empty is refused; whitespace-only input is still
			// submitted.
			if("".equals(((EditText)findViewById(R.id.suggest)).getText().toString())){
				Toast.makeText(Proposal.this, "请添加建议后再进行提交！", Toast.LENGTH_SHORT).show();
			}else{
				SuggestMessageBean smb = new SuggestMessageBean();
				smb.setC_usernum(UserSession.USER_NAME);
				smb.setC_capt(UserSession.SESSION_ID);
				smb.setYwCode(name);
				smb.setMessage(((EditText)findViewById(R.id.suggest)).getText().toString());
				suggestMessage(smb);
			}
		} catch (Exception e) {
			Toast.makeText(Proposal.this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		} finally{
			// Runs after both a submit and a failure, so the keyboard is hidden either way.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.suggest)).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public void suggestMessage(SuggestMessageBean gs) throws Exception {
		ConnectionTool.connRetObj(Proposal.this, "service.suggestMessageAction"
				, "正在提交，请稍等...", gs, DescsBean.class
				, new ConnCallBack(){
					@Override
					public void success(Object result) {
						final DescsBean desc = (DescsBean)result;
						// Desc 0 is success and ends the screen; any other code leaves it open for
						// a retry and shows the server's descstr.
						switch(desc.getDesc()){
							case 0:
								Toast.makeText(Proposal.this, "提交成功", Toast.LENGTH_SHORT).show();
								Proposal.this.setResult(-1);
								Proposal.this.finish();
								break;
							default:
								Toast.makeText(Proposal.this, desc.getDescstr(), Toast.LENGTH_SHORT).show();
								break;
						}
					}

					@Override
					public void error() {
						Toast.makeText(Proposal.this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
