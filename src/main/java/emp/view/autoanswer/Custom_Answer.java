/*
 * Hosts the three auto-answer screens as tabs of one activity and switches them from a radio group
 * rather than the tab bar. It also wires a home button and a settings button. Intent extras choose
 * the start tab ("j") and whether the group radio button is hidden ("state" of -1). The settings
 * button reads the static UserSession: with no session id or service map it shows the login
 * dialog; otherwise the "DXZDYD" service flag either opens SetAutoAnswer (flag 1) or starts an
 * enable flow (flag 0). That flow reads parameters, requests an identity check, and on a zero
 * result serializes the service to JSON for OpenOperation.
 */
package emp.view.autoanswer;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Custom_Answer extends TabActivity
{

    private TabHost tab;

    /**
     * Read from the "state" extra; only the value -1 has an effect, hiding the group-answer radio
     * button.
     */
    private int state;

    private RadioGroup group;

    private RadioButton radio_upgrade;

    private Resources resources;

    // 判断从哪个试图跳进来的
    private int tabIndex = 0;

    private Intent intent;

    /**
     * Replaced each time the parameter read in btnKT succeeds; holds the mobile number and type
     * sent with the identity check.
     */
    private VerifyIdentityRequestBean verifyRequest;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_aa_custom_answer);

        intent = getIntent();
        // Start tab index, 0 (default answer) when the extra is absent; it is passed straight to
        // setCurrentTab, so 1 opens the group tab and 2 the personal tab.
        tabIndex = intent.getIntExtra("j", 0);
        radio_upgrade = (RadioButton) findViewById(R.id.radio_upgrade);
        state = intent.getIntExtra("state", 0);
        // Hiding affects only the radio button; the group tab is still added below and can still
        // be opened with tabIndex 1.
        if ( state == -1 )
        {
            radio_upgrade.setVisibility(View.GONE);
        }

        tab = getTabHost();
        resources = this.getResources();
        group = (RadioGroup) findViewById(R.id.manager_radio);

        // The local activity manager must be supplied because each tab's content is an Intent that
        // runs a child activity.
        tab.setup(getLocalActivityManager());

        // activity的包含关系
        TabHost.TabSpec t1 = tab.newTabSpec("默认应答");
        t1.setIndicator("默认应答");
        Intent i1 = new Intent(this, Custom_Default_Answer.class);
        t1.setContent(i1);

        TabHost.TabSpec t2 = tab.newTabSpec("群组应答");
        t2.setIndicator("群组应答");

        Intent i2 = new Intent(this, Custom_Group_Answer.class);
        t2.setContent(i2);

        TabHost.TabSpec t3 = tab.newTabSpec("个人应答");
        t3.setIndicator("个人应答");
        Intent i3 = new Intent(this, Custom_Personal_Answer.class);
        t3.setContent(i3);

        // Added in this order, the tabs get indices 0, 1 and 2, which is the range the "j" extra
        // selects from.
        tab.addTab(t1);
        tab.addTab(t2);
        tab.addTab(t3);
        tab.setCurrentTab(tabIndex);

        // Only index 1 syncs the radio group; for 0 or 2 the radio buttons keep the checked state
        // the layout gives them. The check happens before the listener is attached, so it does not
        // trigger a second tab switch.
        if (tabIndex == 1) // 群组应答
        {
            RadioButton radio = (RadioButton) findViewById(R.id.radio_upgrade);
            radio.setChecked(true);
        }

        // 给RadioGroup加事件监听
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Maps each radio id to a tab tag; any other id is ignored.
                switch (checkedId)
                {
                case R.id.radio_install:
                    tab.setCurrentTabByTag("默认应答");
                    break;
                case R.id.radio_upgrade:
                    tab.setCurrentTabByTag("群组应答");
                    break;
                case R.id.radio_download:
                    tab.setCurrentTabByTag("个人应答");
                    break;
                default:
                    break;
                }
            }
        });

        // 头部返回到主界面
        this.initTopReturnHome();

        // 设置自动应答
        this.initSetAutoAnswer();
    }

    /**
     * 头部返回到主界面生成按钮和事件
     */

    protected void initTopReturnHome()
    {
        Button btn_bc_home = (Button) this.findViewById(R.id.btn_bc_home);
        btn_bc_home.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // 跳到主菜单
                IntentUtil.intentSysDefault(Custom_Answer.this, MainActivity.class, null);
            }
        });
    }

    /**
     * 设置自动应答事件
     */
    protected void initSetAutoAnswer()
    {
        Button btn_setting = (Button) this.findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Either missing piece of the static session is treated as not logged in.
                if (UserSession.SESSION_ID == null || UserSession.servBeanMaps == null)
                {
                    LoginDialog.showLoginDialog(Custom_Answer.this);
                } else
                {

                    // A missing entry for this key, or a flag other than 0 or 1, makes the click
                    // do nothing.
                    ServBean sb = UserSession.servBeanMaps.get("DXZDYD");

                    if (sb != null)
                    {
                        if (sb.getFlag() == 1)
                        {
                            // 已开通此功能
                            IntentUtil.intentSysDefault(Custom_Answer.this, SetAutoAnswer.class, null);
                        } else if (sb.getFlag() == 0)
                        {
                            // 跳转到开通功能
                            try
                            {
                                // Exceptions while starting the request are only printed; the user
                                // gets no message in that case.
                                btnKT(UserSession.USER_NAME, sb);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 开通
     * 
     * @param phone
     * @param sb
     * @throws Exception
     */
    private void btnKT(String phone, final ServBean sb) throws Exception
    {

        // Two-step chain: the identity-check request is sent only after readParams succeeds, and
        // every failure path shows the same retry toast.
        ConnectionTool.readParams(this, phone, new ConnCallBack()
        {

            @Override
            public void success(Object obj) throws Exception
            {

                verifyRequest = new VerifyIdentityRequestBean();
                verifyRequest.setMobile(phone);
                verifyRequest.setType("0");

                // A desc of 0 in the response opens the enable page; any other code shows a retry
                // toast.
                ConnectionTool.connRetObj(Custom_Answer.this, "service.getVerifyIdentity", "正在处理，请稍等...", verifyRequest,
                        VerifyIdentityRequestBean.class, new ConnCallBack()
                        {

                            @Override
                            public void success(Object obj) throws Exception
                            {
                                DescsBean db = (DescsBean) obj;
                                int code = db.getDesc();
                                if (code == 0)
                                {
                                    // 跳到开通页面
                                    jump2open(sb);
                                } else
                                {
                                    Toast.makeText(Custom_Answer.this, "获取验证码失败！，请重试", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void error()
                            {
                                Toast.makeText(Custom_Answer.this, "获取验证码失败！，请重试", Toast.LENGTH_SHORT).show();

                            }
                        });

            }

            @Override
            public void error()
            {
                Toast.makeText(Custom_Answer.this, "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * 跳转到开通页面
     * 
     * @param sb
     */
    private void jump2open(ServBean sb)
    {
        // The single service is wrapped in a list so the JSON is an array; one bean becomes a
        // one-element array passed as the "data" extra.
        List<ServBean> sbList = new ArrayList<ServBean>();
        sbList.add(sb);
        Gson gson = new Gson();

        String data = gson.toJson(sbList);
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", data);
        // Recorded in the shared session before OpenOperation is started, so the value is already
        // set when that activity runs.
        UserSession.myclasses = SetAutoAnswer.class;
        IntentUtil.intentSysDefault(Custom_Answer.this, OpenOperation.class, map);

    }

}
