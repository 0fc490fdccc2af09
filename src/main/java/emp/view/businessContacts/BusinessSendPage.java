/*
 * Screen for writing one SMS to staff picked from an address book. onCreate parses the JSON
 * receiver list from the intent and shows the receivers' names and any preset text. The wish
 * button hands the raw list to UserSession and opens the wish page. Send joins the mobiles and
 * opens RemoteSendSms with numbers, text and list type.
 */
package emp.view.businessContacts;

import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.Login.R;
import emp.view.freeExSms.FreeEXWishActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给企业通讯录中选中的人员写短信：可插入精彩短信，经超信宝远程发送（RemoteSendSms）
 */
public class BusinessSendPage extends BaseBusinessContacts implements View.OnClickListener {

	private List<StaffInfoResposeBean> receivers = new ArrayList<StaffInfoResposeBean>();
	/**
	 * Raw JSON kept exactly as received, so the wish page is given the same receiver list.
	 */
	private String listData;
	private EditText content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_send_page);
		initTopReturnHome();
		listData = getIntent().getStringExtra("list");
		if (!TextUtils.isEmpty(listData)) {
			// Bad JSON is only logged and leaves receivers empty, so the page still opens and send
			// then reports that no receiver is chosen.
			try {
				List<StaffInfoResposeBean> list = new Gson().fromJson(listData,
						new TypeToken<List<StaffInfoResposeBean>>() {
						}.getType());
				if (list != null) {
					receivers = list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder names = new StringBuilder();
		for (StaffInfoResposeBean staff : receivers) {
			// Joins names with a full-width comma, e.g. staff named A and B show as A，B.
			names.append(names.length() > 0 ? "，" : "").append(staff.getStaffName());
		}
		((TextView) findViewById(R.id.tv_receivers)).setText(names);
		content = (EditText) findViewById(R.id.et_content);
		if (getIntent().getStringExtra("content") != null) {
			content.setText(getIntent().getStringExtra("content"));
		}
		findViewById(R.id.btn_free_ex).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
	}

	/** 通讯录类型（RemoteSendSms 的 txlType）：0 企业通讯录 */
	protected String getTxlType() {
		return "0";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_free_ex:
			// 选精彩短信后回到本页（企业或客户）
			UserSession.WHICH_TXL = "0".equals(getTxlType());
			// Puts the JSON this page was opened with into shared session state for the wish page.
			UserSession.contactData = listData;
			Map<String, String> wish = new HashMap<String, String>();
			wish.put("txl", "1");
			IntentUtil.intentSysDefault(this, FreeEXWishActivity.class, wish);
			break;
		case R.id.send:
			StringBuilder phones = new StringBuilder();
			for (StaffInfoResposeBean staff : receivers) {
				// Staff without a mobile are skipped, and the rest are joined with "UUU", e.g.
				// mobiles 111 and 222 give 111UUU222.
				if (!TextUtils.isEmpty(staff.getStaffMobile())) {
					phones.append(phones.length() > 0 ? "UUU" : "").append(staff.getStaffMobile());
				}
			}
			if (phones.length() == 0) {
				Toast.makeText(this, "请选择收信人！", Toast.LENGTH_SHORT).show();
			} else if (content.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入短信内容！", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phoneNum", phones.toString());
				map.put("neirong", content.getText().toString());
				map.put("sendFlag", "1");
				map.put("txlType", getTxlType());
				IntentUtil.intentSysDefault(this, RemoteSendSms.class, map);
			}
			break;
		default:
			break;
		}
	}
}
