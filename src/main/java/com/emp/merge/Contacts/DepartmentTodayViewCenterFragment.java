/*
 * A list fragment for picking people either from a company directory or from the phone's contacts;
 * each tap toggles a person's checked mark and adds or removes their number-to-name pair in
 * returnmap. onActivityCreated calls updateCurrentFragment with null, and later calls pass a
 * chosen group to changeCenterlist. Most groups fill DepartmentChooseCenterAdapter with employees
 * from DepartmentUtil. Node 1 under "0" runs an async query of all phone contacts, and a level-1
 * group under "1" loads that contact group's members; both paths end in setAdapter with
 * DepartmentChooseContactCenterAdapter, and dadpter records which kind of list is showing. The
 * host activity must be DepartmentTodayViewMainFragmentActivity and must implement
 * OnDataChangedCallback.
 */
package com.emp.merge.Contacts;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.SystemTool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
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

import com.emp.merge.Contacts.adapter.DepartmentChooseCenterAdapter;
import com.emp.merge.Contacts.adapter.DepartmentChooseContactCenterAdapter;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;
import emp.view.ui.QuickAlphabeticBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公司通讯录 通讯录显示部分
 * 
 */

public class DepartmentTodayViewCenterFragment extends ListFragment{

	/**
	 * Log tag shared by every lifecycle log line, taken from DepartmentCenterFragment's simple
	 * name rather than this class.
	 */
	public static final String tag = DepartmentCenterFragment.class
			.getSimpleName();

	public interface OnDataChangedCallback {
		void OnDataChanged(EnterpriseGroupBean eb);	
	}

	/**
	 * Set in onAttach from the host activity; the cast there fails fast if the host does not
	 * implement the interface.
	 */
	private OnDataChangedCallback mOnDataChangedCallback = null;
	/**
	 * Last contact list shown; replaced by setAdapter and by the async query result.
	 */
	private List<ContactBean> cbList;
	private ListView list;
	private ListView personList;
	private Button showLeft;
	private ImageView iv_right;
	private EditText search_edit;
	
	private QuickAlphabeticBar2 alpha;
	private EnterpriseGroupBean epgb;
	
	public DepartmentChooseCenterAdapter departmentCenterAdapter = null;
	
	/**
	 * Created in onCreateView, so init must not run before the view exists.
	 */
	private AsyncQueryHandler asyncQuery;
	// 创建Map
	private Map<Integer, ContactBean> contactIdMap = null;

	/**
	 * Contact adapter; stays null until a contact-type list has been loaded, and the click handler
	 * returns early while it is null.
	 */
	public DepartmentChooseContactCenterAdapter dca;

	/**
	 * Selected people keyed by phone number. Two people sharing a number collapse into one entry,
	 * and unchecking either removes it. Recreated in onCreateView, so selections do not survive a
	 * rebuilt view.
	 */
	public Map<String, String> returnmap;

	public boolean ischoose;

	/**
	 * Either "employee" or "contacts", matching the adapter most recently chosen.
	 */
	public String dadpter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(tag, "onCreateView");
		// The layout must hold android.R.id.list, which ListFragment needs, plus iv_right and
		// fast_scroller.
		View mView = inflater.inflate(R.layout.center_new, null);
		list = (ListView) mView.findViewById(android.R.id.list);
		iv_right = (ImageView) mView.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((DepartmentTodayViewMainFragmentActivity) getActivity()).showLeft();
				// changeState has an empty body, so this call has no effect.
				changeState(8);
				((DepartmentTodayViewMainFragmentActivity) getActivity()).changeRightState(0);
			}
		});
		
		returnmap = new HashMap<String, String>();
		
		alpha = (QuickAlphabeticBar2) mView.findViewById(R.id.fast_scroller);
		
		// Uses the activity's resolver; the handler delivers results back to onQueryComplete.
		asyncQuery = new MyAsyncQueryHandler(((DepartmentTodayViewMainFragmentActivity) getActivity())
				.getContentResolver());
		
		return mView;
	}

	/**
	 * 改变显示状态 动作隐藏 或者显示
	 */
	public void changeState(int x) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(tag, "onActivityCreated");

		// called main fragment to initialize current
		updateCurrentFragment(null);
	}

	
	
	/**
	 * Starts a background query over every phone row, sorted by localized sort key; the
	 * projection's column order must match the indices read in onQueryComplete.
	 */
	private void init() {
		Uri uri = Phone.CONTENT_URI;
		String[] projection = {
				Phone._ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY,
				Phone.CONTACT_ID,
				Phone.PHOTO_ID,
				Phone.LOOKUP_KEY,
		};
		// Token 0 and a null cookie are not read by onQueryComplete.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(tag, "onAttach");

		try {
			// Any failed cast is rethrown as ClassCastException naming the interface the host must
			// implement.
			mOnDataChangedCallback = (OnDataChangedCallback) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement "
					+ OnDataChangedCallback.class.getSimpleName());
		}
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
		// The Handler is built on the thread running onResume, so showLeft runs on it 50 ms later,
		// after the resume completes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((DepartmentTodayViewMainFragmentActivity) getActivity()).showLeft();
			}
		}, 50);
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(tag, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i(tag, "onStop");
		super.onStop();
	}

	/**
	 * 改变内容
	 * 
	 * @param enterpriseGroupBean
	 */
	public void updateCurrentFragment(EnterpriseGroupBean enterpriseGroupBean) {
		// Kept in epgb so the click listener below reads the group current at tap time, not the
		// one captured when the listener was made.
		epgb = enterpriseGroupBean;
		// Null means "no group chosen": the whole employee list is shown.
		if (enterpriseGroupBean == null) {
			departmentCenterAdapter = new DepartmentChooseCenterAdapter(getActivity(),
					 0, new DepartmentUtil()
							.queryAllEmploye(((DepartmentTodayViewMainFragmentActivity) getActivity())),alpha);
			
			this.setListAdapter(departmentCenterAdapter);
			
			//设置快速滑动条
			alpha.init(getActivity());
			alpha.setListView(list);
			alpha.setHight(alpha.getHeight());
			alpha.setVisibility(View.VISIBLE);
			departmentCenterAdapter.notifyDataSetChanged();
			dadpter="employee";
		} else {
			changeCenterlist(enterpriseGroupBean);

		}

		// The listener is replaced on every call; there is only ever one.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ImageView mImageView = (ImageView) arg1
						.findViewById(R.id.imageView1);
				
				if (!(epgb == null)) {

					// The branch tests mirror changeCenterlist, so each tap reaches the same
					// adapter that group loaded.
					if (epgb.getN_id() == 1 && epgb.getN_fatherid().equals("0")) {//群组联系人
						// The contact list loads asynchronously, so a tap before it arrives is
						// ignored.
						if (dca == null) {
							return;
						}
						
						ContactBean eeb = dca.getItem(arg2);
						if (!eeb.isChecked()) {
							eeb.setChecked(true);
							dca.notifyDataSetChanged();
							
							// Checking adds phone to name; unchecking removes by phone. For
							// example, a tap on an unchecked row with 555 and Ann adds 555 to Ann,
							// and a second tap removes 555.
							returnmap.put(eeb.getPhoneNum(), eeb.getDisplayName());
							
						}else {
							eeb.setChecked(false);
							dca.notifyDataSetChanged();
							returnmap.remove(eeb.getPhoneNum());
						}
						
					}else if(epgb.getN_fatherid().equals("1") && epgb.getC_level().equals("1")){
						if (dca == null) {
							return;
						}
						
						ContactBean eeb = dca.getItem(arg2);
						if (!eeb.isChecked()) {
							eeb.setChecked(true);
							dca.notifyDataSetChanged();
							returnmap.put(eeb.getPhoneNum(), eeb.getDisplayName());
						
						}else {
							eeb.setChecked(false);
							dca.notifyDataSetChanged();
							returnmap.remove(eeb.getPhoneNum());
							
						}

						
					}
						else  {
						
						EnterpriseEmployeBean eeb = departmentCenterAdapter
								.getItem(arg2);
						if (!eeb.isChecked()) {
							eeb.setChecked(true);
							departmentCenterAdapter.notifyDataSetChanged();
							returnmap.put(eeb.getC_mobile(), eeb.getC_name());
						
						}else {
							eeb.setChecked(false);
							departmentCenterAdapter.notifyDataSetChanged();
							returnmap.remove(eeb.getC_mobile());
							
						}

					}

				} else {

					EnterpriseEmployeBean eeb = departmentCenterAdapter
							.getItem(arg2);
					if (!eeb.isChecked()) {
						eeb.setChecked(true);
						departmentCenterAdapter.notifyDataSetChanged();
						returnmap.put(eeb.getC_mobile(), eeb.getC_name());
						
					}else {
						eeb.setChecked(false);
						departmentCenterAdapter.notifyDataSetChanged();
						returnmap.remove(eeb.getC_mobile());
						
					}

				}

			}
		});
	}

	
	
	
	/**
	 * Checks run in order and the first match wins. For example, a group with id 2 under "0"
	 * matches the second branch even if its level is "1". Only the final branch filters employees
	 * by the group itself.
	 */
	private void changeCenterlist(EnterpriseGroupBean epgb) {

		if (!(epgb == null)) {

			if (epgb.getN_id() == 1
					&& epgb.getN_fatherid().equals("0")) {// 群组联系人
				// The adapter is set later in onQueryComplete, not here.
				init();
				dadpter="contacts";
				
				
			} else if(epgb.getN_id() == 2
					&& epgb.getN_fatherid().equals("0")){
				
				departmentCenterAdapter = new DepartmentChooseCenterAdapter(getActivity(),
						 0, new DepartmentUtil()
								.queryAllEmploye((((DepartmentTodayViewMainFragmentActivity) getActivity()))),alpha);
				this.setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter="employee";
				
				
			}else if (epgb.getN_id() == 3 && epgb.getN_fatherid().equals("0")) {
				
				departmentCenterAdapter = new DepartmentChooseCenterAdapter(getActivity(),
						 0, new DepartmentUtil()
								.queryAllEmploye((DepartmentTodayViewMainFragmentActivity) getActivity()),alpha);
				this.setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter="employee";
				
				
			}else if (epgb.getN_fatherid().equals("1") && epgb.getC_level().equals("1")
					  ) {// 群组员工
				// Runs synchronously on the calling thread and sets the contact adapter itself.
				queryGroupMember(epgb);
				
				dadpter="contacts";
				
			} else if (epgb.getC_level().equals("1") && epgb.getN_fatherid().equals("0")) {
				
				departmentCenterAdapter = new DepartmentChooseCenterAdapter(getActivity(),
						 0, new DepartmentUtil()
								.queryAllEmploye((DepartmentTodayViewMainFragmentActivity) getActivity()),alpha);
				this.setListAdapter(departmentCenterAdapter);
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter="employee";
				
			} else {
				departmentCenterAdapter = new DepartmentChooseCenterAdapter(getActivity(),	
						 0, new DepartmentUtil()
								.queryEmployeByEnterpriseGroup(epgb, (DepartmentTodayViewMainFragmentActivity) getActivity()),alpha);
				
				this.setListAdapter(departmentCenterAdapter);
				
				alpha.init(getActivity());
				alpha.setListView(list);
				alpha.setHight(alpha.getHeight());
				alpha.setVisibility(View.VISIBLE);
				departmentCenterAdapter.notifyDataSetChanged();
				dadpter="employee";
				
			}

		}

	}

	/**
	 * 根据联系人分组Id号查询组成员
	 * 
	 * @param enterpriseGroupBean
	 */

	private List<ContactBean> queryGroupMember(EnterpriseGroupBean enterpriseGroupBean) {


		// Step one finds the raw contacts whose group-membership row has DATA1 equal to the
		// group's n_id.
		final String[] RAW_PROJECTION = new String[] { ContactsContract.Data.RAW_CONTACT_ID };  
        String selections = ContactsContract.Data.MIMETYPE + " = '" 
                + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE  
                + "' AND " + ContactsContract.CommonDataKinds.GroupMembership.DATA1 + "=" + enterpriseGroupBean.getN_id();   
        
        Cursor cur = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI,  
                RAW_PROJECTION, selections, null, ContactsContract.CommonDataKinds.StructuredName.DATA1  
                        + " asc");  
        // The leading 0 keeps the IN list valid SQL when the group is empty. For example, raw ids
        // 5 and 9 give "_id IN ( 0,5,9)".
        StringBuilder inSelectionBff = new StringBuilder().append(ContactsContract.RawContacts._ID + " IN ( 0"); 
        while (cur.moveToNext()) {
        		inSelectionBff.append(',').append(cur.getLong(0)); 
        }
          
        cur.close();  
        inSelectionBff.append(')');  
      
        // Step two maps raw contact ids to aggregated contact ids.
        Cursor contactIdCursor = getActivity().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,  
                new String[] { ContactsContract.RawContacts.CONTACT_ID },  inSelectionBff.toString(), null,  RawContacts.DISPLAY_NAME_PRIMARY + "  COLLATE LOCALIZED asc ");    
        // Map keys drop duplicates, since several raw contacts can share one contact id; the value
        // 1 is never read.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();  
        while(contactIdCursor.moveToNext())  
        {  
            map.put(contactIdCursor.getInt(0), 1);
           
        }  
        contactIdCursor.close();  
          
        Set<Integer> set = map.keySet();  
        Iterator<Integer> iter = set.iterator();  
        
        List<ContactBean> list = new ArrayList<ContactBean>();  
        // Step three builds "contact_id IN ( -1,3,7)"; -1 keeps an empty group's list valid SQL.
        // HashMap key order does not matter because the final query sorts by sort key.
        StringBuilder inSelectionBff1 = new StringBuilder().append(Phone.CONTACT_ID + " IN ( -1"); 
        
        inSelectionBff.append(')');  
        
        while(iter.hasNext()){  
        	Integer key = iter.next();
        	inSelectionBff1.append(',').append(key);

        }
        
        inSelectionBff1.append(')');  

       // Returns one bean per phone row, so a member with two numbers appears twice here.
       List<ContactBean> cb= queryMemberOfGroupList(inSelectionBff1.toString());  
       
       Log.e("queryGroup()",
				SystemTool.gson.toJson(cb));
       // Shows the members in the contact adapter before returning them.
       setAdapter(cb);
       return cb;
		
	}

	/**
	 * Runs the phone query with the given WHERE clause and turns each row into a ContactBean,
	 * reading columns by projection index. No matching rows gives an empty list.
	 */
	private List<ContactBean> queryMemberOfGroupList(String where) {
		
		
		List<ContactBean> reList = new ArrayList<ContactBean>();
		
		Uri uri = Phone.CONTENT_URI;
		String[] projection = {
				Phone._ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY,
				Phone.CONTACT_ID,
				Phone.PHOTO_ID,
				Phone.LOOKUP_KEY,
		};
		Cursor cursor = getActivity().getContentResolver().query(
				uri,
				projection,
				where,
				null,
				"sort_key COLLATE LOCALIZED asc");
		if (cursor != null && cursor.getCount() > 0) {
			cbList = new ArrayList<ContactBean>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortKey = cursor.getString(3);
				int contactId = cursor.getInt(4);
				Long photoId = cursor.getLong(5);
				String lookUpKey = cursor.getString(6);
				ContactBean cb = new ContactBean();

				cb.setDisplayName(name);
				cb.setPhoneNum(number);
				cb.setSortKey(sortKey);
				cb.setContactId(contactId);
				cb.setPhotoId(photoId);
				cb.setLookUpKey(lookUpKey);
				
				reList.add(cb);
			}

		}
		cursor.close();
		
		
		return reList;
	}

	/**
	 * Replaces the list adapter and points cbList at the same list, so checked marks set through
	 * dca are visible in cbList.
	 */
	private void setAdapter(List<ContactBean> list) {
		
		cbList = list;
		dca = new DepartmentChooseContactCenterAdapter(getActivity(), 0, list, alpha);
		this.setListAdapter(dca);
		
	}
	
	
	/**
	 * 内部类 MyAsyncQueryHandler
	 * 
	 * 实现开启线程内查询，避免UI阻塞
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Keeps only the first phone row seen for each contact id; rows arrive in sort-key order,
		 * so that is the first in sort order. For example, rows for contact 4 with numbers 111
		 * then 222 give one bean with 111.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty result leaves the previous adapter in place.
			if (cursor != null && cursor.getCount() > 0) {
				contactIdMap = new HashMap<Integer, ContactBean>();
				cbList = new ArrayList<ContactBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					if (contactIdMap.containsKey(contactId)) {
						// 无操作
					} else {
						// 创建联系人对象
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
				// The list can only be empty here if every row was skipped, so the adapter is
				// swapped only when something was collected.
				if (cbList.size() > 0) {
					setAdapter(cbList);
				}
				cursor.close();
			}			
		}

	}
}
