/*
 * Edits the company introduction behind a WAP signature and submits it, either creating a new
 * signature or updating an existing one. onCreate records the "state" and "data_wap" extras before
 * getCompanyInfo runs, because that fetch chooses its id from them; the fetched bean fills the
 * text fields and is kept in aq. The save button chooses update when state is "edit" and a
 * signature was decoded, and create otherwise. Both paths need a zero result and a non-empty short
 * URL, then pass the reply as JSON to BusinessSignatureWAPIntroduceCreate; every other outcome
 * shows the same connection error toast.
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
import android.widget.EditText;
import android.widget.Toast;

import cd.qyqm.model.AddIntroductionQmReponseBean;
import cd.qyqm.model.AddIntroductionQmRequestBean;
import cd.qyqm.model.DeleteQmRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BusinessSignatureWAPIntroduce extends Activity {
    public int SYS_SCREEN_NOW_WIDTH;
    public int SYS_SCREEN_NOW_HEIGHT;
    private Button btn_return;
    private EditText edt_name;
    private EditText edt_context;
    private EditText edt_email;
    private EditText edt_phone;
    private EditText edt_address;
    private Button btn_save;
    /**
     * Mode from the "state" extra. Only the exact value "edit", together with a decoded
     * currentSign, selects the update path.
     */
    private String state;

    /**
     * Signature being edited, decoded from "data_wap"; that extra is only read when a "state"
     * extra is also present.
     */
    private GetQmListResponseBean currentSign;
    /**
     * Company info bean set from getCompanyInfo's reply and reused by CreateWapSignature, so any
     * fields the reply carries beyond the edited ones are sent back unchanged.
     */
    private AddIntroductionQmRequestBean aq;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.businesssig_a_signature_wap_introduce_new);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                BusinessSignatureWAPIntroduce.this.finish();
            }
        });
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_context = (EditText) findViewById(R.id.edt_context);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_address = (EditText) findViewById(R.id.edt_address);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The mode is checked at click time, so it sees state and currentSign even though
                // onCreate sets them after this listener.
                if (state != null && state.equals("edit") && currentSign != null) {
                    updateWapSignature();
                } else {
                    CreateWapSignature();
                }
            }
        });

        // data_wap is ignored unless a state extra is also supplied, so an edit needs both extras.
        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
            if (getIntent().getStringExtra("data_wap") != null) {
                String data = getIntent().getStringExtra("data_wap");
                Gson gson = new Gson();
                Type listRet = new TypeToken<GetQmListResponseBean>() {
                }.getType();
                currentSign = gson.fromJson(data, listRet);
            }
        }
        // This call must follow the extras above, because getCompanyInfo reads state and
        // currentSign to pick the id it asks for.
        getCompanyInfo();
    }

    /**
     * updates the current WAP signature with the edited company info
     */
    private void updateWapSignature() {
        // Field text is sent as typed with no validation, so empty fields go out as empty strings.
        String name = edt_name.getText().toString();
        String context = edt_context.getText().toString();
        String email = edt_email.getText().toString();
        String phone = edt_phone.getText().toString();
        String address = edt_address.getText().toString();

        // A fresh bean is built here rather than reusing aq, so only these seven fields are sent.
        // The id ties the update to currentSign, which the click handler has already checked for
        // null.
        AddIntroductionQmRequestBean aqb = new AddIntroductionQmRequestBean();
        aqb.setName(name);
        aqb.setIntroduction(context);
        aqb.setEmail(email);
        aqb.setPhone(phone);
        aqb.setMobile(UserSession.USER_NAME);
        aqb.setAddress(address);
        aqb.setId(currentSign.getId());
        try {
            // On success, the reply is forwarded together with state "edit" and the original
            // signature, so the next screen can also treat this as an edit.
            ConnectionTool.connRetObjEnterprise2(this, "service.uppdateIntroductionQm", "正在处理，请稍等...", aqb,
                    AddIntroductionQmReponseBean.class, true, new ConnCallBack() {
                        @Override
                        public void success(Object obj) {
                            AddIntroductionQmReponseBean ar = (AddIntroductionQmReponseBean) obj;
                            if (ar != null) {
                                UniversalReponseBean ur = ar.getUniversalReponseBeans();
                                if (ur != null) {
                                    if (ur.getResult() == 0) {
                                        // A zero result alone is not enough; a null or empty short
                                        // URL is also reported as a connection error.
                                        String shortUrl = ar.getShortUrl();
                                        if (shortUrl != null && !shortUrl.equals("")) {
                                            Map<String,String>map = new HashMap<String, String>();
                                            Gson gson = new Gson();
                                            String data = gson.toJson(ar);
                                            map.put("data",data);
                                            map.put("state","edit");
                                            if(currentSign!=null) {
                                                String data_wap = gson.toJson(currentSign);
                                                map.put("data_wap", data_wap);
                                            }
                                            IntentUtil.intentSysDefault(BusinessSignatureWAPIntroduce.this, BusinessSignatureWAPIntroduceCreate.class, map);
                                        } else {
                                            Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                            Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error() {
                            //系统错误提示
                            Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Errors raised while starting the request are only printed to the log, and no toast
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * creates a WAP signature from the edited company info
     */
    private void CreateWapSignature() {
        String name = edt_name.getText().toString();
        String context = edt_context.getText().toString();
        String email = edt_email.getText().toString();
        String phone = edt_phone.getText().toString();
        String address = edt_address.getText().toString();

        // aq is null when the fetch has not answered yet or answered null, and then a new bean is
        // made. Otherwise the fetched bean is reused and its other fields go out with the new
        // text.
        if (aq == null) {
            aq = new AddIntroductionQmRequestBean();
        }
        aq.setName(name);
        aq.setIntroduction(context);
        aq.setEmail(email);
        aq.setPhone(phone);
        aq.setMobile(UserSession.USER_NAME);
        aq.setAddress(address);

        try {
            // Unlike the update path, only the reply is forwarded, under "data", with no state or
            // signature extras.
            ConnectionTool.connRetObjEnterprise2(this, "service.addIntroductionQm", "正在处理，请稍等...", aq,
                    AddIntroductionQmReponseBean.class, true, new ConnCallBack() {
                        @Override
                        public void success(Object obj) {
                            AddIntroductionQmReponseBean ar = (AddIntroductionQmReponseBean) obj;
                            if (ar != null) {
                                UniversalReponseBean ur = ar.getUniversalReponseBeans();
                                if (ur != null) {
                                    if (ur.getResult() == 0) {
                                        String shortUrl = ar.getShortUrl();
                                        if (shortUrl != null && !shortUrl.equals("")) {
                                            Map<String,String>map = new HashMap<String, String>();
                                            Gson gson = new Gson();
                                            String data = gson.toJson(ar);
                                            map.put("data",data);
                                            IntentUtil.intentSysDefault(BusinessSignatureWAPIntroduce.this, BusinessSignatureWAPIntroduceCreate.class, map);
                                        } else {
                                            Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                            Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error() {
                            //系统错误提示
                            Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                    Toast.LENGTH_SHORT).show();


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gets the company info
     */
    private void getCompanyInfo() {
        String name = UserSession.USER_NAME;
        // A DeleteQmRequestBean carries the lookup: the session mobile number plus an id array.
        DeleteQmRequestBean dq = new DeleteQmRequestBean();
        dq.setMobile(name);
        // In edit mode the array holds the signature's id, so id 42 gives {42}. Otherwise it is a
        // one-element array left at its default value.
        if (state != null && state.equals("edit") && currentSign != null) {
            dq.setId(new int[]{currentSign.getId()});
        } else {
            dq.setId(new int[1]);
        }
        try {
            ConnectionTool.connRetObjEnterprise2(this, "service.getIntroductionQm", "正在处理，请稍等...", dq,
                    AddIntroductionQmRequestBean.class, true, new ConnCallBack() {
                        @Override
                        public void success(Object obj) {
                            // The reply is stored in aq before the null check, so a null reply
                            // leaves aq null and CreateWapSignature then starts from a new bean.
                            aq = (AddIntroductionQmRequestBean) obj;
                            if (aq != null) {
                                initPage(aq);
                            } else {
                                Toast.makeText(BusinessSignatureWAPIntroduce.this, "未获取到公司信息", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error() {
                            //系统错误提示
                            Toast.makeText(BusinessSignatureWAPIntroduce.this, R.string.conn_date_err,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将获取到cd.qyqm.model.AddIntroductionQmRequestBean初始化到界面组件上
     *
     * @param aq 请参考cd.qyqm.model.AddIntroductionQmRequestBean
     */
    private void initPage(AddIntroductionQmRequestBean aq) {
        // Each value from the bean is written to its field as returned, so all five fields are
        // overwritten, including any text the user has already typed.
        if (aq != null) {
            String name = aq.getName();
            String context = aq.getIntroduction();
            String email = aq.getEmail();
            String phone = aq.getPhone();
            String address = aq.getAddress();
            edt_name.setText(name);
            edt_context.setText(context);
            edt_email.setText(email);
            edt_phone.setText(phone);
            edt_address.setText(address);
        }
    }

}
