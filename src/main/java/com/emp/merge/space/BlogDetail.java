/*
 * Shows one blog article. The article arrives as a JSON string in the "blogData" intent extra and
 * is parsed with Gson into an ESpaceArticle. The back button closes the screen. The send button
 * opens ForwardBlog and passes the same raw JSON string along.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbebex.mobilebean.ESpaceArticle;

import emp.view.Login.R;

public class BlogDetail extends Activity{
	// data variables
	private String blogData,token;
	private ESpaceArticle sd;
	// views
	private TextView topbar_title;
	private Button btn_return,send;
	private TextView nameView,contentView;
	private LinearLayout drawable_ll;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_blog_detail);
		nameView = (TextView) findViewById(R.id.name);
		contentView = (TextView) findViewById(R.id.content);
		drawable_ll = (LinearLayout) findViewById(R.id.drawable_ll);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		send = (Button) findViewById(R.id.send);
		// The raw JSON is passed on, not the parsed object, so ForwardBlog parses it again. This
		// screen then finishes, so backing out of ForwardBlog does not return here.
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BlogDetail.this,ForwardBlog.class);
				intent.putExtra("blogData", blogData);
				startActivity(intent);
				finish();
			}
		});
		// Without the extra, blogData and sd stay null, and send then forwards a null extra.
		if(getIntent().getStringExtra("blogData") != null){
			blogData = getIntent().getStringExtra("blogData");
			Gson gson = new Gson();
			sd = gson.fromJson(blogData, ESpaceArticle.class);
		}
	}
}
