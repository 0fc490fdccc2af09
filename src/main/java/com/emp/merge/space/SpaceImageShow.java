/*
 * Full-screen viewer for one space image. It takes a relative path from the "weburl" extra,
 * prefixes it with MobileServiceComm.spaceWebIcon, and loads it through the shared ImageLoader,
 * showing a spinner until loading ends. Only a successful load arms the send button, which then
 * saves that bitmap as a PNG in the root of external storage. The return button finishes the
 * activity.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.emp.connection.MobileServiceComm;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import emp.view.Login.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpaceImageShow extends Activity {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	private Button send;
	private Button btn_return;
	private TextView topbar_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_image_show);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		topbar_title = (TextView)findViewById(R.id.topbar_title);
		
		btn_return = (Button)findViewById(R.id.btn_return);
		send = (Button) findViewById(R.id.send);
		
		// resetViewBeforeLoading clears the view instead of showing a stub. RGB_565 uses 2 bytes
		// per pixel instead of the 4 of ARGB_8888, halving memory for large pictures. Images are
		// cached on disc only.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Without the extra nothing is loaded, and the send button never gets a handler.
		if(getIntent().getStringExtra("weburl")!=null){
			String weburl=getIntent().getStringExtra("weburl");
			loadImage(imageView, spinner, send, MobileServiceComm.spaceWebIcon+weburl);
		}
		btn_return.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}
			
		});

	}
	
	public void loadImage(final ImageView imageView, final ProgressBar spinner, final View saveBtn, String url) {
		System.out.println("图片地址："+url);
        imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (spinner != null) {
                	spinner.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // The message is only printed, not shown to the user, and stays null for any type
                // not listed.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "图片输入输出异常";
                        break;
                    case DECODING_ERROR:
                        message = "图片解码异常";
                        break;
                    case NETWORK_DENIED:
                        message = "图片下载地址异常";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片内存溢出";
                        break;
                    case UNKNOWN:
                        message = "图片位置异常";
                        break;
                }

                System.out.println("图片加载异常："+message);
                if (spinner != null) {
                	spinner.setVisibility(View.GONE);
                }
            }
            @Override
            public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                if (spinner != null) {
                	spinner.setVisibility(View.GONE);
                }
                if (saveBtn != null) {
                	// The save handler is attached here so it captures the decoded bitmap; until a
                	// load completes, this code gives the button no handler.
                	saveBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Keeps the text after the last '/', so a URL ending in "/pic/a1.jpg"
							// saves as "a1.jpg.png".
							String imageName = (String) imageUri.subSequence((imageUri.lastIndexOf("/")+1), imageUri.length());
							saveMyBitmap(imageName, loadedImage);
						}
					});
                }
            }
        });
	}
	
	public void saveMyBitmap(String imageName, Bitmap mBitmap){
		// If creating the file fails, the error is only logged; opening the stream decides whether
		// saving goes on.
		File f = new File(Environment.getExternalStorageDirectory().getPath()+ "/" + imageName + ".png");
		try {
			 f.createNewFile();
		} catch (IOException e) {
			System.out.println("在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null; 
		try {
			 fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Returns without a toast when the file cannot be opened.
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect. The toast below appears even if
		// flush or close fails.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
	}
}
