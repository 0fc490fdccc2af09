/*
 * Form screen that creates a client contact, with an optional photo. Tapping iv_photo opens an
 * image picker, and onActivityResult keeps the chosen Uri in head_uri and shows a shrunken preview
 * held in bmp. The submit button (btn_bc_home) calls commitCustomer directly when there is no
 * photo. With a photo it runs uploadFile, which asks PointerNetworkManager for a pointer, uploads
 * through UpLoadFileHelper, stores the returned URL in h_uri and posts message 1 to handler, which
 * then calls commitCustomer so the URL goes into the ClientInfoBean. btn_send only closes the
 * screen.
 */
package com.emp.merge.customerContacts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cd.qyqm.model.ClientInfoBean;
import cd.qyqm.model.UniversalReponseBean;

import emp.view.Login.R;
import emp.view.sms.bean.PointerBean;
import emp.view.sms.bean.ResponseBean;
import emp.view.sms.bean.UploadBean;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.sms.upload.UpLoadFileHelper;
import emp.view.util.MD5Util;
import emp.view.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 新建联系人
 */
public class ContactsContactNewActivity extends BaseCustomerContacts {
	private EditText edt_name,edt_phone,edt_company,edt_department;
	private EditText edt_position;
	private RadioGroup rg_sex;
	private RadioButton rb_man,rb_woman;
	private Button btn_send;
	private Button btn_bc_home;
	
	private ImageView iv_photo;
	private Uri head_uri;
	private Bitmap  bmp ;
	/**
	 * The handler is created with the activity, so handleMessage runs on the thread that built it.
	 * The upload callback posts message 1 here so that commitCustomer runs on that thread,
	 * whatever thread the callback arrived on.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1://添加联系人
				commitCustomer();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_customer_contacts_create);
		edt_name =(EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_company = (EditText) findViewById(R.id.edt_company);
		edt_department=(EditText) findViewById(R.id.edt_department);
		edt_position = (EditText) findViewById(R.id.edt_position);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_bc_home = (Button) findViewById(R.id.btn_bc_home);
		View.OnClickListener olButtonOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1：如果头像有就先上传头像，再添加；2：无头像直接添加
				if (head_uri != null) {
					// The "3" is passed through as the UploadBean smstype. After a successful
					// upload the upload path itself triggers commitCustomer, so it is not called
					// here.
					uploadFile(head_uri, "3");
				} else {
					commitCustomer();
				}
			}
		};
		btn_bc_home.setOnClickListener(olButtonOnClickListener);
		
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getPhoto();
			}
		});
		head_uri = null;
	}
	/**
	 * Builds a ClientInfoBean from the form and sends it to service.setClientInfoByReflux. The
	 * single phone field fills both phone and mobile, and sex is 0 unless rb_woman is checked, in
	 * which case it is 1. A result of 0 shows a success toast and opens CustomerContactsHome, and
	 * any other result shows the server's message. A null bean, error() or a thrown exception
	 * shows conn_sys_err.
	 */
	private void commitCustomer(){
		String name = edt_name.getText().toString();
		String phone = edt_phone.getText().toString();
		String company = edt_company.getText().toString();
		String department = edt_department.getText().toString();
		String position= edt_position.getText().toString();
		int sex = 0;
		if(rb_woman.isChecked()){
			sex = 1;
		}
		ClientInfoBean cb = new ClientInfoBean(); 
		cb.setName(name);
		cb.setPhone(phone);
		cb.setMobile(phone);
		cb.setCompany(company);
		cb.setDepartment(department);
		cb.setPosition(position);
		cb.setSex(sex);
		// Only a successful upload sets h_uri, so without a photo the bean's photo stays unset.
		if(h_uri!=null&&!h_uri.equals("")){
			cb.setPhoto(h_uri);
		}
		
		cb.setUserNumber(UserSession.USER_NAME);
		try {
			ConnectionTool.connRetObjEnterprise2(
					this, "service.setClientInfoByReflux", "正在处理...", cb, UniversalReponseBean.class, new ConnCallBack() {

				@Override
				public void success(Object paramObject) {
					UniversalReponseBean ub = (UniversalReponseBean) paramObject;
					if(ub !=null){
						if(ub.getResult()==0){//添加成功 跳转到首页
							Toast.makeText(ContactsContactNewActivity.this, "添加成功，请等待信息审核", Toast.LENGTH_SHORT).show();
							IntentUtil.intentSysDefault(ContactsContactNewActivity.this, CustomerContactsHome.class, null);
						}else{
							Toast.makeText(ContactsContactNewActivity.this, ub.getResultMessage(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ContactsContactNewActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
					}
					
				}

				@Override
				public void error() {
					Toast.makeText(ContactsContactNewActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 选择照片
	 */
	private void getPhoto() {
		// The start field is read once when the activity object is built, so this checks the
		// storage state at creation time, not at the tap. When storage was not mounted, the tap
		// does nothing.
		if (start.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/jpeg");
			// The request code is 0, but onActivityResult does not check it, so any RESULT_OK
			// result is taken as the picked photo.
			startActivityForResult(getImage, 0);
		}
	}
	/**
	 * Decodes Base64 text back into a Bitmap. It returns null when either the text or the
	 * resulting bytes cannot be decoded, and the exception is printed.
	 */
	public Bitmap stringtoBitmap(String string) {

		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap; 
	}
	/**
	 * Compresses to JPEG at quality 10 out of 100, then Base64-encodes it. The newlines that
	 * Base64.DEFAULT inserts are stripped so the result is a single line. A null bitmap throws a
	 * NullPointerException.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		string = string.replace("\n", "");
		return string;
	}
	final String start = Environment.getExternalStorageState();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			this.head_uri = uri;
			ContentResolver cr=this.getContentResolver();
			try {
				// Frees the previous preview before decoding the new one, so repeated picks do not
				// keep several bitmaps alive.
				if(bmp!=null){
					bmp.recycle();
					bmp = null;
				}
				InputStream in = cr.openInputStream(uri);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Subsamples by 20 per side to keep the preview small. For example, a 3000x2000
				// photo decodes to roughly 150x100 pixels, or somewhat larger if the decoder
				// rounds the factor down to a power of two.
				opts.inSampleSize = 20;
				bmp = BitmapFactory.decodeStream(in, null, opts);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			System.out.println("the bmp toString: "+bmp);
			// If the stream could not be opened, bmp stays null and the preview is cleared.
			iv_photo.setImageBitmap(bmp);
		}else{
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
			
		}
		
	}
	/**
	 * Holds the URL of the uploaded photo. It is set by the upload success callback and read by
	 * commitCustomer.
	 */
	private String h_uri;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bmp!=null){
			bmp.recycle();
			bmp = null;
		}
		
	}
	/**
	 * 文件上传 
	 * 
	 * @param fileUri
	 */
	private void uploadFile(Uri fileUri, final String fileType) {
		
		// Only file: and content: Uris are handled, and for content: the path comes from the DATA
		// column of the first query row. If the path cannot be found or the file does not exist,
		// nothing happens beyond a log line.
		if(null != fileUri){
			String strVideoPath = null;
			boolean isCanFindFile = false;
			
			try {
				if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
				    strVideoPath = fileUri.getPath();
				    isCanFindFile = true;
				} else if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
				    Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);
				    if (null != cursor && cursor.moveToNext()) {
				    	strVideoPath= cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
				    	isCanFindFile = true;
				    }
				}
				
				if(isCanFindFile && null != strVideoPath){
					final File file = new File(strVideoPath);
					if (file != null && file.exists()) {
						// The dialog's cancel button only dismisses the dialog; the pointer
						// request and the upload carry on.
						final ProgressDialog dialog0 = new ProgressDialog(this);
						dialog0.setMessage("正在连接，请稍等...");
						dialog0.setIndeterminate(true);
						dialog0.setButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog0.show();
						PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();
						// The listener is attached before getPointers is called at the end of this
						// block, so it is already in place when the pointer reply is delivered.
						pointerNetworkManager.setListener(new PointerNetworkManager.PointerNetworkManagerListener() {
							@Override
							public void onPointerArrived(PointerBean pointerBean) {
								hideDialog(dialog0);
								Log.d(tag, "准备 上传 , PATH = " + file.getPath());
								try {
									final UpLoadFileHelper upLoadFileHelper = new UpLoadFileHelper(ContactsContactNewActivity.this);
									upLoadFileHelper.setListener(new UpLoadFileHelper.UpLoadFileListener() {
										@Override
										public void onUpLoadFileResultArrived(final ResponseBean responseBean) {
											Log.d(tag, "onUpLoadFileResultArrived............." + responseBean);
											// Only a non-null response with result code "0" counts
											// as success. Any other response is just logged, and
											// the contact is not submitted.
											if (responseBean != null && "0".equals(responseBean.getResult_code())) {
												h_uri = responseBean.getLong_url();
												Message message = new Message();
												message.what = 1;
												// Hands off to the handler, which runs
												// commitCustomer now that h_uri is set.
												handler.sendMessage(message);
											}  
										}
										@Override
										public void onUpLoadError(Object obj) {
											Log.d(tag, "onUpLoadError.............");
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showShort("上传失败");
												}
											});
										}
									});
									
									final UploadBean mUploadBean = new UploadBean();
									mUploadBean.setDevid(Utils.getDeviceId(getApplicationContext()));
									mUploadBean.setExt(Utils.getFileSuffix(file.getName()));
								   	mUploadBean.setFilesize(file.length());
									mUploadBean.setMd5Code(MD5Util.getFileMD5String(file));
									mUploadBean.setPointer(0);
									// A positive pointer from the server is copied together with
									// its server_fileurl and n_id. Otherwise the upload goes out
									// with pointer 0 and no server file.
									if(null != pointerBean && pointerBean.getPointer() > 0){
										mUploadBean.setPointer(pointerBean.getPointer());
										mUploadBean.setServer_fileurl(pointerBean.getServer_fileurl());
										mUploadBean.setN_id(pointerBean.getN_id());
									}
									mUploadBean.setSmstype(fileType);
									mUploadBean.setBeizhu("");
									mUploadBean.setFilename(Utils.getFileName(file.getName()));
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												Log.e(tag, "file.getPath() " + file.getPath());
												// send is called on the UI thread, and results come
												// back through the listener set above.
												upLoadFileHelper.send(ContactsContactNewActivity.this, mUploadBean, file.getPath());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onError(Object obj) {
								Log.e(tag, "onError ");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
									}
								});
								
								hideDialog(dialog0);
							}
						});
						
						// Describes the file by device id, name, size and MD5 to request its
						// pointer. If hashing fails, the request still goes out without an MD5.
						PointerBean pointerBean = new PointerBean();
						pointerBean.setDevid(Utils.getDeviceId(getApplicationContext()));
						pointerBean.setFilename(file.getName());
						pointerBean.setFilesize(file.length());
						try {
							pointerBean.setMd5Code(MD5Util.getFileMD5String(file));
						} catch (IOException e) {
							e.printStackTrace();
						}
						pointerBean.setUsernum(UserSession.USER_NAME);
						pointerNetworkManager.getPointers(pointerBean);
					} else
						Log.e(tag, "file is not exist ");
				}else{
					Log.e(tag, "file is not exist... ");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Dismisses the dialog on the UI thread and only if it is still showing, so it can be called
	 * from any callback, including after the user has cancelled.
	 */
	private void hideDialog(final Dialog dialog) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
}
