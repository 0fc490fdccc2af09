/*
 * Login screen. It checks the two input fields and sends the login through NotificationService's
 * XMPP manager from a PreProccessListener callback. Results come back as broadcasts carrying a
 * token, and a reply is handled only when its token matches the current one. A successful login
 * result fills the Global application state, preferences and local tables, then caches the user
 * and asks for the user's group members under a new token. The group-member reply stores new
 * members, adds one welcome message per group, joins the group chat rooms, calls SystemTool.exit()
 * and opens Home.
 */
package com.cn.minelin.jd.view.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.application.MyApplication;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.ui.WaitView;
import com.cn.minelin.jd.view.util.InsertDatabaseUtil;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.cn.minelin.jd.view.util.SystemTool;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.GroupMember;
import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.School;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class Login extends Activity {

    /**
     * Shared by the login click handler and cacheuser, each of which reassigns both fields to the
     * "userinfo" preferences.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Tag for the pending request; each broadcast's "token" extra is compared with it.
     * getWebGroupMember replaces it, so after a successful login only the group-member reply to
     * that newer request is accepted.
     */
    private String token;
    /**
     * Shown when a valid login is submitted and dismissed when a matching login result arrives,
     * whatever its code.
     */
    private WaitView wv = new WaitView(this, true);
    /**
     * Set from the login result and passed to cacheuser.
     */
    private User user = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_login);

        // 当来到登录页时，如果已登录，应退出，清除用户登录信息
        NotificationService.getmXMPPManager().logout();
        // The receiver is registered before any request is sent, so replies to this screen's
        // requests can reach it.
        startReceiver();

        // Adds this activity to SystemTool.activitySet; SystemTool.exit() is called after login
        // succeeds, just before Home is started.
        SystemTool.activitySet.add(this);

        // The token is fetched once on create and sent with the login request so the reply can be
        // matched in BaseReceiver.
        token = TokenUtil.getToken();

        final EditText username = (EditText) findViewById(R.id.username);
        final EditText password = (EditText) findViewById(R.id.password);
        TextView wjmm = (TextView) findViewById(R.id.wjmm);
        wjmm.setText(Html.fromHtml("<u>" + "忘记密码" + "</u>"));

        wjmm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(Login.this, LostPassword.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        Button login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh bean per click; its fields are filled only when both inputs are
                // non-empty, which is also the only case that reaches the request branch.
                loginbean = new LoginBean();
                LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll);
                String name = username.getText().toString();
                String pwd = password.getText().toString();

                if (!name.equals("") && !pwd.equals("")) {
                    loginbean.setUserName(name);
                    loginbean.setPassWord(pwd);
                    loginbean.setMobileType("android");
                    loginbean.setVersion(MyApplication.versin);
                }

                // The checks cover each empty combination in turn. For example, name "a" with an
                // empty password fails the first test and matches the second, which asks for the
                // password. Only exact empty strings are caught, so whitespace-only input counts
                // as filled in.
                if (name.equals("") && !pwd.equals("")) {

                    Toast.makeText(Login.this, "请填写用户名", Toast.LENGTH_SHORT)
                            .show();

                } else if (!name.equals("") && pwd.equals("")) {

                    Toast.makeText(Login.this, "请填写密码", Toast.LENGTH_SHORT)
                            .show();

                } else if (name.equals("") && pwd.equals("")) {

                    Toast.makeText(Login.this, "请填写用户名和密码",
                            Toast.LENGTH_SHORT).show();

                } else {

                    // The same credential keys are written again and committed by cacheuser once
                    // the login succeeds.
                    sharedPreferences = getSharedPreferences("userinfo",
                            Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();

                    editor.putString("username", loginbean.getUserName());
                    editor.putString("userpassword", loginbean.getPassWord());

                    // 弹出wait框
                    wv.showWaitPop();

                    // The login is sent from preProccessDone with the token read in onCreate,
                    // which is what lets BaseReceiver recognise the reply.
                    PreProccessListener mPreProccessListener = new PreProccessListener() {

                        @Override
                        public void preProccessDone() {
                            NotificationService.getmXMPPManager().login(
                                    loginbean, token);
                        }
                    };
                    
                    //记录请求类型
                    mPreProccessListener.requestType = 1;
                    
                    NotificationService.preProccess(Login.this,
                            mPreProccessListener);
                }
            }
        });

        Button reg = (Button) findViewById(R.id.reg);
        reg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Login.this, Register.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Holds the credentials of the last submit; cacheuser reads them after the reply. It is set on
     * every click before any request is sent.
     */
    private LoginBean loginbean;

    @Override
    protected void onDestroy() {

        // Unregisters before super.onDestroy().
        stopReceiver();
        super.onDestroy();

    }

    /**
     * Handles both reply actions registered in startReceiver: the login result and the
     * group-member list that follows it.
     */
    public class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.jd.cxb.login.back.action")) {

                // Replies carrying another token are ignored, so the wait view stays up until the
                // matching one arrives.
                if (token.equals(intent.getStringExtra("token"))) {

                    wv.dismiss();
                    // 达到焦点后再从intent取出bean
                    String code = intent.getStringExtra("ResultCode");
                    // "1" is success; "0" or "2" shows the wrong-credentials toast; any other code
                    // only dismisses the wait view.
                    if (code.equals("1")) {

                        // A success reply without a bean ends here, with no state stored and no
                        // navigation.
                        if (intent.getSerializableExtra("JiaoDianBean") != null) {

                            JiaoDianBean JiaoDianBean1 = (JiaoDianBean) intent
                                    .getSerializableExtra("JiaoDianBean");

                            user = JiaoDianBean1.getUser();
                            Global.getApplication().setUser(user);
                            Global.getApplication().setUserclasslist(
                                    JiaoDianBean1.getUserClassList());
                            Global.getApplication().setClassList(
                                    JiaoDianBean1.getClassList());
                            Global.getApplication().setDepartmentlist(
                                    JiaoDianBean1.getDepartmentList());
                            Global.getApplication().setSchoollist(
                                    JiaoDianBean1.getSchoolList());
                            Global.getApplication().setSpaceId(
                                    JiaoDianBean1.getSpaceId());
                            // The space id is also persisted in the "spaceid" preferences, besides
                            // being set on the Global application.
                            SharedPreferences sp = getSharedPreferences(
                                    "spaceid", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putInt("spaceid", JiaoDianBean1.getSpaceId());
                            ed.commit();

                            // 将班级列表数据存放到数据库
                            ClassDBAdapter cdba = new ClassDBAdapter(Login.this);
                            cdba.open();
                            for (UserClass uc : JiaoDianBean1
                                    .getUserClassList()) {
                                System.out.println(uc.getClassName());
                                // A null add time is stored as an empty string.
                                cdba.insert(uc.getClassId(),
                                        uc.getClassName(), uc.getIfCreator(),
                                        uc.getAddTime() == null ? "" : uc
                                                .getAddTime());
                            }
                            cdba.close();

                            // 将班级数据插入到数据库中的menu表中
                            InsertDatabaseUtil.insertMenuData(Login.this,
                                    JiaoDianBean1.getUserClassList());

                            // 将学校数据插入到数据库
                            insertSchoolToDatabase(JiaoDianBean1
                                    .getSchoolList());

                            // 将院系数据保存到数据库
                            insertDeptToDatabase(JiaoDianBean1
                                    .getDepartmentList());

                            // The "login" key is written as "USED" only when absent, so it stays
                            // unchanged after the first successful login.
                            SharedPreferences spf = getSharedPreferences(
                                    "login", Context.MODE_PRIVATE);
                            String str = spf.getString("login", null);
                            if (str == null) {
                                SharedPreferences.Editor editorr = spf.edit();
                                editorr.putString("login", "USED");
                                editorr.commit();
                            }

                            // 缓存用户登陆信息
                            cacheuser(user);

                        }
                    } else if (code.equals("0") || code.equals("2")) {
                        Toast.makeText(Login.this, "用户名或密码错误，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (intent
                    .getAction()
                    .equals("com.jd.cxb.selGroupUser.back.action")
                    && token.equals(intent.getStringExtra("token"))) {

                // The group-member reply is accepted only under the token set by
                // getWebGroupMember, not the one sent with the login request.
                @SuppressWarnings("unchecked")
                ArrayList<GroupMember> groupList = (ArrayList<GroupMember>) intent
                        .getSerializableExtra("GroupMemberList");
                // With a null or empty list, the database work and room joining are skipped, but
                // the success toast and the move to Home still happen.
                if (groupList != null && groupList.size() != 0) {
                    MessageMultiDBAdapter dba = new MessageMultiDBAdapter(
                            Login.this);
                    dba.open();
                    // Group ids already seen in this list, used so that each group gets one
                    // welcome message. For example, members from groups 5, 5 and 7 produce two
                    // messages.
                    Set<Integer> set = new HashSet<Integer>();

                    Iterator<GroupMember> iter = groupList.iterator();

                    while (iter.hasNext()) {
                        GroupMember gm = iter.next();

                        // A member is inserted only when no row exists for the same group id and
                        // jdid, so a repeated login does not duplicate members.
                        Cursor c = dba.getOneMemberByGroupIdAndJdid(gm
                                .getGroupId() + "", gm.getJdid());
                        if (c == null || c.getCount() <= 0) {
                            // Integer.parseInt throws NumberFormatException if getIfCreator is not
                            // a decimal integer string.
                            dba.insert(gm.getGroupId() + "", gm.getGroupName(),
                                    gm.getJdid(), gm.getUserName(),
                                    gm.getNickName(), gm.getUserImg(),
                                    Integer.parseInt(gm.getIfCreator()), "");
                        }
                        // The cursor is closed whether or not a row was inserted.
                        if (c != null) {
                            c.close();
                        }

                        // HashSet.add returns true only the first time a group id is seen.
                        if (set.add(gm.getGroupId())) {

                            MessageDBAdapter mdba = new MessageDBAdapter(
                                    Login.this);
                            mdba.open();
                            // Inserts the welcome message for this group, timestamped with
                            // MyDateUtil.getYear_Second1() and sent in the current user's jdid.
                            mdba.JDinsertMessage(1, Global.getApplication()
                                    .getUser(Login.this).getJdid(),
                                    gm.getGroupId() + "",
                                    MyDateUtil.getYear_Second1(), 1,
                                    "欢迎回到-" + gm.getGroupName() + "聊天组", 4, "", "",
                                    "", "", "", "交点助手", "", "", 1, gm
                                            .getGroupId() + "", "交点助手");
                            mdba.close();
                        }
                    }
                    dba.close();
                    // 加入群讨论组
                    joinTalkRoom();
                }

                Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();

                System.out.println("-------------------------登录成功-------------------------");

                // SystemTool.exit() is called first, then Home is started with
                // FLAG_ACTIVITY_CLEAR_TOP.
                SystemTool.exit();
                Intent i = new Intent(Login.this, Home.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        }

    }

    /**
     * Stays null until startReceiver creates and registers it.
     */
    private BaseReceiver receiver = null;

    private void startReceiver() {

        // The null check keeps the receiver from being registered twice.
        if (receiver == null) {
            IntentFilter localIntentFilter = new IntentFilter(
                    "com.jd.cxb.login.back.action");

            // One filter carries both reply actions, so a single receiver handles the whole login
            // sequence.
            localIntentFilter
                    .addAction("com.jd.cxb.selGroupUser.back.action");

            this.receiver = new BaseReceiver();
            registerReceiver(this.receiver, localIntentFilter);
        }

    }

    private void stopReceiver() {

        if (receiver != null) {
            // Unregisters only when startReceiver created a receiver.
            unregisterReceiver(this.receiver);
        }
    }

    /**
     * 缓存用户登陆信息
     * 
     * @param user
     */
    public void cacheuser(User user) {

        // Rewrites the credentials from loginbean and copies each non-null user field. A null
        // field leaves any earlier value under that key in place, because nothing is removed from
        // the editor.
        sharedPreferences = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("username", loginbean.getUserName());
        editor.putString("userpassword", loginbean.getPassWord());

        if (user.getRealName() != null) {
            editor.putString("userrealname", user.getRealName());
        }

        if (user.getUserImg() != null) {
            editor.putString("userimg", user.getUserImg());
        }

        if (user.getUserPhone() != null) {
            editor.putString("userphone", user.getUserPhone());
        }

        if (user.getUserEmail() != null) {
            editor.putString("useremail", user.getUserEmail());
        }

        if (user.getUserRemark() != null) {
            editor.putString("usereremark", user.getUserRemark());
        }

        if (user.getRegTime() != null) {
            editor.putString("regtime", user.getRegTime());
        }

        if (user.getNickName() != null) {
            editor.putString("nickname", user.getNickName());
        }

        if (user.getJdid() != null) {
            editor.putString("jdid", user.getJdid());
        }

        if (user.getPhoneType() != null) {
            editor.putString("phonetype", user.getPhoneType());
        }

        if (user.getPhoneModel() != null) {
            editor.putString("phonemodel", user.getPhoneModel());
        }

        if (user.getPhoneImei() != null) {
            editor.putString("phoneimei", user.getPhoneImei());
        }

        if (user.getPinYin() != null) {
            editor.putString("pinyin", user.getPinYin());
        }

        if (user.getGender() != null) {
            editor.putString("gender", user.getGender());
        }

        if (user.getVerId() != null) {
            editor.putString("verid", user.getVerId());
        }

        // The real name is stored under both "userrealname" and "realname".
        if (user.getRealName() != null) {
            editor.putString("realname", user.getRealName());
        }

        // The commit runs before the group-member request, so the stored credentials that
        // joinTalkGroup reads later are already saved.
        editor.commit();

        getWebGroupMember();
    }

    /**
     * 将多个学校信息插入到数据库中去
     * 
     * @param schools
     */
    public void insertSchoolToDatabase(List<School> schools) {
        System.out.println((schools.size()) + "学校id");
        SchoolDBAdapter dba = new SchoolDBAdapter(Login.this);
        dba.open();
        if (schools != null && schools.size() > 0) {
            for (School s : schools) {
                // A school is inserted only when no row has its id yet; a null cursor skips that
                // school.
                Cursor c = dba.getOneSchoolFromSchoolId(s.getSchoolId());
                if (c != null) {
                    if (c.getCount() == 0) {
                        dba.insert(s.getSchoolId(), s.getSchoolName(),
                                s.getSchoolBrief(), s.getCityId(),
                                s.getProvinceId(), "");
                    }
                    c.close();
                }
            }
        }
        dba.close();
    }

    /**
     * 将院系信息保存到数据库
     * 
     * @param deptList
     */
    public void insertDeptToDatabase(List<Department> deptList) {
        System.out.println((deptList.size()) + "院系id");
        DepartmentDBAdapter dba = new DepartmentDBAdapter(Login.this);
        dba.open();

        if (deptList != null && deptList.size() > 0) {
            for (Department myDept : deptList) {
                // Same rule as for schools: insert only when no row exists for the department id,
                // and skip the department when the cursor is null.
                Cursor c = dba.getOneDeptFromDeptId(myDept.getDepartmentId());
                if (c != null) {
                    if (c.getCount() == 0) {
                        dba.insert(myDept.getDepartmentId(),
                                myDept.getDepartmentName(),
                                myDept.getDepartmentBrief(),
                                myDept.getSchoolId(), "");
                    }
                    c.close();
                }
            }
        }

        dba.close();

    }

    /**
     * 加入讨论组
     */
    public void joinTalkRoom() {
        // Joins one chat room per distinct group id stored in the multi-member table, using the
        // group name found for that id.
        MessageMultiDBAdapter dba = new MessageMultiDBAdapter(Login.this);
        dba.open();

        Cursor c = dba.getDistinctByGroupId();

        if (c != null && c.getCount() != 0) {

            while (c.moveToNext()) {
                String group_id = c.getString(c
                        .getColumnIndex("group_id"));
                Cursor cur = dba.getClassId(group_id);
                // Only the first row for the group id is read, and its group_name is taken as the
                // room name.
                cur.moveToFirst();

                cur.getString(cur.getColumnIndex("group_id"));
                String groupName = cur.getString(cur
                        .getColumnIndex("group_name"));
                joinTalkGroup(groupName);

                cur.close();
            }

        }

        if (c != null) {
            c.close();
        }

        dba.close();

    }

    /**
     * 加入讨论组
     */
    public void joinTalkGroup(final String groupName) {

        // Sends the join from preProccessDone using the credentials committed by cacheuser, and
        // stores the returned MultiUserChat under the group name in the Global application's map.
        // Each call registers its own listener.
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessDone() {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userinfo", Context.MODE_PRIVATE);
                String username = sharedPreferences.getString("username", "");
                String password = sharedPreferences.getString("userpassword",
                        "");
                MultiUserChat muc = NotificationService.getmXMPPManager()
                        .joinMUCRoom(username, password, groupName);
                Global.getApplication().getMultiUserChatMap().put(groupName, muc);

            }
        };
        NotificationService.preProccess(Login.this, mPreProccessListener);

    }

    /**
     * 获取我所在的组成员
     */
    public void getWebGroupMember() {
        // Replacing the token here means BaseReceiver now accepts only the reply to this request.
        token = TokenUtil.getToken();
        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessDone() {
                // Asks for the group members of the logged-in user's jdid; the reply arrives as
                // the selGroupUser broadcast.
                NotificationService.getmXMPPManager().selGroupUser(
                        Global.getApplication().getUser(Login.this).getJdid(),
                        token);

            }
        };
        NotificationService.preProccess(Login.this,
                mPreProccessListener);
    }
}
