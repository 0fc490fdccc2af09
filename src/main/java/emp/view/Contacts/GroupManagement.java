/*
 * Shows the contact groups stored in ContactsContract.Groups and lets the user add new ones.
 * onCreate fills the list from queryGroup and wires a bottom bar. Its contact-home and backup
 * buttons open ContactHome and BackupActivity; the group-management button does nothing because
 * this is that screen. The create button opens a dialog. The dialog rejects empty or
 * already-listed names, inserts a visible group row, and re-queries so the list shows it.
 */
package emp.view.Contacts;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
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

import emp.view.Contacts.adapter.GroupManagementAdapter;
import emp.view.Login.R;
import emp.view.bean.GroupBean;
import emp.view.util.TopBarIntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组管理
 *
 */
public class GroupManagement extends BaseActivity{
	private Button create_btn;
	private ListView groupList;
	private GroupManagementAdapter adapter;
	/**
	 * Holds the groups last shown; the dialog compares new names against it for duplicates.
	 */
	private List<GroupBean> list = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_group_management);
       
        TopBarIntentUtil.intent(this, R.id.btn_home,null);
		create_btn = (Button)findViewById(R.id.create);
		create_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showCreateDialog();
			}
		});
		groupList = (ListView)findViewById(R.id.group_list);
		adapter = new GroupManagementAdapter(this);
		// No placeholder entry is added here, so the list contains only provider group rows that
		// pass the title filter.
		list = queryGroup();
		adapter.assignment(list);
		groupList.setAdapter(adapter);
		//联系人中转
		Button contact_home = (Button)findViewById(R.id.contact_home);
		Button group_management = (Button)findViewById(R.id.group_management);
		Button backup = (Button)findViewById(R.id.backup);
		//跳转到联系人首页
		contact_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(GroupManagement.this, ContactHome.class, null);
			}
		});
		//跳转到分组管理
		group_management.setOnClickListener(new OnClickListener() {
			// Left empty because the user is already on the group-management screen.
			@Override
			public void onClick(View v) {
			}
		});
		//跳转的备份
		backup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//加载备份
				IntentUtil.intentSysDefault(GroupManagement.this, BackupActivity.class, null);
			}
		});
	}
	/**
	* @Description: 变更数据列表
	 */
	public List<GroupBean> queryGroup() {
		List<GroupBean> list = new ArrayList<GroupBean>();
		// A query with no projection, selection or sort order returns every group row with all
		// columns.
		Cursor cur = getContentResolver().query(
				ContactsContract.Groups.CONTENT_URI, null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Rows titled null, empty or exactly "My Contacts" are left out of the list.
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
		// The cursor is closed only after the loop finishes; an exception while reading rows skips
		// this call.
		cur.close();
		return list;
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
					// An empty name skips the duplicate check and shows the else-branch toast;
					// nothing is inserted.
					if(et!=null&&et.getText().toString().length()>0){
						
						if(list!=null&&list.size()!=0){
							for (GroupBean gbb:list) {
								// Case-sensitive exact comparison, so "Work" and "work" count as
								// different names.
								if(et.getText().toString().equals(gbb.getName())){
									Toast.makeText(GroupManagement.this, "\u8be5\u7fa4\u7ec4\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
									b = false;
									break;
								}
							}
						}
						if(b){
							ContentValues values = new ContentValues();
							values.put(Groups.TITLE, et.getText().toString());
							values.put( Groups.GROUP_VISIBLE, "1");
							// Inserts a new group row with the typed title and GROUP_VISIBLE set
							// to "1".
							getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
							Toast.makeText(GroupManagement.this, "\u521b\u5efa\u6210\u529f", Toast.LENGTH_SHORT).show();
							// Refreshing from the provider replaces list, so the next duplicate
							// check includes the new group.
							list = queryGroup();
							adapter.assignment(list);
							groupList.setAdapter(adapter);
						}
					}else{
						Toast.makeText(GroupManagement.this, "\u7fa4\u7ec4\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
					}
				}
			})
			.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				// No action is needed; the dialog closes itself when a button is pressed.
				public void onClick(DialogInterface dialog, int whichButton) {
				}
	    }).show();
	  }
}
