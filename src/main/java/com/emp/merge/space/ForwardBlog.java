/*
 * Forwarding screen opened from BlogDetail. When the "blogData" extra is present, it parses that
 * JSON string into an ESpaceArticle; otherwise sd stays null. The back button closes the screen.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbebex.mobilebean.ESpaceArticle;

import emp.view.Login.R;

public class ForwardBlog extends Activity{
	private ESpaceArticle sd;
	private String token;
	private Button btn_return,send;
	private TextView topbar_title;
	private LinearLayout kejianfanwei;
	private TextView fanwei;
	private int kejianfanweiIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_forward_blog);
		// BlogDetail always puts this extra, but its value is null when BlogDetail itself received
		// no article.
		if(getIntent().getStringExtra("blogData") != null){
			String blogData = getIntent().getStringExtra("blogData");
			Gson gson = new Gson();
			sd = gson.fromJson(blogData, ESpaceArticle.class);
		}
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
	}
	
}
