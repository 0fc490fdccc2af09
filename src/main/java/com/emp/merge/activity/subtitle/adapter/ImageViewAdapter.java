/*
 * Feeds a list of attachments to a gallery. Each row first shows a placeholder, then an
 * asynchronously loaded image whose address is the media address with its last four characters
 * replaced by ".png".
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.emp.HttpAsyncImageLoader;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.emp.merge.model.AttachmentInfoModel;

import emp.view.Login.R;

import java.util.List;

/**
 * 精彩内容首页顶部的图片画廊：显示每个附件的缩略图（媒体地址的扩展名换成 .png）
 */
public class ImageViewAdapter extends BaseAdapter {
	private List<AttachmentInfoModel> imageUrls;
	private Context context;
	private HttpAsyncImageLoader imageLoader = new HttpAsyncImageLoader();

	public ImageViewAdapter(List<AttachmentInfoModel> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public AttachmentInfoModel getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each load callback
		// writes into its own ImageView.
		View view = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
		final ImageView imageView = (ImageView) view.findViewById(R.id.gallery_image);
		imageView.setImageResource(R.drawable.user_center_avatar);
		String url = imageUrls.get(position).getMedia_url();
		// Addresses of four or fewer characters skip loading and keep the placeholder; for
		// example, "a/b.jpg" loads "a/b.png".
		if (!TextUtils.isEmpty(url) && url.length() > 4) {
			imageLoader.loadBitmap(url.substring(0, url.length() - 4) + ".png",
					new HttpAsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap) {
							imageView.setImageBitmap(imageBitmap);
						}
					});
		}
		return view;
	}
}
