/*
 * Binds a list of space articles to list rows, each showing the author, a relative publish time,
 * the text, an optional thumbnail and the article's comments as tappable lines. Tapping a row's
 * comment button or one of its comment lines stores the target in the shared fields sd, escBean
 * and flag, then opens a comment bar that belongs to the hosting Activity's layout. The bar's send
 * button reads those fields through getNewMsg, which posts the comment to the server and
 * broadcasts a refresh on success. Images load through the ImageLoader singleton and fade in only
 * the first time each URI is shown.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.connection.MobileServiceComm;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.application.MyApplication;
import com.google.gson.Gson;
import com.dorbebex.mobilebean.ESpaceArticle;
import com.dorbebex.mobilebean.ESpaceComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import emp.view.Login.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class SpaceHomeAdapter extends BaseAdapter {
	
	private Context ctx;
	private LayoutInflater inflater;
	private List<ESpaceArticle> list;
	/**
	 * The article the comment bar currently targets. The comment button and comment-line taps set
	 * it, and the send handler and getNewMsg read it.
	 */
	private ESpaceArticle sd;
	
	
	/**
	 * These comment-bar views come from the Activity's layout, not from a row, so every row shares
	 * them.
	 */
	private LinearLayout pinlun_ll;
	private Button pinglun_btn;
	private EditText pinglun_et;
	
	private PrettyTime ptime;
	/**
	 * The pattern is exactly 19 characters long, which matches the substring length taken in
	 * getView.
	 */
	private SimpleDateFormat sdf;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options ;
	
	public SpaceHomeAdapter(Context context, List<ESpaceArticle> list) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
		
		ptime = new PrettyTime();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// ctx is cast to Activity, so building the adapter with any other Context throws
		// ClassCastException. These views must be in the Activity's current layout, or the fields
		// stay null.
		this.pinlun_ll = (LinearLayout) ((Activity) ctx).findViewById(R.id.pinlun_ll);
		this.pinglun_et = (EditText) ((Activity) ctx).findViewById(R.id.pinglun_et);
		this.pinglun_btn = (Button) ((Activity) ctx).findViewById(R.id.pinglun_btn);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new FadeInBitmapDisplayer(20))
		.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 * The caller's list is used directly, so later changes made through either reference show in
	 * both. None of these mutators notify the list view; notifyDataSetChanged must follow them.
	 */
	public void assignment(List<ESpaceArticle> list){
		this.list = list;
	}
	
	public void add(ESpaceArticle bean){
		list.add(bean);
	} 
	
	public void addList(List<ESpaceArticle> addList) {
		list.addAll(addList);
	}
	
	public void remove(int position){
		list.remove(position);
	}
	
	public void clear(){
		list.clear();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across inserts or removals.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows build a holder. Recycled rows reuse the holder that was stored as the tag at
		// the end of an earlier getView.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.space_blog_item, parent, false);
			holder = new ViewHolder();
			holder.usericon = (ImageView) convertView.findViewById(R.id.usericon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.comment_btn = (TextView) convertView.findViewById(R.id.comment_btn);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.comment = (LinearLayout) convertView.findViewById(R.id.comment);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ESpaceArticle bb = list.get(position);
		if(bb.getSpace_comment_list() == null || bb.getSpace_comment_list().size() == 0){
			holder.comment.setVisibility(View.GONE);
		}else{
			holder.comment.setVisibility(View.VISIBLE);
		}
		
		// A recycled row still holds the previous article's comment lines, so they are cleared
		// before this article's lines are added.
		holder.comment.removeAllViews();
		if(bb.getSpace_comment_list() != null){
			for(final ESpaceComment esc : bb.getSpace_comment_list()){
				TextView tv = new TextView(ctx);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundResource(R.drawable.space_comment_click);
				tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				CharSequence content = null;
				// A non-empty reply mobile selects the "name reply name: text" form. Otherwise the
				// line reads "name: text".
				if(esc.getReply_mobile() != null && !esc.getReply_mobile().equals("")){
					content = Html.fromHtml("<font color=blue>"+esc.getC_name()+"</font>") + " 回复 " + Html.fromHtml("<font color=blue>"+esc.getReply_name()+"</font>") + "："+esc.getComment_content();
				}else{
					content = Html.fromHtml("<font color=blue>"+esc.getC_name()+"</font>") + "："+esc.getComment_content();
				}
				tv.setText(content);
				// The article and comment ride on the view's tags, so the click handler reads its
				// target from the clicked line.
				tv.setTag(R.id.tag_first, bb);
				tv.setTag(R.id.tag_second, esc);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sd = (ESpaceArticle) arg0.getTag(R.id.tag_first);
						escBean = (ESpaceComment) arg0.getTag(R.id.tag_second);
						// Flag 1 means a reply to a comment, so getNewMsg copies the reply fields
						// from escBean.
						flag = 1;
						showSoftInput();
						pinglun_et.setHint("回复" + escBean.getC_name());
					}
				});
				holder.comment.addView(tv);
			}
		}
		
		// A null or empty username falls back to a fixed display name.
		if(bb.getUsername() != null && !bb.getUsername().equals("")){
			holder.name.setText(bb.getUsername());
		}else{
			holder.name.setText("超信宝用户");
		}
		holder.content.setText(bb.getA_content());
		
		try {
			Date date;
			// Only the first 19 characters are kept, so a timestamp with trailing fractional
			// seconds is cut to the length the pattern covers. PrettyTime then renders the parsed
			// date relative to now.
			date = sdf.parse(bb.getPublish_date().subSequence(0, 19).toString());
			holder.time.setText(ptime.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		System.out.println("getUserphoto--"+MobileServiceComm.spaceWebIcon+bb.getUserphoto());
		// The photo field is a relative path that is prefixed with spaceWebIcon. A missing photo
		// shows the default contact icon instead.
		if(bb.getUserphoto() != null && !bb.getUserphoto().equals("")){
			if (bb.getUserphoto() != null && !"".equals(bb.getUserphoto())) {
				imageLoader.displayImage(MobileServiceComm.spaceWebIcon+bb.getUserphoto(), holder.usericon, options, animateFirstListener);
			}
		}else{
			holder.usericon.setImageResource(R.drawable.txl_icon);
		}
		
		System.out.println("getA_file_min--"+MobileServiceComm.spaceWebIcon+bb.getA_file_min());
		// The row shows the small file a_file_min, while a click on it uses the full a_file.
		if(bb.getA_file_min() != null && !bb.getA_file_min().equals("")){
			holder.picture.setVisibility(View.VISIBLE);
			if (bb.getA_file_min() != null && !"".equals(bb.getA_file_min())) {
				imageLoader.displayImage(MobileServiceComm.spaceWebIcon+bb.getA_file_min(), holder.picture, options, animateFirstListener);
			}
		}else{
			holder.picture.setVisibility(View.GONE);
		}
		
		System.out.println("bb.getA_id()--"+bb.getA_id());
		// Listeners are attached again on every bind, so they capture this row's article and
		// replace those left by the recycled row.
		this.addListener(convertView, holder.usericon, holder.content, holder.picture, holder.comment_btn, holder.comment, bb, position);
		convertView.setTag(holder);
		return convertView;
	}
	
	private ESpaceComment escBean;
	private int flag;
	
	/**
	 * Wires the click handlers for one row. It also replaces the single send-button listener on
	 * every call.
	 */
	public void addListener(View convertView, ImageView userIcon,
			TextView content, ImageView picture, TextView comment_btn,
			LinearLayout comment, final ESpaceArticle sd1, int position) {
		
			Gson gson = new Gson();
			gson.toJson(sd);
			
			userIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		
		content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(sd1.getA_content());
				Toast.makeText(ctx, "日志内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The match is case-sensitive and only accepts all-lowercase or all-uppercase
				// endings, so "Mp4" takes the image branch.
				if(sd1.getA_file().endsWith("mp4")||sd1.getA_file().endsWith("MP4")||sd1.getA_file().endsWith("3gp")||sd1.getA_file().endsWith("3GP")) {
					try { 
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(MobileServiceComm.spaceWebIcon+sd1.getA_file());
						it.setDataAndType(uri, "video/*");  
						ctx.startActivity(it);
					} catch(Exception e) { 
						e.printStackTrace();
						Toast.makeText(ctx, "未找到可用播放器", Toast.LENGTH_SHORT).show();
					} 
				} else {
					Intent intent = new Intent(ctx, SpaceImageShow.class);
					// The path is passed without the spaceWebIcon prefix, unlike in the video
					// branch.
					intent.putExtra("weburl", sd1.getA_file());
					ctx.startActivity(intent);
				}
			}
		});
		comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sd = sd1;
				// Flag 0 means a comment on the article itself. escBean may still hold an earlier
				// value, but getNewMsg ignores it when flag is 0.
				flag = 0;
				showSoftInput();
				pinglun_et.setHint("回复" + sd.getUsername());
			}
		});
		// The listener reads the field sd, not sd1, so the target comes from the most recent tap
		// no matter which bind set the listener last.
		pinglun_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println(sd.getA_id()+"----");
				String content = pinglun_et.getText().toString();
				content = content.trim();
				// Input that is empty or only whitespace is ignored.
				if(content.length() > 0){
					getNewMsg(content);
				}
			}
		});
	}
	/**
	 * The edit text is made focusable and given focus first, because the input method only opens
	 * the keyboard for a focused view.
	 */
	public void showSoftInput() {
		this.pinlun_ll.setVisibility(View.VISIBLE);
		this.pinglun_et.setFocusable(true);
		this.pinglun_et.setFocusableInTouchMode(true);
		this.pinglun_et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this.pinglun_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(this.pinglun_et, 0);
	}

	public void getNewMsg(String content) {
		System.out.println("sd.getA_id()-------"+sd.getA_id());
		// The input is cleared and the bar hidden before the request, so the typed text is gone
		// even if sending fails.
		pinglun_et.setText("");
		pinlun_ll.setVisibility(View.GONE);
		ESpaceComment esc = new ESpaceComment();
		esc.setA_id(sd.getA_id());
		esc.setC_mobile(UserSession.USER_NAME);
		// Name and photo stay null when no user info has been loaded.
		esc.setC_name(MyApplication.USERINFO_BEAN == null ? null : MyApplication.USERINFO_BEAN.getName());
		esc.setC_photo(MyApplication.USERINFO_BEAN == null ? null : MyApplication.USERINFO_BEAN.getPhoto());
		esc.setComment_content(content);
		if(flag == 1){
			esc.setReply_mobile(escBean.getC_mobile());
			esc.setReply_name(escBean.getC_name());
		}
		try {
			// The server call is expected to return an Integer, where 1 means the comment was
			// stored.
			ConnectionTool.spaceConnRetObjEnterprise2((Activity) ctx, "service.addSpaceComment",null, esc, Integer.class, false,new ConnCallBack(){
				@Override
				public void success(Object obj) {
					Integer result = (Integer)obj;
					if(result ==1){
						Intent it1 = new Intent();  
						// The new comment is not added locally. It appears only after whatever
						// receives "spaceRefresh" reloads the data.
						it1.setAction("spaceRefresh");
						ctx.sendBroadcast(it1);
					}else{
						Toast.makeText(ctx, "评论失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void error() {
					Toast.makeText(ctx, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					return;
				}
			});
		} catch (Exception e) {
			Toast.makeText(ctx, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	private static class ViewHolder {
		ImageView usericon;
		TextView name;
		TextView time;
		TextView content;
		TextView comment_btn;
		ImageView picture;
		LinearLayout comment;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so every adapter shares it for the life of the process, and it grows
		 * by one entry per distinct URI shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade plays only the first time a URI is displayed. Later displays of
				// the same URI appear without it.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
