/*
 * Shows the customer-space entries whose myphone matches UserSession.USER_NAME, read through
 * CustomerSpaceData, in two lists, each newest first. One list holds the focused entries (concern
 * 1) and the other holds all of the user's entries. Tapping an entry opens a three-choice dialog
 * to remove it, switch its focus flag, or open the detail screen. Each action updates the database
 * first and then the in-memory lists and adapters. The focused section is shown only while its
 * list has entries.
 */
package com.emp.merge.activity.subtitle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.emp.merge.customerspace.CustomerSpaceDetail;
import com.emp.merge.customerspace.adapter.CustomerSpaceAdapter;
import com.emp.merge.customerspace.bean.CustomerSpaceBean;
import com.emp.merge.customerspace.database.CustomerSpaceData;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerSpaceActivity extends BaseActivity {

	private Button btn_return;
	private ListView listView1;
	private ListView lv_zdgz;
	private List<CustomerSpaceBean> zdList;
	private List<CustomerSpaceBean> csList;
	private CustomerSpaceAdapter za;
	private CustomerSpaceAdapter csa;
	private RelativeLayout rl_zdgz;
	private RelativeLayout rl_kjnr;
	/**
	 * The position of each label is the which value the dialog switches on: 0 removes, 1 changes
	 * focus and 2 opens the detail. Reordering the labels means changing the switch cases as well.
	 */
	private String[] zdcz = { "移除", "取消关注", "查看内容"};
	private String[] cz = { "移除", "重点关注", "查看内容"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_space_home);
		btn_return = (Button) findViewById(R.id.btn_return);
		listView1 = (ListView) findViewById(R.id.listView1);
		lv_zdgz = (ListView) findViewById(R.id.lv_zdgz);
		rl_zdgz = (RelativeLayout) findViewById(R.id.rl_zdgz);
		rl_kjnr = (RelativeLayout) findViewById(R.id.rl_kjnr);
		init();
	}

	private void init() {
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The full list is filtered only by user, so focused entries appear in both lists.
		zdList = QueryCustomerSpace(1);
		csList = QueryCustomerSpace(0);
		if (zdList != null && zdList.size() > 0) {
			rl_zdgz.setVisibility(View.VISIBLE);
		} else {
			rl_zdgz.setVisibility(View.GONE);
		}
		za = new CustomerSpaceAdapter(this, zdList);
		lv_zdgz.setAdapter(za);
		lv_zdgz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CustomerSpaceBean csb = za.getItem(arg2);
				if (csb != null) {
					showZDListDialog(zdcz, csb);
				}
			}

		});
		csa = new CustomerSpaceAdapter(this, csList);
		listView1.setAdapter(csa);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CustomerSpaceBean csb = csa.getItem(arg2);
				if (csb != null) {
					showListDialog(cz, csb);
				}
			}

		});
	}

	/**
	 * An l_concern of 1 builds " concern = 1 and  myphone = '<name>'" and an l_concern of 0 builds
	 * " myphone = '<name>'"; any other value passes a null where.
	 */
	private List<CustomerSpaceBean> QueryCustomerSpace(int l_concern) {
		List<CustomerSpaceBean> list = new ArrayList<CustomerSpaceBean>();
		String where = null;
		if (l_concern == 1) {
			where = new StringBuilder(" concern")
					.append(" = ")
					.append(l_concern).append(" and ")
					.append(" myphone = '")
					.append(UserSession.USER_NAME)
					.append("'")
					.toString();
		} else if (l_concern == 0) {
			where = " myphone = '" + UserSession.USER_NAME + "'";
		}
		Cursor c = CustomerSpaceData.select(this, null,
				where, null, " c_time_long desc ");
		try {
			if (c != null) {
				try {
					// A column read that throws stops the loop at that row and keeps the rows
					// already added. The finally block closes the cursor in every case.
					for (int i = 0; i < c.getCount(); i++) {
						c.moveToPosition(i);
						int _id = c.getInt(c.getColumnIndex("_id"));
						int n_id = c.getInt(c.getColumnIndex("n_id"));
						String c_title = c.getString(c
								.getColumnIndex("c_title"));
						String c_context = c.getString(c
								.getColumnIndex("c_context"));
						Long c_time_long = c.getLong(c
								.getColumnIndex("c_time_long"));
						String c_time = c.getString(c.getColumnIndex("c_time"));
						int type = c.getInt(c.getColumnIndex("type"));
						int concern = c.getInt(c.getColumnIndex("concern"));
						String myphone = c
								.getString(c.getColumnIndex("myphone"));

						CustomerSpaceBean cb = new CustomerSpaceBean();
						cb.set_id(_id);
						cb.setC_context(c_context);
						cb.setC_time(c_time);
						cb.setC_time_long(c_time_long);
						cb.setC_title(c_title);
						cb.setConcern(concern);
						cb.setMyphone(myphone);
						cb.setN_id(n_id);
						cb.setType(type);
						list.add(cb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Never null: when there is no cursor, the list is empty.
		return list;
	}

	private void showZDListDialog(String[] arg, final CustomerSpaceBean gb) {
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(arg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							delete(gb);
							break;
						// In the focused dialog, choice 1 passes type 1, which clears focus;
						// showListDialog passes type 0 to set it.
						case 1:
							editConcern(gb, 1);
							break;
						case 2:
							jump2Detail(gb);
							break;
						}
					}
				}).show();
	}

	/**
	 * The database row is deleted by id and phone before the bean is taken out of both lists and
	 * both adapters are refreshed.
	 */
	private void delete(CustomerSpaceBean gb) {
		CustomerSpaceData.delete2(this, gb.get_id(), gb.getMyphone());
		zdList.remove(gb);
		za.notifyDataSetChanged();
		csList.remove(gb);
		csa.notifyDataSetChanged();
		Toast.makeText(this, "移除完毕", Toast.LENGTH_SHORT).show();
	}

	private void jump2Detail(CustomerSpaceBean gb) {
		Map<String, String> map = new HashMap<String, String>();
		// The whole bean goes to the detail screen as one JSON string under the key "data".
		String data = SystemTool.gson.toJson(gb);
		map.put("data", data);
		IntentUtil.intentSysDefault(this, CustomerSpaceDetail.class, map);
	}

	/**
	 * Type 0 stores concern 1 and moves the bean to the end of both lists. Type 1 stores concern
	 * 0, takes the bean out of the focused list and moves it to the end of the full list. Any
	 * other type changes nothing except the section visibility.
	 */
	private void editConcern(CustomerSpaceBean gb, int type) {
		if (type == 0) {
			// 添加重点关注
			CustomerSpaceData.updateCollect(this, 1, gb.get_id(),
					gb.getMyphone());
			gb.setConcern(1);
			// Removing first keeps a single copy of the bean before it is appended.
			if (zdList.contains(gb)) {
				zdList.remove(gb);
			}
			zdList.add(gb);
			za.notifyDataSetChanged();
			if (csList.contains(gb)) {
				csList.remove(gb);
			}
			csList.add(gb);
			csa.notifyDataSetChanged();
		} else if (type == 1) {
			// 取消重点关注
			CustomerSpaceData.updateCollect(this, 0, gb.get_id(),
					gb.getMyphone());
			gb.setConcern(0);
			if (zdList.contains(gb)) {
				zdList.remove(gb);
			}
			za.notifyDataSetChanged();
			if (csList.contains(gb)) {
				csList.remove(gb);
			}
			csList.add(gb);
			csa.notifyDataSetChanged();
		}
		// zdList comes from QueryCustomerSpace, which never returns null, so only the size decides
		// whether the focused section shows.
		if (zdList != null && zdList.size() > 0) {
			rl_zdgz.setVisibility(View.VISIBLE);
		} else {
			rl_zdgz.setVisibility(View.GONE);
		}
	}

	private void showListDialog(String[] arg, final CustomerSpaceBean gb) {
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(arg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							delete(gb);
							break;
						case 1:
							editConcern(gb, 0);
							break;
						case 2:
							jump2Detail(gb);
							break;
						}
					}
				}).show();
	}
}
