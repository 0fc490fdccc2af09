/*
 * Shows the emoticon entries of one category, whose JSON arrives as the "GetBqTypeBean40" intent
 * extra, and lets a logged-in user set a tapped entry as their fixed emoticon. Entries come from
 * "service.getBqdxInfo40" in pages of nPageSize. initData loads a page into a new adapter, and
 * additionalData appends the next page when the list stops scrolling at its last row. nCurrentPage
 * and bqName are shared by the search button, the first load and scroll paging, and each page that
 * returns real entries advances nCurrentPage by one. A login check (SESSION_ID and servBeanMaps
 * both non-null) guards every user action and otherwise opens the login dialog.
 */
package com.emp.merge.expression;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GdBqBean;
import com.lansaza.communication.publicService.model.GetBqInfoBean40;
import com.lansaza.communication.publicService.model.GetBqInfoRequestBean40;
import com.lansaza.communication.publicService.model.GetBqTypeBean40;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.expression.newAdapter.ExpressionSMSNewItemAdapter;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionSMSItemNewActivity extends BaseActivity {

    private ImageView iv;
    private TextView name;
    private EditText et;
    private Button search;
    private ListView listView;

    private ExpressionSMSNewItemAdapter adapter;
    /**
     * Dialog labels for showListDialog; their order must match its cases 0, 1 and 2.
     */
    private String[] menuItems = {"收藏", "转发", "设为固定表情"};

    /**
     * Parsed from the intent extra in init; stays null when that extra is absent, yet the search
     * and scroll handlers call getType() on it.
     */
    private GetBqTypeBean40 typeOutBean;

    // 数据分页
    private int nPageSize = 30;
    /**
     * One-based page number for the next request. It advances only after a response with real
     * entries, so an empty or failed response leaves it unchanged and the same page is requested
     * again.
     */
    private int nCurrentPage = 1;

    /**
     * Keyword sent with every page request. init replaces it with the intent's "bqName" extra and
     * a search replaces it with the typed text, so later scroll pages keep the current filter.
     */
    private String bqName = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_new_expression_item_page1);
        init();
    }

    protected void initTopReturnHome() {
        Button btn_home = (Button) this.findViewById(R.id.btnReturn);
        btn_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExpressionSMSItemNewActivity.this.finish();
            }
        });
    }

    private void init() {
        initTopReturnHome();
        et = (EditText) findViewById(R.id.et);
        search = (Button) findViewById(R.id.search);
        // 按关键词搜索表情
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = et.getText().toString();
                // Empty input is rejected with a toast. A new keyword resets paging to page 1, and
                // initData then replaces the list instead of appending to it.
                if (!str.equals("")) {
                    nCurrentPage = 1;
                    bqName = str;
                    initData(typeOutBean.getType(), str);
                } else showShort("请输入搜索关键词!");
            }
        });

        iv = (ImageView) findViewById(R.id.iv);
        name = (TextView) findViewById(R.id.name);
        name.setBackgroundResource(R.drawable.expression_text_bg);
        listView = (ListView) findViewById(R.id.list);
        // 滚动到底部时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fires only when scrolling stops with the last row on screen. For example, with
                // 30 rows and last visible position 29 == 30 - 1, the next page is requested. Each
                // further idle event at the bottom sends another request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    additionalData(typeOutBean.getType(), bqName);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // adapter exists here because rows can only be clicked after a load has set it.
                final GetBqInfoBean40 bq = (GetBqInfoBean40) adapter.getItem(position);
                // A tap sets the entry as the fixed emoticon directly; the menu dialog is not
                // shown.
                if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null) {
                    setFixedFace(bq.getBqContent());

                }else {
                    LoginDialog.showLoginDialog(ExpressionSMSItemNewActivity.this);
                }
            }
        });

        // 读取传入的表情分类
        if(getIntent().getStringExtra("GetBqTypeBean40") != null) {
            String data = getIntent().getStringExtra("GetBqTypeBean40");
            typeOutBean = SystemTool.gson.fromJson(data, GetBqTypeBean40.class);
            bqName = getIntent().getStringExtra("bqName");
            setViewImage(iv, typeOutBean.getImage());
            name.setText(typeOutBean.getName());
            initData(typeOutBean.getType(), bqName);
        }
    }

    /**
     * Requests page nCurrentPage for the given type and keyword and shows the result as a fresh
     * list. It is used for the first load and for each new search.
     */
    private void initData(int type, String bqName) {

        GetBqInfoRequestBean40 inbean = new GetBqInfoRequestBean40();
        inbean.setMobile(UserSession.USER_NAME);
        inbean.setBqName(bqName);
        inbean.setPageCount(nCurrentPage);
        inbean.setPageSize(nPageSize);
        inbean.setType(type);

        // The response is parsed as a JSON array of entries, which success then casts back to an
        // array.
        Type listType = new TypeToken<GetBqInfoBean40[]>() {}.getType();
        try {
            ConnectionTool.connRetObj(this, "service.getBqdxInfo40", "信息读取中...", inbean, listType, new ConnCallBack() {

                public void success(Object obj) {

                    GetBqInfoBean40[] listData = (GetBqInfoBean40[]) obj;
                    // A response with exactly one entry whose bqId is 0 counts as "no data", the
                    // same as null or empty. For example, [entry with id 0] shows the no-data
                    // toast and leaves the list and page number as they were.
                    if (listData != null && listData.length > 0 && !(listData.length == 1 && listData[0].getBqId() == 0)) {
                        List<GetBqInfoBean40> data = new ArrayList<GetBqInfoBean40>();
                        for (GetBqInfoBean40 bean : listData) {
                            data.add(bean);
                        }
                        // A new adapter discards any rows already shown, so search results replace
                        // the previous list rather than extending it.
                        adapter = new ExpressionSMSNewItemAdapter(ExpressionSMSItemNewActivity.this, data);
                        listView.setAdapter(adapter);
                        // After the first page, nCurrentPage becomes 2, so the next bottom scroll
                        // asks for page 2.
                        nCurrentPage++;
                    } else {
                        Toast.makeText(ExpressionSMSItemNewActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionSMSItemNewActivity.this, "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void isNull(Context context) {
                    super.isNull(context);
                    Toast.makeText(ExpressionSMSItemNewActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached when connRetObj itself throws.
            Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as initData, but the result is appended to the current adapter so scrolling
     * extends the list.
     */
    private void additionalData(int type, String bqName) {

        GetBqInfoRequestBean40 inbean = new GetBqInfoRequestBean40();
        inbean.setMobile(UserSession.USER_NAME);
        inbean.setBqName(bqName);
        inbean.setPageCount(nCurrentPage);
        inbean.setPageSize(nPageSize);
        inbean.setType(type);

        Type listType = new TypeToken<GetBqInfoBean40[]>() {}.getType();

        try {
            ConnectionTool.connRetObj(this, "service.getBqdxInfo40", "信息读取中...", inbean, listType, new ConnCallBack() {

                @Override
                public void success(Object obj) {

                    GetBqInfoBean40[] listData = (GetBqInfoBean40[]) obj;
                    if (listData != null && listData.length > 0 && !(listData.length == 1 && listData[0].getBqId() == 0)) {

                        // adapter is still null when no load has succeeded yet. An empty one is
                        // created so these rows still appear.
                        if (adapter == null) {
                            adapter = new ExpressionSMSNewItemAdapter(ExpressionSMSItemNewActivity.this, new ArrayList<GetBqInfoBean40>());
                            listView.setAdapter(adapter);
                        }
                        for (GetBqInfoBean40 bean : listData) {
                            adapter.add(bean);
                        }
                        // The adapter is told its rows changed so the ListView redraws with the
                        // appended rows.
                        adapter.notifyDataSetChanged();
                        // For example, once pages 1 and 2 are shown, this moves the counter to 3.
                        nCurrentPage++;

                    } else {
                        Toast.makeText(ExpressionSMSItemNewActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionSMSItemNewActivity.this, "初始化信息列表失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void isNull(Context context) {
                    super.isNull(context);
                    Toast.makeText(ExpressionSMSItemNewActivity.this, "没有相关信息", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将本地文件路径转换成图片并显示
     *
     * @param v   控件
     * @param url 地址
     */
    public void setViewImage(ImageView v, String url) {
        // The url is read as a local file path. If the file is missing or cannot be decoded, the
        // view keeps its current image.
        Bitmap bitmap = null;
        File mfile = new File(url);
        if (mfile.exists()) {
            bitmap = BitmapFactory.decodeFile(url);
        }
        if (bitmap != null) {
            v.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds a list dialog from arg. The tapped index which selects collect (0), forward (1) or
     * set as fixed (2) for bq, so arg must be in that order, as menuItems is.
     */
    private void showListDialog(String[] arg, final GetBqInfoBean40 bq) {
        new AlertDialog.Builder(this).setTitle("全部").setItems(arg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:

                        // Each option repeats the login check, because the session can change
                        // while the dialog is open.
                        if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null) {
                            // Stores the entry's type name and content locally under category 2
                            // through CollectData.
                            CollectData.save(ExpressionSMSItemNewActivity.this, 2, bq.getTypeName(), bq.getBqContent());
                        }else {
                            LoginDialog.showLoginDialog(ExpressionSMSItemNewActivity.this);
                        }
                        break;
                    case 1:
                        if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null) {
                            // The emoticon text is handed to NewSMSActivity under the key
                            // "content" through the inherited intent helper.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("content", bq.getBqContent());
                            intent(NewSMSActivity.class, map);
                        }else {
                            LoginDialog.showLoginDialog(ExpressionSMSItemNewActivity.this);
                        }
                        break;
                    case 2:
                        if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null) {
                            setFixedFace(bq.getBqContent());
                        }else {
                            LoginDialog.showLoginDialog(ExpressionSMSItemNewActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * @param content 要设置为固定表情的内容
     */
    public void setFixedFace(String content) {
        // Sends two requests in code order. The first sets the fixed-emoticon state to 0 and shows
        // the server message only on a non-zero desc. The second submits the content under a fixed
        // name; on desc 0 it sets state 0 again and opens ExpressionNewHome. The catch shows the
        // system-error toast when building or sending either request throws.
        try {
            BqServSetBean bqServSetBean = new BqServSetBean();
            bqServSetBean.setC_usernum(UserSession.USER_NAME);
            bqServSetBean.setN_opdesc(0);

            ConnectionTool.connRetObj(ExpressionSMSItemNewActivity.this, "service.setGdBqState", "正在设置固定表情...", bqServSetBean, DescsBean.class, new ConnCallBack() {
                @Override
                public void success(Object obj) throws Exception {
                    DescsBean descsBean = (DescsBean) obj;
                    // desc 0 means success, so this toast appears only when the server reports a
                    // problem, using its descstr.
                    if (descsBean.getDesc() != 0) {
                        Toast.makeText(ExpressionSMSItemNewActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionSMSItemNewActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });

            final GdBqBean gdBqBean = new GdBqBean();
            gdBqBean.setMobile(UserSession.USER_NAME);
            gdBqBean.setBqname("固定表情");
            gdBqBean.setBqstr(content);
            ConnectionTool.connRetObj(this, "service.setGdBq", "正在处理，请稍等...", gdBqBean, DescsBean.class, new ConnCallBack() {
                @Override
                public void success(Object obj) throws Exception {
                    DescsBean descsBean = (DescsBean) obj;
                    // desc 0 is success. Any other value shows the server's descstr and stays on
                    // this screen.
                    if (descsBean.getDesc() == 0) {
                        Toast.makeText(ExpressionSMSItemNewActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        // ExpressionFixedSet declares throws Exception. If it throws, the
                        // exception leaves success, which also declares it, and the navigation on
                        // the next line is skipped.
                        ExpressionFixedSet(0);
                        IntentUtil.intentSysDefault(ExpressionSMSItemNewActivity.this, ExpressionNewHome.class, null);
                    } else {
                        Toast.makeText(ExpressionSMSItemNewActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionSMSItemNewActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置固定表情状态
     *
     * @param state 操作状态(N_opdesc)
     */
    private void ExpressionFixedSet(int state) throws Exception {
        // Sends the fixed-emoticon state for the current user to "service.setGdBqState". It shows
        // "设置成功" on desc 0 and otherwise the server's descstr. An exception from connRetObj
        // reaches the caller.
        BqServSetBean bqServSetBean = new BqServSetBean();
        bqServSetBean.setC_usernum(UserSession.USER_NAME);
        bqServSetBean.setN_opdesc(state);

        ConnectionTool.connRetObj(ExpressionSMSItemNewActivity.this, "service.setGdBqState", "正在设置固定表情...", bqServSetBean, DescsBean.class, new ConnCallBack() {
            @Override
            public void success(Object obj) throws Exception {
                DescsBean descsBean = (DescsBean) obj;
                if (descsBean.getDesc() == 0) {
                    Toast.makeText(ExpressionSMSItemNewActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExpressionSMSItemNewActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error() {
                // Shown when the connection layer reports failure through error().
                Toast.makeText(ExpressionSMSItemNewActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
