/*
 * Shows the stored contacts in a list and lets the user add contacts, either by picking phone
 * contacts or by typing one in. Each onResume reloads all contacts on a background thread through
 * the application's contact database service. A fresh adapter is then installed on the UI thread,
 * and a loading view is shown meanwhile. The add dialog starts one of two activities for a result:
 * request code 990 returns one new contact, which is appended to the adapter, while 998 triggers a
 * full reload. A user without a session name is sent to the login screen instead.
 */
package com.emp.merge.activity.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.emp.merge.activity.subtitle.adapter.PrivateMsgContactAdapter;
import com.emp.merge.activity.tcontact.ContactSelecedActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.login.Login;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.model.PrivateMsgThreadModel;
import com.google.gson.Gson;

import emp.view.Login.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信箱联系人列表显示主界面
 */
public class PrivateMsgContactActivity extends BaseActivity {
    public static final String tag = PrivateMsgContactActivity.class.getSimpleName();
    /**
     * Item order matters: index 0 and index 1 map to the cases in the switch of
     * showItemLongClickedDialog.
     */
    private static final String[] ACTION_ARRAY_LONG_CLICKED = new String[]{"尝试解密", "删除"};
    /**
     * Index 0 picks from phone contacts with request code 998; index 1 opens manual creation with
     * request code 990.
     */
    private static final String[] ACTION_ARRAY_SETTINGS = new String[]{"从手机联系人添加", "手动添加"};

    private View loadingView = null;
    private ListView listView;
    private View backView = null;

    /**
     * Replaced by a new instance on every load, so items added to the old adapter are replaced by
     * the database contents at the next reload.
     */
    private PrivateMsgContactAdapter mAdapter;
    /**
     * Assigned in the load callback, which may run off the UI thread, and passed to the contact
     * picker so it can see existing entries. It stays null until the first load finishes.
     */
    private List<PrivateMsgContactModel> listModels = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.private_msg_contact);

        loadingView = findViewById(R.id.loading_textview);
        backView = findViewById(R.id.btn_left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog(ACTION_ARRAY_SETTINGS);
            }
        });

        listView = (ListView) findViewById(R.id.listview);

        // With no user name, the screen starts login and finishes; getViewData checks the name
        // again, so no load starts without one.
        if(TextUtils.isEmpty(UserSession.USER_NAME)){
            IntentUtil.intentSysDefault(this, Login.class, null);
            finish();
        }
    }

    //初始化界面数据
    private void getViewData(){
        if(!TextUtils.isEmpty(UserSession.USER_NAME)){
            showLoadingView();
            try{
                // The query starts from a worker thread. onFinished and onError may arrive on
                // whatever thread the service uses, so both post their UI work through
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
            MyApplication.getInstance().getPrivateMsgContactDBService().queryAllDatas(new ResponseCallBack() {
                @Override
                public void onFinished(Object object) {
                    // Unchecked cast: the service is expected to deliver a List of contact models.
                    listModels = (List<PrivateMsgContactModel>) object;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built on each load instead of updating the old one.
                            mAdapter = new PrivateMsgContactAdapter(PrivateMsgContactActivity.this, listModels);
                            listView.setAdapter(mAdapter);
                            hideLoadingView();
                        }
                    });
                }

                @Override
                public void onError() {
                    super.onError();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingView();
                            showShort("加载失败");
                        }
                    });
                }
            });

                    }
                }).start();
            }catch (Exception e){
                // Only reached if creating or starting the thread fails; errors from the query
                // itself arrive through onError.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingView();
                        showShort("加载失败");
                    }
                });
            }
        }
    }

    /**
     * Posts through runOnUiThread so it can be called from any thread; on the UI thread the task
     * runs at once.
     */
    private void showLoadingView(){
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void hideLoadingView(){
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //长按listitem，弹出此holdItem操作列表
    private void showItemLongClickedDialog(final PrivateMsgThreadModel msgThreadModel, final int position) {
        // Option 0 serializes the adapter's item at position to JSON under intent_data and opens
        // the details screen. Option 1 deletes the thread row by the id of the passed model, then
        // removes the same position from the adapter. Model and position are captured when the
        // dialog is built, so they must still refer to the same item when an option is chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setItems(ACTION_ARRAY_LONG_CLICKED, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    Map<String, String> map = new HashMap<String, String>();

                                    PrivateMsgThreadModel threadModel = (PrivateMsgThreadModel) mAdapter.getItem(position);
                                    if (threadModel != null) {
                                        map.put("intent_data", new Gson().toJson(threadModel));
                                        IntentUtil.intentSysDefault(PrivateMsgContactActivity.this,
                                                PrivateMsgItemDetailsActivity.class, map);
                                    }


                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                try {
                                    // The delete runs on the UI thread, and the adapter changes
                                    // only if it returns without throwing.
                                    MyApplication.getInstance().getPrivateMsgThreadDBService()
                                            .deleteOneById("" + msgThreadModel.getId());
                                    mAdapter.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    showShort("删除成功");
                                }catch (Exception e){
                                    e.printStackTrace();
                                    showShort("删除失败");
                                }

                                break;
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        // Tapping outside the dialog dismisses it without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

	//选择添加联系人方式的对话框
    private void showActionDialog(String[] itemsArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this).setItems(itemsArray,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent contactIntent = new Intent(PrivateMsgContactActivity.this, ContactSelecedActivity.class);
                                // The list is cast to Serializable for the extra, so the list
                                // object returned by the service must implement Serializable; with
                                // no contacts the extra is left out.
                                if(listModels != null && listModels.size() > 0){
                                    contactIntent.putExtra("list_models", (Serializable) listModels);
                                }
                                startActivityForResult(contactIntent,998);
                                break;

                            case 1:
                                Intent createIntent = new Intent(PrivateMsgContactActivity.this,
                                        PrivateMsgContactCreateActivity.class);
                                startActivityForResult(createIntent, 990);
                                break;

                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as the user backing out, are ignored. Android
        // delivers this before onResume, which reloads the whole list as well.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 990:
                    try {//手动增加联系人
                        // Expects the result of PrivateMsgContactCreateActivity: the saved model,
                        // with its new row id, under result_data.
                        if (data != null && data.hasExtra("result_data")) {
                          PrivateMsgContactModel model = (PrivateMsgContactModel) data.getSerializableExtra("result_data");
                            if (model != null) {
                                mAdapter.add(model);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 998:
                    try {//从手机联系人增加联系人
                            // Picked contacts are not returned in data; the list is reloaded from
                            // the database instead.
                            getViewData();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is not handled here, so every key, back included, keeps its default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Log.i(tag, "onPause");
        // Sets fade animations for the current transition and hides the keyboard using the window
        // token of backView, which belongs to this activity's window.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ;
        imm.hideSoftInputFromWindow(backView.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list after returning from the other screens.
        getViewData();
        super.onResume();
    }
}
