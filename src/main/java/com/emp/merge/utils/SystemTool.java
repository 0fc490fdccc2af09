/*
 * Reads a whole stream into memory and decodes it as a bitmap in RGB_565. It is scaled down by a
 * power-of-two sample size so its longer side is at most 480 pixels.
 */
package com.emp.merge.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemTool {

	private static final int FIT_MAX_SIZE = 480;// 图片最长边上限(基准屏宽)

	/**
	 * 从网络流读取图片, 按最长边不超过 480 取样压缩, 避免大图占用过多内存
	 */
	public static Bitmap fitSizePic2(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		// The bytes are kept because the image is decoded twice: once for size only, then for
		// pixels.
		byte[] data = bos.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int max = Math.max(options.outWidth, options.outHeight);
		int size = 1;
		// Doubles until the longer side fits. For 2000 by 1500: 2000, 1000 and 500 exceed 480, so
		// size ends at 8 and gives about 250 by 187. A failed bounds decode leaves size 1.
		while (max / size > FIT_MAX_SIZE) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
