/*
 * Chat-conversation adapter that builds one row per message. A threadId of 0 marks the user's own
 * message, which gets the right-hand layout and the logged-in user's avatar; other messages get
 * the left layout and the sender's avatar. Rows are not recycled: each position is fully bound
 * once and cached in viewMap, and every mutator that shifts positions clears that cache. Tapping a
 * row stops any current voice playback, then plays audio, opens an image or launches a video
 * player. A long press offers deletion from the database and list (and, for media, deletion of the
 * local file) or copying of text. A single MediaPlayer and a single AnimationDrawable field are
 * shared across all rows, so only one voice message plays and animates at a time.
 */
package com.cn.minelin.jd.view.message.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.view.classcontacts.ContactDetail;
import com.cn.minelin.jd.view.jdspace.JDImageShow;
import com.cn.minelin.jd.view.message.InitThumbnailLoadTask;
import com.cn.minelin.jd.view.message.bean.MyMessageBean;
import com.cn.minelin.jd.view.ui.CustomTextView;
import com.google.gson.Gson;
import com.dorbebex.bean.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lansaza.jiaodian.cxb.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ocpsoft.prettytime.PrettyTime;

public class MessageDialogAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<MyMessageBean> list;
	private LayoutInflater inflater;
	private Context ctx;
	private PrettyTime ptime;
	private SimpleDateFormat sdf;
	/**
	 * Holds the animation of the voice row that started playing most recently.
	 * stopRecordIconPlaying stops it.
	 */
	private AnimationDrawable ad;
	/**
	 * One player is reused for every voice message, and play() resets it before each new source.
	 */
	private MediaPlayer mediaPlayer;
	private DisplayImageOptions options;
	/**
	 * Maps each position to its fully bound row. Entries stay correct only while positions do not
	 * shift.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	public MessageDialogAdapter(Context ctx, List<MyMessageBean> list) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
		this.ptime = new PrettyTime();
		this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// FadeInBitmapDisplayer(20) fades each loaded image in over 20 ms.
		this.options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)		
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.txl_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new FadeInBitmapDisplayer(20))
		.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.mediaPlayer = new MediaPlayer();
	}


	/**
	 * A new list means new positions, so every cached row is dropped.
	 */
	public void assignment(List<MyMessageBean> list){
		this.list = list;
		viewMap.clear();
	}
	
	/**
	 * Appending does not move existing positions, so cached rows stay valid and the cache is not
	 * cleared here or in addList.
	 */
	public void add(MyMessageBean mm) {
		list.add(mm);
	}
	
	public void addList(List<MyMessageBean> list) {
		this.list.addAll(list);
	}
	
	public void remove(int messageBoxId) {
		list.remove(messageBoxId);
		// Removal shifts every later item down one place, so cached rows would no longer match
		// their positions. Clearing the cache forces all rows to rebuild.
		viewMap.clear();
	}
	
	public void clear() {
		list.clear();
		viewMap.clear();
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyMessageBean mb = list.get(position);
		View view;
		ViewHolder holder;
		// A cached row is returned as it is and convertView is ignored. Each position therefore
		// keeps its own view, and asynchronous thumbnail loads always land on the row they were
		// started for.
		if (viewMap.containsKey(position)) {
			view = viewMap.get(position);
		} else {
			// A threadId of 0 selects the right-hand layout for the user's own message. Any other
			// value selects the left layout.
			if (mb.getThreadId() == 0) {
				view = inflater.inflate(R.layout.message_dialog_right_item, parent, false);
			} else {
				view = inflater.inflate(R.layout.message_dialog_left_item, parent, false);
			}
			holder = new ViewHolder();
			
			holder.user_icon = (ImageView)view.findViewById(R.id.user_icon);
			holder.content = (CustomTextView)view.findViewById(R.id.content);
			holder.time = (TextView)view.findViewById(R.id.time);
			holder.icon = (ImageView)view.findViewById(R.id.icon);
			holder.layout_bj = (LinearLayout)view.findViewById(R.id.layout_bj);
			view.setTag(holder);
			
			if (mb.getThreadId() == 0) { 
				// When the user has no image, no load is started and the view keeps the image set
				// in its layout.
				if (Global.getApplication().getUser(ctx).getUserImg() != null && !"".equals(Global.getApplication().getUser(ctx).getUserImg())) {
					imageLoader.displayImage(Global.getApplication().getWEB_URL() + Global.getApplication().getUser(ctx).getUserImg(), holder.user_icon, options, animateFirstListener);
				}
			} else {
				if (mb.getReceiveHeadImage() != null && !"".equals(mb.getReceiveHeadImage())) {
					imageLoader.displayImage(Global.getApplication().getWEB_URL() + mb.getReceiveHeadImage(), holder.user_icon, options, animateFirstListener);
				}
			}
			
			// The icon starts hidden, and only kinds 0 to 3 make it visible. Text messages of kind
			// 4 leave it hidden.
			holder.icon.setVisibility(View.GONE);
			
			
			switch (mb.getFileKind()) {
			case 0:
				System.out.println("音频");
				holder.icon.setVisibility(View.VISIBLE);
				if (mb.getThreadId() == 0) {
					// startRecordIconPlaying later casts this drawable to AnimationDrawable, so
					// both record_loading resources must be animation drawables.
					holder.icon.setImageResource(R.drawable.right_record_loading);
				} else {
					holder.icon.setImageResource(R.drawable.left_record_loading);
				}
				break;
				
			case 1:
				System.out.println("图片");
				holder.icon.setVisibility(View.VISIBLE);
				if (mb.getThreadId() == 0) { 
					// For the user's own images, the url is a local path and a 150x150 thumbnail
					// is built by InitThumbnailLoadTask. Received images are loaded from WEB_URL
					// plus the relative url.
					new InitThumbnailLoadTask(ctx, holder.icon, mb.getUrl(), 150, 150, mb.getFileKind()).execute();
				} else {
					System.out.println(Global.getApplication().getWEB_URL() + mb.getUrl());
					
					if (mb.getUrl() != null && !"".equals(mb.getUrl())) {
						imageLoader.displayImage(Global.getApplication().getWEB_URL() + mb.getUrl(), holder.icon, options, animateFirstListener);
					}
				}
				break;
				
			case 2:
				System.out.println("视频");
				holder.icon.setVisibility(View.VISIBLE);
				if (mb.getThreadId() == 0) { 
					new InitThumbnailLoadTask(ctx, holder.icon, mb.getUrl(), 150, 150, mb.getFileKind()).execute();
				} else {
					System.out.println(Global.getApplication().getWEB_URL() + mb.getUrl());
					final ImageView thumbIcon = holder.icon;
					final String videoUrl = Global.getApplication().getWEB_URL() + mb.getUrl();
					// createVideoThumbnail blocks while it reads the remote video, so it runs on a
					// separate thread and post() hands the bitmap back to the UI thread. A null
					// frame leaves the icon unchanged.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
							if (thumb != null) {
								thumbIcon.post(new Runnable() {
									@Override
									public void run() {
										thumbIcon.setImageBitmap(thumb);
									}
								});
							}
						}
					}).start();
				}
				break;
			case 3:
				holder.icon.setVisibility(View.VISIBLE);
				// File messages always use the thumbnail task, whichever side they are on.
				new InitThumbnailLoadTask(ctx, holder.icon, mb.getUrl(), 150, 150, mb.getFileKind()).execute();
				break;
			}
			
			// String concatenation turns a null body into the text "null".
			holder.content.setText(mb.getBody()+"");
	
			try {
				Date date = (Date)sdf.parse(mb.getDate());
				holder.time.setText(ptime.format(date));
			} catch (ParseException e) {
				// When parsing fails, the time view keeps whatever text its layout gave it.
				e.printStackTrace();
			}
			
			// Listeners are attached only when the row is first built. Because the row is cached,
			// each view gets its listeners exactly once.
			viewMap.put(position, view);
			addListener(holder.layout_bj, holder.user_icon, holder.icon, mb, position);
		}
		
		return view;
	}
	
	public void addListener(final LinearLayout layout_bj, ImageView userIcon, final ImageView icon, final MyMessageBean mb, final int position) {
		
		userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//需要判断是单聊 还是 群聊 还是 显示提示
				if (mb.getThreadId() == 0) {
					
				} else {
					// Group notices are recognised by body text and open nothing: bodies ending
					// with the group-chat suffix, or starting with the group-created text.
					if (mb.getBody().endsWith("聊天组") || mb.getBody().indexOf("成功创建群组") == 0) {
						
					} else {
						// For one-to-one chats, the contact is identified by receiveJDId. For
						// group chats, msgId is used as the jdid. The result is passed as a JSON
						// User under the "user" extra.
						if (mb.getIsGroup() == 0) {
							User cuser = new User();
							cuser.setJdid(mb.getReceiveJDId());
							Gson gson = new Gson();
							String data = gson.toJson(cuser);
							Intent intent = new Intent(ctx, ContactDetail.class);
							intent.putExtra("user", data);
							ctx.startActivity(intent);
						} else {
							User cuser = new User();
							cuser.setJdid(mb.getMsgId()+"");
							Gson gson = new Gson();
							String data = gson.toJson(cuser);
							Intent intent = new Intent(ctx, ContactDetail.class);
							intent.putExtra("user", data);
							ctx.startActivity(intent);
						}
					}
					
				}
			}
		});
		
		layout_bj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//停止掉动画
				stopRecordIconPlaying();
				//判断文件类型
				switch (mb.getFileKind()) {
				case 0:
					//音频文件
					startRecordIconPlaying(icon);
					// The url goes straight to setDataSource, so it must be a path or URI that
					// MediaPlayer can open as given.
					play(mb.getUrl());
					break;
				case 1:
					//图片文件
					if (mb.getThreadId() == 0) {
						// The user's own image is a local file opened in the system viewer. A
						// received image's relative url is handed to JDImageShow.
						showImage(mb.getUrl());
					} else {
						
						Intent intent = new Intent(ctx, JDImageShow.class);
						intent.putExtra("weburl", mb.getUrl());
						ctx.startActivity(intent);
					}
					break;
				case 2:
					//视频文件
					if (mb.getThreadId() == 0) {
						playVideo(Uri.fromFile(new File(mb.getUrl())).toString());
					} else {
						playVideo(Global.getApplication().getWEB_URL() + mb.getUrl());
					}
					break;
				}
			}
			});
		
		layout_bj.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Kind 3 has no long-press action. Every branch returns true, which consumes the
				// long press so the click listener does not also fire.
				switch (mb.getFileKind()) {
				case 0:
					mediaLongPressedDialog(mb, position);
					break;

				case 1:
					mediaLongPressedDialog(mb, position);
					break;
					
				case 2:
					mediaLongPressedDialog(mb, position);
					break;

				case 3:
					break;
					
				case 4:
					contentLongPressedDialog(mb, position);
					break;
				}
				return true;
			}

		});
	}
	
	/**
	 * Does nothing when no animation or playback is running.
	 */
	public void stopRecordIconPlaying() {
		if (ad != null && ad.isRunning()) {
			ad.stop();
		}
		
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}
	
	public void startRecordIconPlaying(ImageView icon) {
		// The animation field is read when the delayed runnable fires, 500 ms later. If another
		// row started in the meantime, that row's animation is the one started.
		ad = (AnimationDrawable) icon.getDrawable();
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!ad.isRunning()) {
					ad.start();
				}
			}
		}, 500);
		
	}
	
	public void play(final String path) {
		try {
			// reset() returns the player to its idle state so a new data source can be set after
			// earlier playback. prepare() is synchronous, so a remote source buffers on the
			// calling thread.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// When playback finishes, the icon animation stops and the player is stopped.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// 在播放完毕被回调
					stopRecordIconPlaying();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("MessageDialogAdapter  播放报错");
		}
	}
	
	@SuppressLint("NewApi")
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance of this adapter. URIs are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	private static class ViewHolder {
		CustomTextView content;
		TextView username;
		TextView time;
		ImageView icon;
		ImageView user_icon;
		LinearLayout layout_bj;
	}
	
	private void showImage(String path) {  
        File file = new File(path);  
        // Returns without action unless the path names an existing regular file.
        if (file == null || !file.isFile()){  
            return;  
        }  
  
        Intent intent = new Intent();  
        intent.setAction(android.content.Intent.ACTION_VIEW);  
          
        intent.setDataAndType(Uri.fromFile(file), "image/*");  
        ctx.startActivity(intent); 
    } 

	
	private void playVideo(String videoPath) {
		try {
			// Any failure to start a viewer, such as no matching player being installed, is caught
			// and shown as a toast.
			Intent it = new Intent(Intent.ACTION_VIEW); // 交给系统中可用的播放器播放视频
			Uri uri = Uri.parse(videoPath); // 获得路径字符串的URI
			it.setDataAndType(uri, "video/*"); // 设置uri与type
			ctx.startActivity(it); // 开始播放
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "未找到可用播放器", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void mediaLongPressedDialog(final MyMessageBean mb, final int position) {
		new AlertDialog.Builder(ctx).setItems(new String[] {"删除消息"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// deleteDataFromDatabase removes the database row and the list item by index,
					// and notifies the view. The file at the message url is then deleted if it
					// exists locally.
					deleteDataFromDatabase(mb, position);
					//对应要删除的东西
					File file = new File(mb.getUrl());
					if (file.exists()) {
						file.delete();
					}
					// Replaces the cache with a fresh empty map. remove() has already cleared the
					// previous one.
					viewMap = new HashMap<Integer, View>();
					MessageDialogAdapter.this.notifyDataSetChanged();
					break;
					
				default:
					break;
				}
			}
			
		}).show();
	}
	
	private void contentLongPressedDialog(final MyMessageBean mb, final int position) {
		new AlertDialog.Builder(ctx).setItems(new String[] {"删除消息", "复制消息"}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					deleteDataFromDatabase(mb, position);
					viewMap = new HashMap<Integer, View>();
					break;
					
				case 1:
					// Uses the android.text ClipboardManager, whose setText stores the body as
					// plain text.
					ClipboardManager cmb = (ClipboardManager) ctx
					.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					cmb.setText(mb.getBody());
					break;

				default:
					break;
				}
			}
			
		}).show();
	}
	
	/**
	 * The database row is deleted by the message's id, but the list item is removed by position,
	 * so position must still point at mb when this runs.
	 */
	private void deleteDataFromDatabase(MyMessageBean mb, int position) {
		//从数据库删除
		MessageDBAdapter dba = new MessageDBAdapter(ctx);
		dba.open();
		dba.JDdeleteMessage(mb.getId());
		dba.close();
		//从集合里面删除
		remove(position);
		MessageDialogAdapter.this.notifyDataSetChanged();
	}
}
