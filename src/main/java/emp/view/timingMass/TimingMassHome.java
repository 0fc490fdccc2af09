/*
 * A start screen with three entries and a back button. geren always opens the new-SMS screen. qiye
 * and kehu open the enterprise or customer contacts screen only when the matching service entry in
 * UserSession.servBeanMaps exists with flag 1. Otherwise they show a product error and open
 * BusinessOpening with the service name.
 */
package emp.view.timingMass;

import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.BusinessOpening;
import emp.view.Login.R;
import emp.view.businessContacts.newContacts.EnterpriseContactsHome;
import emp.view.customerContacts.CustomerContactsHome;
import emp.view.sms.NewSMSActivity;

import java.util.HashMap;
import java.util.Map;

public class TimingMassHome extends BaseActivity {
	private LinearLayout geren;
	private LinearLayout qiye;
	private LinearLayout kehu;
	private Button btn_return;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.t_tm_home);
		geren = (LinearLayout) findViewById(R.id.geren);
		qiye = (LinearLayout) findViewById(R.id.qiye);
		kehu = (LinearLayout) findViewById(R.id.kehu);
		btn_return = (Button) findViewById(R.id.btn_return);

		geren.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Marks the session before opening the new-SMS screen; the forward action in the
				// storage adapter clears the same flag.
				UserSession.CHECK = true;
				IntentUtil.intentSysDefault(TimingMassHome.this,
						NewSMSActivity.class, null);
			}
		});
		qiye.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The service counts as enabled only when the QYTXL entry exists and its flag
				// equals 1; a missing entry or any other flag takes the business-opening path.
				if (UserSession.servBeanMaps.get("QYTXL") != null && UserSession.servBeanMaps.get("QYTXL").getFlag() == 1) {

					IntentUtil.intentSysDefault(TimingMassHome.this,
							EnterpriseContactsHome.class, null);
				} else {

					Toast.makeText(TimingMassHome.this,
							R.string.productError, Toast.LENGTH_SHORT).show();
					// The shared map field is reused by both handlers, and each one overwrites
					// serName before passing it on.
					map.put("serName", "QYTXL");
					IntentUtil.intentSacleRotation(TimingMassHome.this,
							BusinessOpening.class, map);
				}
			}
		});
		kehu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (UserSession.servBeanMaps.get("KHTXL") != null && UserSession.servBeanMaps.get("KHTXL").getFlag() == 1) {

					IntentUtil.intentSysDefault(TimingMassHome.this,
							CustomerContactsHome.class, null);
				} else {
					Toast.makeText(TimingMassHome.this,
							R.string.productError, Toast.LENGTH_SHORT).show();
					map.put("serName", "KHTXL");
					IntentUtil.intentSacleRotation(TimingMassHome.this,
							BusinessOpening.class, map);
				}
			}
		});
		btn_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Back opens MainActivity through an intent instead of finishing this activity.
				IntentUtil.intentSysDefault(TimingMassHome.this,
						MainActivity.class, null);
			}
		});
	}
	/**
	 * Shared parameter map for the BusinessOpening intents; it holds only serName, which each
	 * handler sets just before use.
	 */
	Map<String, String> map = new HashMap<String, String>();
}
