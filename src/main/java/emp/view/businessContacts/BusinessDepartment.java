/*
 * Shows the departments of one branch office and opens a staff list for the department the user
 * taps. init reads the branch id and name from the launching intent and sets the title. It then
 * calls getDepartmentData, which sends a "getDepartmentInfo" request through ConnectionTool. The
 * success callback builds the adapter from the returned array and only then installs the row click
 * listener, so taps read from the same adapter the list shows. Without a "branchOfficeId" extra no
 * request is sent and the list stays empty.
 */
package emp.view.businessContacts;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.DepartmentInfoRequestBean;
import com.lansaza.communication.txl.model.DepartmentInfoResposeBean;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BussinessDepartmentAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 营业部
 */
public class BusinessDepartment extends BaseBusinessContacts {

    /**
     * Set only in the success callback; the row click listener reads items back from it by
     * position.
     */
    private BussinessDepartmentAdapter adapter;
    private ListView listview;
    private TextView topbar_title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x_bc_department);
        init();

    }

    private void init() {
        initTopReturnHome();
        initBottomSearch();
        initBottomBusinessData();
        listview = (ListView) findViewById(R.id.list);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        // The id arrives as a string extra, so Integer.parseInt needs a decimal integer text such
        // as "12" and throws NumberFormatException otherwise.
        if(getIntent().getStringExtra("branchOfficeId") != null){
            final String branchOfficeId = getIntent().getStringExtra("branchOfficeId");
            topbar_title.setText(getIntent().getStringExtra("branchOfficeName"));
            getDepartmentData(Integer.parseInt(branchOfficeId));
        }
    }

    /**
     * 查询部门信息
     */
    private void getDepartmentData(int branchOfficeId){
        DepartmentInfoRequestBean dirb = new DepartmentInfoRequestBean();
        dirb.setBranchOfficeId(branchOfficeId);
        dirb.setMobile(UserSession.USER_NAME);
        // The anonymous TypeToken subclass keeps the array type available at runtime, so the
        // response can be decoded into DepartmentInfoResposeBean[] and cast in success.
        Type listType = new TypeToken<DepartmentInfoResposeBean[]>(){}.getType();
        try {
            ConnectionTool.connRetObj(this, "getDepartmentInfo", "正在刷新数据...", dirb, listType,new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    DepartmentInfoResposeBean[] array = (DepartmentInfoResposeBean[])obj ;
                    adapter = new BussinessDepartmentAdapter(BusinessDepartment.this , array);
                    listview.setAdapter(adapter);
                    // 点击事件
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            DepartmentInfoResposeBean bean = (DepartmentInfoResposeBean)adapter.getItem(position);
                            Map<String , String> map = new HashMap<String , String>();
                            // These keys match the extras BusniessContactList reads; concatenation
                            // turns the numeric id into a string, e.g. 7 becomes "7".
                            map.put("departmentId", bean.getDepartmentId()+"");
                            map.put("departmentName", bean.getDepartmentName());
                            IntentUtil.intentSysDefault(BusinessDepartment.this , BusniessContactList.class, map);
                        }
                    });
                }
                @Override
                public void error() {
                    Toast.makeText(BusinessDepartment.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e){
            // Reached by exceptions thrown from the connRetObj call itself; the callback's error()
            // path shows a different message.
            Toast.makeText(BusinessDepartment.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }
}
