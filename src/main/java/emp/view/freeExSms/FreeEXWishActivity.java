/*
 * Shows a grid of wish categories, each with a type number, a name and an image URL, and opens an
 * item screen when one is tapped. onCreate runs init, and init runs initData. initData reuses rows
 * saved through WishData while a timestamp in shared preferences is under eight hours old.
 * Otherwise it calls the remote service "service.getJcxxType41", rewrites the saved rows and
 * stores a new timestamp. Both paths set adapter2, which the grid's click listener reads to
 * serialize the tapped bean to JSON and pass it to FreeExItemActivity.
 */
package emp.view.freeExSms;

import android.content.Context;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.publicService.model.GetJcxxTypeIn40;
import com.lansaza.communication.publicService.model.GetJcxxTypeOut40;

import emp.view.Login.R;
import emp.view.freeExSms.adapter.FreeExNewKindAdapter2;
import emp.view.freeExSms.database2.WishData;
import emp.view.util.MSharePrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeEXWishActivity extends BaseFreeExActivity {
    private Button btn_wish;
    /**
     * Stays null until initData builds it from network or saved rows; the click listeners cast its
     * items to GetJcxxTypeOut40.
     */
    private FreeExNewKindAdapter2 adapter2;
    private GridView gridview;
    private File cacheDir;
    /**
     * Starts as "" and is assigned only in onCreate, when getForwordKey() is empty; the click
     * listeners send this field, not getForwordKey().
     */
    private String forwordKey = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.g_free_ex_wish);
        // Only when the inherited key is still empty is the intent extra read; getStringExtra
        // returns null when the extra is absent, so the field becomes null and setForwordKey is
        // skipped.
        if (TextUtils.isEmpty(getForwordKey())) {
            forwordKey = getIntent().getStringExtra("key_new_version_create_msg_ui");
            if (!TextUtils.isEmpty(forwordKey)) {
                setForwordKey(forwordKey);
            }
        }
        Log.i("FreeEXWishActivity", "forwordKey= " + getForwordKey());
        init();
    }

    private void init() {
        // Makes sure the image folder <cache>/img/Wish exists before anything is written there;
        // mkdirs just returns false if it already exists.
        cacheDir = getExternalCacheDir();
        CACHE_DIR = cacheDir.getAbsolutePath();
        (new File(CACHE_DIR, "/img/Wish")).mkdirs();
        gridview = (GridView) findViewById(R.id.gridview);

        // With the "txl" extra equal to "1" the bottom bar is set up with "1" and clicks also send
        // "txl"="1". Any other value, or none, takes the "0" branch.
        if(getIntent().getStringExtra("txl") != null && "1".equals(this.getIntent().getStringExtra("txl"))){
            initTopReturnHome();
            initBottomNew("1");
            initBottomFashion("1");
            initBottomObject("1");
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position comes straight from the grid, so it indexes the list adapter2
                    // was built with.
                    GetJcxxTypeOut40 outbean = (GetJcxxTypeOut40) adapter2
                            .getItem(position);
                    Gson gson = new Gson();
                    // The whole bean travels as one JSON string under the key "GetJcxxTypeOut40",
                    // so the next screen can rebuild it with Gson.
                    String data = gson.toJson(outbean);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("GetJcxxTypeOut40", data);
                    map.put("code", "1");
                    map.put("txl", "1");

                    map.put("key_new_version_create_msg_ui",forwordKey);
                    map.put("extra_attachment_type_icon",getIntentAttachmentType());

                    IntentUtil.intentSysDefault(FreeEXWishActivity.this,
                            FreeExItemActivity.class, map);
                }
            });
        }else {
            initTopReturnHome();
            initBottomNew("0");
            initBottomFashion("0");
            initBottomObject("0");
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Same as the other branch except that no "txl" entry is added to the extras.
                    GetJcxxTypeOut40 outbean = (GetJcxxTypeOut40) adapter2
                            .getItem(position);
                    Gson gson = new Gson();
                    String data = gson.toJson(outbean);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("GetJcxxTypeOut40", data);
                    map.put("code", "1");
                    map.put("key_new_version_create_msg_ui",forwordKey);
                    map.put("extra_attachment_type_icon",getIntentAttachmentType());
                    IntentUtil.intentSysDefault(FreeEXWishActivity.this,
                            FreeExItemActivity.class, map);
                }
            });
        }

        btn_wish = (Button) findViewById(R.id.btn_wish);
        // Puts the highlighted icon above the button's text, marking this tab as the current one.
        btn_wish.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.g_free_wish_on, 0, 0);
        initData();
    }

    private void initData() {
        // Defaults to expired, so a missing timestamp always forces a network load.
        boolean isExpiredForWishMsg = true;
        String timeString = MSharePrefUtil.getStringPrefs(
                "prefs_wish_msg_update_time",
                getApplicationContext());
        // 缓存有效期为 8 小时
        if (!TextUtils.isEmpty(timeString)) {
            // 28800000 ms is 8 × 3600 × 1000. Example: stored 1000 and now 28801000 gives a
            // difference of exactly 28800000, which counts as expired because the test is >=. A
            // stored value that is not a number makes parseLong throw NumberFormatException.
            if (System.currentTimeMillis() - Long.parseLong(timeString) >= 28800000L) {
                isExpiredForWishMsg = true;
            } else {
                isExpiredForWishMsg = false;
            }
        }
        Log.i(FreeEXWishActivity.class.getSimpleName(), "isExpiredForWishMsg = "
                + isExpiredForWishMsg);
        // Reads the three columns the grid needs, with no selection and an empty sort order.
        Cursor cursor = WishData.select(FreeEXWishActivity.this, new String[] {
                        "type", "name",
                        "url_img" }, null, null,
                "");
        // Falls back to the network when there is no cursor, no rows, or the saved data is stale.
        // Only the else branch reads the cursor.
        if (cursor == null || cursor.getCount() <= 0 || isExpiredForWishMsg) {
            GetJcxxTypeIn40 inbean = new GetJcxxTypeIn40();
            inbean.setMobile(UserSession.USER_NAME);
            inbean.setCode(1);
            // The TypeToken captures the array type GetJcxxTypeOut40[] so the connection helper
            // can turn the reply into that type.
            Type listType = new TypeToken<GetJcxxTypeOut40[]>() {
            }.getType();
            try {
                // Passes the service name, a progress text, the request bean, the result type and
                // a callback. The grid is filled inside the callback's success method, not after
                // this call.
                ConnectionTool.connRetObj_2(FreeEXWishActivity.this,
                        "service.getJcxxType41", "信息读取中...", inbean, listType,
                        new ConnCallBack() {

                            @Override
                            public void success(Object obj) {
                                GetJcxxTypeOut40[] listDate = (GetJcxxTypeOut40[]) obj;
                                if (listDate != null && listDate.length > 0) {
                                    // 清除旧的表
                                    WishData
                                            .delete(FreeEXWishActivity.this);
                                    List<GetJcxxTypeOut40> data = new ArrayList<GetJcxxTypeOut40>();
                                    for (GetJcxxTypeOut40 bean : listDate) {
                                        String imgName = bean
                                                .getTypeImage()
                                                .substring(
                                                        bean.getTypeImage()
                                                                .lastIndexOf("/") + 1,
                                                        bean.getTypeImage()
                                                                .length());
                                        // 存入数据库
                                        WishData.save(
                                                FreeEXWishActivity.this, bean
                                                        .getType(), bean
                                                        .getTypeName(), bean
                                                        .getTypeImage(), null,
                                                null);

                                        data.add(bean);
                                    }
                                    // The network path builds the adapter with 0 as its third
                                    // argument, while the saved-rows path uses 1.
                                    adapter2 = new FreeExNewKindAdapter2(
                                            FreeEXWishActivity.this, data, 0,
                                            1);
                                    gridview.setAdapter(adapter2);
                                    // The timestamp is written only after a successful non-empty
                                    // load, so errors or empty replies make the next visit fetch
                                    // again.
                                    MSharePrefUtil.storePrefs(
                                            "prefs_wish_msg_update_time",
                                            String.valueOf(System
                                                    .currentTimeMillis()),
                                            getApplicationContext());
                                } else {
                                    Toast.makeText(FreeEXWishActivity.this,
                                            "没有相关信息", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error() {
                                Toast.makeText(FreeEXWishActivity.this,
                                        "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void isNull(Context context) {
                                super.isNull(context);
                                Toast.makeText(FreeEXWishActivity.this,
                                        "没有相关信息", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                // Handles exceptions thrown by the connRetObj_2 call itself, which the callback's
                // error method does not receive.
                Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            List<GetJcxxTypeOut40> data = new ArrayList<GetJcxxTypeOut40>();
            // Moves the cursor by position for each row and rebuilds beans with the same three
            // fields the network path saved.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String type = cursor.getString(cursor
                        .getColumnIndexOrThrow("type"));
                String name = cursor.getString(cursor
                        .getColumnIndexOrThrow("name"));
                String url_img = cursor.getString(cursor
                        .getColumnIndexOrThrow("url_img"));
                GetJcxxTypeOut40 bean = new GetJcxxTypeOut40();
                bean.setTypeName(name);
                bean.setTypeImage(url_img);
                // The type column is parsed with Integer.parseInt, so a non-numeric saved value
                // throws NumberFormatException here.
                bean.setType(Integer.parseInt(type));
                data.add(bean);
            }
            // Saved rows use 1 as the adapter's third argument, unlike the 0 used for network
            // results.
            adapter2 = new FreeExNewKindAdapter2(FreeEXWishActivity.this,
                    data, 1, 1);
            gridview.setAdapter(adapter2);
        }
    }

    /**
     * Copies the body at httpUrl into <CACHE_DIR>/img/Wish/fileName and returns that File. The
     * result is null when an IOException occurs while connecting or copying. A malformed URL
     * leaves the File set but nothing downloaded.
     */
    private File downLoadFile(String httpUrl, String fileName) {
        InputStream input = null;
        FileOutputStream fos = null;
        File tmpFile = new File(CACHE_DIR, "/img/Wish");
        if (!tmpFile.exists()) {
            try {
                tmpFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File file = new File(tmpFile, fileName);
        Log.e("本地取图", file.getAbsolutePath());
        try {
            URL url = new URL(httpUrl);
            try {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                input = conn.getInputStream();
                // Opening the output stream creates or truncates the target file before the
                // response code is checked.
                fos = new FileOutputStream(file);
                conn.connect();

                if (200 == conn.getResponseCode()) {
                    if (input != null) {
                        // Copies in 2048-byte chunks until read returns -1 at end of stream; a
                        // read of 0 would also stop the loop.
                        byte[] buf = new byte[2048];
                        int numRead = 0;
                        while ((numRead = input.read(buf)) > 0) {
                            fos.write(buf, 0, numRead);
                        }
                    }
                } else {
                    Log.e("错误", "服务器连接错误！");
                }
                conn.disconnect();
            } catch (IOException e1) {
                Log.e("错误", "下载到本地出错，尝试读入内存！");
                e1.printStackTrace();
                file = null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Returns the "extra_attachment_type_icon" intent extra. Because of the +"" concatenation, an
     * absent extra gives the string "null", not an empty string.
     */
    public String getIntentAttachmentType() {
        String mIntentAttachmentType = "";
        try {
            mIntentAttachmentType = getIntent().getStringExtra("extra_attachment_type_icon")+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIntentAttachmentType;
    }
}
