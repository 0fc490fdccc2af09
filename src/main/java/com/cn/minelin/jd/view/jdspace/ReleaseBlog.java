/*
 * Lets the user write a space post with text and attached images, choose who may see it, and
 * publish it through NotificationService. Images come from the gallery or the camera via
 * onActivityResult, and each one adds a removable thumbnail to drawable_ll and a path to
 * photoPath. releaseBlog sends only the text and metadata. The server's reply arrives as a
 * broadcast to BaseReceiver, which uploads the collected photos against the returned post id, or
 * closes the screen when there are none. The receiver is registered in onCreate and unregistered
 * in onDestroy, so replies are handled only while the activity exists.
 */
package com.cn.minelin.jd.view.jdspace;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.message.InitThumbnailLoadTask;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.util.upload.UpLoadUtil;
import com.dorbebex.bean.PostSpace;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReleaseBlog extends BaseActivity {

    private LinearLayout drawable_ll;
    private LinearLayout kejianfanwei;
    private TextView fanwei;
    /**
     * Position of the chosen visibility label, 0 to 4, in the picker's list order; it is turned
     * into the server's scope string only when posting or uploading.
     */
    private int kejianfanweiIndex = 0;
    /**
     * 0 for a text post and 1 for a photo upload, taken from the launching intent; it picks the
     * title, whether empty text may be posted, and the resource type sent.
     */
    private int flag;
    /**
     * Static, so the camera target chosen in ShowPickDialog can still be read when
     * onActivityResult handles request code 2.
     */
    private static String imagePath;
    private static String imageName;
    private EditText blog_edit;
    /**
     * Paths of the attached images in the order they were added; picking the same image twice
     * stores it twice, and each thumbnail click removes one entry.
     */
    private List<String> photoPath;
    public String token;

    public ReleaseBlog() {
        super(R.string.about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdspace_releaseblog);
        setTouchModeNone();
        startReceiver();

        // Defaults to 0, the text-post mode, when the extra is missing.
        flag = getIntent().getIntExtra("flag", 0);
        final int fanwei1 = getIntent().getIntExtra("fanwei", 0);
        switch (flag) {
        case 0:
            setTitle(R.string.release_blog);
            break;
        case 1:
            setTitle(R.string.upload_photo);
            break;
        // Any other flag value leaves the title unchanged.
        default:
            break;
        }
        blog_edit = (EditText) findViewById(R.id.blog_edit);
        drawable_ll = (LinearLayout) findViewById(R.id.drawable_edit);
        kejianfanwei = (LinearLayout) findViewById(R.id.kejianfanwei);
        fanwei = (TextView) findViewById(R.id.fanwei);
        kejianfanwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowKeJianFanWeiDialog();
            }
        });

        // A value outside 0 to 4 is stored as it is, but it leaves the label text untouched and
        // later sets no scope on the post.
        kejianfanweiIndex = fanwei1;
        switch (fanwei1) {
        case 0:
            fanwei.setText("学校");
            break;
        case 1:
            fanwei.setText("院系");
            break;
        case 2:
            fanwei.setText("班级");
            break;
        case 3:
            fanwei.setText("群组");
            break;
        case 4:
            fanwei.setText("自己");
            break;
        default:
            break;
        }

        initImageView();
        photoPath = new ArrayList<String>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.fabu) {// 点击发布按钮

            token = TokenUtil.getToken();
            String content = blog_edit.getText().toString();
            // Non-empty text is always published; empty text is rejected only in text mode.
            if (content.length() > 0) {
                releaseBlog(content);
            } else {
                if (flag == 0) {
                    Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
                } else {
                    // A photo post may go out with empty text, because the images are uploaded
                    // after the server replies.
                    releaseBlog("");
                }
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.fabu, menu);
        return true;
    }

    private void initImageView() {
        // This add button stays the first child of drawable_ll, and each chosen image is appended
        // after it.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.drawable_edit_jia);
        iv.setContentDescription("添加图片");
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowPickDialog();
            }
        });
        drawable_ll.addView(iv);
    }

    private void ShowKeJianFanWeiDialog() {

        // The list order defines kejianfanweiIndex, so the entries here, the labels set in
        // onCreate and the scope mappings must stay in the same order.
        new AlertDialog.Builder(this).setItems(new String[] { "学校", "院系", "班级", "群组", "自己" }, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    fanwei.setText("学校");
                    kejianfanweiIndex = 0;
                    break;
                case 1:
                    fanwei.setText("院系");
                    kejianfanweiIndex = 1;
                    break;
                case 2:
                    fanwei.setText("班级");
                    kejianfanweiIndex = 2;
                    break;
                case 3:
                    fanwei.setText("群组");
                    kejianfanweiIndex = 3;
                    break;
                case 4:
                    fanwei.setText("自己");
                    kejianfanweiIndex = 4;
                    break;
                default:
                    break;
                }
            }
        }).show();
    }

    private void ShowPickDialog() {
        new AlertDialog.Builder(this).setItems(new String[] { "从手机相册选择", "拍照" }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                    getImage.setType("image/jpeg");
                    // Request code 1 marks a gallery pick in onActivityResult.
                    startActivityForResult(getImage, 1);
                    break;
                case 1:
                    imagePath = Environment.getExternalStorageDirectory().getPath() + "/jd/image";
                    // The camera file is named by the current time in milliseconds, inside
                    // jd/image under external storage.
                    imageName = System.currentTimeMillis() + ".jpg";
                    File mImageFile = new File(imagePath, imageName);
                    Uri mImageUri = Uri.fromFile(mImageFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    // Request code 2 marks a camera capture; the photo is expected at the
                    // EXTRA_OUTPUT file set above.
                    startActivityForResult(intent, 2);
                    break;
                default:
                    break;
                }
            }
        }).show();
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * both streams. An empty stream gives a zero-length array, and read errors propagate to the
     * caller.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Returns null for null bytes; with null opts the default decoding is used.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results add nothing. The super call below runs in every case.
        if (resultCode == RESULT_OK) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // A new container is inflated for each result. Its tag holds the image path, so the
            // click handler can remove both the view and the matching path.
            final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.jdspace_photo_select, null, false);
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String path = v.getTag().toString();
                    drawable_ll.removeView(v);
                    // List.remove(Object) drops only the first equal path, so a duplicate pick
                    // keeps its other entry.
                    photoPath.remove(path);
                }
            });
            switch (requestCode) {
            case 1:
                try {
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    // The full image is read and decoded, then scaled to a 150 by 150 thumbnail
                    // for display.
                    byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
                    // getAbPath can return an empty string, and that value is still added to
                    // photoPath.
                    String path = getAbPath(originalUri);
                    photoPath.add(path);
                    ll.setTag(path);
                    Bitmap myBitmap = getPicFromBytes(mContent, null);
                    ImageView iv = (ImageView) ll.findViewById(R.id.photo);
                    myBitmap = ThumbnailUtils.extractThumbnail(myBitmap, 150, 150);
                    iv.setImageBitmap(myBitmap);
                    drawable_ll.addView(ll);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReleaseBlog.this, "读取图片异常", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // When the camera result carries a Uri, it is resolved like a gallery pick.
                // Otherwise the file written to the path chosen in ShowPickDialog is used.
                if (data != null && data.getData() != null) {
                    ImageView iv = (ImageView) ll.findViewById(R.id.photo);
                    Uri uri = data.getData();
                    String path = getAbPath(uri);
                    InitThumbnailLoadTask task = new InitThumbnailLoadTask(this, iv, path, 150, 150, 1);
                    task.execute();
                    ll.setTag(path);
                    photoPath.add(path);
                    drawable_ll.addView(ll);
                } else {
                    try {
                        ImageView iv = (ImageView) ll.findViewById(R.id.photo);
                        String path = imagePath + "/" + imageName;
                        InitThumbnailLoadTask task = new InitThumbnailLoadTask(this, iv, path, 150, 150, 1);
                        task.execute();
                        ll.setTag(path);
                        photoPath.add(path);
                        drawable_ll.addView(ll);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries the Uri and returns its _data column when the provider has one; otherwise it copies
     * the content into the cache directory and returns the copy's path. A null or empty cursor
     * gives an empty string.
     */
    public String getAbPath(Uri uri) {
        String path = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (null != cursor && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("_data");
            path = columnIndex >= 0 ? cursor.getString(columnIndex) : copyToCache(uri);
            cursor.close();
        }
        return path;
    }

    private String copyToCache(Uri uri) {
        try {
            byte[] bytes = readStream(getContentResolver().openInputStream(uri));
            // Each copy gets a new file named by the current time in milliseconds, so repeated
            // picks do not overwrite each other.
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty path on failure lets the caller carry on without a usable file.
            return "";
        }
    }

    // 发布文档
    public void releaseBlog(final String content) {

        // The post is built and sent only once preProccess calls back. The token was read in
        // onOptionsItemSelected before this call.
        NotificationService.preProccess(this, new PreProccessListener() {

            @Override
            public void preProccessDone() {
                PostSpace ps = new PostSpace();
                ps.setContent(content);
                ps.setJdid(Global.getApplication().getUser(ReleaseBlog.this).getJdid());
                ps.setSpaceId(Global.getApplication().getSpaceId(ReleaseBlog.this));
                ps.setSpaceDirName("yf");
                // Scope is 4 minus the index. For example, index 0 sends "4", index 2 sends "2"
                // and index 4 sends "0"; an out-of-range index sets no scope.
                switch (kejianfanweiIndex) {
                case 0:
                    ps.setVisible_scope("4");
                    break;
                case 1:
                    ps.setVisible_scope("3");
                    break;
                case 2:
                    ps.setVisible_scope("2");
                    break;
                case 3:
                    ps.setVisible_scope("1");
                    break;
                case 4:
                    ps.setVisible_scope("0");
                    break;
                default:
                    break;
                }
                // Text posts are sent as type "2" and photo posts as type "0"; any other flag sets
                // no type.
                switch (flag) {
                case 0:
                    ps.setResType("2");
                    break;
                case 1:
                    ps.setResType("0");
                    break;
                default:
                    break;
                }
                // Only the text and metadata go out here. Photos are uploaded when the
                // PostSpace.back broadcast returns the new post id.
                NotificationService.getmXMPPManager().postSpace(Global.getApplication().getUser(ReleaseBlog.this).getJdid(), ps, token);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so that no broadcast reaches this activity after it
        // is destroyed.
        stopReceiver();
        super.onDestroy();
    }

    private BaseReceiver receiver = null;

    private void startReceiver() {
        // The null check keeps the same receiver from being registered twice.
        if (receiver == null) {
            IntentFilter localIntentFilter = new IntentFilter("com.jd.cxb.PostSpace.back.action");
            localIntentFilter.addAction("com.jd.cxb.PostSpaceRes.back.action");
            receiver = new BaseReceiver();
            registerReceiver(receiver, localIntentFilter);
        }
    }

    private void stopReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This action carries the id of the post just created. The PostSpaceRes action handled
            // below only closes the screen.
            if (intent.getAction().equals("com.jd.cxb.PostSpace.back.action")) {
                String postId = intent.getStringExtra("PostSpaceId");
                System.out.println("postId---" + postId);
                if (photoPath != null && photoPath.size() > 0) {
                    UpLoadUtil ulu = new UpLoadUtil();
                    // Same index-to-scope mapping as in releaseBlog, except that an out-of-range
                    // index falls back to "4" instead of sending no scope.
                    String kejian = "4";
                    switch (kejianfanweiIndex) {
                    case 0:
                        kejian = "4";
                        break;
                    case 1:
                        kejian = "3";
                        break;
                    case 2:
                        kejian = "2";
                        break;
                    case 3:
                        kejian = "1";
                        break;
                    case 4:
                        kejian = "0";
                        break;
                    default:
                        break;
                    }
                    // There is only a default branch, so every flag uploads its photos with type
                    // "0".
                    switch (flag) {
                    default:
                        try {
                            token = TokenUtil.getToken();
                            // Integer.parseInt throws if postId is null or not numeric. The catch
                            // only logs the error, and the screen stays open.
                            ulu.showFileListSendDialog(ReleaseBlog.this, photoPath, kejian, "0", token, Integer.parseInt(postId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } else {
                    System.out.println("只发文字成功");
                    // With no attached images the post is complete, so the screen closes right
                    // away.
                    finish();
                }
            } else if (intent.getAction().equals("com.jd.cxb.PostSpaceRes.back.action")) {
                // The PostSpaceRes reply closes the screen.
                finish();
            }
        }
    }
}
