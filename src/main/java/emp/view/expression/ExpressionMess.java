/*
 * Lists expressions fetched page by page from the service, filtered by the search keyword and by
 * UserSession.bqId used as the type, and lets the user act on a tapped one. serviceComm builds
 * each request from the list's current page and page size. Every outcome posts to handler: 200
 * appends the page and drops the "more" footer on the last page; 404 only drops the footer. A
 * search clears the adapter, resets the paging, re-adds the footer and requests again, and the
 * list's Loader requests later pages. A tap sends the expression straight into an SMS when a
 * contact is held in UserSession, and otherwise opens a menu to collect it, forward it or set it
 * as the fixed expression.
 */
package emp.view.expression;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqBean;
import com.lansaza.communication.bqdx.model.CollectBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.GdBqBean;
import com.lansaza.communication.bqdx.model.KeyfindBean;

import emp.view.Login.R;
import emp.view.collect.CollectData;
import emp.view.expression.adapter.FaceSmsMessListAdapter;
import emp.view.expression.ui.BaseListView;
import emp.view.expression.ui.MoreButton;
import emp.view.expression.ui.MoreButtonCallBack;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部表情，表情商城
 */
public class ExpressionMess extends BasicSmsFace {

    /**
     * One shared Gson instance for the class.
     */
    public static final Gson gson = new Gson();

    private BaseListView bqlist;

    /**
     * The order must match the switch cases in showListDialog: index 0 collects, 1 forwards, 2
     * sets the fixed expression.
     */
    private String[] menuItems = { "收藏", "转发", "设为固定表情" };

    private View more;

    private EditText keyWordEdit;
    private Button searchBtn;
    
    /**
     * Taken once when the activity is created and read only by getId.
     */
    private Date creationDate = new Date();

    private FaceSmsMessListAdapter fsmAdapter = null;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * UI thread whichever thread posts them, which lets the cases touch the list views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    List<BqBean> list = (List<BqBean>) msg.obj;
                    // Rows are appended, not replaced, so pages build up until a search calls
                    // removeAll.
                    fsmAdapter.adds(list);
                    fsmAdapter.notifyDataSetChanged();
                    bqlist.setLayoutAnimation(getLayoutAnimationController());
                    // The total page count is read from the first item of the page.
                    bqlist.setPageCount(list.get(0).getPagecount());
                    // 如果是最后一页则不append按钮
                    if (list.get(0).getPagecount() == bqlist.getCurrentPage()) {
                        bqlist.removeFooterView(more);
                    }
                    break;
                // 404 没有返回任何数据
                case 404:
                    // Wrapped so that a failure to remove the footer is only logged.
                    try {
                        bqlist.removeFooterView(more);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expression_face_facemess);
        init();

    }

    private void init() {
        bqlist = (BaseListView) findViewById(R.id.bqlist);
        keyWordEdit = (EditText) findViewById(R.id.keyWord);
        keyWordEdit.setHint("请输入您要查找的关键字");
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: clear old rows, reset paging, put back the footer a previous last
                // page may have removed, then request the first page with the current keyword.
                fsmAdapter.removeAll();
                bqlist.init();
                bqlist.addFooterView(more);
                serviceComm(keyWordEdit.getText().toString(), UserSession.bqId);
            }
        });
        // The callback body is empty, so tapping the footer runs nothing extra from this class.
        more = MoreButton.getMoreButton(this, null, new MoreButtonCallBack() {
            @Override
            public void execution() {
            }
        });
        initTopReturnHome();
        initTopSetting();
        initBottomFaceMess();
        initBottomFaceSave();
        initBottomWriteMess();
        initBottomFixedFace();

        fsmAdapter = new FaceSmsMessListAdapter(ExpressionMess.this, new ArrayList<BqBean>());
        // The footer is added before setAdapter, as older ListView versions require.
        bqlist.addFooterView(more);
        bqlist.setLayoutAnimation(getLayoutAnimationController());
        bqlist.setAdapter(fsmAdapter);
        bqlist.setLoader(new BaseListView.Loader() {
            // nowPage and pageSize are not used; serviceComm reads the page and size from bqlist
            // itself.
            public void loader(int nowPage, int pageSize) {
                serviceComm(keyWordEdit.getText().toString(), UserSession.bqId);
            }
        });

        // 短信点击
        bqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // No contact is held in UserSession, so the action menu is shown instead of
                // sending directly.
                if (UserSession.contactData == null) {
                    showListDialog(menuItems, (BqBean) fsmAdapter.getItem(position));
                } else if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
                    // contactIdFlag -1 means no existing thread, so a new SMS is composed with the
                    // expression as "content"; any other value is passed on as the thread id.
                    if (UserSession.contactIdFlag == -1) {
                        UserSession.CHECK = false;
                        Intent intent = new Intent(ExpressionMess.this, NewSMSActivity.class);
                        intent.putExtra("content", ((BqBean) fsmAdapter.getItem(position)).getC_bqstr());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("phoneNumber", UserSession.contactData);
                        // The thread id goes as its decimal string, e.g. 15 becomes "15".
                        map.put("threadId", new StringBuilder(String.valueOf(UserSession.contactIdFlag)).toString());
                        map.put("content", ((BqBean) fsmAdapter.getItem(position)).getC_bqstr());
                        IntentUtil.intentSysDefault(ExpressionMess.this, MessageBoxList.class, map);
                    }
                } else {
                    LoginDialog.showLoginDialog(ExpressionMess.this);
                }
            }
        });

        serviceComm(keyWordEdit.getText().toString(), UserSession.bqId);
    }

    private void showListDialog(String[] items, final BqBean bq) {
        new AlertDialog.Builder(this).setTitle("全部").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // 收藏
                    case 0:
                        // Each of the three actions needs both a session id and the service map;
                        // without them the login dialog is shown instead.
                        if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
                        	// The 2 passed here is a type code that CollectData receives along
                        	// with the type name and text.
                        	CollectData.save(ExpressionMess.this, 2, bq.getTypeName(), bq.getC_bqstr());
                        } else {
                            LoginDialog.showLoginDialog(ExpressionMess.this);
                        }
                        break;
                    // 转发
                    case 1:

                        if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
                            // 发送表情标识
                            UserSession.CHECK = false;
                            Map<String, String> map = new HashMap<String, String>();
                            // Forwarding passes the text under "neirong", while the direct send
                            // from a list tap uses "content".
                            map.put("neirong", bq.getC_bqstr());
                            intent(NewSMSActivity.class, map);
                        } else {
                            LoginDialog.showLoginDialog(ExpressionMess.this);
                        }

                        break;
                    // 设为固定表情
                    case 2:
                        if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
                            setFixedFace(bq.getC_bqstr());
                        } else {
                            LoginDialog.showLoginDialog(ExpressionMess.this);
                        }
                        break;
                }
            }
        }).show();
    }

    /** 收藏表情 */
    private void collectFace(String id) {
        // A non-numeric id makes parseInt throw, which lands in the catch and shows conn_sys_err
        // without any request.
        try {
            CollectBean collectBean = new CollectBean();
            collectBean.setC_usernum(UserSession.USER_NAME);
            collectBean.setC_bqid(Integer.parseInt(id));
            collectBean.setType(1);
            ConnectionTool.connRetObj(ExpressionMess.this, "service.saveCollect", "正在处理，请稍等...", collectBean, DescsBean.class, new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    DescsBean descsBean = (DescsBean) obj;
                    // A desc of 0 is treated as success; any other value shows the server's
                    // descstr.
                    if (descsBean.getDesc() == 0) {

                        Toast.makeText(ExpressionMess.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ExpressionMess.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionMess.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            return;
        }
    }
    
    /**
     * Returns the last four digits of the creation time in milliseconds, e.g. 123456789 gives
     * "6789" and so 6789; the range is 0 to 9999 and leading zeros drop, so "0042" gives 42.
     */
    public int getId(){
    	String date = new StringBuilder(String.valueOf(creationDate.getTime())).toString();
    	return Integer.parseInt(date.substring(date.length()-4,date.length()));
    }

    /**
     * 请求service数据，并刷新Adapter进行数据重绘
     * 
     * @param keyWorld
     *            关键字
     * @param type
     *            类型
     */
    private void serviceComm(String keyWorld, String type) {
        try {

            KeyfindBean keyfindBean = new KeyfindBean();
            keyfindBean.setC_capt(UserSession.SESSION_ID);

            // The keyword is only set when non-empty, so an empty search box sends no keyword
            // filter.
            if (keyWorld != null && !"".equals(keyWorld)) {
                keyfindBean.setKeyword(keyWorld);
            }

            if (type != null && !"".equals(type)) {
                // A non-numeric type makes parseInt throw; the catch below then posts 404 and
                // shows conn_sys_err.
                keyfindBean.setType(Integer.parseInt(type));
            }
            // 设置分页对象
            keyfindBean.setnCurrentPage(bqlist.getCurrentPage());
            // 分页大小
            keyfindBean.setnPageSize(bqlist.getPageSize());

            Type listType = new TypeToken<List<BqBean>>() {
            }.getType();
            ConnectionTool.connRetObj2(ExpressionMess.this, "service.getKeyBq", keyfindBean, listType, new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    // The decoded list goes into msg.obj for case 200 of the handler.
                    handler.sendMessage(handler.obtainMessage(200, obj));
                }

                @Override
                public void error() {
                    // Every failure path posts 404 so the footer is removed and no further page is
                    // offered.
                    handler.sendMessage(handler.obtainMessage(404));
                    Toast.makeText(ExpressionMess.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void isNull(Context context) {
                    handler.sendMessage(handler.obtainMessage(404));
                    // After posting 404, ConnCallBack's default isNull handling also runs.
                    super.isNull(context);
                }

                @Override
                public void other() {
                    handler.sendMessage(handler.obtainMessage(404));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(404));
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ListView列表的动画
     */
    public LayoutAnimationController getLayoutAnimationController() {
        // With shareInterpolator set to true, the fade and slide use the same interpolator.
        AnimationSet set = new AnimationSet(true);
        // Fades in a row (alpha from 0 to 1)
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // The fade lasts 50 ms and the slide 100 ms, so each row finishes fading before it stops
        // moving.
        animation.setDuration(50);
        set.addAnimation(animation);
        // Slides down a row
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        // The 0.5 delay is a fraction of the animation duration, so with the 100 ms slide each row
        // starts about 50 ms after the one before.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        return controller;
    }

    /**
     * 设置固定表情
     * 
     * @param content
     *            表情内容
     */
    public void setFixedFace(String content) {
        try {
            GdBqBean gdBqBean = new GdBqBean();
            gdBqBean.setMobile(UserSession.USER_NAME);
            // Sent as the fixed name for every fixed expression set from this screen.
            gdBqBean.setBqname("固定表情");
            gdBqBean.setBqstr(content);
            ConnectionTool.connRetObj(ExpressionMess.this, "service.setGdBq", "正在处理，请稍等...", gdBqBean, DescsBean.class, new ConnCallBack() {
                @Override
                public void success(Object obj) throws Exception {
                    DescsBean descsBean = (DescsBean) obj;
                    // On success the user is taken to the fixed expression screen; any other desc
                    // only shows descstr.
                    if (descsBean.getDesc() == 0) {
                        Toast.makeText(ExpressionMess.this, "设置成功", Toast.LENGTH_SHORT).show();
                        IntentUtil.intentSacleRotation(ExpressionMess.this, ExpressionFixed.class, null);
                    } else {
                        Toast.makeText(ExpressionMess.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionMess.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
