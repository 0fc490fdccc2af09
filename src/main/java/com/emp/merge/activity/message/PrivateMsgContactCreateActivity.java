/*
 * Lets the user type a number and an optional name, then saves them as a new contact through the
 * application's contact database service. On confirm it rejects an empty number, looks the number
 * up and inserts only when no contact has it, then starts CService. After a successful insert it
 * returns the saved model, with its row id, to the caller as result_data with RESULT_OK and
 * finishes. The keyboard is hidden shortly after creation and again on pause.
 */
package com.emp.merge.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.BaseActivity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.service.CService;

import emp.view.Login.R;

/**
 * 手动新建信箱联系人界面
 */
public class PrivateMsgContactCreateActivity extends BaseActivity {
    public static final String tag = PrivateMsgContactCreateActivity.class.getSimpleName();

    /**
     * editText1 holds the number and editText2 the name.
     */
    private EditText editText1, editText2;
    private View confirmView = null;
    private View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.private_msg_contact_create);
        // Called before the views are looked up; the delayed task reads backView only 500 ms
        // later, after onCreate has set it.
        hideSoftKey();

        backView = findViewById(R.id.btn_left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editText1 = (EditText) findViewById(R.id.editview1);
        editText2 = (EditText) findViewById(R.id.editview2);

        confirmView = findViewById(R.id.confirm);

        setConfirmListener();
    }

    private void setConfirmListener(){
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Only the number is required; an empty name is saved as an empty string.
                    if(TextUtils.isEmpty(editText1.getText())){
                        showShort("请输入号码");
                    }else{
                        final PrivateMsgContactModel model = new PrivateMsgContactModel();
                        model.setNumber("" + editText1.getText());
                        model.setName(editText2.getText().toString());

                        // The return value is used directly, so the lookup is treated as
                        // synchronous and the callback does nothing. A non-null result means the
                        // number already exists.
                        PrivateMsgContactModel modelRes = MyApplication.getInstance().getPrivateMsgContactDBService()
                                .queryByNumber("" + editText1.getText(), new ResponseCallBack() {
                                    @Override
                                    public void onFinished(Object object) {

                                    }
                                });
                        if(modelRes == null){
                            // The insert happens on the UI thread, and a row id of -1 is treated
                            // as failure.
                            long rowId = MyApplication.getInstance().getPrivateMsgContactDBService().insertModel(model);
//服务发布
                            CService.startCService(PrivateMsgContactCreateActivity.this.getApplicationContext());
                            // CService is started after each insert attempt, whether or not the
                            // insert succeeded.
                            if(rowId != -1){
                                showShort("新建成功");
                                // The long row id is narrowed to int for the model.
                                model.setId((int)rowId);

//向前一个Activity传递数据
                                Intent data = new Intent();
                                // Read by PrivateMsgContactActivity under request code 990, which
                                // appends the model to its list; the model travels as a
                                // Serializable extra.
                                data.putExtra("result_data", model);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }else{
                                showShort("新建失败");
                            }
                        }else{
                            showShort("此号码已存在");
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    showShort("新建失败");
                }
            }
        });
    }

    // 隐藏软键盘
    private void hideSoftKey() {
        try {
            // The Handler is bound to the calling thread, the UI thread when called from onCreate,
            // and the task runs 500 ms later. Any exception while posting is ignored.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(backView.getWindowToken(), 0);
                    }
                }
            }, 500);
        } catch (Exception e) {
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key gets no special handling here; every key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                event.getRepeatCount();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        Log.i(tag, "onPause");
        // Sets fade animations and hides the keyboard using the window token of backView.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ;
        imm.hideSoftInputFromWindow(backView.getWindowToken(), 0);
        super.onPause();
    }
}
