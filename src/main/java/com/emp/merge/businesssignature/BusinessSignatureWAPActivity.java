/*
 * Form for creating or editing an activity QR code from a name, a description and a picture. The
 * shared bmp field holds the picture to upload. It starts as a bundled default and is replaced by
 * the fetched record's image in edit mode or by a picked image, and it is sent as Base64 JPEG
 * text. In edit mode (state "edit" plus JSON in "data_activity"), onCreate fetches the full record
 * from service.getActivityQm and fills the form, and the button calls service.updateActivityQm
 * with its id instead of service.addActivityQm. A successful reply with a non-empty short URL is
 * passed on as JSON to BusinessSignatureWAPActivotyCreate.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cd.qyqm.model.AddActivityQmReponseBean;
import cd.qyqm.model.AddActivityQmRequestBean;
import cd.qyqm.model.AddIntroductionQmRequestBean;
import cd.qyqm.model.DeleteQmRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动二维码填写页面
 */
public class BusinessSignatureWAPActivity extends Activity {
	private EditText edt_name ;										//活动名称输入框
	private EditText edt_context ;									//活动说明输入框
	private Button btn_return ;										//返回
	private Button btn_save ;										//预览按钮
	private ImageView iv_add_photo ;								//添加图片
	private ImageView iv_photo ;									//显示图片
	private String state ;											//编辑标记
	/**
	 * Read once when the Activity object is built, not on each click, so storage mounted later
	 * does not enable picking until the page is reopened.
	 */
	final String start =Environment.getExternalStorageState();		//获取存储状态
	/**
	 * onActivityResult recycles the previous bitmap before replacing it, and onDestroy recycles
	 * the last one.
	 */
	private Bitmap bmp;												//要传给后台的图片对象
	private GetQmListResponseBean currentSign ;						//签名信息实体对象
	private AddIntroductionQmRequestBean aq ;
    public int SYS_SCREEN_NOW_WIDTH;
    public int SYS_SCREEN_NOW_HEIGHT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesssig_a_signature_wap_activity_new);
		
		btn_return = (Button) this.findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {				
			finish();
			}
		});
		edt_name = (EditText) this.findViewById(R.id.edt_name);
		edt_context = (EditText) this.findViewById(R.id.edt_context);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//编辑页面跳转过来的点击事件
				if(state != null && state.equals("edit") && !state.equals("")){
					//修改活动二维码方法
					updateWapSignature();
				}else{
					//创建活动二维码方法
					CreateWapSignature();
				}
			}
		});
		
		iv_add_photo = (ImageView) this.findViewById(R.id.iv_add_photo);
		iv_add_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhoto();
			}
		});
		
		iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
		
		//获取页面传过来的值
		if(getIntent().getStringExtra("state") != null){
			state = getIntent().getStringExtra("state");
			if(getIntent().getStringExtra("data_activity") != null){
				String data = getIntent().getStringExtra("data_activity"); 
				//解析实体
				Gson gson = new Gson();
				Type listRet = new TypeToken<GetQmListResponseBean>(){}.getType();
				currentSign = gson.fromJson(data, listRet);
				if(currentSign != null){
					// The form is filled from the server copy of the record; the JSON extra only
					// supplies its id.
					getCompanyInfo();
				}
			}
		}
		
		//默认背景图片
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.new_wap_activity_default);
	}
	
		private void getPhoto() {
			// When external storage is not mounted, the click does nothing. The chosen image
			// arrives in onActivityResult, which does not check request code 0.
			if(start.equals(android.os.Environment.MEDIA_MOUNTED)){
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			    getImage.addCategory(Intent.CATEGORY_OPENABLE);
			    getImage.setType("image/jpeg");
			    startActivityForResult(getImage,0);
			}
		}
	
	//创建活动二维码
	private void CreateWapSignature() {
		// Name and description are sent as typed, empty or not; no check is made here.
		String name = edt_name.getText().toString();
		String context = edt_context.getText().toString();
		AddActivityQmRequestBean aqr = new AddActivityQmRequestBean();
		aqr.setMobile(UserSession.USER_NAME);
		aqr.setName(name);
		aqr.setContent(context);
		
		
		
		// bmp is null after a failed pick or decode, and the request then carries no photo.
		if(bmp != null){
			String photo = bitmaptoString(bmp);
			aqr.setPhoto(photo);
		}
		
		try {
			ConnectionTool.connRetObjEnterprise2(BusinessSignatureWAPActivity.this,"service.addActivityQm" ,"正在处理，请稍等...",aqr,AddActivityQmReponseBean.class,true, new ConnCallBack(){
				@Override
				public void success(Object obj) {
					AddActivityQmReponseBean aq = (AddActivityQmReponseBean) obj;
					if(aq != null){
						UniversalReponseBean ur = aq.getUniversalReponseBeans();
						// Success needs result 0 and a non-empty short URL. Every other
						// combination, including a null reply, shows the same connection error
						// string.
						if(ur != null && ur.getResult() == 0){
							//活动二维码创建成功
							String shortUrl = aq.getShortUrl();
							if(shortUrl != null && !shortUrl.equals("")){
								Map<String, String> map = new HashMap<String,String>();
								Gson gson = new Gson();
								// The whole response bean travels to the next page as JSON under
								// "data", and in edit mode the original record goes under
								// "data_activity".
								String data = gson.toJson(aq);
								map.put("data", data);
								if(currentSign!=null){
									String data_activity = gson.toJson(currentSign);
									map.put("data_activity", data_activity) ;
								}
								
								IntentUtil.intentSysDefault(BusinessSignatureWAPActivity.this,BusinessSignatureWAPActivotyCreate.class, map);
							}else{
								Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void error() {
					Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//修改活动二维码
	private void updateWapSignature(){
		// Same request and reply handling as CreateWapSignature, but sent to
		// service.updateActivityQm with the record's id when currentSign is set.
		String name = edt_name.getText().toString();
		String context = edt_context.getText().toString();
		AddActivityQmRequestBean aqr = new AddActivityQmRequestBean();
		aqr.setMobile(UserSession.USER_NAME);
		aqr.setName(name);
		aqr.setContent(context);
		if(bmp != null){
			String photo = bitmaptoString(bmp);
			aqr.setPhoto(photo);
		}
		if(currentSign != null){
			aqr.setId(currentSign.getId());
		}
		try {
			ConnectionTool.connRetObjEnterprise2(BusinessSignatureWAPActivity.this,"service.updateActivityQm","正在处理，请稍等...",aqr,AddActivityQmReponseBean.class,true, new ConnCallBack(){
				@Override
				public void success(Object obj) {
					AddActivityQmReponseBean aq = (AddActivityQmReponseBean) obj;
					if(aq != null){
						UniversalReponseBean ur = aq.getUniversalReponseBeans();
						if(ur != null && ur.getResult() == 0){
							//活动二维码修改成功
							String shortUrl = aq.getShortUrl();
							if(shortUrl != null && !shortUrl.equals("")){
								Map<String, String> map = new HashMap<String,String>();
								Gson gson = new Gson();
								String data = gson.toJson(aq);
								map.put("data", data);
								if(currentSign!=null){
									String data_activity = gson.toJson(currentSign);
									map.put("data_activity", data_activity) ;
								}
								
								IntentUtil.intentSysDefault(BusinessSignatureWAPActivity.this,BusinessSignatureWAPActivotyCreate.class, map);
							}else{
								Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void error() {
					Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 获取已有活动二维码信息
	private void getCompanyInfo() {
		String name = UserSession.USER_NAME;
		DeleteQmRequestBean dq = new DeleteQmRequestBean();
		dq.setMobile(name);
		// The fetch uses the delete request bean to carry the mobile number and a one-element id
		// array, and reads the reply as an AddActivityQmRequestBean.
		dq.setId(new int[] { currentSign.getId() });
		try {
			ConnectionTool.connRetObjEnterprise2(BusinessSignatureWAPActivity.this, "service.getActivityQm",
					"正在处理，请稍等...", dq, AddActivityQmRequestBean.class, true, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							AddActivityQmRequestBean arb = (AddActivityQmRequestBean) obj;
							if (arb != null) {
								initPage(arb);
							} else {
								Toast.makeText(BusinessSignatureWAPActivity.this, "未获取到公司信息", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(BusinessSignatureWAPActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPage(AddActivityQmRequestBean arb) {
		if (arb != null) {
			String name = arb.getName();
			String context = arb.getContent();
			String str_photo = arb.getPhoto();
			// Replaces bmp with the decoded photo. If the photo text is missing or undecodable,
			// bmp becomes null and the image view is cleared.
			bmp = stringtoBitmap(str_photo);
			
			edt_name.setText(name);
			edt_context.setText(context);
			
			iv_photo.setImageBitmap(bmp);
		}
	}
	
	//String转Bitmap
	  public Bitmap stringtoBitmap(String string){
	        //将字符串转换成Bitmap类型  
	        Bitmap bitmap = null;  
	        try {  
	            byte[]bitmapArray;  
	            // Base64.decode throws on null or malformed text, which the catch turns into a
	            // null return. decodeByteArray also returns null for bytes that are not an image.
	            bitmapArray = Base64.decode(string, Base64.DEFAULT);  
	            bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0,  
	                    bitmapArray.length);  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return bitmap;  
	    }  
	  
	  //bitmap转string
	  public String bitmaptoString(Bitmap bitmap){  
		  //将Bitmap转换成字符串  
		  String string = null;  
		  ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
		  // Expects a non-null bitmap. JPEG quality 10 keeps the upload small at the cost of
		  // visible artifacts.
		  bitmap.compress(CompressFormat.JPEG,10, bStream);  
		  byte[]bytes = bStream.toByteArray();  
		  // Base64.DEFAULT wraps its output with newlines; stripping them gives one continuous
		  // string.
		  string = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", ""); 
		  return string;  
		 } 
	  
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result, such as a cancelled picker, only shows a prompt and keeps the current
		// bmp.
		if (resultCode ==Activity.RESULT_OK)  //确定按钮获取Bitmap 图片
		 {
		  Uri uri =data.getData();
		  ContentResolver cr =this.getContentResolver();
		  Options options1;
		  try
		  {
		   // The old bitmap is recycled first. If opening the stream fails, bmp stays null, the
		   // view is cleared and later requests go without a photo.
		   if(bmp != null){
			   bmp.recycle();
			   bmp = null;
		   }
		   InputStream temp = cr.openInputStream(uri);
		   options1 = new BitmapFactory.Options(); 
		   // A sample size of 20 decodes only a fraction of the pixels along each side, so a large
		   // photo fits in memory before the quality-10 JPEG step.
		   options1.inSampleSize = 20;
		   bmp =BitmapFactory.decodeStream(temp, null, options1);
		     }
		    catch (FileNotFoundException e)
		     {
		     e.printStackTrace();
		      }
		  System.out.println("the bmp toString: " + bmp);
		  iv_photo.setImageBitmap(bmp);
		  }else
		 {
		  Toast.makeText(this,"请重新选择图片", Toast.LENGTH_SHORT).show();
		}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last bitmap's pixel memory when the page closes.
		if(bmp != null){
			bmp.recycle();
			bmp = null;
		}
	}
	
}
