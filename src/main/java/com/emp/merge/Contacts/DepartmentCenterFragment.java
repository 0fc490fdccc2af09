/*
 * Shows the middle list of a contacts screen, bound either to phone contacts from the device
 * contacts provider or to employee lists from DepartmentUtil2, depending on the group bean passed
 * to updateCurrentFragment. onStart runs an asynchronous phone query; its result is deduplicated
 * by contact id into the shared cbList and bound through setAdapter, which calls
 * updateCurrentFragment(null). A non-null group goes through changeCenterlist, which either
 * re-runs that query, loads one contact group's members synchronously, or binds a
 * DepartmentCenterAdapter. Taps open a detail screen, and long presses on a contact offer viewing,
 * calling or moving the contact to another group by rewriting its ContactsContract membership
 * rows. The host must be a DepartmentMainFragmentActivity that implements OnDataChangedCallback.
 */
package com.emp.merge.Contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.emp.merge.Contacts.adapter.DepartmentCenterAdapter;
import com.emp.merge.Contacts.adapter.DepartmentContactCenterAdapter;
import com.emp.merge.Contacts.util.DepartmentUtil2;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.ui.QuickAlphabeticBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 中间部分Fragment
 */
public class DepartmentCenterFragment extends ListFragment {

	/**
	 * Log tag used by every lifecycle method below.
	 */
	public static final String tag = DepartmentCenterFragment.class
			.getSimpleName();

	/**
	 * Set in onAttach, which throws ClassCastException when the host activity does not implement
	 * the interface.
	 */
	private OnDataChangedCallback mOnDataChangedCallback = null;

	/**
	 * Adapter over ContactBean rows; the click and long-click listeners read items from it
	 * whenever the contacts branch is active.
	 */
	public DepartmentContactCenterAdapter dca;
	/**
	 * Adapter over employee rows, used by every non-contact branch of changeCenterlist.
	 */
	public DepartmentCenterAdapter departmentCenterAdapter = null;

	/**
	 * Group that moveSubItem hands back to updateCurrentFragment after a move; a null value
	 * re-binds the cached cbList.
	 */
	public EnterpriseGroupBean clickeb;

	private AsyncQueryHandler asyncQuery;
	
	/**
	 * Shared contact cache: filled by onQueryComplete or by setAdapter, and read by the null
	 * branch of updateCurrentFragment.
	 */
	private List<ContactBean> cbList;
	
	private QuickAlphabeticBar2 alpha;

	/**
	 * Records which adapter kind is bound, either "contacts" or "employee".
	 */
	public String dadpter;
	private ListView list;
	private ListView personList;
	private EditText search_edit;
	private ImageView iv_right;
	private EnterpriseGroupBean epgb;
	
	private Button showLeft;
	/**
	 * The order matters: showListDialog switches on index 0 (view), 1 (call) and 2 (choose group).
	 */
	private String[] menuItems = { "查看", "呼叫 ", "选择分组" };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(tag, "onCreateView");

		View mView = inflater.inflate(R.layout.center_new, null);
		list =  (ListView) mView.findViewById(android.R.id.list);
		
		iv_right = (ImageView) mView.findViewById(R.id.iv_right);
		// The right-hand image reveals the left pane through the host activity and asks it to show
		// its right-side state.
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DepartmentMainFragmentActivity) getActivity()).showLeft();
				changeState(View.GONE);
				((DepartmentMainFragmentActivity)getActivity()).changeRightState(View.VISIBLE);
			}
		});
		alpha = (QuickAlphabeticBar2) mView.findViewById(R.id.fast_scroller);
		// Created here, so onStart's call to init always finds a handler, since onStart follows
		// onCreateView in the fragment lifecycle.
		asyncQuery = new MyAsyncQueryHandler(((DepartmentMainFragmentActivity) getActivity())
				.getContentResolver());
		return mView;
	}

	public void changeState(int state) {
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(tag, "onActivityCreated");
		
		
	}

	/**
	 * Starts an asynchronous query over all phone rows, sorted by sort_key with localized
	 * collation. The projection order fixes the column indices read in onQueryComplete: 1 name, 2
	 * number, 3 sort key, 4 contact id, 5 photo id, 6 lookup key.
	 */
	private void init() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[] { 
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };

		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(tag, "onAttach");
		try {
			mOnDataChangedCallback = (OnDataChangedCallback) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement "
					+ OnDataChangedCallback.class.getSimpleName());
		}

	}

	public interface OnDataChangedCallback {
		public void OnDataChanged(EnterpriseGroupBean epgb);
	}

	@Override
	public void onDestroyView() {
		Log.i(tag, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tag, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		// After 50 ms, asks the host activity on the main thread to show the left pane.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((DepartmentMainFragmentActivity) getActivity()).showLeft();
			}
		},50);
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(tag, "onStart");
		super.onStart();
		
		// Runs on every start, so the phone contact list is reloaded whenever the fragment becomes
		// visible again.
		init();
	}

	@Override
	public void onStop() {
		Log.i(tag, "onStop");
		super.onStop();
	}

	/**
	 * Stores the group that the click listener checks, then binds either the cached contacts
	 * (null) or the list chosen by changeCenterlist.
	 */
	public void updateCurrentFragment(EnterpriseGroupBean enterpriseGroupBean) {
		epgb = enterpriseGroupBean;
		
		//左边点击同步通讯录，传null需要进行通讯录查询
		if(enterpriseGroupBean == null){
			// Binds whatever cbList holds at this moment and hooks the alphabet bar to the list.
			dca = new DepartmentContactCenterAdapter(getActivity(), 0, cbList,alpha);
			setListAdapter(dca);
			alpha.init(getActivity());
			alpha.setListView(list);
			alpha.setHight(alpha.getHeight());
			alpha.setVisibility(View.VISIBLE);
			dca.notifyDataSetChanged();
			dadpter = "contacts";
		}else{
			changeCenterlist(enterpriseGroupBean);
		}
		
			// The listeners are replaced on each call and read epgb when a click happens. They
			// mirror changeCenterlist: null, the root group with id 1, and level-1 children of
			// father "1" hold ContactBeans; every other group holds EnterpriseEmployeBeans.
			// Because setAdapter calls back here with null, epgb is null after any contact list
			// loads.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(epgb == null){
						ContactBean cb = dca.getItem(position);
						// Rows without a positive contact id do not open the detail screen.
						if (cb != null && cb.getContactId() > 0) {
							jump2Detail2(cb);
						}
					}
					else if((epgb.getN_id() == 1) && (epgb.getN_fatherid().equals("0"))){
						ContactBean cb = dca.getItem(position);
						if (cb != null && cb.getContactId() > 0) {
							jump2Detail2(cb);
						}
					}
					else if((epgb.getN_fatherid().equals("1") && epgb.getC_level().equals("1"))){
						ContactBean cb = dca.getItem(position);
						if (cb != null && cb.getContactId() > 0) {
							jump2Detail2(cb);
						}
					}else{
						EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) departmentCenterAdapter.getItem(position);
						if(eeb != null && eeb.getN_id() > 0){
							jump2Detail(eeb);
						}
					}
				}
			});
			
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Long press acts only while the contacts adapter is bound; employee rows have
					// no menu.
					if (getListAdapter() != dca) {
						return false;
					}
					ContactBean cb = dca.getItem(position);
					if (cb != null) {
						showListDialog(menuItems,cb);
					}
					return false;
				}
			});
	}
	
	/**
	 * Builds the three-item action dialog for one contact; the indices come from menuItems.
	 */
	private void showListDialog(String[] items,final ContactBean cb) {

		AlertDialog.Builder listDialog = new AlertDialog.Builder(
				(DepartmentMainFragmentActivity) getActivity());
		listDialog.setTitle("操作");
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 查看
					try {
						if (cb != null) {
							jump2Detail2(cb);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case 1:// 呼叫
					try {
						if (cb != null) {
							String toPhone = cb.getPhoneNum();
							// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + toPhone));
							startActivity(intent);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case 2:// 选择分组
					// Passes the contact id, not a raw contact id; moveSubItem resolves the raw
					// contacts itself.
					moveSubItemFromAll(String.valueOf(cb.getContactId()));
					break;
				}
			}
		});
		listDialog.show();
	}
	
	/**
	 * 从所有子组中选择一个子组名称
	 */
	private HashMap<String,String> itemMap;
	private List<String> keyList;
	/**
	 * Fills keyList and the display list in the same pass over itemMap, so dialog index which maps
	 * to the group id at keyList.get(which). For example, if the map {"5":"Friends","7":"Work"}
	 * iterates as 7 then 5, the items are Work, Friends, and choosing index 0 moves the contact to
	 * group 7. A null or empty map shows no dialog.
	 */
	private void moveSubItemFromAll(final String contactsID) {

		itemMap = ((DepartmentMainFragmentActivity)getActivity()).getLeftGroupMap();
		if (keyList == null) {
			keyList = new ArrayList<String>();
		} else {
			keyList.clear();
		}

		if (itemMap != null && itemMap.size() > 0) {
			Set<String> keys = itemMap.keySet();
			List<String> list = new ArrayList<String>();
			for (String key : keys) {
				keyList.add(key);
				String value = itemMap.get(key);
				list.add(value);
			}
			String[] str_SubItem = list.toArray(new String[list.size()]);

			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					(DepartmentMainFragmentActivity) getActivity());
			builder2.setTitle("请选择分组");
			builder2.setItems(str_SubItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String groupID = keyList.get(which);
							moveSubItem(contactsID,groupID);
						}
					}).show();

		}
	}
	
	/**
	 * For each raw contact of the contact, deletes the membership row for the group that getGroup
	 * reports, then inserts a membership row for groupID. Errors are only printed, and the success
	 * toast and refresh run either way.
	 */
	private void moveSubItem(String raw_contactsID,String groupID) {

		Cursor cursor = null;
		try {
			cursor = ((DepartmentMainFragmentActivity) getActivity())
					.getContentResolver().query(
							ContactsContract.RawContacts.CONTENT_URI,
							new String[] { "_id" },
							ContactsContract.RawContacts.CONTACT_ID + " = "
									+ raw_contactsID, null,
							"display_name  COLLATE LOCALIZED asc ");
			// Every raw contact of the contact is moved, so a contact merged from two accounts
			// gets two new membership rows.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					int id = cursor
							.getInt(cursor
									.getColumnIndex(ContactsContract.RawContacts._ID));
					// 先删除原分组关系
					((DepartmentMainFragmentActivity) getActivity())
							.getContentResolver().delete(
									ContactsContract.Data.CONTENT_URI,
									"raw_contact_id=? and data1=? and mimetype=?",
									new String[] {
											id + "",
											getGroup(id) + "",
											ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE });
					// 新建新的分组关系
					ContentValues values = new ContentValues();
					// The new Data row needs the raw contact id, the group row id and the
					// group-membership MIME type to be stored as a membership.
					values.put(
							ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
							id);
					values.put(
							ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
							groupID);
					values.put(
							ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE,
							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
					ContentResolver cr = ((DepartmentMainFragmentActivity) getActivity())
							.getContentResolver();
					cr.insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Toast.makeText(
				(DepartmentMainFragmentActivity) getActivity(),
				"移动分组成功！",
				Toast.LENGTH_LONG).show();
		
		// Rebuilds the list for clickeb so the moved contact shows in, or leaves, the current
		// view.
		updateCurrentFragment(clickeb);
	}
	
	
	/**
	 * Reads every group-membership row of one raw contact and keeps the group row id of the last
	 * one read, or "" when there is none. If a raw contact is in groups 3 and 8 and the rows come
	 * back in that order, it returns "8", so moveSubItem removes only the membership in group 8.
	 */
	public String getGroup(int id) {
		String group = "";
		ContentResolver cr = ((DepartmentMainFragmentActivity) getActivity())
				.getContentResolver();

		Cursor groupCursor = null;

		try {
			groupCursor = cr
					.query(ContactsContract.Data.CONTENT_URI,
							null,
							"raw_contact_id = ? and mimetype = ?",
							new String[] {
									id + "",
									ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE },
							null);

			while (groupCursor.moveToNext()) {
				group = groupCursor
						.getString(groupCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
			}
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
			}
		}
		return group;
	}
	
	/**
	 * @Title: changeCenterlist
	 * @Description: 根据点击的列表改变中间fragment的内容
	 * @param eb
	 * @return void
	 */
	private void changeCenterlist(EnterpriseGroupBean eb) {
		// Branch table: id 1 under root reloads phone contacts; id 2 under root lists customer
		// employees; id 3 under root lists all employees; father "1" with level "1" lists that
		// contact group's members; any other level-1 root lists all employees; everything else
		// lists the employees of that group.
		if (eb != null) {
			
			if ((eb.getN_id() == 1) && (eb.getN_fatherid().equals("0"))) {
				init();
				dadpter = "contacts";
			} else if ((eb.getN_id() == 2) && (eb.getN_fatherid().equals("0"))) {

				departmentCenterAdapter = new DepartmentCenterAdapter(
						getActivity(), 0, new DepartmentUtil2()
								.queryAllCustomerEmploye(),alpha);
				setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter = "employee";
				
			} else if ((eb.getN_id() == 3) && (eb.getN_fatherid().equals("0"))) {

				departmentCenterAdapter = new DepartmentCenterAdapter(
						getActivity(), 0, new DepartmentUtil2().queryAllEmploye(),alpha);
				setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter = "employee";

			} else if ((eb.getN_fatherid().equals("1") && eb.getC_level()
					.equals("1"))) {// 通讯录下的联系人

				queryGroupMember(eb);
				dadpter = "contacts";
			}else if(eb.getC_level().equals("1") && eb.getN_fatherid().equals("0")){
				departmentCenterAdapter = new DepartmentCenterAdapter(
						getActivity(), 0, new DepartmentUtil2().queryAllEmploye(),alpha);
				setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter = "employee";
			}else {
				departmentCenterAdapter = new DepartmentCenterAdapter(
						getActivity(), 0, new DepartmentUtil2()
								.queryEmployeByEnterpriseGroup(eb),alpha);
				setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter = "employee";
			}
		}
	}
	
	/**
	 * Runs synchronously in three steps: membership rows give raw contact ids, the raw contacts
	 * give distinct contact ids, and the phone rows for those contacts become ContactBeans, which
	 * setAdapter then binds.
	 */
	private List<ContactBean> queryGroupMember(EnterpriseGroupBean gb) {
		// query all raw contact ids which are in the group.
		final String[] RAW_PROJECTION = new String[] { ContactsContract.Data.RAW_CONTACT_ID, };
		Cursor cur = getActivity()
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						RAW_PROJECTION,
						ContactsContract.Data.MIMETYPE
								+ " = '"
								+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
								+ "'" + " AND " + ContactsContract.Data.DATA1
								+ "=" + gb.getN_id(), null,
						ContactsContract.Data.DATA1 + " asc");
		// The seed 0 keeps the IN clause valid when the group is empty. For example, raw ids 12
		// and 15 give "_id IN ( 0,12,15)".
		StringBuilder inSelectionBff = new StringBuilder(
				ContactsContract.Data._ID + " IN ( 0");// default 0 for none
														// result.
		while (cur.moveToNext()) {
			inSelectionBff.append(',').append(cur.getLong(0));
		}
		cur.close();
		inSelectionBff.append(')');

		// get contact ids of those raw contacts.
		final String[] CONTACT_ID_PROJ = { ContactsContract.RawContacts.CONTACT_ID, };
		Cursor contactIds = getActivity()
				.getContentResolver()
				.query(ContactsContract.RawContacts.CONTENT_URI,
						CONTACT_ID_PROJ,
						inSelectionBff.toString(),
						null, "display_name  COLLATE LOCALIZED asc ");
		// query contactid
		Map<Integer, Integer> maps = new HashMap<Integer, Integer>();
		// The map keys remove duplicate contact ids when several raw contacts belong to one
		// contact.
		while (contactIds.moveToNext()) {
			maps.put(contactIds.getInt(0), 1);
		}
		contactIds.close();
		Set<Integer> sets = maps.keySet();
		Iterator<Integer> iter = sets.iterator();
		// The seed -1 plays the same role for contact ids. If raw contacts 12 and 15 both belong
		// to contact 4, the clause is "contact_id IN ( -1,4)".
		StringBuilder inSelectionBff1 = new StringBuilder(
				ContactsContract.Data.CONTACT_ID + " IN ( -1");// default -1 for
																// none result.
		inSelectionBff.append(')');
		while (iter.hasNext()) {
			Integer key = iter.next();
			inSelectionBff1.append(',').append(key);
		}
		inSelectionBff1.append(')');
		List<ContactBean> list = queryMemberOfGroupList(inSelectionBff1
				.toString());
		Log.e("queryGroup()", SystemTool.gson.toJson(list));
		setAdapter(list, gb);
		return list;
	}

	/**
	 * @Title: queryMemberOfGroupList
	 * @Description: 按查询条件查询人员信息
	 * @return List<ContactBean>
	 */
	private List<ContactBean> queryMemberOfGroupList(String where) {
		// Unlike onQueryComplete, this keeps every phone row, so a contact with two numbers
		// appears twice.
		List<ContactBean> memberList = new ArrayList<ContactBean>();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		Cursor cursor = getActivity().getContentResolver().query(uri, projection,
				where, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
		String name;
		String number;
		String sortKey;
		int contactId;
		Long photoId;
		String lookUpKey;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cbList = new ArrayList<ContactBean>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				name = cursor.getString(1);
				number = cursor.getString(2);
				sortKey = cursor.getString(3);
				contactId = cursor.getInt(4);
				photoId = cursor.getLong(5);
				lookUpKey = cursor.getString(6);
				
				ContactBean cb = new ContactBean();
				cb.setDisplayName(name);
				cb.setPhoneNum(number);
				cb.setSortKey(sortKey);
				cb.setContactId(contactId);
				cb.setPhotoId(photoId);
				cb.setLookUpKey(lookUpKey);
				memberList.add(cb);
			}
		}
		cursor.close();
		return memberList;
	}

	/**
	 * @Title: jump2Detail
	 * @Description:跳到人员详情画面
	 * @return void
	 */
	private void jump2Detail(EnterpriseEmployeBean eeb) {
		// Passes the employee to ContactsNewDetailActivity as JSON under the key "persondata".
		Gson gson = new Gson();
		String data = gson.toJson(eeb);
		Map<String, String> map = new HashMap<String, String>();
		map.put("persondata", data);
		IntentUtil.intentSysDefault((DepartmentMainFragmentActivity) getActivity(), ContactsNewDetailActivity.class, map);
	}
	private void jump2Detail2(ContactBean eeb) {
		// Passes the contact to ContactNewContactsDetailActivity as JSON under the key
		// "contactbean".
		Gson gson = new Gson();
		String data = gson.toJson(eeb);
		Map<String, String> map = new HashMap<String, String>();
		map.put("contactbean", data);
		IntentUtil.intentSysDefault((DepartmentMainFragmentActivity) getActivity(), ContactNewContactsDetailActivity.class, map);
	}

	/**
	 * @Title: setAdapter
	 * @Description: 设置适配器
	 * @return void
	 */
	private Map<Integer,ContactBean> contactIdMap = null;
	/**
	 * Stores the list as cbList and re-binds through the null branch of updateCurrentFragment.
	 */
	private void setAdapter(List<ContactBean> list, EnterpriseGroupBean eb) {
		cbList = list;
		updateCurrentFragment(null);
	}
	
	/**
	 * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the thread
	 * that created it, here the main thread from onCreateView.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves cbList and the bound adapter unchanged.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				contactIdMap = new HashMap<Integer,ContactBean>();
				cbList = new ArrayList<ContactBean>();
				cursor.moveToFirst();
				String name;
				String number;
				String sortKey;
				int contactId;
				Long photoId;
				String lookUpKey;
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					name = cursor.getString(1);
					number = cursor.getString(2);
					sortKey = cursor.getString(3);
					contactId = cursor.getInt(4);
					photoId = cursor.getLong(5);
					lookUpKey = cursor.getString(6);
					
					// Keeps only the first phone row of each contact in sort-key order. A contact
					// with numbers A then B is listed once, with A.
					if(!contactIdMap.containsKey(contactId)){
						ContactBean cb = new ContactBean();
						cb.setDisplayName(name);
						cb.setPhoneNum(number);
						cb.setSortKey(sortKey);
						cb.setContactId(contactId);
						cb.setPhotoId(photoId);
						cb.setLookUpKey(lookUpKey);
						cbList.add(cb);
						contactIdMap.put(contactId, cb);
					}
				}
				// Binds only a non-empty result.
				if(cbList.size() > 0){
					setAdapter(cbList, null);
				}
				cursor.close();
			}
		}
	}
}
