/*
 * Shows whether the logged-in user has an SMS business card and offers the matching actions. Each
 * time the screen resumes with a session, it asks the findMpUrl service with the user name. An
 * empty reply shows the 开通 option and hides the card area. A non-empty reply is kept as card_url,
 * shown in the card area, opened in a viewer by fenlei_btn and passed under "url" to
 * SigBussinessCardSetting. A failed query hides the open option and offers only a way back to
 * SignatureHome.
 */
package emp.view.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信名片
 */
public class SigBussinessCardActivity extends Activity {

	private RelativeLayout add_sig_btn;
	private TextView fenlei_btn;
	/**
	 * Empty until findMpUrl returns a non-empty reply, and shared by the open and edit handlers.
	 */
	private String card_url;
	private TextView edit_bussiness_card;
	private RelativeLayout bc_rl;
	private TextView kt_btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_bussiness_card);
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(UserSession.SESSION_ID != null&&UserSession.servBeanMaps != null) {
			try {
				findBussinessCardUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void init() {
		fenlei_btn = (TextView) findViewById(R.id.fenlei_btn);
		fenlei_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// card_url may still be null or not a valid link. Any failure here, including
				// having no app that can view it, is only printed.
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(card_url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		edit_bussiness_card = (TextView)findViewById(R.id.edit_text);
		edit_bussiness_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", card_url);
				IntentUtil.intentSysDefault(SigBussinessCardActivity.this, SigBussinessCardSetting.class, map);
			}
		});
		
		kt_btn = (TextView)findViewById(R.id.kt_btn);
		bc_rl = (RelativeLayout)findViewById(R.id.bc_rl);

		add_sig_btn = (RelativeLayout)findViewById(R.id.add_sig_btn);
		add_sig_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Prompts for login only when no session exists. For a logged-in user the tap does
				// nothing here.
				if(UserSession.SESSION_ID == null || UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(SigBussinessCardActivity.this);
				}
			}
		});
	}
	
	/**
	 * 查询当前用户是否开通短信名片
	 */
	private void findBussinessCardUrl() throws Exception {
		ConnectionTool.connParamStr(SigBussinessCardActivity.this, "findMpUrl", "信息读取中...", UserSession.USER_NAME, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				// A null or empty reply means the service is not opened for this user, and any
				// other text is taken as the card URL.
				if(obj == null || "".equals(obj.toString())) {
					//未开通业务
					kt_btn.setText("开通");
					bc_rl.setVisibility(View.GONE);
				} else {
					//已开通业务
					RelativeLayout kt_rl = (RelativeLayout)findViewById(R.id.kt_rl);
					kt_rl.setVisibility(View.GONE);
					bc_rl.setVisibility(View.VISIBLE);
					edit_bussiness_card.setText(obj.toString());
					card_url = obj.toString();
				}
			}
			
			@Override
			public void isNull(Context context) {
			}
			
			// A failed query is treated as the service being unavailable in the user's province,
			// and the dialog's button returns to SignatureHome.
			@Override
			public void error() {
				RelativeLayout kt_rl = (RelativeLayout)findViewById(R.id.kt_rl);
				kt_rl.setVisibility(View.GONE);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(SigBussinessCardActivity.this);
				alertDialog.setMessage("本省份暂未开通此业务");
				alertDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentUtil.intentSysDefault(SigBussinessCardActivity.this, SignatureHome.class, null);
					}
				});
				alertDialog.show();
			}
		});
	}
}
