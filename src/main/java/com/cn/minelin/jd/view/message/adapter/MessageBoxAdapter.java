/*
 * List adapter for the message inbox. Each row shows a title, an unread marker, a relative time, a
 * one-line preview chosen by file kind, and an avatar loaded through the Universal Image Loader
 * singleton. The adapter keeps a reference to the caller's list rather than a copy, so add,
 * addList, remove and clear change that same list. None of these methods calls
 * notifyDataSetChanged, so the caller must refresh the view after changing data.
 */
package com.cn.minelin.jd.view.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.message.bean.MyMessageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lansaza.jiaodian.cxb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class MessageBoxAdapter extends BaseAdapter {
	/**
	 * Uses a stub icon while loading and on failure, a separate placeholder for empty URIs, memory
	 * and disc caching, and corners rounded with radius 20.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Fades an avatar in only the first time its URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<MyMessageBean> list;
	private LayoutInflater inflater;
	private Context ctx;
	private PrettyTime ptime;
	private SimpleDateFormat sdf;

	public MessageBoxAdapter(Context ctx, List<MyMessageBean> list) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
		this.ptime = new PrettyTime();
		// Message date strings must match this pattern. A string that does not match goes to the
		// ParseException branch in getView and shows a blank time.
		this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		
		
		// Initialises the process-wide ImageLoader singleton, and it does so again each time a new
		// adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	
	/**
	 * Swaps the backing list reference. Later mutators then act on the new list.
	 */
	public void assignment(List<MyMessageBean> list){
		this.list = list;
	}
	
	public void add(MyMessageBean mm) {
		list.add(mm);
	}
	
	public void addList(List<MyMessageBean> list) {
		this.list.addAll(list);
	}
	
	/**
	 * List.remove(int) removes by index and shifts later items down one place. An index outside
	 * 0..size-1 throws IndexOutOfBoundsException.
	 */
	public void remove(int messageBoxId) {
		list.remove(messageBoxId);
	}
	
	public void clear() {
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
		// Ids equal positions, so an item's id changes whenever earlier items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated only when there is no recycled view. Its holder is attached with
		// setTag near the end of this method and read back on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_box_item, parent, false);
			
			holder = new ViewHolder();
			holder.user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
			holder.new_icon = (ImageView)convertView.findViewById(R.id.new_icon);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		MyMessageBean mm = list.get(position);
		
		// An isGroup of 0 shows the receiver's nickname. Any other value shows the thread name.
		if (mm.getIsGroup() == 0) {
			holder.name.setText(mm.getReceiveNickName());
		} else {
			holder.name.setText(mm.getThreadName());
		}
		
		// Both branches set visibility so that a recycled row never keeps the marker from a
		// previous item.
		if (mm.getRead() == 0) {
			holder.new_icon.setVisibility(View.VISIBLE);
		} else {
			holder.new_icon.setVisibility(View.GONE);
		}
		try {
			// Parses the stored timestamp, then PrettyTime turns it into a phrase relative to now;
			// for example, a message from five minutes ago renders as a "minutes ago" style
			// phrase.
			Date date = (Date)sdf.parse(mm.getDate());
			holder.time.setText(ptime.format(date));
		} catch (ParseException e) {
			holder.time.setText("");
			e.printStackTrace();
		}
		
		// Kinds 0 to 3 show a bracketed media label. Kind 4 shows the message body. Any other
		// value clears the text so a recycled row shows nothing stale.
		switch (mm.getFileKind()) {
		case 0:
			holder.content.setText("[语音]");
			break;

		case 1:
			holder.content.setText("[图片]");
			break;
			
		case 2:
			holder.content.setText("[视频]");
			break;
			
		case 3:
			holder.content.setText("[文件]");
			break;
		case 4:
			holder.content.setText(mm.getBody());
			break;
		default:
			holder.content.setText("");
			break;
		}
		
		// The stored path is relative to WEB_URL. When there is no avatar, a null URI is passed so
		// the loader shows the empty-URI image instead of leaving a recycled row's old avatar.
		if (mm.getReceiveHeadImage() != null && !"".equals(mm.getReceiveHeadImage())) {
			imageLoader.displayImage(Global.getApplication().getWEB_URL() + mm.getReceiveHeadImage(), holder.user_icon, options, animateFirstListener);
		} else {
			imageLoader.displayImage(null, holder.user_icon, options, animateFirstListener);
		}
		
		convertView.setTag(holder);
		
		return convertView;
	}
	/**
	 * displayedImages is static, so it is shared by every adapter instance. URIs are only ever
	 * added, and contains() walks the whole linked list.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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
		ImageView user_icon;
		ImageView new_icon;
		TextView name;
		TextView time;
		TextView content;
	}
}
