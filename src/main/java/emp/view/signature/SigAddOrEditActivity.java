/*
 * Lets the user create a new SMS signature or change an existing one, using one screen for both.
 * The mode and any prefilled values come from intent extras read in init. These are either
 * separate extras from an exchange hand-off or a whole signature passed as Gson JSON. On confirm,
 * add or edit checks the title (1 to 10 characters) and the content (1 to 70 characters). It then
 * sends a WriteqmBean to service.addQm or a SetqmBean to service.editQm, through the static
 * writeQm and setqm helpers that any activity can call.
 */
package emp.view.signature;

import android.app.Activity;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.SetqmBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;

import emp.view.Login.R;
import emp.view.signature.other.SigIntentUtil;

/**
 * 添加或编辑签名
 */
public class SigAddOrEditActivity extends Activity{

	private Button a_sig_setting_btn;//配置
	private Button my_sig_btn;//我的名片
	private Button queren_btn;//添加
	private EditText title_edit;//添加标题
	private EditText content_edit;//添加主体内容
	private TextView del_btn;//删除按钮
	/**
	 * Defaults to add mode. init switches it to edit unless the new_flag extra is exactly "true",
	 * so a missing extra also means edit.
	 */
	private boolean flag = true;//true:添加  false:编辑
	/**
	 * Kept as text and parsed to int only when an edit is sent. A null or non-numeric value makes
	 * edit fail with NumberFormatException.
	 */
	private String sigId;
	/**
	 * Set only from the types extra on the exchange path. When it is non-empty, edit submits a new
	 * signature instead of updating sigId.
	 */
	private String neednew;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_add_or_edit);
		
		init();
	}

	private void init() {
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(this, R.id.my_sig);
		SigIntentUtil.intent(this, R.id.mager_sig);
		SigIntentUtil.intent(this, R.id.ex_sig);
		
		a_sig_setting_btn = (Button)findViewById(R.id.a_sig_setting_btn);
		a_sig_setting_btn.setVisibility(View.GONE);
		
		my_sig_btn = (Button)findViewById(R.id.my_sig);
		queren_btn = (Button)findViewById(R.id.queren_btn);
		title_edit = (EditText)findViewById(R.id.title_edit);
		content_edit = (EditText)findViewById(R.id.content_edit);
		del_btn = (TextView)findViewById(R.id.del_btn);
		
		// Clears only the title and leaves the content field as it is.
		del_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title_edit.setText("");
			}
		});
		
		queren_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// flag is fixed during init, so every press takes the same branch for the life of
				// the screen.
				if(flag) {
					add();
				} else {
					edit();
				}
				
			}
		});
		
		String new_flag = getIntent().getStringExtra("new_flag");
		if(!"true".equals(new_flag)) {
			flag = false;
			String ex = getIntent().getStringExtra("ex");
			// There are two sources of prefill. An exchange hand-off passes content, id and type
			// as separate extras with no title, while the normal path passes the whole signature
			// as JSON under dxqm.
			if("true".equals(ex)){
				//交换过来的参数
				content_edit.setText(getIntent().getStringExtra("contnet"));
				sigId = getIntent().getStringExtra("sigid");
				neednew = getIntent().getStringExtra("types");
			} else {
				String dxqm_str = getIntent().getStringExtra("dxqm"); 
				Gson gson = new Gson();
				DXqmBean dxqmBean = gson.fromJson(dxqm_str, DXqmBean.class);
				// c_id is turned into text so that both paths store sigId the same way.
				sigId = dxqmBean.getC_id()+"";
				title_edit.setText(dxqmBean.getC_title());
				content_edit.setText(dxqmBean.getC_content());
			}
		}
	}
	
	/**
	 * 添加签名
	 */
	private void add() {
		try {
			// Only the first failing check is shown, with the title checked before the content.
			// Limits count characters, so a 10-character title passes and an 11-character one is
			// rejected.
			if(title_edit.getText().length() < 1) {
				Toast.makeText(SigAddOrEditActivity.this, "请填写签名名称！", Toast.LENGTH_SHORT).show();
			} else if(title_edit.getText().length() > 10){
				Toast.makeText(SigAddOrEditActivity.this, "签名名称不能超出10个汉字！", Toast.LENGTH_SHORT).show();
			} else  if(content_edit.getText().length() < 1){
				Toast.makeText(SigAddOrEditActivity.this, "请填写签名内容！", Toast.LENGTH_SHORT).show();
			} else  if(content_edit.getText().length() > 70){
				Toast.makeText(SigAddOrEditActivity.this, "签名内容不能超出70字！", Toast.LENGTH_SHORT).show();
			} else {
				WriteqmBean writeqmBean = new WriteqmBean();
				writeqmBean.setC_usernum(UserSession.USER_NAME);
				writeqmBean.setC_capt(UserSession.SESSION_ID);
				writeqmBean.setC_title(title_edit.getText().toString());
				writeqmBean.setC_content(content_edit.getText().toString());
				
				writeQm(this, writeqmBean);
			}
		} catch (Exception e) {
			Toast.makeText(SigAddOrEditActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 编辑签名
	 */
	private void edit() {
		try {
			// Reads the same title_edit and content_edit views again by id and applies the same
			// four limits as add.
			if(((EditText)findViewById(R.id.title_edit)).getText().length() < 1) {
				Toast.makeText(SigAddOrEditActivity.this, "请填写签名名称！", Toast.LENGTH_SHORT).show();
			} else if(((EditText)findViewById(R.id.title_edit)).getText().length() > 10){
				Toast.makeText(SigAddOrEditActivity.this, "签名名称不能超出10个汉字！", Toast.LENGTH_SHORT).show();
			} else  if(((EditText)findViewById(R.id.content_edit)).getText().length() < 1){
				Toast.makeText(SigAddOrEditActivity.this, "请填写签名内容！", Toast.LENGTH_SHORT).show();
			} else  if(((EditText)findViewById(R.id.content_edit)).getText().length() > 70){
				Toast.makeText(SigAddOrEditActivity.this, "签名内容不能超出70字！", Toast.LENGTH_SHORT).show();
			} else if(neednew!=null&&!neednew.equals("")&&neednew.equals(neednew)){
				//签名新增
				WriteqmBean writeqmBean = new WriteqmBean();
				writeqmBean.setC_usernum(UserSession.USER_NAME);
				writeqmBean.setC_capt(UserSession.SESSION_ID);
				writeqmBean.setC_title(((EditText)findViewById(R.id.title_edit)).getText().toString());
				writeqmBean.setC_content(((EditText)findViewById(R.id.content_edit)).getText().toString());
				
				writeQm(this, writeqmBean);
			} else {
				SetqmBean setqm = new SetqmBean();
				setqm.setC_usernum(UserSession.USER_NAME);
				setqm.setC_capt(UserSession.SESSION_ID);
				setqm.setC_id(Integer.parseInt(sigId));
				setqm.setC_title(((EditText)findViewById(R.id.title_edit)).getText().toString());
				setqm.setC_content(((EditText)findViewById(R.id.content_edit)).getText().toString());
				
				setqm(this,setqm);
			}
		}catch(NumberFormatException e){
			Toast.makeText(SigAddOrEditActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(SigAddOrEditActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static and given the calling Activity, so other screens can reuse it, and its toasts and
	 * navigation use that activity. On any server reply it starts SignatureHome with
	 * FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing SignatureHome in the task and finishes the
	 * activities above it. On a connection error it only shows a toast and stays.
	 */
	public static void writeQm(final Activity activity,WriteqmBean writeqmBean)throws Exception {
		ConnectionTool.connRetObj(activity, "service.addQm", "正在处理，请稍等...",
				writeqmBean, DescsBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) {
						DescsBean descsBean = (DescsBean)obj;
						if(descsBean.getDesc() == 0) {
							Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						}
						Intent intent = new Intent(activity, SignatureHome.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
					@Override
					public void error() {
						Toast.makeText(activity, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Follows the same pattern as writeQm for the service.editQm call. Here desc 0 shows 设置成功, and
	 * the return to SignatureHome goes through IntentUtil.intentSysDefault with no extras.
	 */
	public static void setqm(final Activity activity,SetqmBean setqm)throws Exception {
		ConnectionTool.connRetObj(activity, "service.editQm", "正在处理，请稍等...",
				setqm, DescsBean.class, new ConnCallBack() {
					@Override
					public void success(Object obj) {
						DescsBean descsBean = (DescsBean)obj;
						if(descsBean.getDesc() == 0) {
							Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						}
						IntentUtil.intentSysDefault(activity, SignatureHome.class, null);
					}
					@Override
					public void error() {
						Toast.makeText(activity, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
