/*
 * Lists the codes of the services passed as JSON under "data", showing an empty list when the
 * extra is missing, and on done opens MainActivity and closes itself.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.login.model.ProductMessageResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册后已开通的业务：列出参数 data（ProductMessageResponseBean 列表的 json）中的业务，进入主界面
 */
public class NoCustomMade extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_custom_made);
		List<String> codes = new ArrayList<String>();
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			List<ProductMessageResponseBean> pList = new Gson().fromJson(data,
					new TypeToken<List<ProductMessageResponseBean>>() {
					}.getType());
			for (ProductMessageResponseBean pr : pList) {
				// Only the code of each service is shown, not any other field.
				codes.add(pr.getCode());
			}
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, codes));
		click(R.id.done, new Click() {
			@Override
			public void click() {
				IntentUtil.intentSysDefault(NoCustomMade.this, MainActivity.class, null);
				// Finishing keeps this screen off the back stack once MainActivity opens.
				finish();
			}
		});
	}
}
