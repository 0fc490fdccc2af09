/*
 * Shows one attachment image full screen. The attachment arrives as JSON in the "data" extra; the
 * bitmap comes from MyApplication.imagesBigCache, or on a miss a placeholder shows while
 * LoadImageTask downloads the media URL. The download thread puts the bitmap in the cache and
 * posts message 0 to mHandler, which reads it back on the main thread and displays it. Tapping the
 * image opens MessageCreateActivity with the short media URL; onDestroy evicts the entry and
 * recycles the current bitmap.
 */
package com.emp.merge.activity.subtitle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.AttachmentInfoModel;

import emp.view.Login.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplendidBigPhoto extends BaseActivity {
	private ImageView imageView1;
	private Button button3;
	private List<AttachmentInfoModel> list;
	private int count = 1;
	private ProgressBar progressBar1;
	private AttachmentInfoModel aim;
	/**
	 * Holds whichever bitmap is on screen: cached, placeholder, or the downloaded one after
	 * message 0.
	 */
	Bitmap image = null;
	private String data ;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	public Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 0:
					progressBar1.setVisibility(View.GONE);
					// Reads back under the same media URL key the download task used for its put.
					image = MyApplication.imagesBigCache
							.get(aim.getMedia_url());
					imageView1.setImageBitmap(image);
					imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};
	private String[] tp = new String[] {"转发","查看大图" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splendid_big_photo);
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		button3 = (Button) this.findViewById(R.id.button3);
		progressBar1 =(ProgressBar) this.findViewById(R.id.progressBar1);
		init();
	}
	private void init(){
		if(this.getIntent().getStringExtra("data")!=null){
			Log.e("data",this.getIntent().getStringExtra("data"));
			this.data=this.getIntent().getStringExtra("data");
			// Without the extra aim stays null, so no image is loaded and no tap handler is set.
			aim= SystemTool.gson.fromJson(data, AttachmentInfoModel.class);
		}
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		if (aim != null) {
			image = MyApplication.imagesBigCache.get(aim
					.getMedia_url());
			if(image==null){
			// The placeholder shows, centred without scaling, until the download posts message 0,
			// which switches to FIT_CENTER.
			image = BitmapFactory.decodeResource(getResources(),
					R.drawable.log_top);
			LoadImageTask task = new LoadImageTask();
			task.execute(aim.getMedia_url());
			}
			imageView1.setImageBitmap(image);
			imageView1.setScaleType(ImageView.ScaleType.CENTER);
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(aim!=null){
						Map<String,String> map=new HashMap<String, String>();
						map.put("content", aim.getShort_media_url());
						IntentUtil.intentSysDefault(SplendidBigPhoto.this, MessageCreateActivity.class,map);
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Evicting and recycling keeps the large bitmap from outliving the screen.
		if(image!=null && aim!=null){
			MyApplication.imagesBigCache.remove(aim.getMedia_url());
			image.recycle();
			image=null;
		}
	}

	@SuppressLint("NewApi")
	private void showDialog(String[] arg, final AttachmentInfoModel aim) {
		new AlertDialog.Builder(this).setTitle("操作").setItems(arg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:// 转发
							Map<String, String> map = new HashMap<String, String>();
							map.put("content", aim.getShort_media_url());
							IntentUtil.intentSysDefault(
									SplendidBigPhoto.this,
									MessageCreateActivity.class, map);
							break;
						case 1:// 查看大图
							IntentUtil.intentSysDefault(
									SplendidBigPhoto.this,
									SplendidPhoto.class, null);
							break;
						}
					}
				}).show();
	}
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private View resultView;

		@Override
		protected void onPostExecute(Bitmap bitmap) {
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image = null;
			try {
				String str = params[0];
				URL url = new URL(str);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				image = BitmapFactory.decodeStream(is);
				// Only a decoded bitmap is cached and announced; on a failed decode or an
				// exception the placeholder stays.
				if(image!=null){
					is.close();
					MyApplication
					.imagesBigCache.put(params[0], image);
					Message m = new Message();
					m.what=0;
					mHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}

		protected void onPostExecute(Integer integer) {
			
		}

	
		protected void onProgressUpdate(Integer... values) {
			
		}
	}
	
}
