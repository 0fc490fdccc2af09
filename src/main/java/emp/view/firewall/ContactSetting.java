/*
 * Shows a switch for a contacts-only firewall mode and the number of contacts on the device. The
 * switch state lives in the "firewall" SharedPreferences. On start, the box is checked only when
 * firewallFlag is "1" and hold_up_rule is "2". The contact count is queried on a background thread
 * and posted to a UI handler as the message's what value.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import emp.view.Login.R;

public class ContactSetting extends Activity {
	private TextView count,flagText;
	private CheckBox flag_check;
	private SharedPreferences sp ;
	public Handler handler1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_contact_setting);
		
		count = (TextView) this.findViewById(R.id.count);
		flagText = (TextView) this.findViewById(R.id.flag);
		flag_check = (CheckBox) this.findViewById(R.id.flag_check);
		// The listener reads sp, which is assigned a few lines below; clicks cannot arrive before
		// onCreate returns, so sp is set by then.
		flag_check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Editor edit = sp.edit();
				if(flag_check.isChecked()){
					edit.putString("hold_up_rule", "2");
					edit.putString("firewallFlag", "1");
					flagText.setText("已开启");
					Toast.makeText(ContactSetting.this, "使用小贴士:把您想要接收短信的号码统统加入通讯录中吧!", Toast.LENGTH_LONG).show();
				}else{
					// Unchecking leaves firewallFlag unchanged, so it can stay "1" while the rule
					// is "3,5"; the start-up check then shows the box unchecked.
					edit.putString("hold_up_rule", "3,5");
					flagText.setText("已关闭");
				}
				edit.commit();
			}
		});
		sp = this.getSharedPreferences("firewall", MODE_PRIVATE);
		String flag = sp.getString("firewallFlag", "");
		String model = sp.getString("hold_up_rule", "");
		if (flag.equals("1"))                                                 
		{                                                                                                                                                                                                  
			if (model.equals("2"))
			{
				flag_check.setChecked(true);
				flagText.setText("已开启");
			}else{
				flag_check.setChecked(false);
			}
		}else{
			flag_check.setChecked(false);
		}
		loadContactCounts();

	}
	public void loadContactCounts(){
		// Created on the UI thread so setText runs there; 12 contacts arrive as what 12 and show
		// as "12个".
		handler1 = new Handler(){
		public void handleMessage(Message msg){
		count.setText(String.valueOf(msg.what)+"个");
		}
		};
		new Thread(){
		public void run(){
		//后台查询联系人数量
		int count = 0;  
		Cursor c = ContactSetting.this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);  
		// A null cursor leaves the count at 0.
		if(c != null)  
		count = c.getCount();   
		handler1.sendMessage(handler1.obtainMessage(count)); 
		}
		}.start();
	}
}
