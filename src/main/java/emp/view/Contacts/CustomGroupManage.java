/*
 * Lets the user move one contact into a single contact group, or out of all groups, and create new
 * groups. onCreate loads the groups from ContactsContract.Groups into the adapter, marks the group
 * passed in the intent, and keeps the contact id and a JSON contact bean. The create button calls
 * changegroup. It resolves the raw contact id, removes the contact's group-membership rows and,
 * when a real group is selected, inserts one new membership row. Every exit path, whether the
 * top-bar button, the back key or a finished change, goes through jump2Detail, which reopens
 * ContactDetails with the bean and finishes this screen.
 */
package emp.view.Contacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import emp.view.Contacts.adapter.CustomGroupManageAdapter;
import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义分组管理
 *
 */
public class CustomGroupManage extends BaseActivity{
	
	/**
	 * Contact id from the "contactsID" extra; getRID turns it into a raw contact id. Stays null
	 * when the extra is absent.
	 */
	private String contactsID;
	private String sub_group_id;
	private Button create_btn;
	private ListView groupList;
	private CustomGroupManageAdapter adapter;
	/**
	 * Last result of queryGroup; the create dialog also checks new names against it for
	 * duplicates.
	 */
	private List<GroupBean> list = null;
	/**
	 * Contact bean decoded from the "contactbean" extra; jump2Detail sends it back unchanged.
	 */
	private ContactBean cb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_custom_group_management);
       
        Button btn_return = (Button)findViewById(R.id.btn_home);
        btn_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				jump2Detail();
			}
		});
        create_btn = (Button)findViewById(R.id.create);
		create_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changegroup();
			}
		});
		groupList = (ListView)findViewById(R.id.group_list);
		adapter = new CustomGroupManageAdapter(this);
		list = queryGroup();
		// The list is assigned before setSelectgroupid so the adapter already holds the rows that
		// the preselected id refers to.
		adapter.assignment(list);
		groupList.setAdapter(adapter);
		if (getIntent().getStringExtra("groupid") != null){
			sub_group_id = getIntent().getStringExtra("groupid");
			adapter.setSelectgroupid(sub_group_id);
		}
		if (getIntent().getStringExtra("contactsID") != null){
			contactsID = getIntent().getStringExtra("contactsID");
		}
		
		if (getIntent().getStringExtra("contactbean") != null){
			String data = getIntent().getStringExtra("contactbean");
			// The bean is carried as Gson JSON text, not as a Parcelable.
			cb=SystemTool.gson.fromJson(data, ContactBean.class);
		}
	}
	
	/**
	* @Description: 列表数据初始化(联系人分组)
	*/
	public List<GroupBean> queryGroup() {
		Cursor cur = null;
		try{
		List<GroupBean> list = new ArrayList<GroupBean>();
		// The first row always has id -1 and a fixed name. changegroup treats "-1" as "remove from
		// groups" instead of as a real group row.
		GroupBean gb=new GroupBean();
		gb.setId(-1);
		gb.setName("\u672a\u5206\u7ec4");
		list.add(gb);
		// A null projection, selection and sort returns every column of every group row, in
		// provider order.
		cur = getContentResolver().query(
				ContactsContract.Groups.CONTENT_URI, null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Skips rows whose title is null, empty or exactly "My Contacts"; only the remaining
			// groups become list entries.
			if (cur.getString(cur.getColumnIndex(Groups.TITLE)) != null
					&& !"".equals(cur.getString(cur
							.getColumnIndex(Groups.TITLE)))
					&& !"My Contacts".equals(cur.getString(cur
							.getColumnIndex(Groups.TITLE)))) {
				GroupBean cg = new GroupBean();
				cg.setId(cur.getInt(cur.getColumnIndex(Groups._ID)));
				cg.setName(cur.getString(cur.getColumnIndex(Groups.TITLE)));
				list.add(cg);
			}
			cur.moveToNext();
		}
		return list;
		}finally{
			if(cur!=null){
				cur.close();
			}
		}
	}

	/**
	* @Description: 转移联系人至别的群组
	*/
	private void changegroup() {
		String gb_id=adapter.getSelectgroupid();

		String r_id=getRID(contactsID);
		// Example: selection "5" calls moveSubItem(r_id, "5"); a selection of "-1", "" or null
		// calls delSubItem, leaving the contact in no group.
		if(gb_id!=null&&!(gb_id.equals(""))&&!(gb_id.equals("-1"))){
			
			//移动到新分组
			moveSubItem(r_id, gb_id);
		}else{
			//移出当前分组
			delSubItem(r_id, gb_id);
		}
		jump2Detail();	
	}

	/**
	* @Description: 联系人ID获得RAWID
	*/
	private String getRID(String c_id) {
		// Returned unchanged when the query gives a null cursor or no rows.
		String raw_id="";
		String where = ContactsContract.RawContacts.CONTACT_ID + " = ?";
				
		Cursor c =getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, where, new String[]{String.valueOf(c_id)}, null);
		   if(c!=null){
		c.moveToFirst();			
		// If the contact has several raw contacts, the loop keeps the _ID of the last row.
		while(!c.isAfterLast()){
		raw_id = c.getString(c.getColumnIndex(ContactsContract.RawContacts._ID));
		c.moveToNext();			
		}
		c.close();
		return raw_id;
		   }else{
		return raw_id;
		   }
	}
	
	/**
	* @Description: 跳转到联系人详情页
	 */
	private void jump2Detail() {
		// Uses the same "contactbean" key that onCreate reads.
		String data=SystemTool.gson.toJson(cb);
		Map<String, String> map=new HashMap<String, String>();
		map.put("contactbean", data);
		IntentUtil.intentSysDefault(this, ContactDetails.class, map);
		// Finishing here removes this screen from the back stack, so leaving the detail page does
		// not return to it.
		finish();
	}
	
	/**
	* @Description: 移出当前分组
	*/
	private void delSubItem(String raw_contactsID, String groupID) {
		 // The where clause filters only on raw contact id and the group-membership MIME type.
		 // groupID is not used, so every membership row of that raw contact is deleted.
		 getContentResolver().delete(
 		ContactsContract.Data.CONTENT_URI,
 		ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID+"=? and "
				+ ContactsContract.Data.MIMETYPE+"=?", 
					new String[]{ "" + raw_contactsID,
							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE });		
	}
	
	/*
	 * @Description: 移动至分组
	 */
	private void moveSubItem(String raw_contactsID, String groupID) {
		// Clearing all memberships first means the contact ends up with only the one membership
		// row inserted below.
		delSubItem(raw_contactsID, groupID);
		//添加数据  的URI  
			  ContentValues values = new ContentValues();
			  values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contactsID);
			  // For group-membership rows, DATA1 holds the _ID of the group row.
			  values.put(ContactsContract.Data.DATA1,groupID); 
			  values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			  ContentResolver cr =getContentResolver(); 
			  cr.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	* @Description: 查询该联系人所在分组
	*/
	public String getGroup(int id) {
		// Returns "" when the raw contact has no membership rows; with several rows, the group id
		// of the last row wins.
		String group=""; 
		ContentResolver cr = getContentResolver();
	    Cursor cursor = null;
	   try{
		   cursor = cr.query(ContactsContract.Data.CONTENT_URI,
				null, ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID +
				" = ? and " + ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { "" + id,
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE },
				null);
		 while (cursor.moveToNext()) {			 
		 group= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.DATA1));
		}
		 return group;
	   }finally{
		   if(cursor!=null){
			   cursor.close();
		   }
	   }	
	}

	/**
	* @Description: 弹出创建对话框
	 */
	private void showCreateDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.contacts_alert_qzdialog, null);
		final EditText et = (EditText)textEntryView.findViewById(R.id.ettt1);
		new AlertDialog.Builder(this)
		.setView(textEntryView)
		.setTitle("\u65b0\u5efa\u7fa4\u7ec4")
		.setPositiveButton("\u4fdd\u5b58", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					boolean b = true;
					if(et!=null&&et.getText().toString().length()>0){
						
						if(list!=null&&list.size()!=0){
							for (GroupBean gbb:list) {
								// Exact, case-sensitive match against every list entry, including
								// the fixed id -1 entry.
								if(et.getText().toString().equals(gbb.getName())){
									Toast.makeText(CustomGroupManage.this, "\u8be5\u7fa4\u7ec4\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
									b = false;
									break;
								}
							}
						}
						if(b){
							ContentValues values = new ContentValues();
							values.put(Groups.TITLE, et.getText().toString());
							// Marks the new group as visible.
							values.put( Groups.GROUP_VISIBLE, "1");
							getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
							Toast.makeText(CustomGroupManage.this, "\u521b\u5efa\u6210\u529f", Toast.LENGTH_SHORT).show();
							// Re-queries so the new group appears, then resets the adapter so the
							// ListView redraws from the new list.
							list = queryGroup();
							adapter.assignment(list);
							groupList.setAdapter(adapter);
						}
					}else{
						Toast.makeText(CustomGroupManage.this, "\u7fa4\u7ec4\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
					}
				}
			})
			.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
	    }).show();
	  }
	
	@Override
	public void onBackPressed() {
		// Overrides the default back action so the detail page is reopened with the bean, instead
		// of simply ending this activity.
		jump2Detail();
	}
}
