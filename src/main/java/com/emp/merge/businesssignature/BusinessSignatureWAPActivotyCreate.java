/*
 * Shows a generated short URL for an activity or WAP signature and lets the user preview it, save
 * it, or save it as effective. onCreate decodes up to three string extras: "data" goes into aq,
 * whose short URL fills shorturl and the text view; "photoid" goes into bg_photo_id;
 * "data_activity" goes into currentSign, which presets the effect checkbox and the badge image.
 * The preview, save and effect handlers all read shorturl, so they act only when aq supplied one.
 * Save and effect send the same updateQm request, differing only in effective state and success
 * message.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cd.qyqm.model.AddActivityQmReponseBean;
import cd.qyqm.model.AddTxtQmRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BusinessSignatureWAPActivotyCreate extends Activity {
    private ImageView iv_sign;
    private Button btn_return;
    private CheckBox cb_effect;
    private CheckBox cb_all;
    private TextView tv_context;
    private Button btn_pre;
    private Button btn_save;
    private Button btn_effect;
    private ImageView iv_help;
    private int bg_photo_id;

    /**
     * Existing signature decoded from the "data_activity" extra; while it is null, the checkbox
     * and badge are left as the layout set them.
     */
    private GetQmListResponseBean currentSign;
    /**
     * Reply decoded from the "data" extra; it supplies the short URL and, when present, the id
     * sent back with each update.
     */
    private AddActivityQmReponseBean aq;
    /**
     * Short URL copied from aq. When it is null or empty, preview does nothing, and save and
     * effect show a prompt instead of calling the server.
     */
    private String shorturl;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.businesssig_a_signature_wap_activity_create_new);
        tv_context = (TextView) findViewById(R.id.tv_context);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                BusinessSignatureWAPActivotyCreate.this.finish();
            }
        });
        // Decoded only when the extra is present, so without it aq stays null and neither shorturl
        // nor the text view is set.
        if (getIntent().getStringExtra("data") != null) {
            String data = getIntent().getStringExtra("data");
            Gson gson = new Gson();
            Type listRet = new TypeToken<AddActivityQmReponseBean>() {
            }.getType();
            aq = gson.fromJson(data, listRet);
        }
        if (aq != null) {
            shorturl = aq.getShortUrl();
            tv_context.setText(shorturl);
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric extra, so a caller
        // passing "photoid" must pass digits.
        if (getIntent().getStringExtra("photoid") != null) {
            String data = getIntent().getStringExtra("photoid");
            bg_photo_id = Integer.valueOf(data);
        }
        if (getIntent().getStringExtra("data_activity") != null) {
            String data = getIntent().getStringExtra("data_activity");
            Gson gson = new Gson();
            Type listRet = new TypeToken<GetQmListResponseBean>() {
            }.getType();
            currentSign = gson.fromJson(data, listRet);
        }

        cb_effect = (CheckBox) findViewById(R.id.cb_effect);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        // cb_all is hidden, so the user cannot change it on this screen, yet its checked state
        // still feeds the state code in both requests.
        cb_all.setVisibility(View.GONE);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump2help();
            }
        });
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                jump2preview();
            }
        });

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                saveSignature();
            }
        });
        btn_effect = (Button) findViewById(R.id.btn_effect);
        btn_effect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                signatureEffect();
            }
        });
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        // The checkbox and badge are only touched for an existing signature. The state switch runs
        // after the type switch, so state 0 or 3 replaces the type badge. For example, type 2 with
        // state 3 first shows the WAP image, then the qz image, and the effect box is ticked.
        if (currentSign != null) {
            int state = currentSign.getState();
            if (state == 0 || state == 3) {
                cb_effect.setChecked(true);
            }
            int l_type = currentSign.getType();
            // Type 0 hides the badge; an unlisted type leaves the badge as the layout set it.
            switch (l_type) {
                case 0:
                    iv_sign.setVisibility(View.GONE);
                    break;
                case 1:
                    //活动
                    iv_sign.setVisibility(View.VISIBLE);
                    iv_sign.setImageResource(R.drawable.new_signature_activity);
                    break;
                case 2:
                    //WAP
                    iv_sign.setVisibility(View.VISIBLE);
                    iv_sign.setImageResource(R.drawable.new_signature_wap);
                    break;
                default:
                    break;
            }

            int l_state = currentSign.getState();
            switch (l_state) {
                case 0:
                    iv_sign.setVisibility(View.VISIBLE);
                    iv_sign.setImageResource(R.drawable.new_signature_qz);
                    break;
                case 3:
                    iv_sign.setVisibility(View.VISIBLE);
                    iv_sign.setImageResource(R.drawable.new_signature_qz);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * opens the 签名帮助页
     */
    private void jump2help() {
        // No extras are passed; the help screen gets nothing from this one.
        IntentUtil.intentSysDefault(this, BusinessSignatureHelp.class, null);
    }

    /**
     * opens the 预览页面 for the short url
     */
    private void jump2preview() {
        // Silently does nothing without a short URL; otherwise it hands the URL to the preview
        // screen under the key "shorturl".
        if (shorturl != null && !shorturl.equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("shorturl", shorturl);
            IntentUtil.intentSysDefault(this, BusinessSignaturePreview.class, map);
        }
    }

    /**
     * 保存签名
     */
    private void saveSignature() {
        // The content sent is the short URL from aq, and the text view is never read back, so an
        // empty value can only come from a missing or empty "data" extra.
        String context = shorturl;
        if (context == null || context.equals("")) {
            Toast.makeText(this, "请输入签名内容！", Toast.LENGTH_SHORT).show();
        } else {
            AddTxtQmRequestBean aqb = new AddTxtQmRequestBean();
            aqb.setMobile(UserSession.USER_NAME);
            aqb.setContent(context);
            // The state code comes from the two checkboxes: both ticked gives 3, effect only gives
            // 0, cb_all only gives 1, and neither gives 2. For example, effect ticked with cb_all
            // unticked sends 0.
            int state = 2;
            if (cb_effect.isChecked() && cb_all.isChecked()) {
                state = 3;
            } else if (cb_effect.isChecked()) {
                state = 0;
            } else if (cb_all.isChecked()) {
                state = 1;
            }
            aqb.setState(state);
            // A plain save sends effective state 1 and type 1; signatureEffect sends effective
            // state 0 instead.
            aqb.setEffectiveState(1);
            aqb.setType(1);
            // Without aq, the request leaves the id at whatever the bean holds by default.
            if (aq != null) {
                aqb.setId(aq.getId());
            }
            try {
                // The request runs with a progress message, and its outcome arrives only through
                // the callback, so nothing after this call may assume it has finished.
                ConnectionTool.connRetObjEnterprise2(this, "service.updateQm", "正在处理，请稍等...", aqb,
                        UniversalReponseBean.class, true, new ConnCallBack() {
                            @Override
                            public void success(Object obj) {
                                // The cast relies on the tool returning the class passed above.
                                UniversalReponseBean ur = (UniversalReponseBean) obj;
                                if (ur != null) {
                                    // A result of 0 counts as success and opens the home screen;
                                    // any other result shows the server's own message. A null
                                    // reply or error() shows the generic connection error.
                                    if (ur.getResult() == 0) {
                                        Toast.makeText(BusinessSignatureWAPActivotyCreate.this, "签名保存成功！", Toast.LENGTH_SHORT).show();
                                        IntentUtil.intentSysDefault(BusinessSignatureWAPActivotyCreate.this, BusinessSignatureHome.class, null);
                                    } else {
                                        Toast.makeText(BusinessSignatureWAPActivotyCreate.this,
                                                ur.getResultMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(BusinessSignatureWAPActivotyCreate.this, R.string.conn_date_err,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error() {
                                Toast.makeText(BusinessSignatureWAPActivotyCreate.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
            } catch (Exception e) {
                // Exceptions thrown while starting the request are only logged, and the user sees
                // no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * 生效签名
     */
    private void signatureEffect() {
        // Builds the same request as saveSignature; only the effective state and the success text
        // differ. A change to the checkbox-to-state mapping therefore has to be made in both
        // methods.
        String context = shorturl;
        if (context == null || context.equals("")) {
            Toast.makeText(this, "请输入签名内容！", Toast.LENGTH_SHORT).show();
        } else {
            AddTxtQmRequestBean aqb = new AddTxtQmRequestBean();
            aqb.setMobile(UserSession.USER_NAME);
            aqb.setContent(context);
            int state = 2;
            if (cb_effect.isChecked() && cb_all.isChecked()) {
                state = 3;
            } else if (cb_effect.isChecked()) {
                state = 0;
            } else if (cb_all.isChecked()) {
                state = 1;
            }
            aqb.setState(state);
            aqb.setEffectiveState(0);//生效
            aqb.setType(1);
            if (aq != null) {
                aqb.setId(aq.getId());
            }
            try {
                ConnectionTool.connRetObjEnterprise2(this, "service.updateQm", "正在处理，请稍等...", aqb,
                        UniversalReponseBean.class, true, new ConnCallBack() {
                            @Override
                            public void success(Object obj) {
                                UniversalReponseBean ur = (UniversalReponseBean) obj;
                                if (ur != null) {
                                    // On a zero result it reports the signature as effective and
                                    // returns to the home screen, mirroring saveSignature.
                                    if (ur.getResult() == 0) {
                                        Toast.makeText(BusinessSignatureWAPActivotyCreate.this, "签名已生效！", Toast.LENGTH_SHORT).show();
                                        IntentUtil.intentSysDefault(BusinessSignatureWAPActivotyCreate.this, BusinessSignatureHome.class, null);
                                    } else {
                                        Toast.makeText(BusinessSignatureWAPActivotyCreate.this,
                                                ur.getResultMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(BusinessSignatureWAPActivotyCreate.this, R.string.conn_date_err,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error() {
                                Toast.makeText(BusinessSignatureWAPActivotyCreate.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
