/*
 * Reads the phone's contact groups for upload. queryGroup turns every non-deleted group into an
 * M_Group with its ID, name, stored uuid and member contact IDs. getMyGroup lists the uuids of
 * groups recorded in the MyContact table whose phone group no longer exists. Each group in
 * queryGroup costs two extra queries, one for its uuid and one for its members.
 */
package emp.view.Contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.lansaza.uni_contact.model.mobile.M_Group;

import emp.view.Contacts.database.MyContactProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 手机通讯录分组信息，供通讯录备份（同步）上传
 */
public class GroupInfo {

	private final Context context;

	public GroupInfo(Context context) {
		this.context = context;
	}

	/**
	 * 手机中的全部分组：分组 ID、名称、已同步过的 uuid，成员为手机联系人 ID（与上传的联系人的 ID 相同）
	 */
	public M_Group[] queryGroup() {
		List<M_Group> groups = new ArrayList<M_Group>();
		ContentResolver cr = context.getContentResolver();
		// Groups flagged as deleted are left out here, and getMyGroup likewise treats them as
		// gone.
		Cursor c = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE }, Groups.DELETED + " = 0",
				null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String id = c.getString(0);
				M_Group group = new M_Group();
				group.setkABGroupIDProperty(id);
				group.setkABGroupNameProperty(c.getString(1));
				group.setUuid(getUUID(cr, id));
				group.setkABGroupAllMemberIDsProperty(getMembers(cr, id));
				groups.add(group);
			}
			c.close();
		}
		return groups.toArray(new M_Group[groups.size()]);
	}

	/**
	 * 同步过（MyContact 中有记录）但手机中已删除的分组的 uuid
	 */
	public String[] getMyGroup() {
		List<String> deleted = new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
		// Only rows with c_g_type = 1 are considered, the same filter that getUUID uses.
		Cursor c = cr.query(MyContactProvider.CONTENT_URI1, null, " c_g_type = 1 ", null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String groupId = c.getString(c.getColumnIndex("c_g_id"));
				Cursor g = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID },
						Groups._ID + " = ? AND " + Groups.DELETED + " = 0", new String[] { String.valueOf(groupId) },
						null);
				// A null cursor also counts as missing, so a failed query marks the group's uuid
				// as deleted.
				if (g == null || g.getCount() == 0) {
					deleted.add(c.getString(c.getColumnIndex("uuid")));
				}
				if (g != null) {
					g.close();
				}
			}
			c.close();
		}
		return deleted.toArray(new String[deleted.size()]);
	}

	private String getUUID(ContentResolver cr, String groupId) {
		// An empty string, not null, is returned when MyContact has no matching row, so callers
		// cannot tell "no record" from a stored empty uuid.
		String uuid = "";
		Cursor c = cr.query(MyContactProvider.CONTENT_URI1, null, " c_g_id = ? AND c_g_type = 1 ",
				new String[] { groupId }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				uuid = c.getString(c.getColumnIndex("uuid"));
			}
			c.close();
		}
		return uuid;
	}

	private String[] getMembers(ContentResolver cr, String groupId) {
		// A LinkedHashSet drops a contact that appears in several membership rows, for example
		// through two raw contacts in the same group, and it keeps query order.
		Set<String> members = new LinkedHashSet<String>();
		Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID },
				Data.MIMETYPE + " = ? AND " + GroupMembership.GROUP_ROW_ID + " = ?",
				new String[] { GroupMembership.CONTENT_ITEM_TYPE, groupId }, null);
		if (c != null) {
			while (c.moveToNext()) {
				members.add(c.getString(0));
			}
			c.close();
		}
		return members.toArray(new String[members.size()]);
	}
}
