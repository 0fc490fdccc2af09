/*
 * An activity that lists text messages from the device's SMS store and lets the user tick some of
 * them, then writes each ticked sender's number into the firewall provider's CONTENT_URI2 table.
 * The "color" intent extra drives two things. It picks whether the inbox or all messages are
 * listed, and it sets the hold_up_rule value that addDataBase writes. Ticks are kept in both the
 * adapter's static isSelected map and selectList. Saving runs on a worker thread behind a progress
 * dialog, and a Handler on the UI thread dismisses the dialog and closes the screen once every
 * number has been handled.
 */
package emp.view.firewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.firewall.adapter.SmsAddAdapter;
import emp.view.firewall.bean.SMSBean;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.List;

public class SmsAdd extends Activity{
    /**
     * Beans the user has ticked; it is created in onCreate and then read by the worker thread in
     * saveDataBase.
     */
    private List<SMSBean> selectList;
    private ListView listView;
    private SmsAddAdapter adapter;
    private String CONTENT_URI_SMS_INBOX = "content://sms/inbox";
    private String CONTENT_URI_SMS = "content://sms";
    /**
     * The order matters because getThreadsNum reads columns by position: 2 is address, 4 is date,
     * 5 is body and 6 is read.
     */
    private String[] SMS_COLUMNS = new String[] { "_id", "thread_id",
            "address", "person", "date", "body", "read", "type",
            "service_center" };
    public ProgressDialog progressDialog;
    public Handler handler1;
    /**
     * Defaults to "5" when the intent carries no "color" extra; getThreadsNum and addDataBase both
     * branch on it.
     */
    private String color = "5";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.b_fw_sms_add);
        // This must run before getThreadsNum below, or the extra would not affect which messages
        // are listed.
        if(getIntent().getStringExtra("color")!=null){
            color = getIntent().getStringExtra("color");
        }

        Button tianjia = (Button) findViewById(R.id.tianjia_btn);
        tianjia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list is also empty when nothing has been ticked since the screen opened, so
                // nothing is saved in that case.
                if (selectList == null || selectList.size() == 0) {
                    Toast.makeText(SmsAdd.this, "请选择要添加的号码",
                            Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Failures are only printed, so the screen stays open with no message to
                        // the user.
                        saveDataBase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        listView = (ListView) findViewById(R.id.list);
        adapter = new SmsAddAdapter(this);
        List<SMSBean> list_mmt = getThreadsNum();
        adapter.assignment(list_mmt);
        selectList = new ArrayList<SMSBean>();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SMSBean cb = (SMSBean) adapter.getItem(position);
                // Each tap flips the position in the static isSelected map and adds or removes the
                // bean in selectList, so the two stay in step; notifyDataSetChanged then redraws
                // the rows.
                boolean check = SmsAddAdapter.isSelected.get(position);
                if (check) {
                    SmsAddAdapter.isSelected.put(position, false);
                    selectList.remove(cb);
                } else {
                    SmsAddAdapter.isSelected.put(position, true);
                    selectList.add(cb);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Queries the inbox when color is "5" and every SMS otherwise, copying address, date, read
     * flag and body into one SMSBean per row; it returns an empty list when the cursor is null or
     * has no rows.
     */
    public List<SMSBean> getThreadsNum() {

        SMSBean mmt;
        Cursor cursor = null;
        ContentResolver contentResolver = getContentResolver();
        List<SMSBean> list = new ArrayList<SMSBean>();
        if (color.equals("5")) {
            cursor = contentResolver.query(Uri.parse(CONTENT_URI_SMS_INBOX),
                    SMS_COLUMNS, null, null, null);
        } else {
            cursor = contentResolver.query(Uri.parse(CONTENT_URI_SMS),
                    SMS_COLUMNS, null, null, null);
        }
        if (cursor == null || cursor.getCount() == 0) {
            return list;
        }
        while (cursor.moveToNext()) {
            mmt = new SMSBean();
            mmt.setAddress(cursor.getString(2));
            mmt.setDate(cursor.getLong(4));
            mmt.setRead(cursor.getString(6));
            mmt.setMsg_snippet(cursor.getString(5));
            list.add(mmt);
        }
        return list;
    }

    public void saveDataBase() throws Exception {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("执行操作");
        progressDialog.setMessage("正在添加...");
        // The handler is built on the thread that calls saveDataBase, which is the UI thread from
        // the button click, so the dismiss and finish below run there.
        handler1 = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        Thread thread = new Thread() {
            public void run() {
                // Looper.prepare gives this worker thread a message queue so addDataBase can
                // create Toasts on it; Looper.loop at the end then runs that queue so the toasts
                // can be shown.
                Looper.prepare();
                // 再判断是否在库中
                for (SMSBean mclb : selectList) {
                    String num = mclb.getAddress();
                    // Messages with no sender address are skipped instead of being written as a
                    // rule.
                    if (num == null) {
                        continue;
                    }
                    // This strips the country prefix, so "+86123" is stored as "123" and matches
                    // numbers saved without it.
                    if (num.startsWith("+86")) {
                        num = num.substring(3);
                    }
                    addDataBase(num);
                }

                // This is sent only after the whole loop, so the dialog stays up until every
                // selected number has been processed.
                handler1.sendMessage(handler1.obtainMessage(0));
                Looper.loop();
            }
        };
        thread.start();
        // The dialog is shown on the UI thread after the worker starts; message 0 from the worker
        // dismisses it.
        progressDialog.show();

    }

    /**
     * When color is "1", this first looks for an active row for the number with rule 5; when it
     * finds one, it changes that row's rule to "1" instead of adding a row. When there is none, it
     * refuses a row that already has the same rule and otherwise inserts a new one.
     */
    private void addDataBase(String phoneNum) {
        if ("1".equals(color)) {
            // 查询是否存在的地方
            Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2,
                    null,
                    " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 5",
                    new String[] { phoneNum }, null);
            // No rule-5 row was found, so the next step checks whether the number already has a
            // row with the requested rule.
            if (c == null || c.getCount() == 0) {
                Cursor cursor = getContentResolver().query(FireWallProvider.CONTENT_URI2,
                        null,
                        " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = ?",
                        new String[] { phoneNum, color }, null);
                // An active, non-cloud row with the same number and rule already exists, so the
                // method reports failure and writes nothing.
                if (cursor != null && cursor.getCount() != 0) {
                    Toast.makeText(SmsAdd.this, "添加失败，此号码已存在",
                            Toast.LENGTH_LONG).show();
                    c.close();
                    return;
                }
                // The new row stores the number as judge_condition, with is_delete and is_cloud
                // both 0, which is the same filter the lookups above use.
                ContentValues con2 = new ContentValues();
                con2.put("hold_up_rule", color);
                con2.put("judge_condition", phoneNum);
                con2.put("is_delete", 0);
                con2.put("is_cloud", 0);
                getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
                Toast.makeText(SmsAdd.this, "添加成功", Toast.LENGTH_LONG).show();
                return;
            }
            // A rule-5 row exists; its _id is read from the first match and used to update that
            // row in place.
            c.moveToFirst();
            String id = c.getString(c.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            values.put("hold_up_rule", "1");
            getContentResolver().update(FireWallProvider.CONTENT_URI2, values,
                    " _id = " + id, null);
            c.close();
            Toast.makeText(SmsAdd.this, "添加成功", Toast.LENGTH_LONG).show();
            return;
        } else {
            // This mirrors the "1" branch: it looks for an active row with rule 1, and if one is
            // found, that row's rule is set to "5" in place. For example, with color "5" and a
            // number that has a rule-1 row, the row is switched and no insert happens.
            Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2,
                    null,
                    " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 1",
                    new String[] { phoneNum }, null);
            // No rule-1 row was found, so the method falls back to the duplicate check and insert
            // using the current color.
            if (c == null || c.getCount() == 0) {
                Cursor cursor = getContentResolver().query(FireWallProvider.CONTENT_URI2,
                        null,
                        " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = ?",
                        new String[] { phoneNum, color }, null);
                if (cursor != null && cursor.getCount() != 0) {
                    Toast.makeText(SmsAdd.this, "添加失败，此号码已存在",
                            Toast.LENGTH_LONG).show();
                    c.close();
                    return;
                }
                ContentValues con2 = new ContentValues();
                con2.put("hold_up_rule", color);
                con2.put("judge_condition", phoneNum);
                con2.put("is_delete", 0);
                con2.put("is_cloud", 0);
                getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
                Toast.makeText(SmsAdd.this, "添加成功", Toast.LENGTH_LONG).show();
                return;
            }
            // The first matching rule-1 row is the one changed; any further matches keep their
            // rule.
            c.moveToFirst();
            String id = c.getString(c.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            values.put("hold_up_rule", "5");
            getContentResolver().update(FireWallProvider.CONTENT_URI2, values,
                    " _id = " + id, null);
            c.close();
            Toast.makeText(SmsAdd.this, "添加成功", Toast.LENGTH_LONG).show();
            return;
        }

    }
}
