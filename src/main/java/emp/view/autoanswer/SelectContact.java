/*
 * Lets the user choose contacts for an auto-reply and sends them back to the caller. On creation
 * it requests the user's contact list from the server with "service.getLxr" and the session
 * credentials, then shows the result in a list. Taps toggle a row's flag in SigContactAdapter's
 * static isSelected map and add or remove that entry in groupList. The return button sends
 * groupList back under "SelectedContact" with result code 0x465 and finishes, or asks the user to
 * pick someone if nothing is selected.
 */
package emp.view.autoanswer;

import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;

import emp.view.Login.R;
import emp.view.signature.myAdapter.SigContactAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectContact extends BaseAutoAnswer {
	private ListView qunzu_list;
	private Button return_btn;
	/**
	 * Contacts picked so far, kept in tap order; this list is returned to the caller.
	 */
	private List<BqTypeBean> groupList = new ArrayList<BqTypeBean>();
	private SigContactAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_select_contact);
		init();
	}

	private void init() {
		initTopReturnHome();
		initSetAutoAnswer();
		return_btn = (Button) findViewById(R.id.return_btn);
		return_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns only when at least one contact is picked; otherwise the screen stays
				// open with a prompt.
				if(groupList.size() > 0){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("SelectedContact",
						(Serializable) groupList);
				intent.putExtras(bundle);
				// Result code 0x465 is not RESULT_CANCELED, which is the condition
				// Holiday_Answer_Edit checks before reading the list.
				setResult(0x465, intent.setAction(Intent.ACTION_VIEW));
				finish();
			}else{
				Toast.makeText(SelectContact.this, "请选择联系人", Toast.LENGTH_SHORT).show();
			}
		}
	});
		qunzu_list = (ListView) findViewById(R.id.qunzu_list);
		adapter = new SigContactAdapter(this);
		initPersonData(null);
	}

	@SuppressWarnings("unchecked")
	private void initPersonData(String keyWord) {
		try {
			QzbqtypeBean qzbqtypeBean = new QzbqtypeBean();
			qzbqtypeBean.setUserNum(UserSession.USER_NAME);
			qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
			// The contact query carries a one-element typeCodes array alongside the user number
			// and session id.
			qzbqtypeBean.setTypeCodes(new int[1]);
			Type retType = new TypeToken<List<BqTypeBean>>() {
			}.getType();
			// Gson's TypeToken supplies the generic List<BqTypeBean> type, so success receives an
			// already-parsed list and hands it to setLisView.
			ConnectionTool.connRetObj(this, "service.getLxr","信息读取中...", qzbqtypeBean, retType, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					List<BqTypeBean> bqgrouplist = (List<BqTypeBean>) obj;
					setLisView(bqgrouplist);
				}

				@Override
				public void error() {
					Toast.makeText(SelectContact.this, R.string.conn_date_err,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					Toast.makeText(context, "没有联系人信息！", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(SelectContact.this, R.string.conn_sys_err,Toast.LENGTH_SHORT).show();
		}
	}

	private void setLisView(List<BqTypeBean> list) {
		// Loads the list into the adapter, attaches it and installs the tap handler; this runs
		// each time a load succeeds.
		adapter.assignment(list);
		qunzu_list.setAdapter(adapter);
		qunzu_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BqTypeBean btb = adapter.getItem(position);
				// Selection flags live in a static map keyed by row position, so they belong to
				// the adapter class rather than to this adapter instance.
				boolean check = SigContactAdapter.isSelected.get(position);
				if (check) {
					SigContactAdapter.isSelected.put(position, false);
					// Removes the same object that was added when the row was first checked, so
					// groupList stays in step with the flags.
					groupList.remove(btb);
				} else {
					SigContactAdapter.isSelected.put(position, true);
					groupList.add(btb);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

}
