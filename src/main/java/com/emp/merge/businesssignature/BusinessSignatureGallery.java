/*
 * Lets the user choose one of six background images for a signature and attaches it on the server.
 * The signature arrives as JSON in the "data" extra and is kept in aq. A Gallery shows the images
 * from mps, and each click or selection both previews the image in iv_pre and sets photo_id
 * through getPhotoid. Pressing OK posts photo_id and aq's id to service.addIntroductionPhoto, and
 * only a zero result moves on to BusinessSignatureWAPIntroduceCreate with the chosen id and the
 * signature passed along.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import cd.qyqm.model.AddIntroductionPhotoRequestBean;
import cd.qyqm.model.AddIntroductionQmReponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessSignatureGallery extends Activity {
	public int SYS_SCREEN_NOW_WIDTH;
	public int SYS_SCREEN_NOW_HEIGHT;
	
	private Gallery mGallery;
	/**
	 * Gallery order of the six backgrounds; the gallery callbacks index this array by position,
	 * while the numbers sent to the server come from getPhotoid.
	 */
	private Integer[] mps = {R.drawable.new_signature_bg_1,R.drawable.new_signature_bg_2,R.drawable.new_signature_bg_3,
			R.drawable.new_signature_bg_4, R.drawable.new_signature_bg_5, R.drawable.new_signature_bg_6};
	private ImageView iv_pre;
	private Button btn_OK;
	private AddIntroductionQmReponseBean aq;
	/**
	 * Stays 0 until a gallery callback sets it, and is read both when posting and when starting
	 * the next screen.
	 */
	private int photo_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.businesssig_a_signature_wap_gallery_new);
		if(getIntent().getStringExtra("data") != null){
			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<AddIntroductionQmReponseBean>() {}.getType();
			aq = gson.fromJson(data, listRet);
		}
		btn_OK = (Button)findViewById(R.id.btn_OK);
		mGallery = (Gallery) findViewById(R.id.gallery1);
		iv_pre = (ImageView)findViewById(R.id.iv_pre);
		// The adapter constructor declares two checked exceptions, so they are caught here; if one
		// were thrown, the gallery would keep no adapter and show nothing.
		try {
			mGallery.setAdapter(new ImageAdapter(this));
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		mGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Example: tapping position 2 previews new_signature_bg_3 and sets photo_id to 3.
				iv_pre.setImageResource(mps[arg2]);
				
				photo_id = getPhotoid(mps[arg2]);
			}

		});
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Selection changes update the preview and id the same way a click does, so
				// photo_id follows whichever image was selected or tapped last.
				iv_pre.setImageResource(mps[arg2]);
				photo_id = getPhotoid(mps[arg2]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		
		btn_OK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addPhoto2Signature();
			}
			
		});

	}

	// maps a background drawable from mps to its photo id (1-6), 0 if unknown
	private int getPhotoid(int r_id){
		int ret = 0;
		// Switching on the drawable id rather than the position keeps each background tied to its
		// number even if mps is reordered; an unlisted id leaves 0.
		switch (r_id) {
		case R.drawable.new_signature_bg_1:
			ret = 1;
			break;
		case R.drawable.new_signature_bg_2:
			ret = 2;
			break;
		case R.drawable.new_signature_bg_3:
			ret = 3;
			break;
		case R.drawable.new_signature_bg_4:
			ret = 4;
			break;
		case R.drawable.new_signature_bg_5:
			ret = 5;
			break;
		case R.drawable.new_signature_bg_6:
			ret = 6;
			break;
		}
		return ret;
	}
	private class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) throws IllegalArgumentException,
				IllegalAccessException {
			mContext = c;			
		}

		private ArrayList<Integer> imgList = new ArrayList<Integer>();
		private ArrayList<Object> imgSizes = new ArrayList<Object>();
		private Context mContext;

		@Override
		public int getCount() {
			// The count follows mps, so a drawable added there gets a gallery cell, but getPhotoid
			// needs a matching case or it returns 0 for it.
			return mps.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is ignored; FIT_XY stretches
			// the image to fill its cell.
			ImageView i = new ImageView(mContext);
			i.setImageResource(mps[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY); 
			return i;
		}
	}
	
	private void addPhoto2Signature(){
		AddIntroductionPhotoRequestBean ap = new AddIntroductionPhotoRequestBean();
		ap.setMobile(UserSession.USER_NAME);
		ap.setId(photo_id);
		// The signature id comes from aq, which onCreate parsed from the "data" extra.
		ap.setQmId(aq.getId());
		try {
			ConnectionTool.connRetObjEnterprise2(this, "service.addIntroductionPhoto",
					"正在处理，请稍等...", ap, UniversalReponseBean.class, true,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {
							UniversalReponseBean ar = (UniversalReponseBean) obj;
							
							// A null response and a non-zero result both show the generic
							// connection error; the server's own message is not displayed.
							if (ar != null && ar.getResult() == 0) {
								
								jump2signatureCreate();
								
							} else {
								Toast.makeText(BusinessSignatureGallery.this, R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void error() {
							Toast.makeText(BusinessSignatureGallery.this, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			// Exceptions while starting the request are only logged.
			e.printStackTrace();
		}
		
	}
	
	private void jump2signatureCreate(){
		Map<String, String> map = new HashMap<String, String>();
		// photoid is passed as a decimal string, and aq is serialized back to JSON under "data",
		// the same key this screen read it from.
		map.put("photoid", String.valueOf(photo_id));
		Gson gson = new Gson();
		String data = gson.toJson(aq);
		map.put("data", data);
		IntentUtil.intentSysDefault(this, BusinessSignatureWAPIntroduceCreate.class,map);
	}
}
