/*
 * Shows the codes of the services passed as JSON under "data" in a multi-choice list, all checked
 * at first. On done, the checked services are sent to service.ktService with isOder 1 for the
 * phone from the "phone" extra, after ConnectionTool.readParams succeeds; a desc of 0 forwards the
 * chosen services to NoCustomMade and closes this screen.
 */
package emp.view.Login;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.ProductMessageResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制开通：列出参数 data 中的默认业务（均已勾选），用户选定后 service.ktService（定制）开通，
 * 再转到已开通业务页面 NoCustomMade
 */
public class CustomMadeSelected extends BaseActivity {
	/**
	 * Parsed services; index i matches list row i because codes are added in the same order. Stays
	 * empty when no "data" extra is given.
	 */
	private List<ProductMessageResponseBean> pList = new ArrayList<ProductMessageResponseBean>();
	private ListView listView;
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_made_selected);
		phone = getIntent().getStringExtra("phone");
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			pList = new Gson().fromJson(data, new TypeToken<List<ProductMessageResponseBean>>() {
			}.getType());
		}
		List<String> codes = new ArrayList<String>();
		for (ProductMessageResponseBean pr : pList) {
			codes.add(pr.getCode());
		}
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, codes));
		// Checks every row, so all services are chosen unless the user unticks some.
		for (int i = 0; i < codes.size(); i++) {
			listView.setItemChecked(i, true);
		}
		click(R.id.done, new Click() {
			@Override
			public void click() {
				open();
			}
		});
	}

	private void open() {
		final List<ProductMessageResponseBean> selected = new ArrayList<ProductMessageResponseBean>();
		// Walks pList by index and reads the check state of the row at the same position, e.g.
		// rows 0 and 2 checked out of 3 gives a list of those two services in that order.
		for (int i = 0; i < pList.size(); i++) {
			if (listView.isItemChecked(i)) {
				selected.add(pList.get(i));
			}
		}
		// An empty selection stops here, before any network call.
		if (selected.isEmpty()) {
			showShort("请至少选择一项业务");
			return;
		}
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				String[] codes = new String[selected.size()];
				for (int i = 0; i < codes.length; i++) {
					codes[i] = selected.get(i).getCode();
				}
				KtServiceRequestBean kr = new KtServiceRequestBean();
				kr.setMobile(phone);
				kr.setCodes(codes);
				kr.setIsOder(1);// 定制
				ConnectionTool.connRetObj(CustomMadeSelected.this, "service.ktService", "正在处理，请稍等...", kr,
						KtServiceRequestBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj) throws Exception {
								// A null result counts as failure, as does any nonzero desc.
								if (obj != null && ((DescsBean) obj).getDesc() == 0) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("data", new Gson().toJson(selected));
									IntentUtil.intentSysDefault(CustomMadeSelected.this, NoCustomMade.class, map);
									finish();
								} else {
									showShort("业务开通失败！，请重试");
								}
							}

							@Override
							public void error() {
								showShort("业务开通失败！，请重试");
							}
						});
			}

			@Override
			public void error() {
				showShort("业务开通失败！，请重试！");
			}
		});
	}
}
