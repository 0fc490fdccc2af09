/*
 * Settings screen where a checkbox turns the expression service on or off on the server, with rows
 * that open the group and contact manager, help and feedback screens. onCreate wires every row,
 * then checks that UserSession.servBeanMaps has a "BQDX" entry with flag 1. If it does, initData
 * asks the server for the current state and ticks the box when the reply is "0". If not, it shows
 * productError, sets result -1 and finishes. A tap on the checkbox sends 0 when it is now ticked
 * and 1 when it is not, which matches the "0" state that initData shows as ticked.
 */
package emp.view.expression;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;

import emp.view.Login.Help;
import emp.view.Login.Proposal;
import emp.view.Login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class ExpressionSetting extends BasicSmsFace {

    /**
     * Its state stands for the server's service state: ticked means state 0.
     */
    private CheckBox check;

    private LinearLayout lxrSet;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expression_setting);
        initTopReturnHome();

        check = (CheckBox) findViewById(R.id.cb_jihuo);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already changed state when onClick runs, so isChecked gives the new
                // state that is sent.
                if (check.isChecked()) {
                    settings(0);
                } else {
                    settings(1);
                }

            }
        });

        lxrSet = (LinearLayout) findViewById(R.id.lxrset);
        lxrSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.intentSysDefault(ExpressionSetting.this, ExpressionManagerActivity.class, null);
            }
        });

        RelativeLayout help = (RelativeLayout) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                // Help and feedback both get "flag" set to "1" as a string.
                map.put("flag", "1");
                IntentUtil.intentSysDefault(ExpressionSetting.this, Help.class, map);
            }
        });

        RelativeLayout proposal = (RelativeLayout) findViewById(R.id.proposal);
        proposal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("flag", "1");
                IntentUtil.intentSysDefault(ExpressionSetting.this, Proposal.class, map);
            }
        });

        // 检查是否开通产品
        if (UserSession.servBeanMaps.get("BQDX") != null && UserSession.servBeanMaps.get("BQDX").getFlag() == 1) {
            initData();
        }
        // 未开通激活，则关闭 该功能模块
        else {
            Toast.makeText(ExpressionSetting.this, R.string.productError, Toast.LENGTH_SHORT).show();
            // -1 is Activity.RESULT_OK, so the caller gets an OK result even though this screen
            // closes right away.
            setResult(-1);
            finish();
        }

    }

    private void initData() {
        try {
            DownloadInBean dib = new DownloadInBean();
            dib.setUserNum(UserSession.USER_NAME);
            dib.setYzSign(UserSession.SESSION_ID);
            ConnectionTool.connRetStr(ExpressionSetting.this, "service.getBqYwState", "正在获取当前状态...", dib, new ConnCallBack() {
                @Override
                public void success(Object obj) {

                    // Any reply other than the string "0", including null, leaves the box
                    // unticked.
                    if ("0".equals(obj)) {
                        check.setChecked(true);
                    } else {
                        check.setChecked(false);
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionSetting.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Failures thrown while starting the request leave the checkbox as the layout set it.
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void settings(int code) {
        try {
            BqServSetBean bq = new BqServSetBean();
            bq.setC_usernum(UserSession.USER_NAME);
            // n_opdesc carries the code chosen in onClick: 0 when the box is ticked, 1 when it is
            // not.
            bq.setN_opdesc(code);
            ConnectionTool.connRetObj(ExpressionSetting.this, "service.updateBqYwState", "正在处理，请稍等...", bq, DescsBean.class, new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    DescsBean descsBean = (DescsBean) obj;
                    // Both branches show the server's descstr, and the checkbox keeps its new
                    // state whatever the reply.
                    if (descsBean.getDesc() == 0) {
                        Toast.makeText(ExpressionSetting.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ExpressionSetting.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error() {
                    Toast.makeText(ExpressionSetting.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            return;
        }
    }

}
