/*
 * Lists the phone's SMS conversations. onResume reloads them on a background task every time the
 * screen becomes visible, then hands the result to the adapter on the UI thread. Tapping a
 * conversation opens MessageBoxList with the thread's address, ID and snippet, and the top-right
 * button opens NewSMSActivity.
 */
package emp.view.sms;

import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.emp.merge.activity.message.Adapter.MessageHomeAdapter;

import emp.view.Login.R;
import emp.view.bean.SMSBean;
import emp.view.util.RexseeSMS;
import emp.view.util.TopBarIntentUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信首页(旧版): 手机短信会话列表, 点开进入会话, 右上角写新短信
 */
public class SMSHomeActivity extends BaseActivity {
	private ListView listView;
	private View loadingView;
	private MessageHomeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_home);
		TopBarIntentUtil.intent(this, R.id.btn_home, null);
		TopBarIntentUtil.intent(this, R.id.btn_other, NewSMSActivity.class);
		listView = (ListView) findViewById(R.id.list);
		loadingView = findViewById(R.id.loading_textview);
		adapter = new MessageHomeAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SMSBean sb = adapter.getItem(position);
				// Resets the shared unsent-content text so the opened conversation does not start
				// with a carried-over draft.
				UserSession.MESSAGE_CONTENT_LAST = "";
				Map<String, String> map = new HashMap<String, String>();
				map.put("phoneNumber", sb.getAddress());
				map.put("threadId", sb.getThread_id());
				map.put("snippet", sb.getMsg_snippet());
				IntentUtil.intentSysDefault(SMSHomeActivity.this, MessageBoxList.class, map);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading view stays visible until the query returns; reloading in onResume picks up
		// messages that changed while this screen was hidden.
		loadingView.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, List<SMSBean>>() {
			@Override
			protected List<SMSBean> doInBackground(Void... params) {
				// The query runs off the UI thread; the list and loading view are only touched in
				// onPostExecute.
				return new RexseeSMS(SMSHomeActivity.this).getThreadsAndName(0);
			}

			@Override
			protected void onPostExecute(List<SMSBean> result) {
				loadingView.setVisibility(View.GONE);
				adapter.assignment(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
