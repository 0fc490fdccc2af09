/*
 * Lets the user pick which phone contacts belong to one contacts group, then writes that
 * membership to the system contacts provider. onCreate reads the group and its current members
 * from intent extras as JSON, and indexes those members by phone number in selectMap. init starts
 * an asynchronous query of all phone entries; when it completes, preselected rows are marked and
 * the list is built. Tapping a row toggles both the adapter's shared isSelected flags and
 * selectMap. The done button runs saveChange, which updates memberships on a background thread and
 * reports the result to the UI thread through handler1.
 */
package emp.view.Contacts;

import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.bean.GroupBean;
import emp.view.sms.adapter.SelectContactsToSendAdapter;
import emp.view.ui.QuickAlphabeticBar;
import emp.view.util.TopBarIntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分组成员管理
 *
 */
public class GroupMemberManagement extends BaseActivity{

	public Handler handler1;
	public ProgressDialog progressDialog;
	private Button doneBtn;
	/** 当前手机上的所有联系人列表  */
	private List<ContactBean> list;
	/** 选择的联系人 */
	private List<ContactBean> selectContactList = new ArrayList<ContactBean>();
	/**
	 * Keys are phone numbers, so two contacts sharing one number collapse into a single entry, and
	 * the last one put wins.
	 */
	private Map<String, ContactBean> selectMap = null;
	private SelectContactsToSendAdapter adapter;
	private QuickAlphabeticBar alpha;
	private AsyncQueryHandler asyncQuery;
	private ListView personList;
	private GroupBean gb;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.contacts_group_member_managment);
        
        // gb, the title and selectMap are filled only when the group extra is present; otherwise
        // they stay null.
        if (getIntent().getStringExtra("group") != null){
        	String group=getIntent().getStringExtra("group");
        	Gson gson=new Gson();
        	gb=gson.fromJson(group, GroupBean.class);
        	
        	title=(TextView) findViewById(R.id.topbar_title);
        	title.setText(gb.getName());
        	String data=getIntent().getStringExtra("member");
    		Type listRet = new TypeToken<List<ContactBean>>(){}.getType(); 
    		// The member extra is parsed as a JSON array of ContactBean. A missing extra makes
    		// Gson return null, which the following check handles by leaving selectMap empty.
    		selectContactList = gson.fromJson(data, listRet); 		
    		selectMap=new HashMap<String, ContactBean>();
    	    if(selectContactList!=null&&selectContactList.size()>0){
    	    	for(ContactBean cb:selectContactList){
    	    		// For example, members with numbers A and B give a map {A, B}. That map is
    	    		// both the starting selection and the record of the original members.
    	    		selectMap.put(cb.getPhoneNum(), cb);
    	    	}
    	    }		
        }
        personList = (ListView) findViewById(R.id.list);
    	alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		// The handler must exist before init runs, because init starts its query through it.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		
		init();

		//立即提交
		doneBtn = (Button)findViewById(R.id.btn_done);

		//返回
        TopBarIntentUtil.intent(this, R.id.btn_home, null);
		
        doneBtn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				try {
					saveChange();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	* @Description: 加载数据
	 */
	private void init() {
		//Uri   联系人的Uri   
		Uri uri = CommonDataKinds.Phone.CONTENT_URI;   
		String[] projection = { 
			CommonDataKinds.Phone._ID,   //0
			CommonDataKinds.Phone.DISPLAY_NAME,//1
			CommonDataKinds.Phone.NUMBER, //2
			CommonDataKinds.Phone.SORT_KEY_PRIMARY,//3
			CommonDataKinds.Phone.CONTACT_ID,//4
			CommonDataKinds.Phone.PHOTO_ID,//5
			CommonDataKinds.Phone.LOOKUP_KEY,//6
		};
		// 按照sort_key升序查詢
		asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
	}

	/**
	 * Builds the list adapter over the queried contacts and attaches the alphabet bar to the list
	 * so it can scroll by sort key. It then makes the bar visible.
	 */
	private void setAdapter(List<ContactBean> list) {
		adapter = new SelectContactsToSendAdapter(this, list, alpha);
		personList.setAdapter(adapter);
		alpha.init(this);
		alpha.setListView(personList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		personList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ContactBean cb=(ContactBean) adapter.getItem(position);
						
						// isSelected is a static map on the adapter, keyed by list position. Each
						// tap flips that flag and adds or removes the number in selectMap, so what
						// is shown and what is saved stay in step. For example, tapping a checked
						// row at position 3 clears its flag and drops its number.
						boolean check=SelectContactsToSendAdapter.isSelected.get(position);
						
						if(check){
							SelectContactsToSendAdapter.isSelected.put(position, false);
							selectMap.remove(cb.getPhoneNum());
						}else{
							SelectContactsToSendAdapter.isSelected.put(position, true);
							selectMap.put(cb.getPhoneNum(), cb);
						}
						adapter.notifyDataSetChanged();	
					}
				});
	}
	
	/**
	 * Queries raw contacts for the given contact id and returns the _ID of the last row read. With
	 * no rows it returns the empty string. It runs on the saving thread, so a read failure shows
	 * its toast through runOnUiThread.
	 */
	protected String getRaw_contact_id(String id) {
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.RawContacts.CONTENT_URI, null,ContactsContract.RawContacts.CONTACT_ID + " = " + id, null, null);
		String raw_contactsID="";
		try{
			while (cur.moveToNext()) {
				raw_contactsID = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts._ID));
			}
		}catch (Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupMemberManagement.this, "\u83b7\u53d6\u8054\u7cfb\u4ebaRAW_ID\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
			});
		}
		cur.close();
		return raw_contactsID;
	}
	
	/**
	 * 异步查询每次变更联系人数据库
	 *
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves list and adapter unset, so the screen shows no rows.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<ContactBean>();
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
					// Matching uses the exact phone number string, so a stored member whose number
					// is formatted differently is not preselected.
					if(selectMap!=null&&selectMap.containsKey(number)){
						cb.setSelected(1);
					}
					list.add(cb);
				}
				if (list.size() > 0) {
					setAdapter(list);
				}
			}
		}

	}
	
	/**
	* @Description: 执行变更操作
	 */
	public void saveChange() throws Exception{
		// The dialog is cancelable, so the user can dismiss it while the background save
		// continues.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("\u6b63\u5728\u4fdd\u5b58\u8bbe\u7f6e");
		progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
		progressDialog.setCancelable(true);
        //定义Handler对象
		handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               progressDialog.dismiss();
               switch (msg.what) {
                case 0:
                   Toast.makeText(GroupMemberManagement.this, "\u8bf7\u9009\u62e9\u8054\u7cfb\u4eba", Toast.LENGTH_SHORT).show();
                   break;
                case 1:
                   Toast.makeText(GroupMemberManagement.this, "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show(); 
                   IntentUtil.intentSacleRotation(GroupMemberManagement.this, ContactHome.class, null);
                   break;
                default:
                   break;
                }
             }
        };
		//后台线程保存分组成员，完成后通过handler1通知结果
        new Thread(){
        	public void run() {
        		int what=0;

        		// With an empty selection no provider rows change and what stays 0.
        		if(selectMap.size()>0){
        			//取消勾选的原有成员移出该群组
        			for(int i=0;selectContactList!=null&&i<selectContactList.size();i++){
        				ContactBean old=selectContactList.get(i);
        				if(!selectMap.containsKey(old.getPhoneNum())){
        					getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
        						ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID+"=? and "
        							+ ContactsContract.CommonDataKinds.GroupMembership.DATA1+"=? and "
        							+ ContactsContract.Data.MIMETYPE+"=?",
        						new String[]{ getRaw_contact_id(old.getContactId()+""), gb.getId() + "",
        							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE });
        				}
        			}
        			Collection<ContactBean> c=selectMap.values();
        			
        			// For each selected contact, any existing membership row for this group is
        			// deleted before a new one is inserted. This keeps exactly one row per raw
        			// contact, so saving again does not create duplicates.
        			for(Iterator<ContactBean> it=c.iterator();it.hasNext();){
    					ContactBean cc=it.next();
    					String raw_contact_id = getRaw_contact_id(cc.getContactId()+"");
						//删除该群组中已有的关系
    					getContentResolver().delete(
     						ContactsContract.Data.CONTENT_URI,
     						ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID+"=? and "
							+ ContactsContract.CommonDataKinds.GroupMembership.DATA1+"=? and "
									+ ContactsContract.Data.MIMETYPE+"=?", 
										new String[]{ raw_contact_id+"",
											gb.getId() + "",
												ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE });
    					//添加数据  的URI  添加到新的群组 
						ContentValues values = new ContentValues();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
						// DATA1 of a group-membership row holds the group's id.
						values.put(ContactsContract.Data.DATA1,gb.getId()); 
						values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
						ContentResolver cr = getContentResolver();
						cr.insert(ContactsContract.Data.CONTENT_URI, values);
        			}
        			what=1;
        		}
        		// The result message is sent whether or not anything was saved, so the dialog is
        		// always dismissed by the handler.
        		handler1.sendMessage(handler1.obtainMessage(what));
            }
        }.start();
        // The dialog is shown after the thread starts; handleMessage dismisses it when the result
        // arrives.
        progressDialog.show();
        }
}
