/*
 * Turns a list of ESpaceComment into rows of space_comment_item. Each row shows an avatar, the
 * commenter's name, the comment text and a relative publish time. Avatars are loaded through the
 * shared Universal Image Loader from MobileServiceComm.spaceWebIcon plus the comment's photo name.
 * The mutators change the stored list directly, so callers call notifyDataSetChanged afterwards,
 * as CommentActivity does after remove.
 */
package com.emp.merge.space;

import android.content.Context;
import android.emp.connection.MobileServiceComm;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class CommentAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * The caller's list is stored by reference, not copied, so changes made here are seen by the
	 * caller and the other way round.
	 */
	private List<ESpaceComment> list;
	private SimpleDateFormat sdf;// 日期转换
	private PrettyTime ptime;
	// 获取网络图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Stub and failure images use icon, and an empty URI uses ic_empty. Images are cached in
	 * memory and on disc and fade in over 20 ms.
	 */
	DisplayImageOptions options;
	private LayoutInflater inflater;

	public CommentAdapter(Context context,
			List<ESpaceComment> list) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		ptime = new PrettyTime();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		options = new DisplayImageOptions.Builder()
								.showStubImage(R.drawable.icon)
								.showImageForEmptyUri(R.drawable.ic_empty)
								.showImageOnFail(R.drawable.icon).cacheInMemory()
								.cacheOnDisc()
								.displayer(new FadeInBitmapDisplayer(20)).build();
		// Configures the process-wide loader with default settings for this context before any row
		// calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	
	/**
	 * This swaps the backing list without refreshing the view; call notifyDataSetChanged
	 * afterwards.
	 */
	public void assignment(List<ESpaceComment> list){
		this.list = list;
	}

	public void add(ESpaceComment item) {
		list.add(item);
	}

	public void addList(List<ESpaceComment> addList) {
		list.addAll(addList);
	}
	

	public void remove(int position) {
		list.remove(position);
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
		// Ids are positions, so they shift when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated against the parent without attaching it and gets a fresh holder. A
		// recycled row reuses the holder stored in its tag, which is set at the end of this
		// method.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.space_comment_item, parent,false);
			holder = new ViewHolder();
			holder.usericon = (ImageView) convertView.findViewById(R.id.usericon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ESpaceComment bb = list.get(position);
		// A null or empty photo name shows txl_icon. Otherwise the URL is the base plus the name,
		// for example spaceWebIcon + "a.jpg".
		if (bb.getC_photo() != null && !bb.getC_photo().equals("")) {
			if (bb.getC_photo() != null && !"".equals(bb.getC_photo())) {
				imageLoader.displayImage(
								MobileServiceComm.spaceWebIcon + bb.getC_photo(),
								holder.usericon, options, animateFirstListener);
			}
		} else {
			holder.usericon.setImageResource(R.drawable.txl_icon);
		}
		holder.name.setText(bb.getC_name());
		holder.content.setText(bb.getComment_content());
		try {
			// Only the first 19 characters are parsed, matching the "yyyy-MM-dd HH:mm:ss" pattern,
			// so trailing characters such as fractional seconds are ignored. A ParseException is
			// only printed, and the time text is left as it was.
			Date date = sdf.parse(bb.getPublish_date().subSequence(0,19).toString());
			holder.time.setText(ptime.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		convertView.setTag(holder);
		return convertView;
	}
	

	private static class ViewHolder {
		ImageView usericon;
		TextView name;
		TextView content;	
		TextView time;

	}
	
	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by every adapter and loader thread and records each URI seen.
	 * Later loads of the same URI are therefore shown without the animation, and the list grows by
	 * one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
}
