/*
 * Keeps a list of keywords that trigger blocking, stored as provider rows with hold_up_rule 3, and
 * a switch for keyword mode. An AsyncQueryHandler loads the active rows in onStart and turns them
 * into HoldUpRuleBean objects for FireWallListAdapter. Tapping a row marks it in the adapter's
 * static selection map and asks whether to delete it; deleting sets is_delete to 1 rather than
 * removing the record. The add dialog checks the input and rejects duplicates before inserting,
 * then queries again. The switch writes the same "firewall" preferences that FireWallTimeSetting
 * uses.
 */
package emp.view.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.firewall.adapter.FireWallListAdapter;
import emp.view.firewall.bean.HoldUpRuleBean;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字拦截
 */
public class KeyWord  extends Activity{
	private ListView personList;
	private TextView flagText;
	private FireWallListAdapter adapter;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Rebuilt from scratch on each completed query.
	 */
	private List<HoldUpRuleBean> beanList;
	private CheckBox flag_check;
	private SharedPreferences sp;//利用SharedPreferences存储保存处理状态
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_firewall_list);
		((TextView)findViewById(R.id.info)).setText("所有包含关键字的短信全部被拦截");
		TextView title = (TextView)findViewById(R.id.topbar_title);
		Button addlist = (Button)findViewById(R.id.addlist);
		flagText = (TextView)findViewById(R.id.flag);//根据sp返回显示设置是否启用
		addlist.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showAddeDialog();
			}
		});
		title.setText("关键字拦截设置");
		addlist.setText("添加关键字");
		
		flag_check = (CheckBox)findViewById(R.id.flag_check);
		flag_check.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SharedPreferences.Editor edit = sp.edit();
				if(flag_check.isChecked()){//选中
					// Rule "3" with firewallFlag "1" marks keyword mode on; FireWallTimeSetting
					// writes "4" to the same key, so only one mode reads as on at a time.
					// Unchecking writes "3,5" and keeps firewallFlag.
					edit.putString("hold_up_rule", "3");
					edit.putString("firewallFlag", "1");
					flagText.setText("已开启");
						
				}else{//取消选中
					edit.putString("hold_up_rule", "3,5");
					flagText.setText("已关闭");
				}
				edit.commit();
			}
		});
		sp = getSharedPreferences("firewall", Context.MODE_PRIVATE);
		String flag = sp.getString("firewallFlag", "");
		String model = sp.getString("hold_up_rule", "");
		// The box starts checked only when firewallFlag is "1" and hold_up_rule is exactly "3".
		if(flag.equals("1")){
			if(model.equals("3")){
				flag_check.setChecked(true);
				flagText.setText("已开启");
			}else{
				flag_check.setChecked(false);
			}
				
		}else{
			flag_check.setChecked(false);
		}
	}

	/**
	 * Querying in onStart reloads the list each time the screen becomes visible again.
	 */
	protected void onStart() {
		super.onStart();
		personList = (ListView)findViewById(R.id.list);
		asyncQuery  = new MyAsyncQueryHandler(this.getContentResolver());
		init();
	}

	private void init(){
		Uri uri = FireWallProvider.CONTENT_URI2;
		String[] projection = {"_id","hold_up_rule","judge_condition","is_delete","is_cloud"};
		// Token 0 and the null cookie are not read back; rows come newest first by descending _id.
		asyncQuery.startQuery(0, null, uri, projection, " is_delete = 0 and is_cloud = 0 and hold_up_rule = 3 ", null, " _id DESC");
	}
	
	private void setAdapter(final List<HoldUpRuleBean> list){
		adapter = new FireWallListAdapter(this,list);
		
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HoldUpRuleBean cb = (HoldUpRuleBean)adapter.getItem(position);
				// Selection is kept per position in a static map on the adapter; toggling it shows
				// the row as marked while the delete dialog is open.
				boolean check = FireWallListAdapter.isSelected.get(position);
				//获取选择框标志
				if(check){
					FireWallListAdapter.isSelected.put(position, false);
				}else{
					FireWallListAdapter.isSelected.put(position, true);
				}
				adapter.notifyDataSetChanged();
				showDelDialog(cb,position);
			}
			
		});
		
	}
	
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		protected void onQueryComplete(int token, Object cookie,Cursor cursor) {
			// With no rows it returns without touching the adapter, so any list already shown
			// stays.
			if(cursor==null || cursor.getCount()<=0){
				if(cursor!=null) cursor.close();
				return;
			}
				beanList = new ArrayList<HoldUpRuleBean>();
				cursor.moveToFirst();
				// Column indices follow the projection order given in init: _id, hold_up_rule,
				// judge_condition, is_delete, is_cloud.
				for(int j=0;j<cursor.getCount();j++){
					cursor.moveToPosition(j);
					HoldUpRuleBean hub = new HoldUpRuleBean();
					hub.setId(cursor.getInt(0));//0 id
					hub.setHold_up_rule(cursor.getInt(1));//1 拦截类型（3关键字拦截）
					hub.setJudge_condition(cursor.getString(2));//2 网址  电话号码  关键词
					hub.setIs_delete(cursor.getInt(3));//3 是否已删除
					hub.setIs_cloud(cursor.getInt(4));//4 是否同步
					beanList.add(hub);
				}
				if(beanList.size()>0){
					setAdapter(beanList);
				}
				cursor.close();
		}

	}
	
	/**
	 * 删除拦截记录
	 * @param cb	实体对象
	 * @param position	条目位置
	 */
	private void showDelDialog(final HoldUpRuleBean cb,final int position){
		new AlertDialog.Builder(this)
		.setTitle("确认删除关键字")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The row leaves the list first, then every mark is cleared, because positions
				// after it have shifted down by one.
				adapter.remove(position);
				for (int i = 0; i < adapter.getCount(); i++)
					FireWallListAdapter.isSelected.put(i, false);
				adapter.notifyDataSetChanged();
				ContentValues values = new ContentValues();
				values.put("is_delete", 1);
				// Soft delete by _id; later queries filter on is_delete = 0, so the row stops
				// showing.
				String WhereParams[] = {""+cb.getId()};
				getContentResolver().update(FireWallProvider.CONTENT_URI2, values, "_id = ?", WhereParams);
				adapter.notifyDataSetChanged();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancel only clears the marks set by the tap; nothing is written.
				for (int i = 0; i < adapter.getCount(); i++)
					FireWallListAdapter.isSelected.put(i, false);
				adapter.notifyDataSetChanged();
			}
		})
		.show();
	}
	

	
	/**
	 * The EditText is built in code and passed to the dialog as its whole view.
	 */
	private void showAddeDialog(){
		final EditText et=new EditText(KeyWord.this);  
		new AlertDialog.Builder(KeyWord.this)
		.setView(et)
		.setTitle("添加关键字")
		.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				String num = et.getText().toString();
				// Up to 20 characters pass and an empty entry is rejected; in every case the soft
				// keyboard is hidden afterward.
				if(num.length()>20){
					Toast.makeText(KeyWord.this, "请输入少于20个字的关键字", Toast.LENGTH_LONG).show();
				}else if(num.equals("")){
					Toast.makeText(KeyWord.this, "关键字不能为空", Toast.LENGTH_LONG).show();
				}else{
					addDataBase(num);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//取消，什么都不做
			}
		})
		.show();
	}
	
	/***添加关键字***/
	private void addDataBase(String keyWord){
		Cursor cursor = null;
		// Only active rule-3 rows count as duplicates, so a keyword deleted earlier (is_delete =
		// 1) can be added again as a new row.
		cursor = this.getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 3", new String[]{keyWord}, null);
		if(cursor==null||cursor.getCount()==0){
			ContentValues con2 = new ContentValues();
			con2.put("hold_up_rule", 3);
			con2.put("judge_condition", keyWord);
			con2.put("is_delete", 0);
			con2.put("is_cloud", 0);
			this.getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
			// Runs the asynchronous query again so the new keyword appears at the top of the list.
			init();
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "添加失败，此关键字已存在", Toast.LENGTH_LONG).show();
			cursor.close();
			return;
		}
		
		return;	
	}

}
