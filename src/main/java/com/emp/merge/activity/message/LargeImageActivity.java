/*
 * Shows a full-size image attachment, passed as the serializable extra "AttachmentInfoModel". A
 * bitmap already in MyApplication.imagesBigCache under the attachment's media URL is shown at
 * once. Otherwise a background task looks for the file under CACHE_ROOT_DIR plus
 * "/sdy/cxb/iamge_b/", downloading it there if absent. It then posts message 0 to mHandler, which
 * decodes the saved file scaled down and displays it. onDestroy recycles the bitmap unless it is
 * the cached instance.
 */
package com.emp.merge.activity.message;

import android.emp.BaseActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.emp.merge.application.MyApplication;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.merge.utils.CUBitmapManager;
import com.emp.merge.utils.MUtil;
import com.selvonix.download.model.DownloadParams;

import emp.view.Login.R;

import java.io.File;
import java.io.IOException;

public class LargeImageActivity extends BaseActivity{
	Bitmap image = null;
	private ImageView imageView1;
	private View button3;
	private AttachmentInfoModel aim;
	private ProgressBar progressBar1;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					try {
						progressBar1.setVisibility(View.GONE);
						// Re-resolves the cache directory, then decodes the saved file again; if
						// the file is missing, image stays as it was and may be null.
						if(!TextUtils.isEmpty(DownloadParams.getSDCardRootDir())&&Environment.getExternalStorageDirectory()!=null){
							MUtil.CACHE_ROOT_DIR = DownloadParams.getSDCardRootDir();
							File cacheDir = new File(MUtil.CACHE_ROOT_DIR,"/sdy/cxb/iamge_b/");
							cacheDir.mkdirs();
						}
						String savePath = getSavePath(aim.getFile_name());
						if(!TextUtils.isEmpty(savePath)){
							File fileImg = new File(savePath);
							if(fileImg.exists()){
								image = getMyBitmap(savePath);
							}
						}
						imageView1.setImageBitmap(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.large_image);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		button3 = findViewById(R.id.btn_left);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		init();
	}
	
	private void init(){
		// Without the extra, finish() is called but the method continues, so the aim null check
		// below skips loading.
		if(getIntent().getSerializableExtra("AttachmentInfoModel")!=null){
			aim = (AttachmentInfoModel) getIntent().getSerializableExtra("AttachmentInfoModel");
		}else{
			showShort("未找到附件地址信息");
			finish();
		}
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(aim!=null){
			// A cache hit skips the task entirely and hides the progress bar immediately.
			image = MyApplication.imagesBigCache.get(aim.getMedia_url());
			if(null ==image){
				LargeImageActivity.LoadImageTask task = new LargeImageActivity.LoadImageTask();
				task.execute(aim.getMedia_url());
			}else{
				progressBar1.setVisibility(View.GONE);
				imageView1.setImageBitmap(image);
			}
		}
	}
	
	/**
	 * The returned bitmap is unused because onPostExecute is empty; the displayed image comes only
	 * through mHandler.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private View resultView;

		// 后台线程读取本地缓存，没有则下载图片
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmpImage = null;
			String iamge_url = params[0];
			try {
				if(!TextUtils.isEmpty(DownloadParams.getSDCardRootDir())&&Environment.getExternalStorageDirectory()!=null){
					MUtil.CACHE_ROOT_DIR = DownloadParams.getSDCardRootDir();
					File cacheDir = new File(MUtil.CACHE_ROOT_DIR,"/sdy/cxb/iamge_b/");
					cacheDir.mkdirs();
				}
				String savePath = getSavePath(aim.getFile_name());
				// A null path means the file name resolved outside the cache directory, so nothing
				// is loaded or downloaded.
				if(savePath == null){
					return image;
				}
				if(!TextUtils.isEmpty(savePath)){
					File fileImg = new File(savePath);
					if(fileImg.exists()){
						bmpImage = getMyBitmap(savePath);
					}
				}
				// A decoded local file only confirms the cache exists; the handler decodes it
				// again for display.
				if(bmpImage==null){
					CUBitmapManager bitmapManager = new CUBitmapManager();
					bitmapManager.setCUBitmapManagerListener(new CUBitmapManager.CUBitmapManagerListener() {
						@Override
						public void onGetHttpImageResultArrived(Bitmap bm) {
						}
						@Override
						public void onDownloadFinished(Object result) {
							if(result!=null){
								Message m = new Message();
								m.what = 0;
								mHandler.sendMessage(m);
							}else{
								Toast.makeText(getApplicationContext(), "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
							}
						}
					});
					// 下载图片到本地
					bitmapManager.downloadImageToSD(iamge_url, savePath);
				}else{
					Message m = new Message();
					m.what = 0;
					mHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the activity field, not bmpImage.
			return image;
		}

		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
		}

		protected void onPostExecute(Integer result) {  
	    }
	}
	
	/**
	 * Builds the file path from the cache directory and the file name and compares canonical
	 * forms. For example, "a.jpg" is returned as the directory path plus "a.jpg", while "../a.jpg"
	 * canonicalizes outside the directory and yields null.
	 */
	private String getSavePath(String fileName) throws IOException {
		String dirPath = MUtil.CACHE_ROOT_DIR+"/sdy/cxb/iamge_b/";
		String savePath = dirPath + fileName;
		String canonicalDir = new File(dirPath).getCanonicalPath();
		String canonicalFile = new File(savePath).getCanonicalPath();
		if(!canonicalFile.startsWith(canonicalDir + File.separator)){
			return null;
		}
		return savePath;
	}

	private Bitmap getMyBitmap(String pathString) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathString, options);
		// The sample size defaults to 2. When the longer side exceeds 300, it becomes that side
		// divided by 300 with integer division: 1200x800 gives 4, a 500 side gives 1, and a
		// 200x100 image keeps 2.
		int mWidth = 2;
		int hWidth = options.outHeight;
		int vWidth = options.outWidth;
		int maxWidth ;
		if(hWidth>vWidth){
			maxWidth=hWidth;
		}else{
			maxWidth=vWidth;
		}
		if(maxWidth>300){
			mWidth=maxWidth/300;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = mWidth;
		return BitmapFactory.decodeFile(pathString, options);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A bitmap that is the same object held in the shared cache is not recycled, because other
		// users of the cache may still draw it.
		if(null !=image&&aim!=null&&image!=MyApplication.imagesBigCache.get(aim.getMedia_url())){
			image.recycle();
			image = null;
		}
	}
}
