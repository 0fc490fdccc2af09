/*
 * Shows text fetched from the server for one of two address book kinds, chosen by the launching
 * intent. onCreate wires the home button and reads the "flag" extra. It then sets the heading and
 * calls loading with 0 or 1. loading sends that value as txlType in a "service.getTxlWebUrl"
 * request and puts the returned string into the text view.
 */
package emp.view.businessContacts;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.lansaza.communication.txl.model.TxlWebUrlBean;

import emp.view.Login.R;

public class BusinessShowInfoActivity extends Activity {
    Button btn_bc_home;
    private TextView text;
    private TextView name;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x_bc_show_info);
        
        btn_bc_home = (Button) findViewById(R.id.btn_bc_home);
        btn_bc_home.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens MainActivity, passing a null map in place of extras.
                IntentUtil.intentSysDefault(BusinessShowInfoActivity.this, MainActivity.class, null);
            }
        });
        name = (TextView) findViewById(R.id.name);
        text = (TextView) findViewById(R.id.text);
        // With no "flag" extra neither heading is set and no request is sent.
        if(getIntent().getStringExtra("flag") !=null){
            final String flag = getIntent().getStringExtra("flag");
            // Only the exact string "qytxl" selects type 0; any other non-null flag selects type
            // 1.
            if("qytxl".equals(flag)){
                name.setText("企业通讯录");
                loading(0);
            }else{
                name.setText("客户通讯录");
                loading(1);
            }
        }
    }
    
    private void loading(int flag){
        try {
            
            TxlWebUrlBean bean = new TxlWebUrlBean();
            bean.setMobile(UserSession.USER_NAME);
            bean.setTxlType(flag);
            ConnectionTool.connRetStr(this, "service.getTxlWebUrl", "正在加载...", bean, new ConnCallBack() {
                @Override
                public void success(Object obj) {
                    // Shows whatever object connRetStr hands to success, converted with
                    // toString().
                    text.setText(obj.toString());
                }
                @Override
                public void error() {
                    Toast.makeText(BusinessShowInfoActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                }
            });
            
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are logged and reported with
            // a toast, separate from the callback's error() path.
            e.printStackTrace();
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }
}
