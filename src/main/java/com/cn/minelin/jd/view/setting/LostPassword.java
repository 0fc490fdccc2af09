/*
 * Password-recovery screen. It requires a user name and an email, checks the email against a
 * pattern, and sends a retrieval request tagged with a fresh token from a PreProccessListener
 * callback. BaseReceiver listens for the GetPassword reply and acts only on the matching token. On
 * success it returns to Login; otherwise it shows an error toast.
 */
package com.cn.minelin.jd.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LostPassword extends BaseActivity {

    private EditText username;
    private EditText email;
    private Button submit;
    private String token;
    private SharedPreferences sharedPreferences;
    private String jdid;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private LostPassword.BaseReceiver receiver;

    public LostPassword() {
        super(R.string.lostpwd_str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_lostpassword);

        setTouchModeNone();

        // The receiver is registered before any request can be sent.
        startReceiver();

        username = (EditText) findViewById(R.id.et_user_name);
        email = (EditText) findViewById(R.id.email);
        submit = (Button) findViewById(R.id.submit);

        sharedPreferences = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        jdid = sharedPreferences.getString("jdid", null);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String format = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
                Pattern p = Pattern.compile(format);

                // The same message is shown whether the user name, the email or both are empty.
                if (email.getText().toString().equals("")
                        || username.getText().toString().equals("")) {

                    Toast.makeText(LostPassword.this, "Email不能为空",
                            Toast.LENGTH_SHORT).show();

                } else {
                    Matcher m = p.matcher(email.getText().toString());
                    if (m.matches()) {

                        // A new token for each submit, so only the reply to the latest request is
                        // handled.
                        token = TokenUtil.getToken();

                        PreProccessListener mPreProccessListener = new PreProccessListener() {

                            @Override
                            public void preProccessDone() {

                                // The fields are read and trimmed when the callback runs, not when
                                // the button was pressed.
                                User user = new User();
                                user.setUserName(username.getText().toString()
                                        .trim());
                                user.setUserEmail(email.getText().toString()
                                        .trim());

                                NotificationService.getmXMPPManager()
                                        .getPassword(null, user, token);
                            }
                        };

                        // The login request uses 1; this request uses 2.
                        mPreProccessListener.requestType = 2;

                        NotificationService.preProccess(LostPassword.this,
                                mPreProccessListener);

                    } else {

                        Toast.makeText(LostPassword.this, "输入格式不正确",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    public class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.jd.cxb.GetPassword.back.action")) {

                // Before the first submit, token is null and every reply is ignored; afterwards
                // only replies carrying the latest token pass.
                if (token != null && token.equals(intent.getStringExtra("token"))) {

                    String code = intent.getStringExtra("ResultCode");
                    // Only "1" counts as success; any other code, including a missing match, shows
                    // the email error toast.
                    if (code.equals("1")) {

                        Toast.makeText(LostPassword.this,
                                "找回密码成功 ！ 密码已发至邮箱 ，请查收", Toast.LENGTH_SHORT)
                                .show();
                        // Goes back to Login with FLAG_ACTIVITY_CLEAR_TOP and finishes this
                        // screen.
                        Intent intent1 = new Intent(LostPassword.this,
                                Login.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                    } else {
                        Toast.makeText(LostPassword.this, "Email输入不正确",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action-bar home item closes this screen.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // 接收者，用来找回密码结果
    private void startReceiver() {

        if (receiver == null) {
            IntentFilter localIntentFilter = new IntentFilter(
                    "com.jd.cxb.GetPassword.back.action");
            this.receiver = new BaseReceiver();
            registerReceiver(this.receiver, localIntentFilter);
        }

    }

    @Override
    protected void onDestroy() {

        // Unregisters before super.onDestroy().
        stopReceiver();

        super.onDestroy();

    }

    // 释放广播资源
    private void stopReceiver() {

        // Unregisters only if startReceiver created a receiver.
        if (receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }

}
