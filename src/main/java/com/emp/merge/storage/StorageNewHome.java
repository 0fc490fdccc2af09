/*
 * Lets the signed-in user turn the "DXBG" business code on or off and set a start and end
 * date-time window for it. Each request goes to a remote service through ConnectionTool and
 * carries UserSession.USER_NAME and SESSION_ID. On creation the switch is painted from the cached
 * "ywstate" preferences. initEvents then asks the server for the on/off state, the checkbox state
 * and any saved time window, and init attaches the listeners and fills in default dates. The slip
 * switch posts business code 0 through setBGYwZt and caches the result. The checkbox posts code 4
 * through setDXBGYwZt, whose success runs through mHandler into SaveTime and setZhTime to store
 * the window built from the four picker buttons; the nosave flag keeps server-driven check changes
 * from being sent back.
 */
package com.emp.merge.storage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.dxbg.model.FindBgGroupBean;
import com.lansaza.communication.dxbg.model.FindBgStateBean;
import com.lansaza.communication.dxbg.model.StateSetBean;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.dxzy.model.SetTimeBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;
import com.lansaza.communication.login.model.SystemOffBean;
import com.lansaza.communication.login.model.SystemOffWayBean;

import emp.view.Login.R;
import emp.view.signature.other.AnimationTabHost;
import emp.view.ui.MySlipSwitch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the two date buttons and two time buttons share the single
 * onClick dispatcher below.
 */
public class StorageNewHome extends BaseActivity implements View.OnClickListener {
    private TextView views[];
    private MySlipSwitch smart_intercept_ss;
    private Button btn_home;
    public int SYS_SCREEN_NOW_WIDTH;
    public int SYS_SCREEN_NOW_HEIGHT;
    private CheckBox zu4Checked;
    /**
     * 页卡切换布局类
     */
    private AnimationTabHost mTabHost;
    /**
     * 选项卡控件
     */
    private TabWidget mTabWidget;

    /***
     * 动画图片偏移量
     */
    private int offset = 0;
    /***
     * 当前页卡编号
     */
    private int currIndex = 0;
    /***
     * 动画图片宽度
     */
    private int bmpW;
    private ImageView cursor;
    /**
     * Snapshot of the clock taken in init, used as the picker defaults when a button's text is not
     * in the expected form; mMonth keeps Calendar's 0-based month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Start and end date buttons; their yyyy-MM-dd text is both what the user sees and the value
     * SaveTime reads back.
     */
    private Button lins1;
    private Button lins2;
    /**
     * Start and end time buttons; their HH:mm text is joined to the dates in SaveTime.
     */
    private Button timeBeginLins;
    private Button timeEndLins;
    List<FindBgGroupBean> listDelete = null;
    private boolean isCanSelected = false;
    // true 表示checkbutton可以保存数据  false表示checkbutton不能保存数据
    private boolean nosave = false;
    /**
     * Built with no explicit looper, so it binds to the looper of the thread that constructs the
     * activity. Message what 0 carries the Integer state for which a time window is saved, and any
     * exception thrown while handling it is discarded silently.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Unboxing throws ClassCastException if obj is not an Integer; the catch
                        // below drops it.
                        int state = (Integer) msg.obj;
                        SaveTime(state);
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
        /**去除标题栏**/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_storage_home1);

        btn_home = (Button) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises MyApplication.isTab2NoRefresh before returning to MainActivity with the
                // "jump" extra, then finishes so this screen leaves the back stack.
                MyApplication.isTab2NoRefresh = true;
                Map<String, String> map = new HashMap<String, String>();
                map.put("jump", "jump");
                IntentUtil.intentSysDefault(StorageNewHome.this, MainActivity.class, map);
                finish();
            }
        });
        smart_intercept_ss = (MySlipSwitch) findViewById(R.id.smart_intercept_ss);
        smart_intercept_ss.setImageResource(R.drawable.open, R.drawable.off, R.drawable.choose);
        // Starts off and is turned on only if this user's cached state is "0"; the findywzt answer
        // in initEvents later overwrites it.
        smart_intercept_ss.setSwitchState(false);
        SharedPreferences sp_state = this.getSharedPreferences("ywstate", MODE_PRIVATE);
        if (sp_state != null) {
            Map<String, String> map = (Map<String, String>) sp_state.getAll();
            // The cache is consulted only when the file holds more than one entry; with zero or
            // one entry the switch stays off.
            if (map.size() > 1) {
                String state = map.get("DXBG" +
                        UserSession.USER_NAME);

                // The key is "DXBG" plus the user name, so each user on the device has a separate
                // cached state; "0" matches the state that setBGYwZt sends when switched on.
                if (state != null && !state.equals("") && state.equals("0")) {
                    smart_intercept_ss.updateSwitchState(true);
                }
            }
        }
        // Starts the three server lookups; init then attaches the switch and checkbox listeners
        // and fills in the default dates.
        initEvents();
        init();
    }

    /**
     * 初始化界面中的控件
     */
    private void init() {
          /*通过slideSwitch去设置智能拦截的功能*/
        smart_intercept_ss.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // On sends state 0 and off sends state 1, both with business code 0; the cached
                // preference changes only after the server reports success.
                if (isSwitchOn) {
                    setBGYwZt(0, 0);
                } else {
                    setBGYwZt(1, 0);
                }

            }
        });
        // 获取当前时间并显示
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);

        mMonth = c.get(Calendar.MONTH);

        mDay = c.get(Calendar.DAY_OF_MONTH);

        mHour = c.get(Calendar.HOUR_OF_DAY);

        mMinute = c.get(Calendar.MINUTE);
        lins1 = (Button) findViewById(R.id.lins1);

        lins2 = (Button) findViewById(R.id.lins2);

        /** 设置开始时间和结束时间**/
        timeBeginLins = (Button) findViewById(R.id.timeBeginLins);

        timeEndLins = (Button) findViewById(R.id.timeEndLins);
        zu4Checked = (CheckBox) findViewById(R.id.zu4Checked);
        zu4Checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // nosave stays false until findBgStateAction or findZhTimeService has answered,
                // and is lowered again around their own setChecked calls, so only user taps post
                // code 4.
                if (nosave) {
                    if (isChecked) {
                        setDXBGYwZt(0, 4);
                    } else {
                        setDXBGYwZt(1, 4);
                    }
                }
            }
        });

        lins1.setOnClickListener(this);
        // Cloned so that subtracting a day leaves c, and the m* fields already read from it,
        // untouched. Adding -1 to DAY_OF_MONTH rolls back across month and year, so the 1st
        // becomes the last day of the previous month.
        final Calendar yesterday = (Calendar) c.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The default start date is yesterday and the end date is today, both as yyyy-MM-dd.
        // Calendar.MONTH is 0-based, hence the +1: March is 2 and is shown as 3.
        lins1.setText(new StringBuilder().append(yesterday.get(Calendar.YEAR)).append("-").append(Validation.dateStyleFilter(yesterday.get(Calendar.MONTH) + 1)).append("-").append(Validation.dateStyleFilter(yesterday.get(Calendar.DAY_OF_MONTH))).toString());

        lins2.setOnClickListener(this);
        lins2.setText(new StringBuilder().append(mYear).append("-").append(Validation.dateStyleFilter(mMonth + 1)).append("-").append(Validation.dateStyleFilter(mDay)).toString());

        timeBeginLins.setOnClickListener(this);

        timeEndLins.setOnClickListener(this);
    }

    /*保存拦截开启的状态**/
    public void setDXBGYwZt(final int state, int business) {
        try {
            StateSetBean stateSetBean = new StateSetBean();
            stateSetBean.setUserNum(UserSession.USER_NAME);
            stateSetBean.setCapt(UserSession.SESSION_ID);
            stateSetBean.setState(state);
            stateSetBean.setCode(business);
            // The request carries the user number, the session id as capt, the state and the
            // business code; setBGYwZt sends the identical shape.
            ConnectionTool.connRetObj(this, "service.setBGYwZtAction", "正在处理，请稍等...", stateSetBean,
                    DescsBean.class, new ConnCallBack() {
                        @Override
                        public void success(Object obj) {
                            DescsBean descsBean = (DescsBean) obj;
                            if (descsBean.getDesc() == 0) {
                                Toast.makeText(StorageNewHome.this, "设置成功", Toast.LENGTH_SHORT).show();
                                // handleMessage is called directly rather than sent, so SaveTime
                                // runs at once inside this callback instead of being queued on the
                                // handler's looper.
                                mHandler.handleMessage(mHandler.obtainMessage(0, state));
                            } else {
                                Toast.makeText(StorageNewHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void error() {
                            Toast.makeText(StorageNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void isNull(Context context) {
                            Toast.makeText(StorageNewHome.this, "返回数据异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while building or dispatching the request; errors the
            // server reports arrive through the callbacks above.
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same request as setDXBGYwZt, but on success it caches the state under "DXBG" plus the user
     * name in the "ywstate" preferences that onCreate reads. It does not save a time window.
     */
    public void setBGYwZt(final int state, int business) {
        try {
            StateSetBean stateSetBean = new StateSetBean();
            stateSetBean.setUserNum(UserSession.USER_NAME);
            stateSetBean.setCapt(UserSession.SESSION_ID);
            stateSetBean.setState(state);
            stateSetBean.setCode(business);
            ConnectionTool.connRetObj(this, "service.setBGYwZtAction", "正在处理，请稍等...", stateSetBean,
                    DescsBean.class, new ConnCallBack() {
                        @Override
                        public void success(Object obj) {
                            DescsBean descsBean = (DescsBean) obj;
                            if (descsBean.getDesc() == 0) {
                                SharedPreferences sp = StorageNewHome.this.getSharedPreferences("ywstate",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("DXBG" + UserSession.USER_NAME,
                                        state + "");
                                // commit writes synchronously, so the next onCreate reads the new
                                // state.
                                editor.commit();
                                Toast.makeText(StorageNewHome.this, "设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StorageNewHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void error() {
                            Toast.makeText(StorageNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void isNull(Context context) {
                            Toast.makeText(StorageNewHome.this, "返回数据异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }

    /*保存时间开启时的状态**/
    private void SaveTime(int state) {
        SetZhTimeBean setZhTimeBean4 = new SetZhTimeBean();
        setZhTimeBean4.setUserNum(UserSession.USER_NAME);
        setZhTimeBean4.setCapt(UserSession.SESSION_ID);

        setZhTimeBean4.setStartTime(((Button) findViewById(R.id.lins1)).getText().toString() + " " +
                ((Button) findViewById(R.id.timeBeginLins)).getText().toString());
        setZhTimeBean4.setEnd(((Button) findViewById(R.id.lins2)).getText().toString() + " " + ((Button)
                findViewById(R.id.timeEndLins)).getText().toString());

        // Nothing is sent unless the start is accepted as before the end; when it is not,
        // filterDate has already shown the error toast.
        if (filterDate(setZhTimeBean4.getStartTime(), setZhTimeBean4.getEnd(), "yyyy-MM-dd HH:mm")) {
            // Type 1, code DXBG and group 4 label this window; a non-zero type is also the filter
            // initEvents applies when it loads windows back.
            setZhTimeBean4.setType(1);

            setZhTimeBean4.setYwCode("DXBG");

            setZhTimeBean4.setGroupId(4);
            // Only states 0 and 1 set exeState; any other value leaves the bean's default in
            // place.
            if (state == 0) {
                setZhTimeBean4.setExeState(0);
            } else if (state == 1) {
                setZhTimeBean4.setExeState(1);
            }
            List<SetZhTimeBean> pramList = new ArrayList<SetZhTimeBean>();
            pramList.add(setZhTimeBean4);
            // An exception from setZhTime surfaces here as a toast instead of propagating into the
            // handler.
            try {
                setZhTime(pramList);
            } catch (Exception e) {
                Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns Validation.datebefore's verdict on date1 against date2 in the given pattern. It
     * shows selected_time_err when that verdict is false, so callers only need to branch on the
     * result.
     */
    private boolean filterDate(String date1, String date2, String format) {
        boolean canSave = Validation.datebefore(date1, date2, format);
        if (!canSave) {
            Toast.makeText(this, R.string.selected_time_err, Toast.LENGTH_SHORT).show();
        }
        return canSave;
    }

    /*设置时间**/
    public void setZhTime(List<SetZhTimeBean> pramList) throws Exception {
        ConnectionTool.connRetObj(this, "service.setZhTimeService", "正在处理，请稍等...", pramList,
                com.lansaza.communication.dxzy.entity.DescsBean.class, new ConnCallBack() {
                    @Override
                    public void success(Object obj) {
                        com.lansaza.communication.dxzy.entity.DescsBean descsBean =
                                (com.lansaza.communication.dxzy.entity.DescsBean) obj;
                        if (descsBean.getDesc() == 0) {
                            Toast.makeText(StorageNewHome.this, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StorageNewHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void error() {
                        Toast.makeText(StorageNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fires three lookups in order: the on/off state, the checkbox state, then any saved time
     * windows. An exception from the first or second ends the screen with RESULT_OK, while one
     * from the third only shows a toast.
     */
    private void initEvents() {
        try {
            DownloadInBean downloadInBean = new DownloadInBean();
            downloadInBean.setUserNum(UserSession.USER_NAME);
            downloadInBean.setYzSign(UserSession.SESSION_ID);
            // connRetStr is used here because the findywzt result is read as a plain string
            // through toString.
            ConnectionTool.connRetStr(this, "service.findywzt", "正在获取业务状态...", downloadInBean,
                    new ConnCallBack() {
                        @Override
                        public void success(Object obj) throws Exception {
                            SharedPreferences sp = StorageNewHome.this.getSharedPreferences("ywstate",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Exactly "0" means on and is cached as "0"; anything else, including
                            // an empty string, is cached as "1" and shows the switch off.
                            if ("0".equals(obj.toString())) {
                                editor.putString("DXBG" + UserSession.USER_NAME,
                                        "0");
                                smart_intercept_ss.updateSwitchState(true);
                            } else {
                                editor.putString("DXBG" + UserSession.USER_NAME,
                                        "1");
                                smart_intercept_ss.updateSwitchState(false);
                            }
                            editor.commit();
                        }

                        @Override
                        public void error() {
                            Toast.makeText(StorageNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void isNull(Context context) {
                            Toast.makeText(context, "业务状态获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
            try {
                DownloadInBean downloadInBean1 = new DownloadInBean();
                downloadInBean1.setUserNum(UserSession.USER_NAME);
                downloadInBean1.setYzSign(UserSession.SESSION_ID);
                ConnectionTool.connRetObj(this, "service.findBgStateAction", "正在获取设置状态...", downloadInBean1, FindBgStateBean.class,
                        new ConnCallBack() {
                            @Override
                            public void success(Object obj) {
                                FindBgStateBean findBgStateBean = (FindBgStateBean) obj;
                                // nosave is lowered so the setChecked below, which fires the
                                // checkbox listener when the checked state changes, does not post
                                // the change back. It is raised again afterwards so later taps are
                                // saved.
                                nosave = false;
                                // timeState 0 means checked, the same state a checked tap sends
                                // through setDXBGYwZt(0, 4).
                                if (findBgStateBean.getTimeState() == 0) {
                                    zu4Checked.setChecked(true);
                                } else {
                                    zu4Checked.setChecked(false);
                                }
                                nosave = true;

                            }

                            @Override
                            public void error() {
                                Toast.makeText(StorageNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                        .show();
                            }

                            public void isNull(StorageNewHome context) {
                                Toast.makeText(context, "功能状态获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                // finish does not stop this method, so the time-window lookup below is still
                // issued.
                setResult(RESULT_OK);
                finish();
            }
            SetTimeBean setTimeBean = new SetTimeBean();
            setTimeBean.setUsernum(UserSession.USER_NAME);
            setTimeBean.setYzSign(UserSession.SESSION_ID);

            setTimeBean.setYwCode("DXBG");
            // TypeToken captures List<FindZhTimeBean> as a runtime Type, which a plain class
            // literal cannot carry past erasure.
            Type retType = new TypeToken<List<FindZhTimeBean>>() {
            }.getType();
            try {
                ConnectionTool.connRetObj(this, "service.findZhTimeService", "正在获取当前状态...", setTimeBean,
                        retType, new ConnCallBack() {
                            @Override
                            public void success(Object obj) {
                                // Walks every returned window and applies each one with a non-zero
                                // type, so when several qualify, the last one's values stay on
                                // screen.
                                List<FindZhTimeBean> list = (List<FindZhTimeBean>) obj;
                                for (FindZhTimeBean findZhTimeBean : list) {
                                    // Each start and end time is expected as a date and a time
                                    // separated by one space, like "yyyy-MM-dd HH:mm". Split part
                                    // 0 fills the date button and part 1 fills the time button.
                                    if (findZhTimeBean.getType() != 0) {
                                        ((Button) findViewById(R.id.lins1)).setText(findZhTimeBean.getStartTime().trim().split(" ")[0]);
                                        ((Button) findViewById(R.id.lins2)).setText(findZhTimeBean.getEndTime().trim().split(" ")[0]);
                                        ((Button) findViewById(R.id.timeBeginLins)).setText(findZhTimeBean.getStartTime().trim().split(" ")[1]);
                                        ((Button) findViewById(R.id.timeEndLins)).setText(findZhTimeBean.getEndTime().trim().split(" ")[1]);
                                        nosave = false;
                                        // State 0 checks the box, again with nosave lowered so the
                                        // change is not sent back.
                                        if (findZhTimeBean.getState() == 0) {
                                            zu4Checked.setChecked(true);
                                        } else {
                                            zu4Checked.setChecked(false);
                                        }
                                        nosave = true;
                                    }
                                }

                            }

                            @Override
                            public void error() {
                                Toast.makeText(StorageNewHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                        .show();
                            }

                            // An empty response leaves the default dates from init in place.
                            @Override
                            public void isNull(Context context) {
                            }
                        });
            } catch (Exception e) {
                Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for confirmation, then queries service.getRegisterWay for DXBG and this user. The
     * returned Integer picks the path: 0 goes to syssms, 4 goes to sysoff, and any other value
     * does nothing. Cancel only dismisses the dialog.
     */
    private void unsubscribe() {
        try {
            String title = "您是否不在使用此功能?";
            new AlertDialog.Builder(this).setIcon(R.drawable.question)
                    .setTitle(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    SystemOffBean sb = new SystemOffBean();
                    sb.setCode("DXBG");
                    sb.setMobile(UserSession.USER_NAME);
                    ConnectionTool.connRetObj(StorageNewHome.this, "service.getRegisterWay", "正在处理，请稍等...", sb, SystemOffBean.class,
                            new ConnCallBack() {

                                @Override
                                public void success(Object obj) throws Exception {
                                    int type = (Integer) obj;
                                    if (type == 0) {
                                        syssms();
                                    } else if (type == 4) {
                                        sysoff();
                                    }
                                }

                                @Override
                                public void error() {
                                    Toast.makeText(StorageNewHome.this,
                                            "退订失败！，请重试", Toast.LENGTH_SHORT).show();
                                }

                            });
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fetches the SMS number and key from service.getSystemOffWay and shows them in a long toast
     * that tells the user to unsubscribe by SMS. A null result or a request error shows the retry
     * message.
     */
    private void syssms() {
        SystemOffBean sb1 = new SystemOffBean();
        sb1.setCode("DXBG");
        sb1.setMobile(UserSession.USER_NAME);
        ConnectionTool.connRetObj(this, "service.getSystemOffWay", "正在处理，请稍等...", sb1, SystemOffBean.class,
                new ConnCallBack() {
                    @Override
                    public void success(Object obj) throws Exception {
                        SystemOffWayBean db = (SystemOffWayBean) obj;
                        if (null != db) {
                            String message = "本次业务需要采用短信方式进行退订。 退订方式：请往 '"
                                    + db.getSpNum() + "' 发送" + db.getZxKey()
                                    + " 进行注销业务通过短信进行退订后，您将收到退订成功的提示短信，如未收到，请重试，如收到该信息，重新登录客户端查看业务退订状态";
                            Toast.makeText(StorageNewHome.this,
                                    message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(StorageNewHome.this,
                                    "退订失败！，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void error() {
                        Toast.makeText(StorageNewHome.this,
                                "退订失败！，请重试", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Posts service.systemOff. On desc 0 it sets the DXBG entry's flag in UserSession.servBeanMaps
     * to 0, opens MainActivity with the jump extra and confirms with a toast, without finishing
     * this activity. A null result, a non-zero desc or a request error shows the retry message.
     */
    private void sysoff() {
        SystemOffBean sb1 = new SystemOffBean();
        sb1.setCode("DXBG");
        sb1.setMobile(UserSession.USER_NAME);
        ConnectionTool.connRetObj(this, "service.systemOff", "正在处理，请稍等...", sb1,
                SystemOffBean.class, new ConnCallBack() {

                    @Override
                    public void success(Object obj) throws Exception {
                        com.lansaza.communication.login.model.DescsBean db =
                                (com.lansaza.communication.login.model.DescsBean) obj;
                        if (null != db) {
                            if (db.getDesc() == 0) {
                                UserSession.servBeanMaps.get("DXBG").setFlag(0);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("jump", "jump");
                                IntentUtil.intentSysDefault(StorageNewHome.this, MainActivity.class, map);
                                Toast.makeText(StorageNewHome.this,
                                        "您的短信保管服务已经关闭", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StorageNewHome.this,
                                        "退订失败！，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StorageNewHome.this,
                                    "退订失败！，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void error() {
                        Toast.makeText(StorageNewHome.this,
                                "退订失败！，请重试", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Sends the two date buttons to a date picker and the two time buttons to a time picker;
        // each picker writes its result back into the button that was tapped.
        switch (v.getId()) {
            case R.id.lins1:
                findDateClick(R.id.lins1);
                break;
            case R.id.timeBeginLins:
                findTimeClick(R.id.timeBeginLins);
                break;
            case R.id.timeEndLins:
                findTimeClick(R.id.timeEndLins);
                break;
            case R.id.lins2:
                findDateClick(R.id.lins2);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a DatePickerDialog seeded from the button's own text when it has the 10-character
     * yyyy-MM-dd form, otherwise from the date captured in init. The chosen date is written back
     * in the same form.
     */
    private void findDateClick(int id) {
        final Button findDateBegin_ = (Button) findViewById(id);
        String dateStr = findDateBegin_.getText().toString();
        String[] dates;
        // Length is the only check, so any 10-character text is split on '-' and must yield three
        // numeric parts for the parsing below.
        if (dateStr.length() == 10) {
            dates = dateStr.split("-");
        } else {
            // 月份按1起始保存，与下面的 -1 对应
            dates = new String[]{String.valueOf(mYear), String.valueOf(mMonth + 1), String.valueOf(mDay)};
        }

        DatePickerDialog datePicker_ = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Reads the picker's getters and zero-pads month and day below 10; for example,
                // month index 2 becomes 3 and prints as "03", and day 9 prints as "09".
                findDateBegin_.setText(new StringBuilder().append(view.getYear()).append("-")
                        .append((view.getMonth() + 1) < 10 ? "0" + (view.getMonth() + 1)
                        : (view.getMonth() + 1)).append("-")
                        .append(view.getDayOfMonth() < 10 ? "0" + view.getDayOfMonth()
                        : view.getDayOfMonth()).toString());
            }
        }, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));

        datePicker_.show();
    }

    /**
     * Uses the same pattern for times: 5-character text is split on ':' for the initial hour and
     * minute, otherwise the hour and minute captured in init are used. The dialog runs in 24-hour
     * mode.
     */
    private void findTimeClick(int id) {
        final Button findTimeBegin_ = (Button) findViewById(id);
        String dateStr = findTimeBegin_.getText().toString();
        String[] times;
        if (dateStr.length() == 5) {
            times = dateStr.split(":");
        } else {
            times = new String[]{String.valueOf(mHour), String.valueOf(mMinute)};
        }
        TimePickerDialog timePicker_ = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts, so hour 7 and minute 5 give "07:05". This keeps the
                // 5-character form that the next tap and SaveTime's HH:mm pattern expect.
                findTimeBegin_.setText((new StringBuilder().append(((view.getCurrentHour() < 10) ? "0" + view.getCurrentHour() : view
                                .getCurrentHour())).append(":")
                                .append(((view.getCurrentMinute() < 10) ? "0" + view.getCurrentMinute() : view.getCurrentMinute())
                                ).toString()
                ));
            }
        }, Integer.valueOf(times[0]), Integer.valueOf(times[1]), true);
        timePicker_.show();
    }

}
