/*
 * Shows the current user's saved knowledge items as a list and opens one in KBMSDetail when it is
 * tapped. onCreate queries the local kbms table for rows whose my_phone equals the session user
 * name, copies each row into a KnowledgeBean, and hands the list to KBMSAdapter. A tapped item is
 * serialized to JSON and sent with a deleteflag marker, which makes the detail screen offer
 * removal from the saved list instead of saving. The list is built only in onCreate, so changes
 * made elsewhere appear when the activity is started again.
 */
package com.emp.merge.kbms;

import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.emp.merge.activity.subtitle.adapter.KBMSAdapter;
import com.emp.merge.kbms.database.KBMSProvider;
import com.google.gson.Gson;
import com.dorbebex.mobilebean.KnowledgeBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识       ：收藏
 * 
 */
public class KBMSCollect extends BaseActivity {
	private ListView listView1;//收藏列表
	private Button button1;    //返回按钮
	private Button button2;    //取消收藏按钮
	private List<KnowledgeBean> kbList; //列表数据
	private KBMSAdapter ka;             //适配器
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.kbms_collect);
				
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		
		//返回按钮 监听器
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button2.setVisibility(View.GONE);
		//删除按钮 监听器
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete();
				
			}
		});
		
		listView1 = (ListView) findViewById(R.id.listView1);
		kbList = new ArrayList<KnowledgeBean>();

		// 单引号转义，防止拼接进 SQL 的用户名破坏语句
		String sql = " select * from kbms where my_phone ='"
				+ String.valueOf(UserSession.USER_NAME).replace("'", "''") + "'";
		Cursor c = null;
		try {
			c = KBMSProvider.select_sql(sql);
			
			//设置kbList 的 值
			if (c != null) {
				// Rows are read by absolute position from 0 to getCount()-1; a null cursor leaves
				// kbList empty, and the screen then shows an empty list.
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					
					KnowledgeBean kb = new KnowledgeBean();
					kb.setC_class_count(c.getInt(c.getColumnIndex("class_count")));
					kb.setC_content(c.getString(c.getColumnIndex("c_content")));
					// The table's n_id column fills the bean's c_e_id, which KBMSDetail later
					// copies into the followed CustomerSpaceBean as its id.
					kb.setC_e_id(c.getInt(c.getColumnIndex("n_id")));
					kb.setC_hierarchy(c.getInt(c.getColumnIndex("n_hierarchy")));
					kb.setC_last_title(c.getString(c.getColumnIndex("c_last_title")));
					kb.setC_mobile(c.getString(c.getColumnIndex("c_mobile")));
					kb.setC_parent_id(c.getInt(c.getColumnIndex("n_parent_id")));
					kb.setC_publish_time(c.getString(c.getColumnIndex("c_publish_time")));
					kb.setC_publish_type(c.getString(c.getColumnIndex("c_publish_type")));
					kb.setC_title(c.getString(c.getColumnIndex("c_title")));
					
					kbList.add(kb);
				}
				
			} 
		} catch (Exception e) {
			// Any failure while reading stops the loop; rows read so far stay in kbList, the
			// adapter is still built from them, and the cursor is still closed in finally.
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		
		//创建适配器
		ka = new KBMSAdapter(KBMSCollect.this,kbList);
		listView1.setAdapter(ka);
		
		// listView 点击事件监听器  
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				KnowledgeBean kb = ka.getItem(arg2);
				if (null != kb) {
					jump2Detail(kb);
				}
			}
		});
	}
	
	/**
	 * 收藏删除
	 */
	private void delete() {
		
	}
	
	/** 方法描述  :  跳转到详情界面
	 * @param kb
	 */
	private void jump2Detail(KnowledgeBean kb) {
		Map<String, String> map = new HashMap<String, String>();
		Gson gson = new Gson();
		String data = SystemTool.gson.toJson(kb);
		map.put("data", data);
		// KBMSDetail checks for this exact value to turn its first dialog action from saving into
		// removing.
		map.put("deleteflag", "deleteflag");
		IntentUtil.intentSysDefault(KBMSCollect.this, KBMSDetail.class, map);
	}
}
