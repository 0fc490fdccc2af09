/*
 * Shows the white-list rules (hold_up_rule 1) from FireWallProvider.CONTENT_URI2 and lets the user
 * switch white-list filtering on or off, delete entries, or open one of four add screens. The
 * query, row-to-bean mapping, tap-to-delete flow and "firewall" preferences work as in ListBlack,
 * but with rule value "1" instead of "5". whiteListCount, filled from the query and after each
 * deletion, decides whether switching the filter on needs the extra confirmation from
 * showOpenDialog. That dialog warns that an empty white list blocks every message.
 */
package emp.view.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.emp.util.IntentUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.firewall.adapter.FireWallListAdapter;
import emp.view.firewall.bean.HoldUpRuleBean;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白名单！
 */
public class ListWhite extends Activity {
	/**
	 * The order must match the which indices 0 to 3 in showListDialog, where index 2 opens the
	 * contacts screen.
	 */
	private String[] newtan = { "从短信记录中添加", "从通话记录中添加", "从联系人中添加", "手动添加" };
	private AsyncQueryHandler asyncQuery;
	private FireWallListAdapter adapter;
	private List<HoldUpRuleBean> beanList;
	private ListView personList;
	private CheckBox flag_check;
	private SharedPreferences sp;
	private TextView flagText;
	/**
	 * This count is set by any query that returns rows and reset to the adapter's count after a
	 * deletion. A query with no rows leaves it unchanged, so it starts at 0.
	 */
	private int whiteListCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_firewall_list);
		TextView info = ((TextView) findViewById(R.id.info));
		info.setText("只接收白名单号码发送的短信，其他短信均被拦截");
		TextView title = (TextView) findViewById(R.id.topbar_title);
		Button addlist = (Button) findViewById(R.id.addlist);
		flagText = (TextView) findViewById(R.id.flag);
		addlist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showListDialog(newtan);

			}
		});
		title.setText("白名单拦截设置");
		addlist.setText("添加白名单");
		flag_check = (CheckBox) findViewById(R.id.flag_check);
		flag_check.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Editor edit = sp.edit();
				// The box is unchecked first, so it stays checked only once the rule is actually
				// saved. With an empty list the choice is handed to showOpenDialog, and the commit
				// below then saves an editor with no changes. Otherwise rule "1" and firewallFlag
				// "1" are stored and the box is checked again.
				if (flag_check.isChecked()) {
					flag_check.setChecked(false);
					if (whiteListCount == 0) {
						showOpenDialog();
					} else {
						edit.putString("hold_up_rule", "1");
						edit.putString("firewallFlag", "1");
						flagText.setText("已开启");
						flag_check.setChecked(true);
					}
				} else {
					// Unchecking falls back to rule "3,5" and leaves firewallFlag untouched.
					edit.putString("hold_up_rule", "3,5");
					flagText.setText("已关闭");
				}
				edit.commit();

			}
		});
		sp = getSharedPreferences("firewall", 0);
		String flag = sp.getString("firewallFlag", "");
		String model = sp.getString("hold_up_rule", "");
		// The box starts checked only when firewallFlag is "1" and hold_up_rule is exactly "1";
		// any other stored value, including the black-list "5", leaves it unchecked.
		if (flag.equals("1")) {
			if (model.equals("1")) {
				flag_check.setChecked(true);
				flagText.setText("已开启");
			} else {
				flag_check.setChecked(false);
			}
		} else {
			flag_check.setChecked(false);
		}
	}

	/**
	 * The query runs again on every return, so rows added in the add screens appear, and the
	 * handler is rebuilt each time.
	 */
	protected void onStart() {
		super.onStart();
		personList = (ListView) findViewById(R.id.list);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		init();
	}

	private void init() {
		Uri uri = FireWallProvider.CONTENT_URI2;
		String[] projection = { "_id", "hold_up_rule", "judge_condition", "is_delete","is_cloud" };
		// Lists rules with hold_up_rule 1 that are neither deleted nor cloud rules, newest first.
		asyncQuery.startQuery(0, null, uri, projection,
				" is_delete = 0 and is_cloud = 0 and hold_up_rule = 1 ", null, " _id DESC");
	}

	private void setAdapter(List<HoldUpRuleBean> list) {
		adapter = new FireWallListAdapter(this, list);
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final HoldUpRuleBean cb = (HoldUpRuleBean) adapter.getItem(position);
            // Flips the tapped position's flag in the static map shared with the adapter and
            // repaints the list before asking about deletion.
            boolean check = FireWallListAdapter.isSelected.get(position);
            if (check) {
                FireWallListAdapter.isSelected.put(position, false);
            } else {
                FireWallListAdapter.isSelected.put(position, true);
            }
            adapter.notifyDataSetChanged();
            showDelDialog(cb, position);
         }
      });
	}

	/**
	 * Confirm removes the row from the adapter, clears all selection flags and sets is_delete to 1
	 * for the rule's _id. It then refreshes whiteListCount from the adapter, so deleting the last
	 * entry sends the next switch-on through showOpenDialog. Cancel only clears the flags.
	 */
	private void showDelDialog(final HoldUpRuleBean cb, final int position) {
		new AlertDialog.Builder(this).setTitle("确认删除信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
            adapter.remove(position);
            for (int i = 0; i < adapter.getCount(); i++) {
               FireWallListAdapter.isSelected.put(i, false);
            }
            adapter.notifyDataSetChanged();
            ContentValues values = new ContentValues();
            values.put("is_delete", 1);
            String[] WhereParams = new String[] { cb.getId() + "" };
            getContentResolver().update(FireWallProvider.CONTENT_URI2, values,
                  "_id = ?", WhereParams);
            adapter.notifyDataSetChanged();
            whiteListCount = adapter.getCount();
         }
      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
            for (int i = 0; i < adapter.getCount(); i++) {
               FireWallListAdapter.isSelected.put(i, false);
            }
            adapter.notifyDataSetChanged();
         }
      }).show();
		
	}

	private void showListDialog(String[] arg) {
		new AlertDialog.Builder(this).setItems(arg, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
        	 Map<String, String> map = new HashMap<String, String>();
        	 // color "1" tells the add screens to store the number as a white-list rule.
        	 map.put("color", "1");
            switch (which) {
            case 0:
               IntentUtil.intentSysDefault(ListWhite.this, SmsAdd.class,map);
               break;
            case 1:
               IntentUtil.intentSysDefault(ListWhite.this, CallLogAdd.class,map);
               break;
            case 2:
               IntentUtil.intentSysDefault(ListWhite.this, ContactsAdd.class,map);
               break;
            case 3:
               IntentUtil.intentSysDefault(ListWhite.this, ManualAdd.class,map);
               break;
            }
         }
      }).show();
    }

	/**
	 * Confirm saves rule "1" and checks the box even though the list is empty. Cancel writes
	 * firewallFlag "1" with rule "3,5", the same rule the plain uncheck path stores, and leaves
	 * the box unchecked.
	 */
	private void showOpenDialog() {
		new AlertDialog.Builder(this).setTitle("短信防火墙提示").setMessage("白名单为空，将拦截所有信息，是否继续？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
            Editor edit = sp.edit();
            edit.putString("hold_up_rule", "1");
            edit.putString("firewallFlag", "1");
            flagText.setText("已开启");
            edit.commit();
            flag_check.setChecked(true);
         }
      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
            Editor edit = sp.edit();
            edit.putString("firewallFlag", "1");
            edit.putString("hold_up_rule", "3,5");
            flagText.setText("已关闭");
            edit.commit();
            flag_check.setChecked(false);
         }
      }).show();
    }

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// whiteListCount is updated here only when rows come back. Column indices 0 to 4
			// follow the projection order in init.
			if (cursor != null && cursor.getCount() > 0) {
				whiteListCount = cursor.getCount();
				beanList = new ArrayList<HoldUpRuleBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					HoldUpRuleBean hub = new HoldUpRuleBean();
					hub.setId(cursor.getInt(0));    
               hub.setHold_up_rule(cursor.getInt(1));    
               hub.setJudge_condition(cursor.getString(2));
               hub.setIs_delete(cursor.getInt(3));
               hub.setIs_cloud(cursor.getInt(4));
					beanList.add(hub);
				}
				if (beanList.size() > 0) {
					setAdapter(beanList);
				}
			}
			// Any non-null cursor is closed, including an empty one.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
