/*
 * Screen showing one contact's details, with buttons to call, e-mail and navigate. init wires the
 * base class's home, search and organization buttons, binds the detail views and attaches action
 * listeners, each of which reads the text shown in a view at tap time. setData fills every view
 * and decodes the photo from Base64 through getImage. getSMSThreadId looks up an SMS conversation
 * for an address.
 */
package com.emp.merge.customerContacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import emp.view.Login.R;

/**
 * 客户联系人信息
 */
public class CustomerContactInfo extends  BaseCustomerContacts {
	private TextView title;
	private ImageView touxiang;
	private TextView name;
	private TextView sex;
	private TextView zhiwei;
	private TextView zonggongsi;
	private TextView fengongsi;
	private TextView bumen;
	private TextView yidong,bangong,email;
	private Button yidong_sms,yidong_call,bangong_call,btn_email,btn_search;
	private Button save;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_bc_contact_info);
		init();
	}
	
	private void init() {
		initTopReturnHome();
		initBottomSearch();
		initBottomOrganization();
		btn_search = (Button) findViewById(R.id.btn_search);
		// The layout's search button is relabelled here, but its click still opens SearchCustomer
		// through initBottomSearch.
		btn_search.setText("客户搜索");
		title = (TextView) findViewById(R.id.topbar_title);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		zhiwei = (TextView) findViewById(R.id.zhiwei);
		zonggongsi = (TextView) findViewById(R.id.zonggongsi);
		fengongsi = (TextView) findViewById(R.id.fengongsi);
		bumen = (TextView) findViewById(R.id.bumen);
		yidong = (TextView) findViewById(R.id.yidong);
		bangong = (TextView) findViewById(R.id.bangong);
		email = (TextView) findViewById(R.id.email);
		yidong_sms = (Button) findViewById(R.id.yidong_sms);
		yidong_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = yidong.getText().toString();
				if(phoneNum!=null||!"".equals(phoneNum)){
				}
			    
		    }
		});
		yidong_call = (Button) findViewById(R.id.yidong_call);
		yidong_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = yidong.getText().toString();
				// Dials only when the mobile field has text. ACTION_CALL places the call directly
				// and needs the CALL_PHONE permission.
				if(phoneNum==null||"".equals(phoneNum)){
				}else{
					Uri uri=Uri.parse("tel:" + phoneNum);
					Intent it=new Intent(Intent.ACTION_CALL, uri);  
					startActivity(it); 
				}
			
			}
		});
		bangong_call = (Button) findViewById(R.id.bangong_call);
		bangong_call.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Works like the mobile call button, but uses the office number.
				String phoneNum = bangong.getText().toString();
				if(phoneNum==null||"".equals(phoneNum)){
				}else{
					Uri uri=Uri.parse("tel:" + phoneNum);
					Intent it=new Intent(Intent.ACTION_CALL, uri);  
					startActivity(it);  
				}
			
				
			}
		});
		btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Passes the displayed address as the only recipient, with an empty subject and
				// body. An empty address field still opens the composer.
				String emailStr = email.getText().toString();
				// 收件人邮箱地址
				String[] strEmailReciver = new String[] { emailStr };
				// 邮箱的主题
				String strEmailSubject = "";
				// 邮箱的内容
				String strEmailBody = "";
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.setType("text/plain"); // 当不传递附件时使用
				// 把邮件地址放入Intent中
				mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						strEmailReciver);
				// 把主题放入Intent中
				mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						strEmailSubject);
				// 把内容放入Intent中
				mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						strEmailBody);
				startActivity(mailIntent);
			}
		});
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createContact();
			}
		});
		// With a "bean" extra, only the title changes to the detail label; otherwise
		// getDepartmentData(1) is called.
		if(this.getIntent().getStringExtra("bean")!=null){
			//查看
			String bean = this.getIntent().getStringExtra("bean");
			Gson gson = new Gson();
			title.setText("联系人详情");
		}else{
			getDepartmentData(1);
		}
	}
	
	/**
	 * Fills every detail view. The photo is replaced only when touxiangStr decodes to an image at
	 * least 1 pixel high; otherwise the previous image stays.
	 */
	private void setData(String touxiangStr,String nameStr,String sexStr,String zhiweiStr,
			String zonggongsiStr,String fengongsiStr,String bumenStr,String yidongStr,
			String bangongStr,String emailStr ){
		Bitmap bt = getImage(touxiangStr);
		if (bt != null) {
			if(bt.getHeight()<1){
				
			}else{
				touxiang.setImageBitmap(bt);
			}
		}
		name.setText(nameStr);
		sex.setText(sexStr);
		zhiwei.setText(zhiweiStr);
		zonggongsi.setText(zonggongsiStr);
		fengongsi.setText(fengongsiStr);
		bumen.setText(bumenStr);
		yidong.setText(yidongStr);
		bangong.setText(bangongStr);
		email.setText(emailStr);
		
	}
	
	/**
	 * Treats imageUrl as Base64 image data, not as a URL. It returns null when decoding fails or
	 * the bytes are not an image.
	 */
	private Bitmap getImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(imageUrl, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Returns the thread_id of the first SMS whose address contains adddress, or an empty string
	 * when none match. For example, "1380" matches any number with those digits anywhere inside
	 * it. The cursor is closed on both paths.
	 */
	private String getSMSThreadId(String adddress) {
		final String[] SMS_COLUMNS = { "thread_id" };
		ContentResolver contentResolver = getContentResolver();
		// address is passed as a selection argument, not concatenated into the query
		Cursor cursor = contentResolver.query(Uri.parse("content://sms"), SMS_COLUMNS, " address like ? ",
				new String[] { "%" + adddress + "%" }, null);
		String threadId = "";
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null)
				cursor.close();
			cursor = null;
		} else {
			cursor.moveToFirst();
			threadId = cursor.getString(0);
			cursor.close();
			cursor = null;
		} 
		return threadId;
	}
	private void getDepartmentData(int type){
		
	}
	private void createContact(){
		
	}
	
}
