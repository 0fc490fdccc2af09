/*
 * Displays one knowledge item passed as JSON in the "data" extra, showing its title and content. A
 * four-item dialog offers saving or removing it from the saved list, sharing, copying and
 * following. The "deleteflag" extra decides whether the first action saves or removes, and a long
 * press on the content also copies it. Save, remove, share and follow do nothing when no item was
 * decoded, while copy still works on whatever the content view shows.
 */
package com.emp.merge.kbms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.customerspace.bean.CustomerSpaceBean;
import com.emp.merge.customerspace.database.CustomerSpaceData;
import com.emp.merge.kbms.database.KBMSData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.KnowledgeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 知识详情页面
 *
 */
public class KBMSDetail extends BaseActivity {
	private Button button2;
	private Button button1;     //返回按钮
	private TextView textView1; //详情标题
	private TextView textView2; //详情内容
	private KnowledgeBean kb;   //记录选中的知识
	/**
	 * Becomes true only when the deleteflag extra equals "deleteflag", as KBMSCollect sends it,
	 * and decides which branch collect() takes.
	 */
	private boolean delflag = false; //判断进入详情页是否有收藏删除操作
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //时间格式化
	/**
	 * Entries are shown in this order, and showListDialog maps positions 0 to 3 onto collect,
	 * share, copy and saveCustomerSpace, so reordering the array requires reordering the switch.
	 */
	private String cz[] = { "收藏", "分享", "复制", "关注" };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.kbms_detail);
		button1=(Button)findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();  
			}
		});
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		
		//获取intent传递的值
		if (getIntent().getStringExtra("data") != null) {

			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<KnowledgeBean>() {
			}.getType();
			// Decodes the single bean from the JSON that KBMSCollect built with Gson; if decoding
			// yields null, the title and content keep the layout's defaults.
			kb = gson.fromJson(data,listRet);

			//设置标题和内容
			if (kb != null) {
				textView1.setText(kb.getC_title());
				textView2.setText(kb.getC_content());
			}
		}
		
		//判断跳转来源 收藏则 用收藏类设置
		if (getIntent().getStringExtra("deleteflag") != null) {
			String data = getIntent().getStringExtra("deleteflag");
			if (data != null && data.equals("deleteflag"))
				delflag = true;
		}

		button2 = (Button)findViewById(R.id.button2);
		
		//button 监听器
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showListDialog(cz);
				
			}
		});
		
		textView2.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				copy();
				// Returning false leaves the long click unconsumed, so the view's default
				// long-click handling can still run after copying.
				return false;
			}
		});
	}
	
	/**
	 * 知识收藏操作
	 * 
	 */
	private void collect() {
		String dialogTitle = "";
		// In remove mode, confirming deletes the item for the session user, closes this screen and
		// starts a fresh KBMSCollect, which reloads its rows in onCreate so the removed item no
		// longer appears there.
		if (delflag) {
			dialogTitle = "您确认要取消此信息的收藏?";
			new AlertDialog.Builder(this).setIcon(R.drawable.question)
					.setTitle(dialogTitle)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									if (kb != null) {
										KBMSData.delete1(
												KBMSDetail.this, kb,UserSession.USER_NAME);
										finish();
										IntentUtil.intentSysDefault(
												KBMSDetail.this, KBMSCollect.class, null);
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {// 添加取消按钮
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
								}
							}).show();
		} else {
			// In save mode, confirming stores kb for the session user; the screen stays open and
			// no toast is shown.
			dialogTitle = "您确定收藏此信息?";
			new AlertDialog.Builder(this).setIcon(R.drawable.question)
					.setTitle(dialogTitle)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {

									if (kb != null)
										KBMSData.save1(KBMSDetail.this, kb,UserSession.USER_NAME);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {// 添加取消按钮
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
								}
							}).show();
		}
	}
	
	/***
	 * 弹出列表选择
	 *  
	 * @param arg
	 */
	private void showListDialog(String[] arg) {
	 
		new AlertDialog.Builder(this).setTitle("操作")
				.setItems(arg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped position in the array passed in; any value outside 0
						// to 3 is ignored.
						switch (which) {
						
						case 0:
							collect();
							break;
						
						case 1:
							share();
							break;
							
						case 2:
							copy();
							break;
							
						case 3:
							saveCustomerSpace();
							break;
						}
					}
				}).show();
	}
	
	/** 方法描述  :  
	 * 业务逻辑  : 关注 
	 */
	private void saveCustomerSpace() {
		if (kb != null) {
			try {
			CustomerSpaceBean csb = new CustomerSpaceBean();
			csb.setC_context(kb.getC_content());
			
			String timeStr = kb.getC_publish_time();
			
			csb.setC_time(timeStr);
			// The publish time must match "yyyy-MM-dd HH:mm"; a value without the time part throws
			// ParseException. Because parsing comes first, that skips both save2 and the success
			// toast. A parsed value is stored as epoch milliseconds in c_time_long next to the
			// original string.
			Date dt_date = sdf.parse(timeStr);// 将"yyyy-MM-dd HH:mm"格式的字符串转为Date型
			Long l_date = dt_date.getTime();// 将格式化后的Date型转换为毫秒数 
			csb.setC_time_long(l_date);
			csb.setC_title(kb.getC_title());
			csb.setConcern(0);
			csb.setMyphone(UserSession.USER_NAME);
			csb.setN_id(kb.getC_e_id());
			csb.setType(1);
			
			CustomerSpaceData.save2(this, csb);
			
			Toast.makeText(this, "关注成功，请进入客户空间查看", Toast.LENGTH_SHORT).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}	
	}
	
	private void copy() {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
		// Copies the displayed content rather than reading kb, so it works even when no item was
		// decoded.
		clip.setText(textView2.getText().toString());
		Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
	}
	
	/** 方法描述  : 分享
	 */
	private void share() {
		if (kb != null) {
			Map<String, String> map = new HashMap<String, String>();
			// Only the content is passed on, under the key "content", for MessageCreateActivity to
			// read.
			map.put("content", kb.getC_content());
			IntentUtil.intentSysDefault(KBMSDetail.this, MessageCreateActivity.class,
					map);
		}
	}
}
