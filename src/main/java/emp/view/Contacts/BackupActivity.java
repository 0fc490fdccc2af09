/*
 * Lets a logged-in user back up the phone's address book to the server, restore the server copy
 * onto the phone, and see a status summary. onCreate first checks the static UserSession. Without
 * both a session id and a service map it only opens the login dialog and wires nothing. With a
 * session it attaches confirm dialogs to the backup and restore rows and at once requests the sync
 * record through getStatus. Restore builds an M_Contacts request and sends it through
 * downloadContact, whose callback hands any returned people to ContactInsert; backup is handed
 * entirely to ContactInfo.
 */
package emp.view.Contacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxbg.model.RecordInBean;
import com.lansaza.communication.dxbg.model.RecordOutBean;
import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Result;

import emp.view.Contacts.util.ContactInfo;
import emp.view.Contacts.util.ContactInsert;
import emp.view.Login.R;
import emp.view.ui.LoginDialog;
import emp.view.util.TopBarIntentUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BackupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_backup);
        TopBarIntentUtil.intent(this, R.id.btn_home, null);

        // Both session values must be set; if either is missing, neither row gets a listener and
        // no status request is sent.
        if (null != UserSession.SESSION_ID
                && null != UserSession.servBeanMaps) {

            RelativeLayout beifen_rl = (RelativeLayout) findViewById(R.id.beifen_rl);
            beifen_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Backup asks for confirmation first; only the positive button starts work,
                    // and the negative button just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            BackupActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("同步提示");
                    builder.setMessage("确认要将手机通讯录备份到网络吗");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The whole backup is handed to ContactInfo's dialog; any
                                    // exception it throws is printed and otherwise ignored, so the
                                    // user sees no error message.
                                    ContactInfo ci = new ContactInfo(
                                            BackupActivity.this);
                                    try {
                                        ci.showOneFileSendDialog(BackupActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });

            RelativeLayout huifu_rl = (RelativeLayout) findViewById(R.id.huifu_rl);
            huifu_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            BackupActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("覆盖提示");
                    builder.setMessage("确认要将网络通讯录覆盖到手机吗？");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Restore request: account from the session, sync mode 11, the
                                    // current timestamp, the device id and a fixed device type,
                                    // then sent through downloadContact.
                                    M_Contacts mc = new M_Contacts();
                                    // 获取IMEI
                                    String devId = "";
                                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                    // devId stays empty when no telephony service is returned;
                                    // otherwise it takes whatever getDeviceId returns.
                                    if (null != telephonyManager) {
                                        devId = telephonyManager.getDeviceId();
                                    }
                                    mc.setAccount(UserSession.USER_NAME);
                                    mc.setSyncMode(11);
                                    mc.setSyncDate(setName());
                                    mc.setDeviceID(devId);
                                    mc.setDeviceType("Android");
                                    downloadContact(mc);
                                }
                            });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });

            // Requested on every creation, so the summary text is refreshed each time the screen
            // is opened with a session.
            getStatus();

        } else {
            LoginDialog.showLoginDialog(this);// 用户未登录
        }
    }

    /**
     * Despite its name this only returns the current local time in the pattern yyyy-MM-dd
     * HH:mm:ss, a 19-character string used as the restore request's sync date.
     */
    public String setName() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(d);
        return time;
    }

    /**
     * Posts the request to the service.SyncContacts operation with a progress message and no
     * result type, then reacts in the callback; a call that throws synchronously shows
     * conn_sys_err instead.
     */
    private void downloadContact(M_Contacts mc) {
        try {
            ConnectionTool
                    .connRetObj(
                            BackupActivity.this,
                            "service.SyncContacts",
                            "正在恢复，请稍等...",
                            mc, null,
                            new ConnCallBack() {
                                @Override
                                public void success(Object obj) {
                                    M_Result mr = (M_Result) obj;
                                    // A null or empty people list ends here silently, so nothing
                                    // is written to the phone and no message is shown.
                                    if (null != mr.getPeople()
                                            && mr.getPeople().size() > 0) {
                                        // ContactInsert's dialog receives the whole result and
                                        // does the writing; exceptions from it are printed and
                                        // swallowed.
                                        ContactInsert ci = new ContactInsert(
                                                BackupActivity.this);
                                        try {
                                            ci.showOneFileSendDialog(BackupActivity.this,
                                                    mr);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void error() {
                                    // A connection or data failure reported through the callback
                                    // shows conn_date_err.
                                    Toast.makeText(BackupActivity.this,
                                            R.string.conn_date_err,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
        } catch (Exception e1) {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 获取同步记录
     */
    private void getStatus() {
        // The record query identifies the user by the session user name and the session id.
        RecordInBean rib = new RecordInBean();
        rib.setUserNum(UserSession.USER_NAME);
        rib.setYzSign(UserSession.SESSION_ID);
        // Anonymous TypeToken subclass so the generic list type survives erasure and can be passed
        // to ConnectionTool.
        Type listRet = new TypeToken<List<RecordOutBean>>() {
            //列表数据
        }.getType();

        try {
            ConnectionTool
                    .connRetObj(
                            BackupActivity.this, "OpRecord",
                            "正在处理，请稍等...",
                            rib,
                            listRet,
                            new ConnCallBack() {
                                @Override
                                public void success(Object obj) {
                                    // Fills the status text with four lines: account, local
                                    // contact count, server contact count and last operation time.
                                    RecordOutBean rob = (RecordOutBean) obj;
                                    TextView tv = (TextView) findViewById(R.id.tv261);
                                    tv.setText("当前账号："
                                            + UserSession.USER_NAME + "\n"
                                            + "手机通讯录：" + getPhoneContactCount()
                                            + "\n" + "网络通讯录：" + rob.getCount()
                                            + "\n" + "操作时间：" + rob.getOptime());

                                }

                                @Override
                                public void error() {
                                    Toast.makeText(BackupActivity.this,
                                            "系统运行异常！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
        } catch (Exception e1) {
            Toast.makeText(this, "系统运行异常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts rows of the aggregated Contacts table, not raw contacts, and returns the number as a
     * decimal string, e.g. 42 rows yields "42"; the cursor is closed before returning.
     */
    private String getPhoneContactCount() {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        String count = cursor.getCount() + "";
        cursor.close();
        return count;
    }
}
