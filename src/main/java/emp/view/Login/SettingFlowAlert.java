/*
 * Activity that shows the stored traffic-alert size in MB and lets the user change it through a
 * text-entry dialog. onCreate reads the value from MSharePrefUtil under PREFS_SEND_FLOW_ALERT and
 * shows it with an "M" suffix, or 15M when it is empty. Tapping the label opens dialog 0, and that
 * dialog's confirm button checks the input, normalizes it, then stores it and refreshes the label.
 */
package emp.view.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.util.MSharePrefUtil;

public class SettingFlowAlert extends Activity {
	
	public static final String PREFS_SEND_FLOW_ALERT = "prefs_send_flow_alert";
	private CheckBox cb;
	private SharedPreferences sp;
	private TextView fasongll;
	private String sendFlowAlertValue;
	private boolean isSendMsgByApp = false;
	public static final String tag = SettingFlowAlert.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_flow_alert);

		Button btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(SettingFlowAlert.this,
						MainActivity.class, null);
			}
		});
		fasongll = (TextView) findViewById(R.id.fasongll);
		sendFlowAlertValue = MSharePrefUtil.getStringPrefs(PREFS_SEND_FLOW_ALERT,
				SettingFlowAlert.this);
		if (!TextUtils.isEmpty(sendFlowAlertValue)) {
			fasongll.setText(sendFlowAlertValue + "M");
		} else {
			fasongll.setText("15M");
		}
		fasongll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
	}
	
	
	/**
	 * Ignores id and builds the same input dialog; managed dialogs are created once and reused, so
	 * the field keeps its last text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_setting, null);
		return new AlertDialog.Builder(this).setTitle("发送流量提醒").setView(
				textEntryView).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText et = (EditText) textEntryView
								.findViewById(R.id.etttmr);
						String value = et.getText().toString();
						if (!(value == null || "".equals(value))) {
							if (isNum(value)) {
								// Input must be numeric and below 100000000. Decimals are rounded
								// to one place (12.34 gives 123.4, rounds to 123, giving 12.3).
								// Whole numbers lose leading zeros (007 becomes 7).
								if (Double.parseDouble(value) < 100000000) {
									if (value.indexOf(".") > -1) {
										value = Math.round(Double
												.parseDouble(value) * 10)
												/ 10.0
												+ "";
									} else {
										value = Integer.parseInt(value) + "";
									}
									MSharePrefUtil.storePrefs(
											PREFS_SEND_FLOW_ALERT, value,
											SettingFlowAlert.this);
									fasongll.setText(value + "M");
								} else {
									Toast.makeText(SettingFlowAlert.this,
											"发送流量过大，请重新输入",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(SettingFlowAlert.this,
										"请输入数字", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(SettingFlowAlert.this, "请输入数字",
									Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
	}
	
	public static boolean isNum(String value) {
		// Accepts an optional sign followed by digits with an optional fraction, or a fraction
		// alone: "-3", "2.5" and ".5" match, while "5." and "1e3" do not.
		return value.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
	}
}
