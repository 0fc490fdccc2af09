/*
 * Lists the staff of one department and offers actions for each person. init reads the department
 * id and name from the intent and shows the multi-select button. That button points at
 * BusinessSelectContacts with the same id and name. init then loads staff with a "getStaffInfo"
 * request. Once the list has loaded, tapping a row opens a dialog built from the action array. The
 * index of the chosen entry decides the action: a phone call, the send page with a one-item list,
 * or a detail page. getSMSThreadId looks up a message thread id through the SMS content provider.
 */
package emp.view.businessContacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.StaffInfoRequestBean;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BussinessContactsListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 联系人列表
 */
public class BusniessContactList extends BaseBusinessContacts {

    private TextView title;
    private ListView listview;
    private BussinessContactsListAdapter adapter;
    private Button btn_many;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x_bc_department);
        init();
    }

    private void init() {
        initTopReturnHome();
        initBottomSearch();
        initBottomBusinessData();
        title = (TextView) findViewById(R.id.topbar_title);
        btn_many = (Button) findViewById(R.id.btn_many);
        // The button is shown even without a "departmentId" extra, but it only gets a click
        // handler when that extra exists.
        btn_many.setVisibility(View.VISIBLE);
        listview = (ListView) findViewById(R.id.list);

        if(getIntent().getStringExtra("departmentId") != null){
            // Declared final so the button listener below can capture them; the same two extras
            // are forwarded unchanged to BusinessSelectContacts.
            final String departmentId = getIntent().getStringExtra("departmentId");
            final String titleStr = getIntent().getStringExtra("departmentName");
            title.setText(titleStr);
            btn_many.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("departmentId", departmentId);
                    map.put("departmentName", titleStr);
                    IntentUtil.intentSysDefault(BusniessContactList.this, BusinessSelectContacts.class, map);
                }
            });
            // The id string must parse as a decimal int; type 0 is the same value
            // BusinessSelectContacts sends for this department.
            getDepartmentData(Integer.parseInt(departmentId), 0);	
        }
    }
    
    
    /**
     * 营业部人员信息
     */
    private void getDepartmentData(int departmentId, int type){
        StaffInfoRequestBean sirb = new StaffInfoRequestBean();
        sirb.setDepartmentId(departmentId);
        sirb.setMobile(UserSession.USER_NAME);
        sirb.setType(type);
        Type listType = new TypeToken<StaffInfoResposeBean[]>(){}.getType();
        try {
            ConnectionTool.connRetObj(this, "getStaffInfo", "正在刷新数据...", sirb, listType,new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    StaffInfoResposeBean[] array = (StaffInfoResposeBean[])obj ;
                    adapter = new BussinessContactsListAdapter(BusniessContactList.this , array);
                    listview.setAdapter(adapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            final StaffInfoResposeBean bean = (StaffInfoResposeBean)adapter.getItem(position);
                            // action is a field initialized when the activity object is
                            // constructed, so it is already set before any row can be clicked,
                            // even though it is declared further down.
                            showListDialog(action , bean);
                        }
                    });
                }
                @Override
                public void error() {
                    Toast.makeText(BusniessContactList.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e){
            Toast.makeText(BusniessContactList.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: the switch in showListDialog maps index 0, 1 and 2 to call, message and
     * details, so reordering these labels changes which action each item runs.
     */
    private String[] action = {"拨打电话", "发送短信","查看详情"};
    /**
     * bean is final so the dialog's click listener can still reach it after this method has
     * returned.
     */
    private void showListDialog(String[] arg , final StaffInfoResposeBean bean) {

        AlertDialog.Builder listDialog = 
                new AlertDialog.Builder(this);
        listDialog.setTitle("全部");
        listDialog.setItems(arg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    			switch (which) {
    			case 0:// 拨打电话
    			{
    			 String toPhone = bean.getStaffMobile();
	                 Uri uri = Uri.parse("tel:" + toPhone);
	                 // ACTION_CALL places the call directly rather than opening the dialer, and
	                 // Android requires the CALL_PHONE permission for it.
	                 Intent it = new Intent(Intent.ACTION_CALL, uri);
	                 startActivity(it);
    				break;
    			}
    			case 1: // 发短信
    			{
                	 List<StaffInfoResposeBean> selectList = new ArrayList<StaffInfoResposeBean>();
                     // Wrapping the single contact in a list gives BusinessSendPage the same
                     // "list" JSON array form it receives from BusinessSelectContacts.
                     selectList.add(bean);
                     Gson gson = new Gson();
                   String  data = gson.toJson(selectList);
                     Map<String,String> map = new HashMap<String, String>();
                     map.put("list", data);
                     IntentUtil.intentSysDefault(BusniessContactList.this, BusinessSendPage.class, map);
                	break;
    			}
    			case 2://   查看详情
    			{
    			    Gson gson = new Gson();
    			    // Unlike the message case, the bean is serialized on its own as a JSON object
    			    // under "bean" for BusinessContactInfo.
    			    String data = gson.toJson(bean);
    			    Map<String,String> map = new HashMap<String, String>();
                    map.put("bean", data);
                    IntentUtil.intentSysDefault(BusniessContactList.this, BusinessContactInfo.class, map);
    			    
    				break;
    			}
    			default:
    				break;
    			}
            }
        });
        listDialog.show();
    }
    /**
     * Returns the thread_id of the first SMS row whose address contains adddress, or an empty
     * string when the query gives no cursor or no rows; reading this provider requires the
     * READ_SMS permission.
     */
    private String getSMSThreadId(String adddress)
    {
        final String SMS_URI_ALL = "content://sms";

        final String[] SMS_COLUMNS = new String[]{"thread_id" };

        ContentResolver contentResolver = this.getContentResolver();
        // LIKE with % on both sides matches any address that contains the text, e.g. "5551234"
        // also matches "+15551234"; a % or _ inside adddress also acts as a wildcard.
        Cursor cursor = contentResolver.query(
                Uri.parse(SMS_URI_ALL),
                SMS_COLUMNS,
                " address like ? ",
                new String[]{"%" + adddress + "%"},
                null);
        String threadId = "";
        // Both branches close the cursor; a null cursor skips them and leaves threadId at its
        // initial value.
        if (cursor != null && cursor.getCount() <= 0)
        {
            cursor.close();
        }
        else if (cursor != null)
        {
            // Only the first row is read, and since no sort order is passed, the provider decides
            // which thread comes first.
            cursor.moveToFirst();
            threadId = cursor.getString(0);
            cursor.close();
        }
        return threadId;
    }

}
