/*
 * Shows a paged grid of photos fetched through AttachmentInfoUtil, with the page number kept in
 * count. button1 and button2 lower or raise count and refetch, and button3 closes the screen. Each
 * successful response is parsed into AttachmentInfoModel objects, and the grid adapter is replaced
 * on the UI thread after the old adapter's bitmaps are recycled. Tapping a photo offers forwarding
 * its short media URL or opening SplendidBigPhoto with the photo serialized as JSON.
 */
package com.emp.merge.activity.subtitle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.subtitle.adapter.ImageViewAdapter2;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.merge.utils.AttachmentInfoUtil;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplendidPhoto extends BaseActivity {

	private GridView gridView1;
	private Button button1,button2,button3;
	private List<AttachmentInfoModel> list;
	private ImageViewAdapter2 imageAdapter;
	/**
	 * Page number sent with each request; it starts at 1, button1 keeps it at 1 or above, and no
	 * upper bound is checked here.
	 */
	private int count=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splendid_photo);
		button1 = (Button)this.findViewById(R.id.button1);
		button2 = (Button)this.findViewById(R.id.button2);
		button3 = (Button)this.findViewById(R.id.button3);
		gridView1 =(GridView)this.findViewById(R.id.gridView1);
		init();
	}
  private void init(){
	   getSplendidPhoto();
	   
	   button3.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			SplendidPhoto.this.finish();
		}
	});
	   
	   button1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// From page 2 a tap returns to page 1 and refetches; on page 1 it does nothing.
			if(count>1){
				count=count-1;
				getSplendidPhoto();
			}	
		}
	});
	   
	   button2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// A page past the last one is requested as is, and an empty response then shows an
			// empty grid.
			count=count+1;
			getSplendidPhoto();
		}
	});
	   
  }
  
  /**
   * Requests page count with argument 27 and decodes each response string into one
   * AttachmentInfoModel. A null or empty response yields an empty list, onFailed does nothing, and
   * parse errors are printed without the grid being rebuilt.
   */
  private void getSplendidPhoto() {
		
		AttachmentInfoUtil.getInstance().getPhotoForPage(
				27,count, new AttachmentInfoUtil.ResponseCallback() {

					@Override
					public void onSuccessed(Object data) {

						try {
							List<String> responseList = (List<String>) data;
							list=new ArrayList<AttachmentInfoModel>();
							if(responseList!=null&& responseList.size()>0){
								for(int i=0;i<responseList.size();i++){
								String json=responseList.get(i);
							    Type listType = new TypeToken<AttachmentInfoModel>() {}.getType();
								AttachmentInfoModel model=SystemTool.gson.fromJson(json,listType );
								list.add(model);
								}
							}
							// The adapter swap is posted to the UI thread because the grid may
							// only be changed there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										setImageAdapter();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									}
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(Object object) {
					}
				});
	}
  
  	private void setImageAdapter(){
  		
  		// Before the adapter is replaced, every non-null bitmap held by the old adapter is
  		// recycled, its list is emptied and MyApplication.imagesCache is cleared, releasing the
  		// previous page's images. This is skipped on the first load, when no adapter exists yet.
  		if (imageAdapter != null && imageAdapter.getBmpList() != null
  				&& imageAdapter.getBmpList().size() > 0) {
  			for (Bitmap bmp : imageAdapter.getBmpList()) {
  				if (bmp != null) {
  					bmp.recycle();
  				}
  			}
  			imageAdapter.getBmpList().clear();
  			MyApplication.imagesCache.clear();
  		}
  		imageAdapter = new ImageViewAdapter2(list, this);
  		gridView1.setAdapter(imageAdapter);
  	    
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only a non-null model at the tapped position opens the dialog.
				AttachmentInfoModel aim=imageAdapter.getItem(arg2);
				if(aim != null)
				showDialog(tp,aim);
			}
		});
  	}
  
	// 弹出对话框的字符数组
		private String[] tp = new String[] { "转发", "查看大图" };

		/**
		 * Item 0 forwards the short media URL to MessageCreateActivity under content; item 1
		 * serializes the whole model with SystemTool.gson and passes it under data to
		 * SplendidBigPhoto.
		 */
		private void showDialog(String[] items, final AttachmentInfoModel aim) {
			new AlertDialog.Builder(this).setTitle("操作")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								Map<String, String> map = new HashMap<String, String>();
								map.put("content", aim.getShort_media_url());
								IntentUtil.intentSysDefault(SplendidPhoto.this,
								MessageCreateActivity.class, map);
								break;
							case 1:
								Map<String, String> map1 = new HashMap<String, String>();
								String data =SystemTool.gson.toJson(aim);
								map1.put("data", data);
								IntentUtil.intentSysDefault(SplendidPhoto.this,
										SplendidBigPhoto.class, map1);							
								break;
							default:
								break;
							}
						}
					}).show();
		}
}
