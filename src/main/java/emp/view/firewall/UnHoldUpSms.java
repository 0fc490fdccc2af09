/*
 * A screen that shows inbox messages, newest first, and lets the user tick any number of them and
 * report each one to a remote "sendFhqMessage" service. An AsyncQueryHandler loads the inbox off
 * the UI thread. Its onQueryComplete turns each row into a SendFhqMessageBean with the "+86"
 * prefix removed and the date formatted, then installs the adapter and the tick listener. When the
 * server accepts a report, a matching record is added to the firewall provider's CONTENT_URI1
 * table.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.MyDateUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;

import emp.view.Login.R;
import emp.view.firewall.adapter.UnHoldUpSmsAdapter;
import emp.view.firewall.database.FireWallProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//此界面是未被拦截的短信
public class UnHoldUpSms extends Activity{
    private ListView personList;
    /**
     * Formats message timestamps as "yyyy-MM-dd HH:mm:ss"; it is set in onCreate before the query
     * starts, so it is ready in onQueryComplete.
     */
    private SimpleDateFormat formatter;
    private UnHoldUpSmsAdapter adapter;
    private List<SendFhqMessageBean> beanList;
    /**
     * This list is created only when the inbox query returns rows, so it stays null for an empty
     * inbox and the report button then shows its prompt.
     */
    private List<SendFhqMessageBean> selectList;
    private AsyncQueryHandler asyncQuery;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.b_fw_unholdup_sms);
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        personList = (ListView) findViewById(R.id.list);
        // The handler must exist before init() calls startQuery on it.
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        // 初始化收件箱短信数据
        init();

        Button jubao_btn = (Button) findViewById(R.id.jubao_btn);
        jubao_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectList == null || selectList.size() == 0) {
                    Toast.makeText(UnHoldUpSms.this, "请选择要举报的信息",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Each ticked message is sent as its own request; a failure for one is printed
                    // and the loop moves on to the next.
                    for (SendFhqMessageBean sb : selectList) {
                        try {
                            reportIt(sb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void init() {
        Uri uri = Uri.parse("content://sms/inbox");
        // Token 0 and a null cookie are passed, and onQueryComplete does not check either; rows
        // arrive sorted by date, newest first.
        asyncQuery.startQuery(0, null, uri, null, null, null, " date DESC");
    }

    /**
     * This replaces the adapter and reattaches the click listener, which toggles both the static
     * isSelected map and selectList by position.
     */
    private void setAdapter(List<SendFhqMessageBean> list) {
        adapter = new UnHoldUpSmsAdapter(this, list);
        personList.setAdapter(adapter);

        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SendFhqMessageBean cb = (SendFhqMessageBean) adapter.getItem(position);
                boolean check = UnHoldUpSmsAdapter.isSelected.get(position);
                if (check) {
                    UnHoldUpSmsAdapter.isSelected.put(position, false);
                    selectList.remove(cb);
                } else {
                    UnHoldUpSmsAdapter.isSelected.put(position, true);
                    selectList.add(cb);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void reportIt(final SendFhqMessageBean sfmb) throws Exception {
        // The bean is stamped with the logged-in user name before it is sent.
        sfmb.setUserNum(UserSession.USER_NAME);
        ConnectionTool.connRetObj(this, "sendFhqMessage", "信息读取中...", sfmb,
                DescsBean.class, new ConnCallBack() {
                    @Override
                    public void success(Object obj) throws Exception {
                        DescsBean db = (DescsBean) obj;
                        // A desc of 0 counts as success; any other value shows the failure toast
                        // and writes nothing locally.
                        if (db.getDesc() == 0) {
                            Toast.makeText(UnHoldUpSms.this, "举报成功", Toast.LENGTH_SHORT).show();
                            // The local record keeps the mobile number, the current time from
                            // MyDateUtil and the message body, with is_delete and is_report both
                            // set to 1.
                            ContentValues con1 = new ContentValues();
                            con1.put("phone_num", sfmb.getMobile());
                            con1.put("date", MyDateUtil.getLongDate());
                            con1.put("content", sfmb.getMessage());
                            con1.put("is_delete", 1);
                            con1.put("is_report", 1);
                            getContentResolver().insert(FireWallProvider.CONTENT_URI1, con1);
                        } else {
                            Toast.makeText(UnHoldUpSms.this, "举报失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // An empty result from the call is ignored without any message.
                    @Override
                    public void isNull(Context context) {

                    }

                    @Override
                    public void error() {
                        Toast.makeText(UnHoldUpSms.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {
        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // When the cursor is null or empty, nothing is built and no adapter is set, so the
            // list stays blank.
            if (cursor != null && cursor.getCount() > 0) {
                beanList = new ArrayList<SendFhqMessageBean>();
                selectList = new ArrayList<SendFhqMessageBean>();
                cursor.moveToFirst();
                // Rows are read by position from 0 to getCount()-1; columns are found by name
                // because the query used a null projection.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    SendFhqMessageBean sfmb = new SendFhqMessageBean();
                    sfmb.setMessage(cursor.getString(cursor.getColumnIndex("body")));
                    String num = cursor.getString(cursor.getColumnIndex("address"));
                    // For example, "+86123" becomes "123", matching the prefix handling used when
                    // numbers are added to the firewall.
                    if (num.startsWith("+86")) {
                        num = num.substring(3);
                    }
                    sfmb.setMobile(num);
                    // The provider's date is in epoch milliseconds, so it is parsed to a long and
                    // reformatted; for example, a date of 0 is shown as the epoch instant in the
                    // device's time zone.
                    sfmb.setTime(cursor.getString(cursor.getColumnIndex("date")));
                    String date = sfmb.getTime();
                    Date d = new Date(Long.parseLong(date));
                    sfmb.setTime(formatter.format(d));
                    beanList.add(sfmb);
                }
                if (beanList.size() > 0) {
                    setAdapter(beanList);
                }
            }
        }
    }
}
