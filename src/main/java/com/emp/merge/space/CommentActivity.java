/*
 * Lists the comments received as a JSON array in the "list" intent extra and lets the user reply
 * to one of them. Tapping a row shows the reply bar and raises the keyboard. It also records the
 * row's position and comment, and sets the hint to "回复" plus that commenter's name. Pressing the
 * reply button with non-blank text calls getNewMsg, which sends a new comment to
 * "service.addSpaceComment" through ConnectionTool. On a result of 1 it clears the field, hides
 * the bar and drops the tapped row from the adapter. While the reply bar is visible, the back key
 * hides it instead of closing the screen.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.ESpaceComment;

import emp.view.Login.R;

import java.util.List;

public class CommentActivity extends Activity {
	/**
	 * llayout is a preview layout inflated without a parent, so it is never shown. pinlun_ll is
	 * the reply bar that holds the text field and button.
	 */
	private LinearLayout llayout,pinlun_ll;
	private EditText pinglun_et;
	private Button pinglun_btn;
	private LayoutInflater inflater;
	private ListView listview;
	private TextView topbar_title;
	private Button btn_return;
	
	private CommentAdapter adapter;
	/**
	 * These two fields are set together on each row tap. eSpaceComment decides whom a reply
	 * targets, and adapterPosition decides which row is removed after the reply succeeds.
	 */
	private int adapterPosition;
	private ESpaceComment eSpaceComment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_comment);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		inflater = LayoutInflater.from(this);
		llayout = (LinearLayout) inflater.inflate(R.layout.space_blog_preview,null,false);
		listview = (ListView) findViewById(R.id.listview);
		if(getIntent().getStringExtra("list") != null){
			String staffStr =  getIntent().getStringExtra("list") ;
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// ESpaceComment objects for each array element.
			List<ESpaceComment> data =  (List<ESpaceComment>) gson.fromJson(staffStr, new TypeToken<List<ESpaceComment>>(){}.getType());
			for (ESpaceComment esc : data) {
				System.out.println(esc.getC_mobile());
				System.out.println(esc.getC_name());
			}
			adapter = new CommentAdapter(CommentActivity.this, data);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Each tap overwrites the target, so a reply always goes to the most recently
					// tapped row.
					showSoftInput();
					adapterPosition = arg2;
					eSpaceComment = (ESpaceComment) adapter.getItem(arg2);
					pinglun_et.setHint("回复"+eSpaceComment.getC_name());
				}
				
			});
			
			pinlun_ll = (LinearLayout) findViewById(R.id.pinlun_ll);
			pinglun_et = (EditText) findViewById(R.id.pinglun_et);
			pinglun_btn = (Button) findViewById(R.id.pinglun_btn);
			
			pinglun_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String content = pinglun_et.getText().toString();
					// Blank input such as "   " trims to length 0, and nothing is sent.
					if (content.trim().length() > 0) {
						getNewMsg(eSpaceComment);
					}
				}
			});
		}
	}
	
	
	
	public void initView(){
		ImageView usericon = (ImageView) llayout.findViewById(R.id.usericon);
		TextView name = (TextView) llayout.findViewById(R.id.name);
		TextView title = (TextView) llayout.findViewById(R.id.time);
		TextView content = (TextView) llayout.findViewById(R.id.content);
		ImageView picture = (ImageView) llayout.findViewById(R.id.picture);
		TextView talkCount = (TextView) llayout.findViewById(R.id.talkcount);
	}

	
	
	/**
	 * The keyboard request targets pinglun_et, so the bar is made visible and the field is made
	 * focusable and focused before showSoftInput is called.
	 */
	public void showSoftInput(){
		pinlun_ll.setVisibility(View.VISIBLE);
		pinglun_et.setFocusable(true);
		pinglun_et.setFocusableInTouchMode(true);
		pinglun_et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) pinglun_et
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(pinglun_et, 0);
	}
	
	public void hideSoftInput(){
		pinlun_ll.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  // The window token comes from whichever view currently holds focus.
		  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed() {
		// A first back press only closes an open reply bar; a second press finishes the activity.
		if(pinlun_ll.getVisibility() == View.VISIBLE){
			hideSoftInput();
		}else{
			finish();
		}
	}
	
	/**
	 * 发表评论
	 * 
	 * @param eSComment
	 */
	public void getNewMsg(ESpaceComment eSComment) {
		// Builds the new comment from the target. It keeps the same a_id and uses the session user
		// as its author. The target's mobile and name fill the reply fields, and the text is read
		// from the field again at send time.
		System.out.println("eSComment.getA_id()-------"+eSComment.getA_id());
		ESpaceComment esc = new ESpaceComment();
		esc.setA_id(eSComment.getA_id());
		esc.setC_mobile(UserSession.USER_NAME);
		esc.setComment_content(pinglun_et.getText().toString());
		esc.setReply_mobile(eSComment.getC_mobile());
		esc.setReply_name(eSComment.getC_name());
		try {
			// Integer.class is the expected response type, which is why success casts resp to
			// Integer.
			ConnectionTool.spaceConnRetObjEnterprise2(this, "service.addSpaceComment", null, esc,
					Integer.class, false, new ConnCallBack() {

						@Override
						public void success(Object resp) {
							Integer result = (Integer) resp;
							// Only a value of 1 counts as success. Any other value keeps the typed
							// text and the bar so the user can retry.
							if (result == 1) {
								pinglun_et.setText("");
								pinlun_ll.setVisibility(View.GONE);
								// The replied-to row is removed from the adapter's list, which is
								// the same list object parsed in onCreate.
								adapter.remove(adapterPosition);
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(CommentActivity.this, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// This covers exceptions thrown while starting the call. Failures reported later
			// arrive through error() and show conn_date_err instead.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

}
