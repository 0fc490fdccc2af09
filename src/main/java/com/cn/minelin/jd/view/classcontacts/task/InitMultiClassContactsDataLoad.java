/*
 * Loads a class's contacts the same way as the single-select task, and also copies the "other"
 * column into each user's phone type. It then binds them to a multi-select list with search and an
 * alphabet index. Each tap flips the adapter's static selection map, which is keyed by position,
 * and adds or removes the user in one of three static selection lists. fromClass decides which
 * list.
 */
package com.cn.minelin.jd.view.classcontacts.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.view.classcontacts.AddGroupMember;
import com.cn.minelin.jd.view.classcontacts.ContactManager;
import com.cn.minelin.jd.view.classcontacts.ContactMultiSelect;
import com.cn.minelin.jd.view.classcontacts.adapter.MultiClassContactsAdapter;
import com.cn.minelin.jd.view.jdspace.InitBlogDataLoadTask;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

public class InitMultiClassContactsDataLoad extends
		AsyncTask<Void, Void, List<User>> {

	// 日志
	private static final String TAG = InitBlogDataLoadTask.class
			.getSimpleName();
	// 上下文
	private Context context;
	private String token;
	private int class_id;
	private ListView personList;
	private QuickAlphabeticBar alpha;
	private EditText search_ed;
	/**
	 * fromClass selects which static list a tap updates: 0 means ContactManager, 2 means
	 * AddGroupMember, and any other value means ContactMultiSelect.
	 */
	private int fromClass;

	public InitMultiClassContactsDataLoad(Context context, ListView personList,
			QuickAlphabeticBar alpha, EditText search_ed, int class_id,int fromClass) {
		this.context = context;
		this.alpha = alpha;
		this.personList = personList;
		this.search_ed = search_ed;
		this.class_id = class_id;
		this.fromClass = fromClass;
		this.token = TokenUtil.getToken();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<User> doInBackground(Void... params) {
		return initContact();
	}

	@Override
	public void onProgressUpdate(Void... values) {

	}

	/**
	 * 获得好友
	 */
	private List<User> initContact() {
		List<User> list = new ArrayList<User>();
		ClassContactDBAdapter dba = new ClassContactDBAdapter(context);
		dba.open();
		Cursor c = dba.getAllContactFromClass(class_id);
		// A null or empty cursor leads to the network request instead, and the empty list is
		// returned.
		if (c != null && c.getCount() >= 1) {
			System.out.println("本地获取班级人" + class_id);
			// 读取数据库
			while (c.moveToNext()) {
				User user = new User();
				user.setJdid(c.getString(c.getColumnIndex("jdid")));
				user.setNickName(c.getString(c.getColumnIndex("name")));
				user.setPinYin(c.getString(c.getColumnIndex("pinyin")));
				user.setUserName(c.getString(c.getColumnIndex("username")));
				user.setUserImg(c.getString(c.getColumnIndex("userimg")));
				// The "other" column becomes the phone type, which the click handler checks when
				// fromClass is 0.
				user.setPhoneType(c.getString(c.getColumnIndex("other")));
				list.add(user);
			}
		} else {
			System.out.println("网络获取班级人" + class_id);
		NotificationService.preProccess(context, new PreProccessListener() {

			@Override
			public void preProccessDone() {
				// The jdid, class_id and constructor token go to the request; its result is not
				// added to the returned list.
				NotificationService
						.getmXMPPManager()
						.getClassUserList(
								Global.getApplication()
										.getUser(context).getJdid(),
								class_id, token);
			}
		});	
		}
		c.close();
		dba.close();
		return list;
	}



	@Override
	protected void onPostExecute(List<User> result) {

	// This task uses no wait view; the adapter receives the alphabet bar along with the rows.
	final	MultiClassContactsAdapter adapter = new MultiClassContactsAdapter(context, result, alpha);
		
		// 设置这项属性就可以过滤了
		personList.setAdapter(adapter);
		search_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 这个时候不需要挨个循环取值与 s 对比了
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// context must be an Activity, or the cast throws ClassCastException.
		alpha.init((Activity) context);
		alpha.setListView(personList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				User cb = (User) adapter.getItem(arg2);
				// The selection state is held in the static isSelected map keyed by list position,
				// so any other code using that map shares it. Each tap flips the entry for that
				// position and then makes the same change in the chosen list.
				boolean check = MultiClassContactsAdapter.isSelected.get(arg2);
				if (check) {
					MultiClassContactsAdapter.isSelected.put(arg2, false);
					if(fromClass==0){
						// With fromClass 0, only users whose phone type equals "0" are added to or
						// removed from ContactManager.selectList. For example, tapping a user
						// whose phone type is "1" sets the map entry to true but leaves that list
						// unchanged.
						if(cb.getPhoneType().equals("0")){
							ContactManager.selectList.remove(cb);
						}
					}else 	if(fromClass==2){
						AddGroupMember.selectList.remove(cb);
					}else{
						ContactMultiSelect.selectList.remove(cb);
					}
				} else {
					MultiClassContactsAdapter.isSelected.put(arg2, true);
					if(fromClass==0){
						if(cb.getPhoneType().equals("0")){
							ContactManager.selectList.add(cb);
						}
					}else 	if(fromClass==2){
						AddGroupMember.selectList.add(cb);
					}else{
						ContactMultiSelect.selectList.add(cb);
					}
				}
				// Redraws the rows so that each one shows its flipped isSelected entry.
				adapter.notifyDataSetChanged();
			}
		});
		super.onPostExecute(result);
	}
}
