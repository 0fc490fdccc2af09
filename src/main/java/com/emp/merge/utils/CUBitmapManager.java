/*
 * Saves, loads and downloads bitmaps, running network work on new threads and reporting results
 * through one listener. The listener is held in a static field, so setting it on any instance
 * replaces it for all of them. downloadImageToSD streams raw bytes to a file and reports the path.
 * getImageByHttpUrl instead buffers the image in memory, decodes it downsampled, saves it as PNG
 * through saveBitmapAsFile, then passes on the bitmap. getBitmapByFilePath reads a local file,
 * choosing a power-of-two sample size from the image width.
 */
package com.emp.merge.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Bitmap管理类
 */
public class CUBitmapManager {

	public final static String tag = CUBitmapManager.class.getSimpleName();

	private static CUBitmapManagerListener mListener = null;

	/**
	 * 获取图片返回结果的接口
	 */
	public interface CUBitmapManagerListener {
		public void onGetHttpImageResultArrived(Bitmap result);

		public void onDownloadFinished(Object result);
	}

	/**
	 * 设置图片返回结果的接口
	 * 
	 * @param listener
	 */
	public void setCUBitmapManagerListener(CUBitmapManagerListener listener) {
		mListener = listener;
	}

	/**
	 * Returns null without writing when the bitmap is null or a file already exists at filePath,
	 * and returns filePath after a fresh PNG write; missing parent directories are created first
	 * when the path contains a slash.
	 */
	public static String saveBitmapAsFile(String filePath, Bitmap bitmap)
			throws IOException {
		if (bitmap == null) {
			return null;
		}

		if (filePath.contains("/")) {
			String strDir = filePath.substring(0, filePath.lastIndexOf("/"));

			File fileDir = new File(strDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}

		File f = new File(filePath);

		if (f.exists()) {
			return null;
		} else {
			f.createNewFile();
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return filePath;
	}

	public static Bitmap getBitmapByFilePath(String filePath, int limitWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int size = 1;
		// Doubles the sample size until the scaled width fits: for a width of 1000 and a limit of
		// 300, size goes 1, 2, 4 and stops at 4, since 250 fits. limitWidth must not be negative
		// for the loop to end.
		while (options.outWidth / size > limitWidth) {
			size *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		Log.d(tag, "size-" + size + "options insamplesize ===" + options.inSampleSize);

		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
		return bmp;
	}

	public void downloadImageToSD(final String wholeUrl, final String filePath) {

		Log.d(tag, "getImageByHttpUrl wholeUrl===>" + wholeUrl);
		Log.d(tag, "getImageByHttpUrl savefilePath===>" + filePath);

		new Thread(new Runnable() {

			@Override
			public void run() {
				BufferedInputStream bis = null;
				RandomAccessFile randomAccessFile = null;

				// The existing file is deleted first because opening a RandomAccessFile in rw mode
				// does not truncate it, so a shorter download would otherwise leave old bytes at
				// the end.
				File file = new File(filePath);
				if (file != null && file.exists()) {
					file.delete();
				}

				try {
					URL url = new URL(wholeUrl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setRequestMethod("GET");
					connection.setDoOutput(false);
					randomAccessFile = new RandomAccessFile(file, "rw");
					randomAccessFile.seek(0);

					connection.connect();

					bis = new BufferedInputStream(connection.getInputStream());

					byte[] buffer = new byte[8 * 1024];

					int bufferLength = 0;
					boolean isDownloadFinished = false;
					while (true) {
						bufferLength = bis.read(buffer);
						if (bufferLength == -1) {
							break;
						}
						if (isDownloadFinished == true) {
							break;
						}
						// 保存图片
						randomAccessFile.write(buffer, 0, bufferLength);

					}

					// The listener receives filePath on success and null on any exception, on the
					// download thread.
					if (mListener != null) {
						mListener.onDownloadFinished(filePath);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.onDownloadFinished(null);
					}
				} finally {
					closeStream(bis, randomAccessFile);
				}
			}
		}).start();
	}

	private void closeStream(InputStream is, RandomAccessFile os) {
		try {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		} catch (IOException e) {
			Log.e("CUBitmapManager", "error when close stream ");
		}
	}

	/**
	 * Always returns null at once; the decoded bitmap arrives later through
	 * onGetHttpImageResultArrived on a background thread.
	 */
	public Bitmap getImageByHttpUrl(final String url, final int sc,
			final String filePath) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				ByteArrayOutputStream out = null;
				byte[] b = new byte[1024];

				if (null != url) {
					try {
						URL iurl = new URL(url);

						InputStream is = (InputStream) iurl.getContent();

						BufferedInputStream bis = new BufferedInputStream(is,
								4096);

						out = new ByteArrayOutputStream();

						int len = 0;
						while ((len = bis.read(b)) != -1) {
							out.write(b, 0, len);
						}
						out.close();
						bis.close();

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				if (out != null) {
					byte[] data = out.toByteArray();

					Bitmap bmp = null;

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inJustDecodeBounds = false;
					// The sample size is outHeight divided by sc, clamped to 1..3: an image 1200
					// pixels high with sc 500 gives 2.4, cast to 2. The decoder rounds 3 down to a
					// power of two.
					int be = (int) ((float) options.outHeight / sc);
					if (be <= 0)
						be = 1;
					else if (be > 3)
						be = 3;
					options.inSampleSize = be;
					try {
						bmp = BitmapFactory.decodeByteArray(data, 0,
								data.length, options);
						try {
							// The bitmap is saved before the listener is told; if filePath already
							// exists, the file is left as it is.
							saveBitmapAsFile(filePath, bmp);
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (mListener != null) {
							mListener.onGetHttpImageResultArrived(bmp);
						}

					} catch (OutOfMemoryError err) {
						System.gc();
					}

				}

			}
		}).start();
		return null;

	}
}
