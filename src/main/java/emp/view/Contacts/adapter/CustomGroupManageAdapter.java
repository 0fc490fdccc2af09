/*
 * Shows a list of GroupBean entries, each row with the group name and a check box, and keeps at
 * most one group selected by storing its id as text in selectgroupid. Callers fill the list with
 * assignment or add, then getView binds each row. Ticking a box records that row's id and calls
 * notifyDataSetChanged, so every visible row is rebound and the previously ticked box is cleared.
 * addListener wires delete and rename buttons to dialogs that change the system contacts group
 * through the ContentResolver, then patch grouplist at the given position and refresh.
 */
package emp.view.Contacts.adapter;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class CustomGroupManageAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<GroupBean> grouplist;
	private Context context;
	/**
	 * Id of the selected group as a string, compared with String.valueOf(gb.getId()); null or
	 * empty means no row is ticked.
	 */
	private String selectgroupid;
	
	public String getSelectgroupid() {
		return selectgroupid;
	}
	public void setSelectgroupid(String selectgroupid) {
		this.selectgroupid = selectgroupid;
	}
	
	public CustomGroupManageAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
		this.grouplist =new ArrayList<GroupBean>();
		this.context = context;
	}
	
	/**
	 * 赋初值
	 */
	public void assignment(List<GroupBean> list){
		// Replaces the list reference without copying, so later add and remove calls change the
		// caller's list; no refresh is triggered here.
		this.grouplist = list;
	}
	
	/**
	 * 添加数据
	 */
	public void add(GroupBean gb){
		this.grouplist.add(gb);
	}
	
	@Override
	public int getCount() {
		return this.grouplist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.grouplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the list position, not the group id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets its views looked up once and cached in a ViewHolder tag; a recycled row
		// reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.contacts_custome_group_management_list_item, parent, false);
			holder.groupName = (TextView) convertView.findViewById(R.id.groupname);
			holder.rb = (CheckBox) convertView.findViewById(R.id.rb_group);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupName.setText(grouplist.get(position).getName());
		final GroupBean gb = grouplist.get(position);
		final String id = String.valueOf(gb.getId());
		
		// The old listener is removed before setChecked, otherwise checking a recycled row would
		// fire the listener of the row it last showed and overwrite selectgroupid.
		holder.rb.setOnCheckedChangeListener(null);
		// Example: with selectgroupid "5", only the row whose group id is 5 is ticked; all others
		// are unticked.
		if(selectgroupid!=null&&!selectgroupid.equals("")&&selectgroupid.equals(id)){
			holder.rb.setChecked(true);
		}else{
			holder.rb.setChecked(false);
		}
		
		holder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Unticking leaves selectgroupid unchanged; only a tick changes the selection.
				if(isChecked){
					selectgroupid = id;
					// Rebinds every visible row so the box of the previously selected group is
					// cleared by the check above.
					notifyDataSetChanged();
				}
			}
		});
		
		convertView.setTag(holder);
		return convertView;
	}

	public final class ViewHolder {
		public TextView groupName;
		public CheckBox rb;
	}
	
	/**
	 * 添加监听器
	 */
	public void addListener(TextView btn_del,TextView btn_rename,final GroupBean gb,final int position){
		
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDelDialog(gb,position);
			}
		});
		
		btn_rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog(gb,position);
			}
		});
		
	}
	
	/**
	 * 删除对话框
	 */
	private void showDelDialog(final GroupBean gb , final int position){
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("是否解散群组")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Adds caller_is_syncadapter=true to the groups URI, which the contacts provider
				// treats as a sync-adapter request, so the group row is removed outright instead
				// of only being flagged as deleted.
				context.getContentResolver().delete(
						Uri.parse(ContactsContract.Groups.CONTENT_URI
								+ "?"
								+ android.provider.ContactsContract.CALLER_IS_SYNCADAPTER
								+ "=true"), ContactsContract.Groups._ID + "=" + gb.getId(),
						null);
				Toast.makeText(context, "群组已经被解散.", Toast.LENGTH_SHORT).show();
				// The position was captured when the listener was bound; removing it shifts every
				// later item down by one.
				grouplist.remove(position);
				notifyDataSetChanged();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		})
		.show();
	}
	
	/**
	 * 重命名对话框
	 */
	private void showRenameDialog(final GroupBean gb , final int position){
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.contacts_alert_qzdialog, null);
		final EditText et = (EditText) textEntryView.findViewById(R.id.ettt1);
		et.setText(gb.getName());
		new AlertDialog.Builder(context).setView(textEntryView).setTitle("群组重命名")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty name only shows an error toast; the dialog still closes and
						// nothing is written.
						if (et != null&& et.getText().toString().length() > 0) {
							// Builds the single-group URI, for example the groups URI with /12
							// appended for group 12.
							final Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,gb.getId());
							ContentValues values = new ContentValues();
							values.put(ContactsContract.Groups.TITLE, et.getText().toString());
							context.getContentResolver().update(uri, values, null,null);
							// Updates the cached bean so the row shows the new title without
							// querying the provider again.
							gb.setName(et.getText().toString());
							grouplist.set(position, gb);
							Toast.makeText(context, "群组重命名成功", Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "群组名称不能为空！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
	
}
