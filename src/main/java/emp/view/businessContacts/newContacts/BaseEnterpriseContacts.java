/*
 * Shared base for the enterprise contacts screens. Subclasses call the init helpers after setting
 * a layout, because each helper looks up its button by id and gets null before a layout exists.
 * The top button closes the current screen and the search button opens EnterpriseContactsHome. The
 * inherited intent hook is routed through IntentUtil.intentAlphaSacle with the given class and
 * string map.
 */
package emp.view.businessContacts.newContacts;

import android.emp.util.BasicActivity;
import android.emp.util.IntentUtil;
import android.view.View;
import android.widget.Button;

import emp.view.Login.R;

import java.util.Map;

public class BaseEnterpriseContacts extends BasicActivity {

    /**
     * 初始化顶部返回主界面
     */
    protected void initTopReturnHome() {
        View btn_bc_home = findViewById(R.id.btn_bc_home);
        btn_bc_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this activity, so the user returns to whatever screen started
                // it.
                finish();
            }
        });
    }

    /**
     * 初始化底部查找联系人
     */
    protected void initBottomContacts() {
        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null attaches no extras to the launched contacts home.
                IntentUtil.intentSysDefault(BaseEnterpriseContacts.this,
                        EnterpriseContactsHome.class, null);
            }
        });

    }

    /**
     * 初始化底部邮箱
     */
    protected void initBottomEmail() {
        Button btn_organization = (Button) findViewById(R.id.btn_email);
        btn_organization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 初始化底部短信
     */
    protected void initBottomSMS() {
        Button btn_data = (Button) findViewById(R.id.btn_organization);
        btn_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 初始化底部保存
     */
    protected void initBottomSave() {

    }

    @Override
    protected void intent(Class<?> c, Map<String, String> map) {
        // Subclass navigation that goes through the BasicActivity intent hook uses this helper,
        // passing along the caller's class and extras map.
        IntentUtil.intentAlphaSacle(this, c, map);
    }


}
