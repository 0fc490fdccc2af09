/*
 * Hosts the department contact directory in a sliding menu with a left and a center fragment, and
 * keeps a local provider copy of the company's groups and employees in step with the server for
 * the logged-in user. On create, when logged in, it checks the provider for rows of type 0 owned
 * by the user. With none, it fetches personal data and then downloads the full group and employee
 * lists. Otherwise it fetches the server version and, if that differs from the stored one, applies
 * incremental inserts, deletes and updates and then stores the new version. The fields com_id and
 * versonid carry the server's answer from getVersions to getNewData and SaveVerson, while the
 * center fragment receives group switches through OnDataChanged.
 */
package emp.view.businessContacts.newContacts.department;

import android.content.ContentValues;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;
import com.lansaza.communication.txlNew.model.GetNewContactInfoRequestBean;
import com.lansaza.communication.txlNew.model.GtCompanyVersionBean;

import emp.view.Login.R;
import emp.view.businessContacts.database.EnterpriseContactsData;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newContacts.EnterpriseContactsHome;
import emp.view.businessContacts.newContacts.EnterpriseTalkGroupHome;
import emp.view.businessContacts.newContacts.department.sliding.SlidingMenu;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;

public class DepartmentMainFragmentActivity extends FragmentActivity implements
        DepartmentCenterFragment.OnDataChangedCallback,View.OnClickListener {
    /**
     * Sliding container; bindViews gives it its left and center views before the fragments are
     * placed into left_frame and center_frame inside them.
     */
    SlidingMenu mSlidingMenu;

    /**
     * Kept so the callbacks below can forward calls to the center panel; both are created in
     * bindViews.
     */
    DepartmentLeftFragment leftFragment;
    DepartmentCenterFragment centerFragment;


    /**
     * Company id and server version taken from the first element of the getVersions reply;
     * getVersion and SaveVerson find the company's row by com_id, and versonid is the version
     * written back after a successful incremental sync.
     */
    private int com_id;
    private int versonid;

    public final static String tag = DepartmentMainFragmentActivity.class
            .getSimpleName();

    private View bottomContactBtn = null;// 最近联系人
    private View bottomDepartmentBtn = null;// 同事通讯
    private View bottomConversationGroupBtn = null;// 会话群

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.department_main);

        // Sync runs only for a logged-in user; without a login, the views are still bound but no
        // request is made.
        if(LoginDialog.IsLogin()) {
            // A first visit for this user, with no cached rows, takes the full download path; any
            // cached rows take the version check and incremental path.
            if (!IsHaveDataBase()) {
                getPersonalData(0);

            } else {
                getVersions(0);

            }
        }

        // Views are bound after the sync request is issued; the sync callbacks in this class only
        // write to the provider and show toasts, so they do not touch these views.
        bindViews();
        bindListeners();
    }

    private void bindViews() {

        bottomContactBtn = this.findViewById(R.id.btn_search);
        bottomDepartmentBtn = this.findViewById(R.id.btn_email);
        // Colours the department tab to mark it as the current screen.
        bottomDepartmentBtn.setBackgroundColor(this.getResources().getColor(
                R.color.traffic_data));
        bottomConversationGroupBtn = this.findViewById(R.id.btn_organization);

        mSlidingMenu = (SlidingMenu) this.findViewById(R.id.slidingMenu);
        // The frame layouts are inflated with no parent and handed to the sliding menu, which must
        // happen before the transaction below can resolve left_frame and center_frame.
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(
                R.layout.left_frame, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(
                R.layout.center_frame, null));
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        leftFragment = (DepartmentLeftFragment) DepartmentLeftFragment
                .newInstance(this);
        // Both fragments get the launching intent's extras as their arguments.
        leftFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.left_frame, leftFragment);

        centerFragment = new DepartmentCenterFragment();
        centerFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.center_frame, centerFragment);

        // One commit places both fragments together.
        fragmentTransaction.commit();

    }

    private void bindListeners() {
        this.bottomContactBtn.setOnClickListener(this);
        this.bottomDepartmentBtn.setOnClickListener(this);
        this.bottomConversationGroupBtn.setOnClickListener(this);
    }

    public void showLeft() {
        mSlidingMenu.showLeftView();
    }

    /**
     * The center panel shows whatever group it is given; this activity only forwards the choice.
     */
    @Override
    public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean) {
        // 切换右侧面板列表
        centerFragment.updateCurrentFragment(enterpriseGroupBean);
    }

    public void OnRightDataInit(EnterpriseGroupBean enterpriseGroupBean) {
        // 初始化右侧面板公司结构数据
        centerFragment.OnRightDataInit(enterpriseGroupBean);
    }

    @Override
    public void onClick(View v) {
        // btn_email, the department tab, has this listener but no case here, so clicking it does
        // nothing while this screen is shown.
        switch (v.getId()) {
            case R.id.btn_search:
                // 跳转到最近联系人
                IntentUtil.intentSysDefault(this, EnterpriseContactsHome.class,
                        null);
                break;
            case R.id.btn_organization:
                // Opening the talk groups requires a login; otherwise a login prompt is shown
                // instead.
                if(LoginDialog.IsLogin())
                    IntentUtil.intentSysDefault(DepartmentMainFragmentActivity.this, EnterpriseTalkGroupHome.class, null);
                else
                    LoginDialog.InquiryLoginDialog(DepartmentMainFragmentActivity.this);
                break;
        }
    }




//////////////////////////////////////////  数据下载


    private boolean IsHaveDataBase() {
        // Returns true when the provider holds at least one row with n_txltype 0 and my_phone
        // equal to the current user name.
        boolean flag = false;
        // The user name is placed inside single quotes within the selection text, and no selection
        // arguments are passed.
        String where = " n_txltype = 0 and my_phone = '" + UserSession.USER_NAME
                + "'";
        Cursor c = getContentResolver().query(
                EnterpriseContactsProvider.CONTENT_URI1, null, where, null,
                null);
        // A null cursor and an empty result both count as no data.
        if (c != null && c.getCount() > 0) {
            flag = true;// 查找到相关数据了。
            c.close();
        }
        return flag;
    }










    /**
     * Requests the user's own record from "service.getCompanyVersion", passing type as the contact
     * type. Whether it succeeds or fails, it then calls getAllData(0), so the full download
     * follows in both cases. Only an exception while sending stops that chain.
     */
    private void getPersonalData(final int type)
    {
        GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
        gacrb.setMobile(UserSession.USER_NAME);
        gacrb.setContactType(type);
        Type listType = new TypeToken<GetAllContactResponseBean>() {}
                .getType();
        try {
            ConnectionTool.connRetObj(this, "service.getCompanyVersion",
                    "正在更新个人信息...", gacrb, listType, false,
                    new ConnCallBack() {

                        @Override
                        public void success(Object obj) {
                            DepartmentAdderssListnew da = (DepartmentAdderssListnew)obj;
                            EnterpriseEmployeBean e = null;
                            // A null reply skips the field copy, but getAllData still runs below.
                            if (da != null) {
                                e = new EnterpriseEmployeBean();
                                e.setN_id(da.getN_id());
                                e.setC_mobile(da.getC_mobile());
                                e.setC_name(da.getC_name());
                                e.setC_mail(da.getC_mail());
                                e.setB_photo(da.getB_photo());
                                e.setC_position(da.getC_position());
                                e.setN_sex(da.getN_sex());
                                e.setC_brithday(da.getC_brithday());
                                e.setC_officephone(da.getC_officephone());
                                e.setC_summary(da.getC_summary());
                                e.setN_provice(da.getN_provice());
                                e.setN_list_id(da.getN_list_id());
                                e.setC_creater(da.getC_creater());
                                e.setC_date(da.getC_date());
                                e.setN_groupid(da.getN_groupid());
                                e.setC_homephone(da.getC_homephone());
                                e.setC_recv(da.getC_recv());
                                e.setC_type_name("我的个人资料");
                            }
                            // The full download is chained here, not in onCreate, so it starts
                            // only after this request reports back.
                            getAllData(0);
                        }

                        @Override
                        public void error() {
                            Toast.makeText(DepartmentMainFragmentActivity.this, "解析个人数据失败,继续解析全量数据",
                                    Toast.LENGTH_SHORT).show();
                            // A failure only shows a toast and still falls through to the full
                            // download.
                            getAllData(0);
                        }
                    }

            );
        } catch (Exception e1) {
            // An exception while sending shows the system-error toast, and the full download is
            // not started.
            Toast.makeText(DepartmentMainFragmentActivity.this,
                    R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Full download: requests every group and employee for the user and stores them all in the
     * provider, groups through save1 and employees through save2, each tagged with the user name
     * so IsHaveDataBase finds them on the next visit. Unlike getNewData, it does not call
     * SaveVerson.
     */
    private void getAllData(final int type)
    {
        GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
        gacrb.setMobile(UserSession.USER_NAME);
        gacrb.setContactType(type);
        Type listType = new TypeToken<GetAllContactResponseBean>() {}
                .getType();
        try {
            ConnectionTool.connRetObj(this, "service.getAllContact",
                    "正在刷新数据...", gacrb, listType, false,
                    new ConnCallBack() {

                        @Override
                        public void success(Object obj) {
                            GetAllContactResponseBean gacrb = (GetAllContactResponseBean)obj;
                            com.lansaza.communication.txlNew.model.ContactGroupBean[] cgb =
                                    gacrb.getContacts();
                            int i;
                            // Each group is saved in reply order, with the literal 0 argument
                            // placed after the version, as in every save1 and update1 call in this
                            // class.
                            for(i=0; i< cgb.length; i++) {
                                EnterpriseContactsData.save1(DepartmentMainFragmentActivity.this,
                                        cgb[i].getN_id(), cgb[i].getC_path(),
                                        cgb[i].getN_fatherid(),cgb[i].getC_level(),
                                        cgb[i].getC_name(),cgb[i].getN_people(),
                                        cgb[i].getC_telephone(),cgb[i].getC_check(),
                                        cgb[i].getD_date(),cgb[i].getN_version(),
                                        0,cgb[i].getN_txltype(),cgb[i].getN_operation(),
                                        UserSession.USER_NAME);
                            }
                            // Employees are saved only after all groups have been written.
                            DepartmentAdderssListnew[] dal =
                                    gacrb.getEmployees();
                            for(i=0;i< dal.length;i++) {
                                EnterpriseContactsData.save2(DepartmentMainFragmentActivity.this,
                                        dal[i].getN_id(), dal[i].getC_mobile(),
                                        dal[i].getC_name(),dal[i].getC_mail(),
                                        dal[i].getB_photo(),dal[i].getC_position(),
                                        dal[i].getN_sex(),dal[i].getC_brithday(),
                                        dal[i].getC_officephone(),dal[i].getC_summary(),
                                        dal[i].getN_provice(),dal[i].getN_list_id(),
                                        dal[i].getC_creater(),dal[i].getC_date(),
                                        dal[i].getN_groupid(),dal[i].getN_companyId(),
                                        dal[i].getN_operation(),UserSession.USER_NAME,
                                        dal[i].getC_homephone(),dal[i].getC_recv());
                            }
                        }

                        @Override
                        public void error() {
                            // On error nothing is saved, so IsHaveDataBase stays false and the
                            // next onCreate tries the full download again.
                            Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_date_err,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

            );
        } catch (Exception e1) {
            Toast.makeText(DepartmentMainFragmentActivity.this,
                    R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks "service.getAllEmployee" for version information; the reply is read as an array, and
     * only its first element is used.
     */
    private void getVersions(final int type)
    {
        GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
        gacrb.setMobile(UserSession.USER_NAME);
        gacrb.setContactType(type);
        Type listType = new TypeToken<GetAllContactResponseBean>() {}
                .getType();
        try {
            ConnectionTool.connRetObj(this, "service.getAllEmployee",
                    "正在获取版本信息...", gacrb, listType, false,
                    new ConnCallBack() {

                        @Override
                        public void success(Object obj) {
                            GtCompanyVersionBean [] gvb = (GtCompanyVersionBean[]) obj;
                            // com_id must be set before getNewData runs, because getVersion looks
                            // up the stored row by it.
                            com_id = gvb[0].getCompanyId();
                            versonid = gvb[0].getVsion();
                            Log.e(tag,"verson =...... " + gvb[0].getVsion());
                            // Moves on to the incremental sync with the values just stored.
                            getNewData(0);
                        }

                        @Override
                        public void error() {
                            // On error no incremental sync happens, and the stored version stays
                            // as it was.
                            Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_date_err,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

            );
        } catch (Exception e1) {
            // Exceptions while sending only show a toast; com_id and versonid keep their previous
            // values.
            Toast.makeText(DepartmentMainFragmentActivity.this,
                    R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the stored version with the server's and calls the server only when they differ.
     * For example, stored 3 and server 5 sends companyVersion 3 and newVersion 5, while stored 5
     * and server 5 sends nothing and writes nothing.
     */
    private void getNewData(final int type)
    {
        // A missing company row yields 0, so any nonzero server version starts a sync.
        int companyVersion = getVersion();
        if(versonid != companyVersion) {
            // The request names the user, the company, the version held locally and the version to
            // reach.
            GetNewContactInfoRequestBean g = new GetNewContactInfoRequestBean();
            g.setMobile(UserSession.USER_NAME);
            g.setCompanyId(com_id);
            g.setCompanyVersion(companyVersion);
            g.setNewVersion(versonid);
            Type listType = new TypeToken<GetNewContactInfoRequestBean>() {
            }.getType();
            try {
                ConnectionTool.connRetObj(this, "service.getNewContactInfo",
                        "正在刷新信息...", g, listType, false,
                        new ConnCallBack() {

                            @Override
                            public void success(Object obj) {
                                GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
                                com.lansaza.communication.txlNew.model.ContactGroupBean[] cgb =
                                        gacrb.getContacts();
                                int i;
                                ContactGroupBean cb;
                                int operation;
                                // Each group change is applied by its n_operation code: 0 saves a
                                // new row, 1 deletes by id for this user, 2 updates the row, and
                                // any other code is skipped. Changes are applied in reply order.
                                for(i=0; i< cgb.length; i++)
                                {
                                    cb = cgb[i];
                                    operation = cb.getN_operation();
                                    switch(operation)
                                    {
                                        default:
                                            break;
                                        case 0:
                                            EnterpriseContactsData.save1(DepartmentMainFragmentActivity.this,
                                                    cb.getN_id(), cb.getC_path(),
                                                    cb.getN_fatherid(),cb.getC_level(),
                                                    cb.getC_name(),cb.getN_people(),
                                                    cb.getC_telephone(),cb.getC_check(),
                                                    cb.getD_date(),cb.getN_version(),
                                                    0,cb.getN_txltype(),cb.getN_operation(),
                                                    UserSession.USER_NAME);
                                            break;
                                        case 1:
                                            EnterpriseContactsData.delete1(DepartmentMainFragmentActivity.this,
                                                    cb.getN_id(),UserSession.USER_NAME);
                                            break;
                                        case 2:
                                            EnterpriseContactsData.update1(DepartmentMainFragmentActivity.this,
                                                    cb.getN_id(), cb.getC_path(),
                                                    cb.getN_fatherid(),cb.getC_level(),
                                                    cb.getC_name(),cb.getN_people(),
                                                    cb.getC_telephone(),cb.getC_check(),
                                                    cb.getD_date(),cb.getN_version(),
                                                    0,cb.getN_txltype(),cb.getN_operation(),
                                                    UserSession.USER_NAME);
                                            break;
                                    }
                                }

                                DepartmentAdderssListnew[] dal =
                                        gacrb.getEmployees();
                                DepartmentAdderssListnew eb;
                                // Employee changes follow the same codes through save2, delete2
                                // and update2, and are applied only after all group changes.
                                for(i=0; i< dal.length; i++)
                                {
                                    eb = dal[i];
                                    operation = eb.getN_operation();
                                    switch(operation)
                                    {
                                        default:
                                            break;
                                        case 0:
                                            EnterpriseContactsData.save2(DepartmentMainFragmentActivity.this,
                                                    eb.getN_id(), eb.getC_mobile(),
                                                    eb.getC_name(),eb.getC_mail(),
                                                    eb.getB_photo(),eb.getC_position(),
                                                    eb.getN_sex(),eb.getC_brithday(),
                                                    eb.getC_officephone(),eb.getC_summary(),
                                                    eb.getN_provice(),eb.getN_list_id(),
                                                    eb.getC_creater(),eb.getC_date(),
                                                    eb.getN_groupid(),eb.getN_companyId(),
                                                    eb.getN_operation(),UserSession.USER_NAME,
                                                    eb.getC_homephone(),eb.getC_recv());
                                            break;
                                        case 1:
                                            EnterpriseContactsData.delete2(DepartmentMainFragmentActivity.this,
                                                    eb.getN_id(),UserSession.USER_NAME);
                                            break;
                                        case 2:
                                            EnterpriseContactsData.update2(DepartmentMainFragmentActivity.this,
                                                    eb.getN_id(), eb.getC_mobile(),
                                                    eb.getC_name(),eb.getC_mail(),
                                                    eb.getB_photo(),eb.getC_position(),
                                                    eb.getN_sex(),eb.getC_brithday(),
                                                    eb.getC_officephone(),eb.getC_summary(),
                                                    eb.getN_provice(),eb.getN_list_id(),
                                                    eb.getC_creater(),eb.getC_date(),
                                                    eb.getN_groupid(),eb.getN_companyId(),
                                                    eb.getN_operation(),UserSession.USER_NAME,
                                                    eb.getC_homephone(),eb.getC_recv());
                                            break;
                                    }
                                }
                                // The new version is stored only after every change in the reply
                                // has been applied. After an error it is not stored, so the next
                                // check compares against the old version again.
                                SaveVerson();
                            }

                            @Override
                            public void error() {
                                // On error no change is applied, and the stored version stays as
                                // it was.
                                Toast.makeText(DepartmentMainFragmentActivity.this, R.string.conn_date_err,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                );
            } catch (Exception e1) {
                Toast.makeText(DepartmentMainFragmentActivity.this,
                        R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads n_version from the provider row whose n_id equals com_id; returns 0 when the cursor is
     * null or empty.
     */
    private int getVersion() {
        int ver = 0;
        String where = " n_id = " + com_id;
        Cursor c = getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI1,
                null, where, null,null);
        // With a null or empty cursor, ver stays 0.
        if(c!=null && c.getCount()>0) {
            c.moveToFirst();
            // only the first matching row is read
            ver = c.getInt(c.getColumnIndex("n_version"));

            c.close();
        }
        return ver;
    }

    /**
     * Writes versonid into n_version of the rows whose n_id equals com_id; if no such row exists,
     * the update matches nothing. Exceptions are printed and not rethrown, so a failed write does
     * not reach the success callback that called it.
     */
    private void SaveVerson()
    {
        try{
        ContentValues con1 = new ContentValues();
        con1.put("n_version", versonid);
            String where = " n_id = " + com_id;

            getContentResolver().update(EnterpriseContactsProvider.CONTENT_URI1, con1,where, null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * These lifecycle overrides only log with tag and then defer to the superclass.
     */
    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.i(tag, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(tag, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i(tag, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(tag, "onStop");
        super.onStop();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.i(tag, "onAttachFragment");
        super.onAttachFragment(fragment);
    }
}
