/*
 * Shows one phone contact, passed in as JSON under the "contactbean" extra, by querying the
 * Android contacts provider for up to three phone numbers (each with call and SMS buttons), the
 * last email address found, a group name and the contact photo. onCreate does every lookup and
 * every wiring step, but only when that extra is present. getGroupName also stores the raw contact
 * id and group id in fields that the group row's click handler later forwards. Edit and delete are
 * offered from a drop-down PopMenu, an inflated popup window and a grid of action tiles. Editing
 * starts the system editor with request code 1088, and onActivityResult returns to ContactHome
 * when the edit succeeds.
 */
package emp.view.Contacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.PopMenu;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.view.Login.Home;
import emp.view.Login.HomeMetroBean;
import emp.view.Login.R;
import emp.view.autoanswer.AutoAnswerHome;
import emp.view.bean.ContactBean;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.signature.SigManagerToSelectContact;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * cb and nearly every view field are assigned only inside onCreate's "contactbean" branch, so
 * without that extra the layout shows unbound views and the option button has no listener.
 */
public class ContactDetails extends BaseActivity {

    /**
     * Log tag used by hideSoftkey and onActivityResult.
     */
    public static final String tag = ContactDetails.class.getSimpleName();

    private TextView PhoneNum_id;
    private TextView DisplayName_id;
    /**
     * Contact parsed from the intent JSON; its contact id is the key for every provider query in
     * this class.
     */
    private ContactBean cb;
    private ImageView send_email;
    private ImageView iv_head;
    /**
     * Filled by getHead and shown in iv_head; it can be null when the contact has no photo, and
     * onDestroy recycles it.
     */
    private Bitmap contactPhoto;
    private View deleteContact = null;
    private View editContact = null;
    private View sub_group;
    /**
     * Set by getGroupName only after a raw contact id is found; an early return leaves it
     * unchanged.
     */
    private String sub_raw_id;
    /**
     * Set by getGroupName only when a group membership row exists, otherwise null; the group row
     * click forwards it to CustomGroupManage as "groupid".
     */
    private String sub_group_id;
    private TextView tv_email;

    private ImageView call;
    private ImageView call2, call3;
    private ImageView sms, sms2, sms3;
    private Button topBarOption;
    private PopupWindow popWindow;
    private View pupWindowLayout;
    private TextView phone_num1, phone_num2, phone_num3;
    /**
     * Phone numbers keyed 0, 1, 2… in cursor order by getPhoneMap; the screen shows keys 0 to 2
     * only.
     */
    private Map<Integer, String> pMap;
    private TextView group_name;
    /**
     * Value of the "groupid" extra; edit actions parse it as a long when it is non-empty and pass
     * 0 otherwise.
     */
    private String groupId = null;
    private RelativeLayout rl_phone2;
    private RelativeLayout rl_phone3;
    private GridView gridview;
    private ContactGridAdapter adapter;
    private List<HomeMetroBean> hmbList;

    PopMenu popMenu;

    /**
     * Positions follow the order passed to popMenu.addItems: 0 is edit and 1 is delete, and the
     * menu is dismissed after either choice.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0://编辑
                    if (cb != null) {
                        if (!TextUtils.isEmpty(groupId)) {
                            editContact(Long.parseLong(groupId), cb);
                        } else {
                            editContact(0, cb);
                        }
                    }
                    break;
                case 1://删除
                    if (cb != null) {
                        // The id is turned into a String here because deleteContact parses it back
                        // with Long.parseLong.
                        String contactsID = String.valueOf(cb.getContactId());
                        deleteContact(contactsID);
                    }
                    break;
            }
            popMenu.dismiss();
        }
    };
    RelativeLayout sms_sign_rl;
    ImageView share_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_contact_details2);
        findViewById(R.id.btn_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.intentSysDefault(ContactDetails.this, Home.class, null);
            }
        });

        // Read outside the contactbean branch, so groupId is set even when no contact was passed.
        groupId = getIntent().getStringExtra("groupid");
        // All lookups and listeners below run only when the extra is present.
        if (getIntent().getStringExtra("contactbean") != null) {
            Log.e("contactbean", getIntent().getStringExtra("contactbean"));
            String data = getIntent().getStringExtra("contactbean");
            // Uses the shared Gson instance; the same instance serializes cb again when the group
            // row is clicked.
            cb = SystemTool.gson.fromJson(data, ContactBean.class);

            DisplayName_id = (TextView) findViewById(R.id.DisplayName_id);
            DisplayName_id.setText(cb.getDisplayName());
            PhoneNum_id = (TextView) findViewById(R.id.PhoneNum_id);
            PhoneNum_id.setText(cb.getPhoneNum());

            // The contact id is passed as a String because the query uses it as a selection
            // argument.
            pMap = getPhoneMap(cb.getContactId() + "");
            rl_phone2 = (RelativeLayout) findViewById(R.id.rl_phone2);
            // Rows 2 and 3 start hidden and are shown only when the map has more than one or more
            // than two entries. For example, a contact with two numbers shows rl_phone2 but not
            // rl_phone3; a fourth number is never displayed.
            rl_phone2.setVisibility(View.GONE);
            rl_phone3 = (RelativeLayout) findViewById(R.id.rl_phone3);
            rl_phone3.setVisibility(View.GONE);
            // With no numbers, phone_num1 keeps its layout text and the first call and SMS buttons
            // get no listener.
            if (pMap != null && pMap.size() > 0) {
                phone_num1 = (TextView) findViewById(R.id.phone_num1);
                phone_num1.setText(pMap.get(0));

                call = (ImageView) findViewById(R.id.btn_call);
                call.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String toPhone = pMap.get(0);
                        // ACTION_CALL dials at once instead of opening the dialer, which on
                        // Android needs the CALL_PHONE permission.
                        Uri uri = Uri.parse("tel:" + toPhone);
                        Intent it = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(it);
                    }
                });

                sms = (ImageView) findViewById(R.id.btn_sms);
                sms.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The thread id is looked up at click time and is "" when no SMS matches
                        // the number; MessageBoxList gets both the number and that id.
                        String threadId = getSMSThreadId(pMap.get(0));
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("phoneNumber", pMap.get(0));
                        map.put("threadId", threadId);
                        IntentUtil.intentSysDefault(ContactDetails.this, MessageBoxList.class,
                                map);
                    }
                });

                if (pMap.size() > 1) {
                    rl_phone2.setVisibility(View.VISIBLE);
                    phone_num2 = (TextView) findViewById(R.id.phone_num2);
                    phone_num2.setText(pMap.get(1));

                    call2 = (ImageView) findViewById(R.id.btn_call2);
                    call2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String toPhone = pMap.get(1);
                            Uri uri = Uri.parse("tel:" + toPhone);
                            Intent it = new Intent(Intent.ACTION_CALL, uri);
                            startActivity(it);
                        }
                    });
                    sms2 = (ImageView) findViewById(R.id.btn_sms2);
                    sms2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String threadId = getSMSThreadId(pMap.get(1));
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("phoneNumber", pMap.get(1));
                            map.put("threadId", threadId);
                            IntentUtil.intentSysDefault(ContactDetails.this, MessageBoxList.class,
                                    map);
                        }
                    });

                    if (pMap.size() > 2) {
                        rl_phone3.setVisibility(View.VISIBLE);
                        phone_num3 = (TextView) findViewById(R.id.phone_num3);
                        phone_num3.setText(pMap.get(2));

                        call3 = (ImageView) findViewById(R.id.btn_call3);
                        call3.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String toPhone = pMap.get(2);
                                Uri uri = Uri.parse("tel:" + toPhone);
                                Intent it = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(it);
                            }
                        });
                        sms3 = (ImageView) findViewById(R.id.btn_sms3);
                        sms3.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String threadId = getSMSThreadId(pMap.get(2));
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("phoneNumber", pMap.get(2));
                                map.put("threadId", threadId);
                                IntentUtil.intentSysDefault(ContactDetails.this,
                                        MessageBoxList.class, map);
                            }
                        });
                    }
                }
            }

            // Declared final so the email click listener can capture it; getEmail returns the last
            // email row, or "" when there is none.
            final String email = getEmail(cb.getContactId() + "");
            tv_email = (TextView) findViewById(R.id.emailaddress);
            tv_email.setText(email);

            send_email = (ImageView) findViewById(R.id.send_email);
            send_email.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_SEND with type message/rfc822 targets mail apps, and the chooser lets
                    // the user pick one; subject and body are blank.
                    final Intent testintent = new Intent(Intent.ACTION_SEND);
                    final String[] tos = {
                        email
                    };
                    testintent.putExtra(Intent.EXTRA_EMAIL, tos);
                    testintent.putExtra(Intent.EXTRA_TEXT, "");
                    testintent.putExtra(Intent.EXTRA_SUBJECT, "");
                    testintent.setType("message/rfc822");
                    startActivity(Intent.createChooser(testintent, "发送"));
                }
            });

            // Must run before the group row can be clicked, because it is what sets sub_group_id
            // and sub_raw_id.
            String g_name = getGroupName(cb.getContactId() + "");
            group_name = (TextView) findViewById(R.id.group_name);
            group_name.setText(g_name);
            // show contact header
            getHead(cb.getContactId() + "");
            // getHead has already filled contactPhoto; a null bitmap leaves the image view empty.
            iv_head = (ImageView) findViewById(R.id.head);
            iv_head.setImageBitmap(contactPhoto);

            sub_group = findViewById(R.id.group_divide);
            // Opens CustomGroupManage with the group id, the contact id and cb serialized again to
            // JSON, then finishes this screen.
            sub_group.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("groupid", sub_group_id);
                    map.put("contactsID", cb.getContactId() + "");
                    String data = SystemTool.gson.toJson(cb);
                    map.put("contactbean", data);
                    IntentUtil.intentSysDefault(ContactDetails.this, CustomGroupManage.class, map);
                    ContactDetails.this.finish();
                }

            });
            sms_sign_rl = (RelativeLayout) findViewById(R.id.sms_sign_rl);
            sms_sign_rl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both a session id and the service map must be non-null to open signature
                    // management; otherwise the login dialog is shown. Grid tile 2 applies the
                    // same check.
                    if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
                        IntentUtil.intentSysDefault(ContactDetails.this,
                                SigManagerToSelectContact.class, null);
                    } else {
                        LoginDialog.showLoginDialog(ContactDetails.this);
                    }
                }
            });
            // 分享
            share_icon = (ImageView) findViewById(R.id.share_icon);
            // Behaves like grid tile 1: it clears UserSession.CHECK and contactData, then opens
            // NewSMSActivity prefilled with the name followed by one phone line per number.
            share_icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    UserSession.CHECK = false;
                    UserSession.contactData = null;
                    map.put("content",
                            "姓名：" + cb.getDisplayName() + getPhoneNumbers(cb.getContactId() + ""));
                    IntentUtil.intentSysDefault(ContactDetails.this, NewSMSActivity.class, map);

                }
            });
            // initMetroView assigns topBarOption, so it must run before the option button's
            // listener is set below.
            initMetroView();
            initPopupWindow();
            popMenu = new PopMenu(ContactDetails.this);
            // Icons and labels are paired by index and must stay in step with the positions
            // handled by popmenuItemClickListener.
            popMenu.addItems(new Integer[] {
                    R.drawable.extra_modify, R.drawable.extra_delete
            }, new String[] {
                    "编辑", "删除"
            });
            popMenu.setOnItemClickListener(popmenuItemClickListener);
            topBarOption.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    popMenu.showAsDropDown(v);
                }
            });
        }
    }

    /**
     * Builds the contact URI from the numeric id and decodes the provider's photo stream into
     * contactPhoto; a non-numeric id makes Long.parseLong throw.
     */
    private void getHead(String contactId) {
        // Get the content resolver instance for this context
        ContentResolver cr = this.getContentResolver();
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId));

        // This provider call gives null when the contact has no photo, and contactPhoto then ends
        // up without a bitmap.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        contactPhoto = BitmapFactory.decodeStream(input);
    }

    // popupwindows
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled: it closes the popup if it is showing,
        // otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != popWindow && popWindow.isShowing()) {
                popWindow.dismiss();
            } else {
                this.finish();
            }
        }
        // Returns false for every key, so no key event is marked as consumed here.
        return false;
    }

    /**
     * Inflates the edit/delete layout into a wrap-content PopupWindow. The background drawable,
     * together with outside-touchable and focusable, lets a touch outside or the back key close
     * it.
     */
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pupWindowLayout = mLayoutInflater.inflate(R.layout.pop_window_contact_edit, null);
        popWindow = new PopupWindow(pupWindowLayout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setAnimationStyle(android.R.style.Animation_Toast);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);

        editContact = pupWindowLayout.findViewById(R.id.edit_layout);
        deleteContact = pupWindowLayout.findViewById(R.id.delete_layout);

        // Dismisses the popup before launching the editor so it does not stay over the screen; the
        // groupId handling matches the PopMenu edit item.
        editContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popWindow && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                if (cb != null) {
                    if (!TextUtils.isEmpty(groupId)) {
                        editContact(Long.parseLong(groupId), cb);
                    } else {
                        editContact(0, cb);
                    }
                }
            }
        });
        // Dismisses the popup, then asks for confirmation through deleteContact.
        deleteContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popWindow && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                if (cb != null) {
                    String contactsID = String.valueOf(cb.getContactId());
                    deleteContact(contactsID);
                }
            }
        });
    }

    // delete one contact
    private void deleteContact(final String contactsID) {
        new AlertDialog.Builder(ContactDetails.this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("是否删除此联系人")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri deleteUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
                                Long.parseLong(contactsID));
                        Uri lookupUri = Contacts.getLookupUri(
                                ContactDetails.this.getContentResolver(), deleteUri);

                        // The toast and navigation below run after this check whether or not the
                        // delete branch was taken.
                        if (lookupUri != Uri.EMPTY) {
                            ContactDetails.this.getContentResolver().delete(deleteUri, null, null);
                        }
                        Toast.makeText(ContactDetails.this, "该联系人已经被删除.", Toast.LENGTH_SHORT).show();
                        IntentUtil.intentSysDefault(ContactDetails.this, ContactHome.class, null);

                        ContactDetails.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    private void editContact(long groupId, ContactBean contactBean) { // 调用startActivityForResult方法启动系统的编辑联系人界面，这里使用了ContactsContract.Contacts.CONTENT_URI
        // 来获取联系人信息，然后传入系统中的联系人应用完成联系人的编辑。
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactBean.getContactId())));
            // 1088 is the request code that onActivityResult matches to handle the editor's
            // result.
            startActivityForResult(intent, 1088);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when no app handles ACTION_EDIT for the contact URI, or when building the
            // intent fails.
            Toast.makeText(this, "未找到可用编辑应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for the focused view. If nothing has focus, getCurrentFocus returns
     * null, and the resulting exception is caught and logged instead of crashing.
     */
    private void hideSoftkey() {

        // 隐藏软键盘
        try {
            InputMethodManager m = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e(tag, "Error when hideSoftkey.", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor launched by editContact is handled here; every request code is still
        // passed to super afterwards.
        if (requestCode == 1088) {

            Log.e(tag, resultCode + " data " + data);

            if (resultCode == RESULT_OK) {
                hideSoftkey();

                // On a saved edit this screen is finished and ContactHome is started with
                // CLEAR_TOP, so an existing ContactHome in the task is brought forward and the
                // activities above it are cleared.
                finish();
                Intent intent = new Intent(this, ContactHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // 0 is RESULT_CANCELED, returned when the user backs out of the editor.
            if (resultCode == 0) {
                Toast.makeText(this, "保存取消", Toast.LENGTH_SHORT).show();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the eight action tiles. Each tile's first constructor argument is the id switched on
     * below, not its grid position. This method also binds topBarOption, which onCreate relies on.
     */
    private void initMetroView() {
        topBarOption = (Button) findViewById(R.id.edit_option);
        gridview = (GridView) findViewById(R.id.gridview);
        adapter = new ContactGridAdapter(this);
        hmbList = new ArrayList<HomeMetroBean>();
        HomeMetroBean hmb = new HomeMetroBean(1, "发送名片", -1, R.drawable.contact_details_fsmp);
        hmbList.add(hmb);
        HomeMetroBean hmb1 = new HomeMetroBean(2, "短信签名", -1, R.drawable.contact_details_dxqm);
        hmbList.add(hmb1);
        HomeMetroBean hmb2 = new HomeMetroBean(3, "精彩短信", -1, R.drawable.contact_details_jcxx);
        hmbList.add(hmb2);
        HomeMetroBean hmb3 = new HomeMetroBean(4, "自动回复", -1, R.drawable.contact_details_zdhf);
        hmbList.add(hmb3);
        HomeMetroBean hmb4 = new HomeMetroBean(5, "到达提醒", -1, R.drawable.contact_details_ddtx);
        hmbList.add(hmb4);
        HomeMetroBean hmb5 = new HomeMetroBean(6, "邀请好友", -1, R.drawable.contact_details_yqhy);
        hmbList.add(hmb5);
        HomeMetroBean hmb6 = new HomeMetroBean(7, "删除联系人", -1, R.drawable.contact_details_sclxr);
        hmbList.add(hmb6);
        HomeMetroBean hmb7 = new HomeMetroBean(8, "详细资料", -1, R.drawable.contact_details_xxzl);
        hmbList.add(hmb7);

        adapter.assignment(hmbList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is looked up through the adapter by position, so behaviour depends on
                // the tile id rather than where the tile sits.
                HomeMetroBean hmb = adapter.getItem(position);
                Map<String, String> map = new HashMap<String, String>();
                switch (hmb.getId()) {
                    case 1:
                        UserSession.CHECK = false;
                        UserSession.contactData = null;
                        map.put("content",
                                "姓名：" + cb.getDisplayName()
                                        + getPhoneNumbers(cb.getContactId() + ""));
                        IntentUtil.intentSysDefault(ContactDetails.this, NewSMSActivity.class, map);

                        break;
                    case 2:
                        if (UserSession.SESSION_ID != null
                                && UserSession.servBeanMaps != null) {
                            IntentUtil.intentSysDefault(ContactDetails.this,
                                    SigManagerToSelectContact.class, null);
                        } else {
                            LoginDialog.showLoginDialog(ContactDetails.this);
                        }
                        break;
                    case 3:
                        // Stores the contact's main number in the session and converts its SMS
                        // thread id to an int, with "" mapped to 0. For example, with no SMS the
                        // flag is 0, and with thread "12" it is 12. getSMSThreadId runs twice when
                        // a thread exists.
                        UserSession.contactData = cb.getPhoneNum();
                        UserSession.contactIdFlag = Integer
                                .parseInt(getSMSThreadId(cb.getPhoneNum()).equals("") ? "0"
                                        : getSMSThreadId(cb.getPhoneNum()));

                        map.put("phonenum", cb.getPhoneNum());
                        IntentUtil.intentSysDefault(ContactDetails.this, FreeEXNewActivity.class,
                                map);
                        break;
                    case 4:
                        // 自动回复
                        IntentUtil.intentSysDefault(ContactDetails.this, AutoAnswerHome.class,
                                null);
                        break;
                    case 5:

                        // 回执通知
                        if (UserSession.SESSION_ID != null
                                && UserSession.servBeanMaps != null) {
                            IntentUtil.intentSysDefault(ContactDetails.this, ReceiptHome.class,
                                    null);
                        } else {
                            LoginDialog.showLoginDialog(ContactDetails.this);
                        }
                        break;
                    case 6:
                        // 邀请好友
                        String threadId = getSMSThreadId(cb.getPhoneNum());

                        map.put("phoneNumber", cb.getPhoneNum());
                        map.put("threadId", threadId);
                        map.put("content",
                                "最近用了超信宝，感觉挺不错，你也试试。登录Http：//download.example-应用-超信宝，免费下载。");
                        IntentUtil.intentSysDefault(ContactDetails.this, MessageBoxList.class, map);

                        break;

                    case 7:
                        // 删除联系人
                        showDelete(cb.getContactId(), position);
                        break;

                    case 8:
                        // 详细资料
                        Uri uri = ContactsContract.Contacts.CONTENT_URI;

                        Uri personUri = ContentUris.withAppendedId(uri, cb.getContactId());
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.setData(personUri);
                        startActivity(intent2);

                        break;
                    // Reached only for a tile id outside 1 to 8; it just shows the tile name.
                    default:
                        Toast.makeText(ContactDetails.this, hmb.getName(), Toast.LENGTH_SHORT)
                                .show();
                        break;

                }
            }
        });

    }

    /**
     * Same confirm-and-delete flow as deleteContact but with an int id, and it does not finish
     * this activity after opening ContactHome.
     */
    private void showDelete(final int contactsID, final int position) {
        new AlertDialog.Builder(ContactDetails.this).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("是否删除此联系人")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri deleteUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactsID);
                        Uri lookupUri = Contacts.getLookupUri(
                                ContactDetails.this.getContentResolver(), deleteUri);

                        if (lookupUri != Uri.EMPTY) {
                            ContactDetails.this.getContentResolver().delete(deleteUri, null, null);
                        }
                        Toast.makeText(ContactDetails.this, "该联系人已经被删除.", Toast.LENGTH_SHORT).show();
                        IntentUtil.intentSysDefault(ContactDetails.this, ContactHome.class, null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * Returns the thread_id of the first SMS whose address contains the given text, or "" when the
     * cursor is null or empty. Because it is a LIKE with % on both sides, "12345" also matches
     * "+8612345". No sort order is given, so which matching row comes first is up to the provider.
     */
    private String getSMSThreadId(String adddress) {

        String[] SMS_COLUMNS = {
            "thread_id"
        };
        ContentResolver contentResolver = this.getContentResolver();

        final Cursor cursor = contentResolver.query(Uri.parse("content://sms"), SMS_COLUMNS,
                " address like ? ", new String[] {
                    "%" + adddress + "%"
                }, null);
        String threadId = "";
        if (null == cursor || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.moveToFirst();
            threadId = cursor.getString(0);
            cursor.close();
        }
        return threadId;
    }

    /**
     * Builds one "\n电话：<number>" line per phone row of the contact. Both branches produce the same
     * prefix, so two numbers 111 and 222 give "\n电话：111\n电话：222". A contact with no numbers gives
     * "".
     */
    public String getPhoneNumbers(String id) {
        String str = "";
        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] {
                    id
                }, null);

        pCur.moveToFirst();
        while (!pCur.isAfterLast()) {
            if ("".equals(str)) {
                str = "\n电话：" + pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
            } else {
                str = str + "\n电话：" + pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
            }
            pCur.moveToNext();
        }
        pCur.close();
        return str;

    }

    /**
     * Maps a running index to each phone number, starting at 0 in cursor order. A null cursor
     * gives an empty map, which onCreate treats as having no numbers.
     */
    public Map<Integer, String> getPhoneMap(String id) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        int i = 0;
        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] {
                    id
                }, null);
        if (pCur != null) {
            pCur.moveToFirst();
            while (!pCur.isAfterLast()) {
                String phone = pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
                map.put(i, phone);
                i++;
                pCur.moveToNext();
            }
            pCur.close();
            return map;
        } else {
            return map;
        }
    }

    /**
     * Scans every email row of the contact and keeps only the last address read; it returns ""
     * when the contact has none.
     */
    public String getEmail(String id) {
        String emailAddress = "";
        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[] {
                    id
                }, null);
        pCur.moveToFirst();
        while (!pCur.isAfterLast()) {
            emailAddress = pCur.getString(pCur.getColumnIndex(Email.DATA));
            pCur.moveToNext();
        }
        pCur.close();
        return emailAddress;
    }

    // id为联系人id
    public String getGroupName(String id) {
        String raw_id = "";
        String gp_name = "";
        String where = Data.CONTACT_ID + " = " + id;
        Cursor c = getContentResolver().query(RawContacts.CONTENT_URI, new String[] {
            RawContacts._ID
        }, where, null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                raw_id = c.getString(c.getColumnIndex(RawContacts._ID));
                c.moveToNext();
            }
            c.close();
        }
        // Returning here leaves sub_raw_id and sub_group_id as they were, null on a first call.
        if (raw_id == null || raw_id.equals(""))
            return gp_name;

        sub_raw_id = raw_id;

        Cursor cur;
        // The selection limits Data rows to group-membership entries of the chosen raw contact, so
        // DATA1 holds a group row id.
        String l_where = ContactsContract.Data.MIMETYPE + " = '"
                + CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' and "
                + CommonDataKinds.GroupMembership.RAW_CONTACT_ID + " = " + raw_id;
        cur = getContentResolver().query(Data.CONTENT_URI, null, l_where, null, null);
        String group_id = "";
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            group_id = cur.getString(cur.getColumnIndex(Data.DATA1));
            cur.moveToNext();
        }
        cur.close();
        if (group_id == null || group_id.equals(""))
            return gp_name;

        sub_group_id = group_id;

        String str_where = Groups._ID + " = " + group_id;
        Cursor pCur = getContentResolver().query(Groups.CONTENT_URI, null, str_where, null, null);
        pCur.moveToFirst();
        while (!pCur.isAfterLast()) {
            // Titles that are null, empty or "My Contacts" are skipped. A contact only in "My
            // Contacts" therefore shows an empty name, while sub_group_id is still set.
            if (pCur.getString(pCur.getColumnIndex(Groups.TITLE)) != null
                    && !"".equals(pCur.getString(pCur.getColumnIndex(Groups.TITLE)))
                    && !"My Contacts".equals(pCur.getString(pCur.getColumnIndex(Groups.TITLE))))
                gp_name = pCur.getString(pCur.getColumnIndex(Groups.TITLE));
            pCur.moveToNext();
        }
        pCur.close();
        return gp_name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory, and clearing the field stops it from being
        // used again after destroy.
        if (contactPhoto != null) {
            contactPhoto.recycle();
            contactPhoto = null;
        }
    }
}
