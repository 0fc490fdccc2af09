/*
 * Shows the app's version name from the package manager, with an empty string if the lookup throws
 * or the name is null, and closes on the home button.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于超信宝：名称和当前版本
 */
public class About extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + (version == null ? "" : version));
		click(R.id.btn_home, new Click() {
			@Override
			public void click() {
				finish();
			}
		});
	}
}
