/*
 * An Android screen where the user fills in a nickname, gender, personality label, birthday and an
 * optional head photo, then saves them to the server under the phone number passed in the starting
 * intent. The photo button opens a bottom popup, which starts either the camera or an image
 * picker. onActivityResult turns the returned URI into a file path, shows a downsampled bitmap in
 * iv_head and remembers the URI in head_uri. On save, a chosen photo is uploaded first through
 * PointerNetworkManager and UpLoadFileHelper. Only after that upload succeeds does the handler run
 * SaveCustomer, so the returned photo URL can go with the profile; without a photo, SaveCustomer
 * runs at once.
 */
package com.emp.merge.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.UserInfoBean;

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
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用户信息
 */
public class UserBaseInfo extends BaseActivity implements View.OnClickListener {

    private ImageView iv_head;
    private Button getyanzheng;
    private Button done;
    private String[] strs = {"拍照", "相册"};
    private PopupWindow mPopupWindow;
    private View btnCamera;
    Intent intent = null;

    /**
     * Of these request codes, onActivityResult handles only the image-picker and take-photo
     * results; any other code is ignored there.
     */
    public static final int ATTACHMENT_REQUEST_CODE_IMAGE = 1001;//图片
    public static final int ATTACHMENT_REQUEST_CODE_VIDEO = 1002;//视频
    public static final int ATTACHMENT_REQUEST_CODE_AUDIO = 1003;//音频
    public static final int ATTACHMENT_REQUEST_CODE_FILE = 1004;//文件
    public static final int ATTACHMENT_REQUEST_CODE_TAKE_PHOTO = 1005;//拍摄照片
    public static final int ATTACHMENT_REQUEST_CODE_MAKE_VIDEO = 1006;//摄像
    public static final int ATTACHMENT_REQUEST_CODE_RECORD_AUDIO = 1007;//录音

    /**
     * SaveCustomer reads phonenum as the nickname, password as the personality label and password2
     * as the birthday.
     */
    private EditText phonenum,password,password2;

    private View btnPicture;


    /**
     * Remote URL of the uploaded head photo; it is set only when the upload callback reports
     * result code "0", and SaveCustomer sends it as the photo when it is non-empty.
     */
    private String h_uri;
    public static final String tag = UserBaseInfo.class.getSimpleName();
    /**
     * Phone number from the "phone" intent extra; it stays null when the extra is absent.
     * SaveCustomer then returns silently, and it is also sent as the user number in the upload
     * pointer request.
     */
    private String phone;

    /**
     * Gender buttons keep their state in their view tags, where "1" means selected and "0" means
     * not selected; onClick keeps the two tags opposite.
     */
    private Button sex0,sex1;

    private Button btn_home;


    /**
     * 拍摄图片保存路径
     */
    public static String takePhotoSavePath = "";
    /**
     * 拍摄图片保存名称
     */
    public static String takePhotoSaveName = "";


    /**
     * Anchor view (root_layout) that the photo popup is shown against at the bottom of the screen.
     */
    private View rootLayoutView = null;
    private View btnCancle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_base_info);
        sex0 = (Button) getView(R.id.sex0);
        sex0.setOnClickListener(this);
        sex1 = (Button) getView(R.id.sex1);
        sex1.setOnClickListener(this);

        btn_home = (Button)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
 finish();
            }
        });

        phonenum =(EditText) findViewById(R.id.phonenum);
        password = (EditText)findViewById(R.id.password);
        password2 = (EditText)findViewById(R.id.password2);
        iv_head = (ImageView)findViewById(R.id.iv_head);
        getyanzheng = (Button)findViewById(R.id.getyanzheng);
        done = (Button)findViewById(R.id.done);
        if(getIntent().getStringExtra("phone")!=null){
            phone = getIntent().getStringExtra("phone");
        }
        init();
    }

    /**
     * Wires the photo button to the popup and the done button to Save; the gender buttons were
     * already wired to this activity in onCreate.
     */
    private void init() {
        getyanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoneType(strs);
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();

            }
        });
    }


    /**
     * 保存数据
     */
    private void Save() {
        // head_uri is set only after a local image decoded successfully. In that case the photo is
        // uploaded first, with type "3", and the save happens later from the upload callback
        // through the handler.
        if(head_uri!=null){
            uploadFile(head_uri,"3");
        }
        else{
            SaveCustomer();
        }

    }

    /**
     * Builds a UserInfoBean from the form and sends it with the "service.setUserInfo" call; on
     * success it opens BusinessList, otherwise it shows a retry toast.
     */
    private void SaveCustomer(){
        // Without a phone number there is no user to save, so the method quits without any
        // message.
        if(phone==null||phone.equals("")){
            return;
        }
        String name = phonenum.getText().toString();
        if(name==null||name.equals("")){//name,birthday,sex,personalitylable,photo
            Toast.makeText(UserBaseInfo.this,"请输入昵称！",Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfoBean ub = new UserInfoBean();
        ub.setUserNum(phone);
        ub.setName(name);
        // sex0 is checked first, giving sex 0 for sex0 and 1 for sex1; if neither tag is "1", no
        // sex is set on the bean.
        if(sex0.getTag().toString().equals("1")){
            ub.setSex(0);
        }
        else if (sex1.getTag().toString().equals("1")){
            ub.setSex(1);
        }
        String personality = password.getText().toString();
        ub.setPersonalityLabel(personality);
        String birthday = password2.getText().toString();
        ub.setBirthday(birthday);
        // The photo is included only when an earlier upload stored a URL; a save without a photo
        // leaves it unset.
        if(h_uri!=null&&!h_uri.equals("")){
            ub.setPhoto(h_uri);
        }
        // ConnectionTool shows the given progress text during the call and then runs success with
        // the parsed object, or error on failure.
        ConnectionTool.connRetObj (UserBaseInfo.this,"service.setUserInfo", "完善用户信息...",ub,UserInfoBean.class, new ConnCallBack(){
            public void success(Object obj)throws Exception{
                DescsBean db = (DescsBean)obj;
                int code = db.getDesc();
                // A desc of 0 means the server saved the profile; the phone is forwarded in a map
                // so BusinessList receives the same user.
                if(code==0){//保存成功
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone",phone);
                    IntentUtil.intentSysDefault(UserBaseInfo.this,BusinessList.class,map);
                }else{//保存失败
                    Toast.makeText(UserBaseInfo.this,"保存用户信息失败！，请重试",Toast.LENGTH_SHORT).show();
                }
            }
            public void error(){
                Toast.makeText(UserBaseInfo.this,"保存用户信息失败！，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 将bitmap变成string  
     */
    public String bitmaptoString(Bitmap bitmap){
        // 将Bitmap转换成字符串  
        String string=null;  
        ByteArrayOutputStream bStream=new ByteArrayOutputStream();  
        // Compresses to JPEG at quality 10, which trades image quality for a short encoded string.
        bitmap.compress(Bitmap.CompressFormat.JPEG,10,bStream);  
        byte[]bytes=bStream.toByteArray();
        // Base64.DEFAULT wraps its output into lines, so newlines are removed to get one
        // continuous string.
        string=Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n","");
        return string;  
    }

    //弹出照片头像选择popupwindow
    private void choosePhoneType(String[] arg){
        // Only shows the popup.
        showBottomPopupWindow();
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so it can be called from
     * any button handler.
     */
    public void dismissPopup(){
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    /**
     * 获取本地图片
     */
    @SuppressLint("SdCardPath")
    protected void pickupLocalImage() {
        try {
            // Lets the user pick any image through a chooser; the picked content URI comes back in
            // onActivityResult under ATTACHMENT_REQUEST_CODE_IMAGE.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), ATTACHMENT_REQUEST_CODE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍摄图片
     */
    @SuppressLint("SdCardPath")
    protected void takePhoto() {
        try {
            // The photo goes into the public Pictures directory, which is created if missing,
            // under a name built from the current time.
            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String saveName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File dir = new File(savePath);
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The path and name are kept in static fields before the camera starts, because
            // onActivityResult rebuilds the file from them when the camera returns no data URI.
            takePhotoSavePath = savePath;
            takePhotoSaveName = saveName;
            File mImageFile = new File(savePath, saveName);
            Log.i(tag, "拍摄照片 savePath = " + mImageFile.getPath());
            Uri mImageUri = Uri.fromFile(mImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera app to write the full-size image to this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, ATTACHMENT_REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three popup buttons, which showBottomPopupWindow wires to this activity, and the
     * two gender buttons. Each popup action first closes the popup; the gender cases set one tag
     * to "1" and the other to "0", and swap the icons to match.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCamera:
                dismissPopup();
                takePhoto();
                break;
            case R.id.btnPicture:
                dismissPopup();
                pickupLocalImage();
                break;
            case R.id.btnDismiss:
                dismissPopup();
                break;
            case R.id.sex0:
                sex0.setTag("1");
                sex0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_1,0,0,0);
                sex1.setTag("0");
                sex1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_0,0,0,0);
                break;
            case R.id.sex1:
                sex0.setTag("0");
                sex0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_0,0,0,0);
                sex1.setTag("1");
                sex1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_1,0,0,0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Only the first back press while the popup is visible is used to close the popup and is
        // consumed; every other key, including back with no popup showing, goes to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0 || mPopupWindow == null || !mPopupWindow.isShowing()) {
            result = super.onKeyDown(keyCode, event);
        } else {
            dismissPopup();
            result = true;
        }
        return result;
    }

    /**
     * Creates a new popup from popup_choose_pic each time none is showing, anchors it at the
     * bottom of root_layout and routes its camera, picture and cancel buttons to this activity's
     * onClick.
     */
    public void showBottomPopupWindow() {
        if (mPopupWindow==null||!mPopupWindow.isShowing()) {

            View menuView = getLayoutInflater().inflate(R.layout.popup_choose_pic, null);
            rootLayoutView = findViewById(R.id.root_layout);
            mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
            mPopupWindow.showAtLocation(rootLayoutView, Gravity.BOTTOM, 0, 0);
            // Focusable is needed so the popup's buttons get input and the back key can reach
            // onKeyDown handling.
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(true);

            btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
            btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
            btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);

            btnCamera.setOnClickListener(this);
            btnPicture.setOnClickListener(this);
            btnCancle.setOnClickListener(this);
        }
    }

    /**
     * 处理选择图片或拍照的结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a dismissed camera or picker leaves the
        // current head photo unchanged.
        if (resultCode == Activity.RESULT_OK) {// -1
            Uri uri = null;
            switch (requestCode) {
                case ATTACHMENT_REQUEST_CODE_IMAGE://1001
                    Log.e(tag, "INTENT data = " + data);
                    if (data != null) {
                        uri = data.getData();
                        Log.e(tag, "result= " + uri);
                        setBgFromLocalImage(uri);
                    }
                    break;
                case ATTACHMENT_REQUEST_CODE_TAKE_PHOTO://1005
                    Log.e(tag, "INTENT data = " + data);
                    // Some camera apps return the URI in data and others return nothing when
                    // EXTRA_OUTPUT was given. The else branch rebuilds the file URI from the
                    // static path and name stored by takePhoto.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        Log.e(tag, "result1= " + uri);
                        setBgFromLocalImage(uri);
                    } else {
                        try {
                            File imgFile = new File(takePhotoSavePath, takePhotoSaveName);
                            uri = Uri.fromFile(imgFile);
                            Log.e(tag, "result2= " + uri);
                            setBgFromLocalImage(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // super is called for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bitmap currently shown in iv_head; it is recycled before being replaced and in onDestroy.
     */
    private Bitmap bmp;
    /**
     * URI of the last image that decoded into a path; Save uses its presence to decide whether to
     * upload before saving.
     */
    private Uri head_uri;
    /**
     * 从本地获取图片并设置为头像
     * @param uri
     * @return
     */
    private boolean setBgFromLocalImage(Uri uri) {
        boolean isLocal = false;
        String strPath = null;
        // Resolves the URI to a file path: a file URI gives its path directly, and a content URI
        // is queried for its DATA column. Any other scheme leaves the path null and ends in the
        // failure toast.
        if (uri == null) {
            isLocal = false;
            showShort("设置头像失败");
        } else {
            //本地文件
            if ("file".equals(uri.getScheme())) {
                isLocal = true;
                strPath = uri.getPath();
            }//图库文件
            else if ("content".equals(uri.getScheme())) {
                isLocal = true;
                // The first row's DATA column holds the file path; a missing column (index -1)
                // leaves strPath null instead of reading a bad index.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (dataIndex >= 0) {
                        strPath = cursor.getString(dataIndex);
                    }
                }
            }
            // The previous bitmap is recycled before head_uri and bmp are replaced, so only one
            // decoded head image is held at a time.
            if (!TextUtils.isEmpty(strPath)) {
                if(bmp!=null){
                    bmp.recycle();
                    bmp = null;
                }
                head_uri = uri;
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first decode only reads the image size into opt, so that a sample size can
                // be chosen before the pixels are loaded.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(strPath,opt);
                opt.inJustDecodeBounds = false;
                // The sample size aims the decoded height at about 40 pixels; for example, an
                // image 1200 high gives 1200 / 40 = 30. Heights under 40 give 0, and a failed
                // bounds read gives -1 / 40 = 0; both fall back to 10.
                int be = opt.outHeight / 40;
                if (be <= 0)
                    be = 10;
                opt.inSampleSize = be;
                bmp = BitmapFactory.decodeFile(strPath,opt);

                changeHead();
                showShort("设置头像成功");
            } else {
                showShort("设置头像失败");
            }

            //路径
            Log.e(tag, "strPath " + strPath);
        }
        // True for file and content URIs even when no path was found; false for a null URI or any
        // other scheme.
        return isLocal;
    }
    //将bitmap设置为头像
    private void changeHead(){
        // Shows the bitmap decoded by setBgFromLocalImage.
        iv_head.setImageBitmap(bmp);
    }

    /**
     * Frees the head bitmap's pixel memory when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bmp!=null){
            bmp.recycle();
            bmp = null;
        }
    }

    /**
     * Uploads the image file in two steps: first a pointer request with the file's device id,
     * name, size, MD5 and user number, then the upload itself built from the pointer reply. str is
     * passed on as the upload's smstype. A missing file only logs.
     */
    private void uploadFile(Uri uri, final String str){
        if (uri != null) {
            String strVideoPath = null;
            try {
                boolean isLocal = false;
                if ("file".equals(uri.getScheme())) {
                    isLocal = true;
                    strVideoPath = uri.getPath();
                }//图库文件
                else if ("content".equals(uri.getScheme())) {
                    isLocal = true;
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                }
                // A path is found only for file and content URIs, and the file must exist before
                // any network work starts.
                if (isLocal && strVideoPath != null) {
                    final File file = new File(strVideoPath);
                    if (file.exists()) {
                        final ProgressDialog progressDialog = new ProgressDialog(UserBaseInfo.this);
                        progressDialog.setMessage("正在连接，请稍等...");
                        progressDialog.setIndeterminate(true);
                        // The cancel button only dismisses the dialog; the pointer request and
                        // upload keep going.
                        progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        progressDialog.show();

                        // The listener is set before getPointers is called at the end of this
                        // method, so the reply always has a handler.
                        final PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();
                        pointerNetworkManager.setListener(new PointerNetworkManager.PointerNetworkManagerListener() {
                            @Override
                            public void onPointerArrived(PointerBean pointerBean) {
                                hideDialog(progressDialog);
                                Log.d(tag, "准备 上传 , PATH = " + file.getPath());
                                try {
                                    final UpLoadFileHelper upLoadFileHelper = new UpLoadFileHelper(UserBaseInfo.this);
                                    upLoadFileHelper.setListener(new UpLoadFileHelper.UpLoadFileListener() {
                                        @Override
                                        public void onUpLoadFileResultArrived(ResponseBean result) {
                                            Log.d(tag, "onUpLoadFileResultArrived............." + result);
                                            // Only result code "0" counts as success. The returned
                                            // long URL is stored, and message 1 makes the handler
                                            // run SaveCustomer on the main thread. Other results
                                            // do nothing, so the profile is not saved.
                                            if (result != null && "0".equals(result.getResult_code())) {
                                                h_uri = result.getLong_url();
                                                Message msg = new Message();
                                                msg.what = 1;
                                                handler.sendMessage(msg);
                                            }
                                        }

                                        @Override
                                        public void onUpLoadError(Object error) {
                                            Log.d(tag, "onUpLoadError.............");
                                            // A failed upload only shows a toast, so the profile
                                            // is not saved and the user must press done again.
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
                                    // The pointer starts at 0; a positive pointer from the server
                                    // is copied into the upload together with the server file URL
                                    // and n_id that came with it.
                                    mUploadBean.setPointer(0L);

                                    if (pointerBean != null && pointerBean.getPointer() > 0) {
                                        mUploadBean.setPointer(pointerBean.getPointer());
                                        mUploadBean.setServer_fileurl(pointerBean.getServer_fileurl());
                                        mUploadBean.setN_id(pointerBean.getN_id());
                                    }
                                    mUploadBean.setSmstype(str);
                                    mUploadBean.setBeizhu("");
                                    mUploadBean.setFilename(Utils.getFileName(file.getName()));
                                    // The send is posted to the main thread, like the toasts and
                                    // dialog changes in these callbacks.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Log.e(tag, "file.getPath() " + file.getPath());
                                                upLoadFileHelper.send(UserBaseInfo.this, mUploadBean, file.getPath());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed pointer request shows a toast and closes the progress
                            // dialog; no upload or save follows.
                            @Override
                            public void onError(Object error) {
                                Log.e(tag, "onError ");
                                UserBaseInfo.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                hideDialog(progressDialog);
                            }
                        });

                        // An MD5 failure is only logged, so the request is still sent without an
                        // MD5 code.
                        PointerBean pointerBean = new PointerBean();
                        pointerBean.setDevid(Utils.getDeviceId(getApplicationContext()));
                        pointerBean.setFilename(file.getName());
                        pointerBean.setFilesize(file.length());
                        try {
                            pointerBean.setMd5Code(MD5Util.getFileMD5String(file));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        pointerBean.setUsernum(phone);
                        pointerNetworkManager.getPointers(pointerBean);
                    } else {
                        Log.e(tag, "file is not exist ");
                    }
                } else {
                    Log.e(tag, "file is not exist... ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the dismiss to the main thread and skips dialogs that are null or already closed, so
     * it can be called from any callback.
     */
    private void hideDialog(final Dialog dialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Created with the activity, so messages run on the main thread; message 1, sent after a
     * successful upload, runs SaveCustomer, and other values are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    SaveCustomer();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
