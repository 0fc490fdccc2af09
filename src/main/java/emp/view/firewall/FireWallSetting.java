/*
 * Lets the user switch the SMS firewall on or off and opens the screens for reporting unblocked
 * messages, help and suggestions. The switch state is stored in the private "firewall" preferences
 * as the string "1" or "0" under firewallFlag. onCreate reads that value into the checkbox and its
 * label, and each tap writes the new value back. Any stored value other than "1", including a
 * missing one, shows as off.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import emp.view.Login.Help;
import emp.view.Login.Proposal;
import emp.view.Login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信防火墙设置：总开关、举报漏拦短信、帮助、意见建议
 */
public class FireWallSetting extends Activity {
	private CheckBox flag_check;
	private TextView flagText;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_setting);
		sp = getSharedPreferences("firewall", Context.MODE_PRIVATE);

		flagText = (TextView) findViewById(R.id.flag);
		flag_check = (CheckBox) findViewById(R.id.flag_check);
		showFlag("1".equals(sp.getString("firewallFlag", "")));
		flag_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = sp.edit();
				// By the time onClick runs, the CheckBox has already toggled itself, so isChecked
				// is the new state. commit writes synchronously, so the preference is saved before
				// the label changes.
				edit.putString("firewallFlag", flag_check.isChecked() ? "1" : "0");
				edit.commit();
				showFlag(flag_check.isChecked());
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.unholdup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The report screen is opened with no extras, unlike Help and Proposal below.
				IntentUtil.intentSysDefault(FireWallSetting.this, UnHoldUpSms.class, null);
			}
		});
		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallSetting.this, Help.class, firewallFlag());
			}
		});
		findViewById(R.id.proposal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(FireWallSetting.this, Proposal.class, firewallFlag());
			}
		});
	}

	/**
	 * Keeps the checkbox and the status label in step. It runs once for the saved state at start
	 * and again after every tap.
	 */
	private void showFlag(boolean on) {
		flag_check.setChecked(on);
		flagText.setText(on ? "已开启" : "已关闭");
	}

	// Help/Proposal 中 flag=2 表示短信防火墙业务
	private Map<String, String> firewallFlag() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("flag", "2");
		return map;
	}
}
