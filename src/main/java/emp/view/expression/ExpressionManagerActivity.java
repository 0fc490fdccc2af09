/*
 * Shows the user's groups and contacts in two lists, each loaded from a remote service, and opens
 * a per-group or per-contact settings screen when a row is tapped. onCreate binds the views and
 * wires the two add rows to selection screens. It then calls initGroup and initPerson one after
 * the other. Each request asks for page 0 with 30 items using the session user name and id. Its
 * success callback hands the decoded list to setQunzuLisView or setLxrLisView, which fill the
 * adapter and attach a click handler that passes the tapped bean as JSON under the "data" extra.
 */
package emp.view.expression;

import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.GroupfindBean;
import com.lansaza.communication.bqdx.model.LxrfindBean;
import com.lansaza.communication.bqdx.model.WritefindBean;

import emp.view.Login.R;
import emp.view.expression.adapter.ExpManagerContactListAdapter;
import emp.view.expression.adapter.ExpManagerGroupListAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group list and contact list are filled independently, so either can appear without the other
 * if one request fails.
 */
public class ExpressionManagerActivity extends BasicSmsFace
{
	private ListView qunzu_list;
	private ListView lxr_list;

	private ExpManagerGroupListAdapter qunzu_adapter;
	private ExpManagerContactListAdapter lxr_adapter;   //短信联系人

	/**
	 * Tappable rows that open the screens for picking groups or contacts to add.
	 */
	private RelativeLayout add_qz_sig, add_lxr_sig;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_manager);
		initTopReturnHome();

		qunzu_list = (ListView) findViewById(R.id.qunzu_list);
		qunzu_adapter = new ExpManagerGroupListAdapter(this);

		lxr_list = (ListView) findViewById(R.id.lxr_list);
		lxr_adapter = new ExpManagerContactListAdapter(this);

		add_qz_sig = (RelativeLayout) findViewById(R.id.add_qz_sig);
		add_lxr_sig = (RelativeLayout) findViewById(R.id.add_lxr_sig);

		add_qz_sig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Map<String, String> map = new HashMap<String, String>();
				// Both add rows send the same "label" extra as a string; the target screens read
				// it.
				map.put("label", "3");
				IntentUtil.intentSysDefault(ExpressionManagerActivity.this, ExpManagerToTheContact.class, map);
			}
		});

		add_lxr_sig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("label", "3");
				IntentUtil.intentSysDefault(ExpressionManagerActivity.this, ExpManagerToSelectContact.class, map);
			}
		});

		// Both requests start here without waiting for each other; the lists fill in whichever
		// order the callbacks arrive.
		initGroup();
		initPerson();
	}

	private void initGroup()
	{
		try
		{
			WritefindBean writefindBean = new WritefindBean();
			writefindBean.setC_usernum(UserSession.USER_NAME);
			writefindBean.setC_capt(UserSession.SESSION_ID);
			// Only this first page is requested; no later pages are fetched on this screen.
			writefindBean.setnCurrentPage(0);
			writefindBean.setnPageSize(30);

			// The anonymous TypeToken subclass keeps the generic type List<GroupfindBean> at
			// runtime so it can be passed as the expected result type.
			Type retType = new TypeToken<List<GroupfindBean>>()
			{
			}.getType();

			ConnectionTool.connRetObj(ExpressionManagerActivity.this, "service.getAllGroupBQ", "正在读取群组列表...", writefindBean, retType, new ConnCallBack()
			{
				@Override
				public void success(Object obj)
				{
					// The unchecked cast relies on the result having been decoded with retType
					// above.
					List<GroupfindBean> list = (List<GroupfindBean>) obj;
					setQunzuLisView(list);
				}

				@Override
				public void isNull(Context context)
				{
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(context, "没有查询到群组信息！", 0).show();
					// This calls initPerson again, so when no groups are found the contact request
					// runs a second time after the one from onCreate.
					initPerson();
				}

				@Override
				public void error()
				{
					Toast.makeText(ExpressionManagerActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			// Catches failures thrown while building or starting the request; failures reported
			// through the callback are handled in error().
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	private void initPerson()
	{
		try
		{
			WritefindBean writefindBean = new WritefindBean();
			writefindBean.setC_usernum(UserSession.USER_NAME);
			writefindBean.setC_capt(UserSession.SESSION_ID);
			writefindBean.setnCurrentPage(0);
			writefindBean.setnPageSize(30);

			Type retType = new TypeToken<List<LxrfindBean>>()
			{
			}.getType();

			ConnectionTool.connRetObjContinuous(ExpressionManagerActivity.this, "service.getAllListBQ", "正在读取联系人信息...", writefindBean, retType, new ConnCallBack()
			{
				@Override
				public void success(Object obj)
				{
					List<LxrfindBean> list = (List<LxrfindBean>) obj;
					setLxrLisView(list);
				}

				@Override
				public void error()
				{
					Toast.makeText(ExpressionManagerActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

                @Override
                public void isNull(Context context)
                {
                    Toast.makeText(ExpressionManagerActivity.this, "没有查询到联系人信息！", Toast.LENGTH_SHORT).show();
                }
            });
		}
		catch (Exception e)
		{
			// Setup failures here use conn_sys_err, while callback errors use conn_date_err.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	private void setQunzuLisView(List<GroupfindBean> list)
	{
		// The list is assigned before the adapter is attached, so the first layout already shows
		// the rows; a later callback replaces both the data and the click listener.
		qunzu_adapter.assignment(list);
		qunzu_list.setAdapter(qunzu_adapter);
		qunzu_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				GroupfindBean gb = qunzu_adapter.getItem(position);

				Intent intent = new Intent(ExpressionManagerActivity.this, FaceQZSet.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a FaceQZSet is already on the back stack, the
				// activities above it are finished and it is reused.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The receiving screen must parse this JSON back as a GroupfindBean.
				intent.putExtra("data", new Gson().toJson(gb));
				startActivity(intent);
			}
		});
	}

	private void setLxrLisView(List<LxrfindBean> list)
	{
		lxr_adapter.assignment(list);
		lxr_list.setAdapter(lxr_adapter);
		lxr_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LxrfindBean lb = lxr_adapter.getItem(position);

				Intent intent = new Intent(ExpressionManagerActivity.this, FacePersonSet.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The receiving screen must parse this JSON back as a LxrfindBean.
				intent.putExtra("data", new Gson().toJson(lb));
				startActivity(intent);
			}
		});
	}

}
