/*
 * Shows two server-loaded lists, the user's groups and the contacts, each with its own
 * SigManagerListAdapter, and opens the per-group or per-contact signature screen when a row is
 * tapped. Both loads start from init and send the same request of user number and session id,
 * differing only in service name and result handler. Both add rows open selection screens with
 * label "3". Taps on list rows pass label "0" for a group or "1" for a contact, plus the row's id
 * and name joined into one string extra.
 */
package emp.view.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.entity.HzQzMessageBean;
import com.lansaza.communication.dxqm.model.DownloadInBean;

import emp.view.Login.R;
import emp.view.signature.myAdapter.SigManagerListAdapter;
import emp.view.signature.other.SigIntentUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名管理模块
 * 功能列表：
 * 添加群组签名。
 * 添加联系人签名。
 * 点击群组或联系人，显示群组或联系人的签名列表。
 */
public class SigManagerActivity extends Activity {

	private Button mager_sig;
	private ListView qunzu_list;
	private ListView lxr_list;

	private RelativeLayout add_qz_sig;
	private RelativeLayout add_lxr_sig;
	/**
	 * Each list has its own adapter instance, so the two lists keep separate rows.
	 */
	private SigManagerListAdapter qunzu_adapter;
	private SigManagerListAdapter lxr_adapter;

	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_manager);

		init();
	}

	private void init() {
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(this, R.id.my_sig);
		SigIntentUtil.intent(this, R.id.mager_sig);
		SigIntentUtil.intent(this, R.id.ex_sig);
		SigIntentUtil.intent(this, R.id.a_sig_setting_btn);

		title = (TextView) findViewById(R.id.a_sig_title_text);
		title.setText("签名管理");
		mager_sig = (Button) findViewById(R.id.mager_sig);
		qunzu_list = (ListView) findViewById(R.id.qunzu_list);
		qunzu_adapter = new SigManagerListAdapter(this);
		lxr_list = (ListView) findViewById(R.id.lxr_list);
		lxr_adapter = new SigManagerListAdapter(this);
		add_qz_sig = (RelativeLayout) findViewById(R.id.add_qz_sig);
		add_lxr_sig = (RelativeLayout) findViewById(R.id.add_lxr_sig);
		// Both add rows send the same label value; they differ only in the screen they open.
		add_qz_sig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("label", "3");
				IntentUtil.intentSysDefault(SigManagerActivity.this,
						SigToTheContact.class, map2);
			}
		});
		add_lxr_sig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("label", "3");
				IntentUtil.intentSysDefault(SigManagerActivity.this,
						SigManagerToSelectContact.class, map2);
			}
		});

		// The two requests start back to back, and each success fills its own list.
		initGroup();
		initPerson();
	}

	/**
	 * Fetches the groups from service.queryGroup and fills qunzu_list through setQunzuLisView; the
	 * error and isNull callbacks only show a toast.
	 */
	private void initGroup() {
		try {
			DownloadInBean dib = new DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);

			Type retType = new TypeToken<List<HzQzMessageBean>>() {
			}.getType();

			ConnectionTool.connRetObj(this, "service.queryGroup", "信息读取中..."
					, dib, retType, new ConnCallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void success(Object obj) {
							List<HzQzMessageBean> list = (List<HzQzMessageBean>) obj;
							setQunzuLisView(list);
						}

						@Override
						public void error() {
							Toast.makeText(SigManagerActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(SigManagerActivity.this,
									"没有查询到群组信息！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// Exceptions raised while starting the request show the no-group toast here rather
			// than a system-error toast.
			Toast.makeText(this, "没有查询到群组信息！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the contact entries from service.findLxrSetService, calling connRetObjContinuous
	 * rather than connRetObj, and fills lxr_list through setLxrLisView.
	 */
	private void initPerson() {
		try {
			DownloadInBean dib = new DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);

			Type retType = new TypeToken<List<HzQzMessageBean>>() {
			}.getType();

			ConnectionTool.connRetObjContinuous(this, "service.findLxrSetService",
					"信息读取中...", dib, retType, new ConnCallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void success(Object obj) {
							List<HzQzMessageBean> list = (List<HzQzMessageBean>) obj;
							setLxrLisView(list);
						}

						@Override
						public void error() {
							Toast.makeText(SigManagerActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(SigManagerActivity.this,
									"没有查询到联系人信息！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, "没有查询到群组信息！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A tap on a group opens SigManagerContactActivity with label "0" and a group extra joining id
	 * and name with -cxb-; for example, id 12 and name A give "12-cxb-A".
	 */
	private void setQunzuLisView(final List<HzQzMessageBean> list) {
		qunzu_adapter.assignment(list);
		qunzu_list.setAdapter(qunzu_adapter);
		qunzu_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HzQzMessageBean hz = qunzu_adapter.getItem(position);

				Intent intent = new Intent(SigManagerActivity.this,
						SigManagerContactActivity.class);
				// If SigManagerContactActivity is already in the task, CLEAR_TOP closes the
				// screens above it instead of stacking another copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("label", "0");
				intent.putExtra("group", hz.getQzId() + "-cxb-" + hz.getQzName());
				startActivity(intent);
			}
		});
	}

	/**
	 * Works like setQunzuLisView but for contacts: the label is "1" and the id-cxb-name string
	 * goes under the extra person instead of group.
	 */
	private void setLxrLisView(final List<HzQzMessageBean> list) {
		lxr_adapter.assignment(list);
		lxr_list.setAdapter(lxr_adapter);
		lxr_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HzQzMessageBean hz = lxr_adapter.getItem(position);

				Intent intent = new Intent(SigManagerActivity.this,
						SigManagerContactActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("label", "1");
				intent.putExtra("person", hz.getQzId() + "-cxb-" + hz.getQzName());
				startActivity(intent);
			}
		});
	}
}
