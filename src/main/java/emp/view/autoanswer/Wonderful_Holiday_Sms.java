/*
 * Lists holiday messages from service.getAutoAnswerHoliday for the logged-in phone; tapping one
 * returns its text to the caller under "wonderful_holiday_sms" with RESULT_OK and closes, so the
 * caller must start this screen for a result.
 */
package emp.view.autoanswer;

import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.zdyd.model.AutoAnswerContactsBean;

import emp.view.Login.R;
import emp.view.autoanswer.adapter.WonderfulHolidaySmsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩节日短信：选择一条节日短信作为应答内容返回
 */
public class Wonderful_Holiday_Sms extends BaseAutoAnswer {

	private WonderfulHolidaySmsAdapter adapter;
	private ListView textList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_aa_wonderful_holiday_sms);
		initTopReturnHome();
		textList = (ListView) getView(R.id.text_list);
		adapter = new WonderfulHolidaySmsAdapter(this);
		textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("wonderful_holiday_sms", adapter.getItem(position).getAutoAnswerMessage());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		initData();
	}

	private void initData() {
		try {
			ConnectionTool.connRetObj(this, "service.getAutoAnswerHoliday", "正在刷新数据...", UserSession.USER_NAME,
					new TypeToken<AutoAnswerContactsBean[]>() {
					}.getType(), new ConnCallBack() {
						public void success(Object obj) {
							AutoAnswerContactsBean[] arr = (AutoAnswerContactsBean[]) obj;
							List<AutoAnswerContactsBean> list = new ArrayList<AutoAnswerContactsBean>();
							for (int i = 0; i < arr.length; i++) {
								// Null entries and entries without a message are dropped, so every
								// row has a text to return and positions still line up with the
								// adapter.
								if (arr[i] != null && arr[i].getAutoAnswerMessage() != null) {
									list.add(arr[i]);
								}
							}
							adapter.assignment(list);
							// The adapter is attached only after data arrives, so no tap can be
							// handled before then.
							textList.setAdapter(adapter);
						}

						public void error() {
							showShort(R.string.conn_date_err);
						}
					});
		} catch (Exception e) {
			// Reached when the call throws before any callback runs; a failed request ends in
			// error() instead.
			showShort(R.string.conn_sys_err);
		}
	}
}
