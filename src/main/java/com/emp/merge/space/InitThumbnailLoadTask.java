/*
 * Builds a thumbnail off the UI thread and shows it in a given ImageView. For fileKind 1 it
 * decodes the image file at path. For fileKind 2 it grabs a frame from the video at path. Either
 * result is then cropped and scaled to width by height. onPostExecute runs on the UI thread, shows
 * the bitmap or ic_error, and makes the view visible.
 */
package com.emp.merge.space;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import emp.view.Login.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressLint("NewApi")
public class InitThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

	private Context context;
	private ImageView icon;
	private String path;
	/**
	 * fileKind 1 means an image file and 2 means a video. Any other value produces a null bitmap
	 * and no image change.
	 */
	private int width, height,fileKind;

	public InitThumbnailLoadTask(Context context, ImageView icon, String path,
			int width, int height, int fileKind) {
		this.context = context;
		this.icon = icon;
		this.path = path;
		this.width = width;
		this.height = height;
		this.fileKind = fileKind;
	}

	@Override
	protected void onPreExecute() {
	}

	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitMapImage = null;
		switch (this.fileKind) {
			case 1:
				// decodeFile returns null when the file cannot be decoded. extractThumbnail then
				// also returns null, so onPostExecute shows ic_error.
				bitMapImage = BitmapFactory.decodeFile(this.path);
				bitMapImage = ThumbnailUtils.extractThumbnail(bitMapImage, this.width,
						this.height);
				break;
			case 2:
				bitMapImage = ThumbnailUtils.createVideoThumbnail(path, 3);
				bitMapImage = ThumbnailUtils.extractThumbnail(bitMapImage, this.width,
						this.height, 2);
				break;
		}
		return bitMapImage;
	}

	@Override
	public void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		switch (fileKind) {
			case 1:
				if (result == null) {
					// For images the error drawable replaces the image. For videos it is set as
					// the background instead, as the next case shows.
					icon.setImageResource(R.drawable.ic_error);
				} else {
					icon.setImageBitmap(result);
				}
				break;
			case 2:
				if (result == null) {
					icon.setBackgroundResource(R.drawable.ic_error);
				} else {
					icon.setImageBitmap(result);
				}
				break;
		}
		// The icon is made visible in every case, including an unknown fileKind.
		icon.setVisibility(View.VISIBLE);
		super.onPostExecute(result);
	}

	/**
	 * 图片质量压缩方法（根据Bitmap图片压缩）
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 10, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		int options = 100;
		// Integer division truncates, so the loop stops once the size falls below 101 KB. For
		// example, 102500 bytes / 1024 = 100, which is not over 100.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			// Each pass lowers the JPEG quality by 10, so passes use 100, 90, 80 and so on.
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

}
