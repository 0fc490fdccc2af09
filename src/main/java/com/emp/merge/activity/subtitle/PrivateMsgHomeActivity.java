/*
 * Shows the private-message thread list and routes the user to the create, contact, detail and
 * sub-title screens or the key dialog. onCreate wires the buttons and list listeners and builds
 * the sub-title bar from preferences. onResume reloads every thread from the thread DB service and
 * replaces the adapter, so the list reflects changes made on other screens. Tapping a thread opens
 * its detail screen with the thread passed both as separate parameters and as JSON. A long press
 * deletes the thread's messages and its thread row after confirmation. The key dialog checks the
 * input before storing it through PrivateMsgDetailListActivity.
 */
package com.emp.merge.activity.subtitle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.emp.merge.activity.message.PrivateMsgContactActivity;
import com.emp.merge.activity.message.PrivateMsgCreateActivity;
import com.emp.merge.activity.message.PrivateMsgDetailListActivity;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.PrivateMsgHomeAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgThreadModel;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私密短信首页: 私信会话列表; 写私密短信、私信联系人、设置自己的加密密钥
 */
public class PrivateMsgHomeActivity extends BaseActivity {
	/**
	 * Dialog items: showActions maps index 0 and 1 to screens and any other index to the key
	 * dialog, so this order must stay in step with that switch.
	 */
	private static final String[] ACTIONS = new String[] { "写私密短信", "私信联系人", "设置密钥" };

	private ListView listView;
	/**
	 * Replaced on every onResume; the click and delete handlers read from whichever adapter is
	 * current.
	 */
	private PrivateMsgHomeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_msg_home);
		// Records this screen's sub-title name in shared static state each time the activity is
		// created.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "私密短信";
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActions();
			}
		});
		findViewById(R.id.add_sub_title_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(PrivateMsgHomeActivity.this, ChooseSubTitleActivity.class, null);
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the number, thread id and snippet as separate parameters, plus the whole
				// thread serialized by Gson under object_json.
				PrivateMsgThreadModel thread = (PrivateMsgThreadModel) adapter.getItem(position);
				Map<String, String> map = new HashMap<String, String>();
				map.put("phoneNumber", thread.getNumber());
				map.put("threadId", String.valueOf(thread.getThread_id()));
				map.put("snippet", thread.getText());
				map.put("object_json", new Gson().toJson(thread));
				IntentUtil.intentSysDefault(PrivateMsgHomeActivity.this, PrivateMsgDetailListActivity.class, map);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(position);
				// Returning true consumes the long press, so the item click listener does not also
				// open the thread.
				return true;
			}
		});
		initSubTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here rather than in onCreate, so threads added or deleted elsewhere appear when
		// the user returns.
		List<PrivateMsgThreadModel> list = MyApplication.getInstance().getPrivateMsgThreadDBService()
				.queryAllDatas(null);
		adapter = new PrivateMsgHomeAdapter(this, list);
		listView.setAdapter(adapter);
		if (list.isEmpty()) {
			showShort("暂时还没有私密短信");
		}
	}

	private void initSubTitle() {
		try {
			String json = MSharePrefsUtils.getStringPrefs(Constant.PREFS_SUB_TITLE_SELECTED, getApplicationContext());
			// On first run the default names are serialized and stored, so later runs read the
			// same list back from preferences.
			if (TextUtils.isEmpty(json)) {
				json = new Gson().toJson(Constant.SUB_TITLE_DEFAULT);
				MSharePrefsUtils.storePrefs(Constant.PREFS_SUB_TITLE_SELECTED, json, getApplicationContext());
			}
			List<String> names = new Gson().fromJson(json, new TypeToken<List<String>>() {
			}.getType());
			List<SubTitle> subTitles = new ArrayList<SubTitle>();
			// Only a name equal to this screen's name is marked selected; a stored list of three
			// names that contains it once yields exactly one selected entry.
			for (String name : names) {
				subTitles.add(new SubTitle(name, "私密短信".equals(name)));
			}
			((CustomListView) findViewById(R.id.top_sub_title_llayout)).setAdapter(new SubTitleAdapter(this,
					subTitles));
		} catch (Exception e) {
			// Any failure, such as stored JSON that does not parse as a list of strings, leaves
			// the sub-title bar without an adapter.
			e.printStackTrace();
		}
	}

	private void showActions() {
		new AlertDialog.Builder(this).setItems(ACTIONS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					IntentUtil.intentSysDefault(PrivateMsgHomeActivity.this, PrivateMsgCreateActivity.class, null);
					break;
				case 1:
					IntentUtil.intentSysDefault(PrivateMsgHomeActivity.this, PrivateMsgContactActivity.class, null);
					break;
				default:
					showKeyDialog();
					break;
				}
			}
		}).show();
	}

	// 设置自己的加密密钥: 用它加密的私密短信, 对方需要这个密钥才能解密
	private void showKeyDialog() {
		final EditText edit = new EditText(this);
		// The password input type masks the typed key.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setHint("输入新密钥");
		new AlertDialog.Builder(this).setTitle("设置密钥").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed before the checks, so surrounding spaces neither count toward
						// the length nor get stored.
						String key = edit.getText().toString().trim();
						if (TextUtils.isEmpty(key)) {
							showShort("密钥不能为空");
							return;
						}
						// SmsEncrypt 按密钥长度分组, 短于默认密钥(6位)的分组无法加密
						if (key.length() < 6) {
							// For example, "abc12" has five characters and is rejected here, while
							// "abc123" passes.
							showShort("密钥至少6位");
							return;
						}
						try {
							// Storage is delegated to PrivateMsgDetailListActivity; any exception
							// it throws is shown as a failure message instead of ending the
							// screen.
							PrivateMsgDetailListActivity.saveSecretKey(PrivateMsgHomeActivity.this, key);
							showShort("设置成功");
						} catch (Exception e) {
							e.printStackTrace();
							showShort("设置失败");
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The position is captured at long-press time and applied to the current adapter when the
	 * delete button is pressed.
	 */
	private void confirmDelete(final int position) {
		new AlertDialog.Builder(this).setMessage("删除此会话的全部私密短信？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrivateMsgThreadModel thread = (PrivateMsgThreadModel) adapter.getItem(position);
						String threadId = String.valueOf(thread.getThread_id());
						// Messages are deleted before the thread row, and both deletes are keyed
						// by the thread id as a string.
						MyApplication.getInstance().getPrivateMsgDBService().deleteByThreadId(threadId);
						MyApplication.getInstance().getPrivateMsgThreadDBService().deleteByThreadId(threadId);
						// The row is removed from the adapter in place without a database reload;
						// the next onResume reloads the list anyway.
						adapter.remove(position);
						adapter.notifyDataSetChanged();
						showShort("删除成功");
					}
				}).setNegativeButton("取消", null).show();
	}
}
