/*
 * Lets a logged-in user send a prepared SMS to several numbers through the server, either at once
 * or at a chosen date and time slot. onCreate reads the numbers, text and two flags from the
 * Intent, and init fills a 30-day date spinner locally and a time-slot spinner from the server's
 * "QueryTime" call. The timed-send button switches its own label and the time panel's visibility,
 * and send later reads that label to choose immediate (0) or timed (1) mode. After the server
 * accepts the request, each recipient is logged to the local send-count database and the page
 * finishes with RESULT_OK.
 */
package emp.view.businessContacts;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.emp.merge.application.MyApplication;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.publicService.model.CommitTimeSendBean;
import com.lansaza.communication.publicService.model.QueryTimeBean;

import emp.view.Login.R;
import emp.view.bean.MsgSendCountBean;
import emp.view.ui.LoginDialog;
import emp.view.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 远程发送短信页面
 *
 */
public class RemoteSendSms extends BaseBusinessContacts implements View.OnClickListener{
    
    private Button fixedTimeSend;
    private Button send;
    
    private LinearLayout showTime;
    private Spinner spinner0;
    private Spinner spinner1;
    
    /**
     * Recipient numbers, split from the "phoneNum" extra on the literal "UUU", so "aUUUb" gives
     * two entries.
     */
    private String[] tels;
    private String message;
    /**
     * Both start as "" but onCreate overwrites them with the Intent extras, and send maps them to
     * integer codes.
     */
    private String sendFlag = "";
    private String txlType = "";
    
    /**
     * time1 holds the picked "yyyy-MM-dd" date and time2 the picked slot text; both are re-read on
     * every send.
     */
    private String time1;
    private String time2;
    
    private List<String> dates;
    /**
     * Slot beans from "QueryTime"; spinner1 shows their getTime() values in the same order.
     */
    private List<QueryTimeBean> qts;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x_bc_remote_send_sms);
        
        // Both the numbers and the text are required; if either is missing a toast is shown,
        // bask() closes the page, and the return keeps init from running without data.
        if(getIntent().getStringExtra("phoneNum") != null && getIntent().getStringExtra("neirong") != null){
            
        }else{
            Toast.makeText(RemoteSendSms.this, "数据初始失败，请重新选择！", Toast.LENGTH_LONG).show();
            bask();
            return;
        }
        
        tels = getIntent().getStringExtra("phoneNum").split("UUU");
        message = getIntent().getStringExtra("neirong");
        sendFlag = getIntent().getStringExtra("sendFlag");
        txlType = getIntent().getStringExtra("txlType");
        
        init();
    }
    
    
    /**
     * init 初始化
     */
    private void init(){
        initTopReturnHome();
        
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);
        fixedTimeSend = (Button) findViewById(R.id.fixedTimeSend);
        fixedTimeSend.setOnClickListener(this);
        spinner0 = (Spinner) findViewById(R.id.spinner0);
        initSpinner0();
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        showTime = (LinearLayout) findViewById(R.id.showTime);
        
        try{
            // Asynchronous: the slot spinner is filled only in success. A failed request or a
            // thrown exception closes the page, because send needs a slot in every mode.
            ConnectionTool.connRetObj(RemoteSendSms.this, "QueryTime", "正在获取可用时段，请稍等...", UserSession.USER_NAME, null, new ConnCallBack() {
                @Override
                public void success(Object obj) throws Exception {
                    qts = (List<QueryTimeBean>) obj;
                    
                    final List<String> list = new ArrayList<String>();
                    for(int i = 0; i < qts.size(); i++){
                        list.add(qts.get(i).getTime());
                    }
                    
                    ArrayAdapter<String> aaAdapter = new ArrayAdapter<String>(RemoteSendSms.this, android.R.layout.simple_spinner_item , list);
                    aaAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                    spinner1.setAdapter(aaAdapter);
                }
                @Override
                public void error() {
                    Toast.makeText(RemoteSendSms.this, "时段获取失败，请稍后再试...", Toast.LENGTH_LONG).show();
                    bask();
                }
            }); 
        }catch (Exception e) {
            Toast.makeText(RemoteSendSms.this, "时段获取失败，请稍后再试...", Toast.LENGTH_LONG).show();
            bask();
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // 判断用户是否登陆
        switch (v.getId()) {
            case R.id.send:
                if(LoginDialog.IsLogin()) {
                        // The button label acts as the mode flag. While it still reads "定时发送", the
                        // time panel is hidden and send(0) sends now; once toggled to "取消定时",
                        // send(1) adds the date and slot.
                        if(("定时发送").equals(fixedTimeSend.getText().toString())){
                            send(0);
                        }else{
                            send(1);
                        }
                } else {
                    LoginDialog.InquiryLoginDialog(RemoteSendSms.this);
                }
                
                break;
           case R.id.fixedTimeSend:
                
                // Only switches the label and panel; nothing is sent here.
                if(LoginDialog.IsLogin()) {
                    if(("定时发送").equals(fixedTimeSend.getText().toString())){
                        fixedTimeSend.setText("取消定时");
                        showTime.setVisibility(View.VISIBLE);
                    }else{
                        fixedTimeSend.setText("定时发送");
                        showTime.setVisibility(View.GONE);
                    }
                }else {
                    LoginDialog.InquiryLoginDialog(RemoteSendSms.this);
                }
                
                break;
            default:
                break;
        }
    }
    
    private void initSpinner0(){
        dates = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Builds 30 consecutive days starting today. Calendar.add rolls over month and year ends,
        // so a 31st is followed by the 1st of the next month.
        for(int i = 0; i < 30; i++){
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            
            // MONTH is 0-based, hence +1. Zero-padding month and day keeps every entry exactly 10
            // characters, which send checks.
            dates.add(year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (day < 10 ? "0" + day : day));
            
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        ArrayAdapter<String> aaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dates);
        aaAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner0.setAdapter(aaAdapter);
    }
    
    private void send(final int flag){
        try{
            // Both spinners are validated even for immediate sends: the date must be 10 characters
            // and the slot exactly 11. Otherwise a toast is shown and no request is made.
            time1 = spinner0.getSelectedItem().toString();
            if(time1.length() != 10){
                Toast.makeText(RemoteSendSms.this, "时间选择有误，请重新选择！", Toast.LENGTH_LONG).show();
            }else{
                time2 = spinner1.getSelectedItem().toString();
                if(time2.length() != 11){
                    Toast.makeText(RemoteSendSms.this, "时段选择有误，请重新选择！", Toast.LENGTH_LONG).show();
                }else{
                    
                    // Removes the dashes, so "yyyy-MM-dd" becomes "yyyyMMdd". For a timed send,
                    // the 11-character slot text is appended to form the request time.
                    String[] ts = time1.split("-");
                    
                    CommitTimeSendBean cts = new CommitTimeSendBean();
                    cts.setUserNum(UserSession.USER_NAME);
                    cts.setYzSign(UserSession.SESSION_ID);
                    cts.setLxrNumbers(tels);
                    cts.setMessage(message);
                    if(flag == 1){
                        cts.setTime(ts[0] + ts[1] +ts[2] + time2);
                    }
                    cts.setSendType(flag);
                    // An empty or "0" sendFlag maps to 0, and any other value maps to 1.
                    if(sendFlag.equals("") || sendFlag.equals("0")){
                        cts.setSendFlag(0);
                    }else{
                        cts.setSendFlag(1);
                    }
                    // "2" maps to 2 and "0" to 0; any other value, including "", maps to 1.
                    if(txlType.equals("2")){
                        cts.setTxlType(2);
                    }else if(txlType.equals("0")){
                        cts.setTxlType(0);
                    }else{ 
                        cts.setTxlType(1);
                    }
                    
                    // Posts the request to "CommitTimeSend" and parses the reply as DescsBean;
                    // only the progress text depends on the mode.
                    ConnectionTool.connRetObj(RemoteSendSms.this, "CommitTimeSend", flag == 0 ? "正在为您发送短信，请稍等..." : "正在为您上传短信，请稍等...", cts, DescsBean.class, new ConnCallBack() {
                        @Override
                        public void success(Object obj) throws Exception {
                            DescsBean descsBean = (DescsBean) obj;
                            // A desc of 0 means accepted: the recipients are logged and the page
                            // closes with RESULT_OK. Any other code shows the server's descstr and
                            // keeps the page open for another try.
                            if(descsBean.getDesc() == 0){
                                Toast.makeText(RemoteSendSms.this, flag == 0 ? "超信宝发送成功" : "上传成功", Toast.LENGTH_SHORT ).show();
                                insertSendMessageToDB(UserSession.USER_NAME, tels);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(RemoteSendSms.this, descsBean.getDescstr(), Toast.LENGTH_SHORT ).show();
                            }
                        }
                        @Override
                        public void error() {
                            Toast.makeText(RemoteSendSms.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT ).show();
                        }
                    });
                }
            }
        }catch (Exception e) {
            // Exceptions while reading the selections or building the request are only printed, so
            // the user sees no message.
            e.printStackTrace();
        }
    }
    
    /**
     * insertSendMessageToDB 发送消息插入到数据库，用于统计短信消息的数据
     */
    private void insertSendMessageToDB(String sourcePhone, String destPhone[]){
        try {
            // Writes one MsgSendCountBean per recipient, stamped with the current time and using
            // the device id in two fields. A null or empty array writes nothing, and an exception
            // stops the remaining rows without notice.
            if(destPhone != null && destPhone.length > 0){
                for (int i = 0; i < destPhone.length; i++) {
                    MsgSendCountBean msgSendCountBeans = new MsgSendCountBean("",
                            UserSession.USER_NAME, destPhone[i],
                            Utils.getDeviceId(getApplicationContext()),
                            Utils.getDeviceId(getApplicationContext()),
                            2, 1, System.currentTimeMillis(), 0);
                    MyApplication.getInstance().getMsgCountDBService()
                            .insertMsgSendCountBean(msgSendCountBeans);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Closes the page with RESULT_OK, the same result the successful send path reports.
     */
    private void bask(){
        setResult(RESULT_OK);
        finish();
    }
}
