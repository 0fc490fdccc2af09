/*
 * Collects a new enterprise contact's name, mobile, office, home and other numbers and email, and
 * submits them to the server as an insert under the department group passed in the launching
 * intent. onCreate binds the views, then the listeners, then reads the intent group and shows its
 * name. A confirm click runs validation first, which also copies the trimmed field text into the
 * string fields that addContact then reads. After a "1" reply or a back press, the screen hides
 * the keyboard, finishes and opens DepartmentMainFragmentActivity.
 */
package emp.view.businessContacts.newContacts.department;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbebex.mobilebean.DepartmentAdderssListnew;

import emp.view.Login.R;

public class AddEnterpriseContact extends BaseActivity  implements View.OnClickListener {
    /**
     * Log tag used by addContact and onPause.
     */
    public final static String tag = AddEnterpriseContact.class.getSimpleName();

    public final static String INTENT_KEY_EDIT_CONTACT_ITEM = "intent_key_edit_contact_item";
    public final static int RESULT_CODE_ADD_CONTACT_SUCCESS = 1003;

    private View backBtn = null;
    private View confirmBtn = null;
    private EditText nameEditText = null;
    private EditText phoneEditText = null;
    private EditText EditText01=null;
    private EditText EditText02=null;
    private EditText EditText03=null;
    private EditText EditText04=null;
    private TextView departEditText=null;
    /**
     * Trimmed form text, filled by isValidateContact and read by addContact when it builds the
     * request; these values are stale until validation has run.
     */
    private String displayName = null;
    private String phoneNumber = null;
    private String officephone = null;
    private String homephone = null;
    private String otherphone = null;
    private String email = null;
    /**
     * Target group read from the intent extra "intent_model"; its id becomes the new contact's
     * group id and its name fills the department label.
     */
    private EnterpriseGroupBean enterpriseGroupBean=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_enterprise_contact);
        bindView();
        bindListeners();
        // Runs after bindView because it writes into departEditText.
        bindIntentValue();
    }

    private void bindView()
    {
        nameEditText = (EditText) this.findViewById(R.id.et_name);
        phoneEditText = (EditText) this.findViewById(R.id.et_phone_number);
        departEditText= (TextView) this.findViewById(R.id.et_depart_name);
        EditText04 = (EditText) this.findViewById(R.id.EditText04);
        EditText03 = (EditText) this.findViewById(R.id.EditText03);
        EditText02 = (EditText) this.findViewById(R.id.EditText02);
        EditText01 = (EditText) this.findViewById(R.id.EditText01);
        backBtn = this.findViewById(R.id.btn_back);
        confirmBtn = this.findViewById(R.id.confirm);
    }
    private void bindListeners()
    {
        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }
    private void bindIntentValue()
    {

      // A missing extra leaves the field null, and the label keeps whatever text the layout gives
      // it.
      enterpriseGroupBean=(EnterpriseGroupBean)this.getIntent().getSerializableExtra("intent_model");
        if(enterpriseGroupBean!=null)
        {
            // Appending "" turns a null group name into the text "null" instead of passing null to
            // setText.
            departEditText.setText(enterpriseGroupBean.getC_name()+"");
        }
    }


    /**
     * Returns true only when both name and mobile are non-empty after trimming; office, home,
     * other and email may be blank. Only the first missing field gets a toast, and name is checked
     * before mobile: with name "  " and an empty mobile, only the name toast shows.
     */
    private boolean isValidateContact() {
        boolean isValid = false;
        // These reads come before the checks and set the fields addContact uses, so validation
        // must run before the request bean is built.
        displayName = nameEditText.getText().toString().trim();
        phoneNumber = phoneEditText.getText().toString().trim();
        officephone=EditText04.getText().toString().trim();
        homephone=EditText03.getText().toString().trim();
        otherphone=EditText02.getText().toString().trim();
        email=EditText01.getText().toString().trim();

        if (nameEditText == null || TextUtils.isEmpty(displayName)) {
            Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (phoneEditText == null || TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 添加联系人
     */
    private void addContact() {

        try {
            if (isValidateContact()) {
                DepartmentAdderssListnew dAdderssListnew = new DepartmentAdderssListnew();
                dAdderssListnew.setC_mobile(phoneNumber);
                dAdderssListnew.setC_name(displayName);
                dAdderssListnew.setC_officephone(officephone);
                dAdderssListnew.setC_homephone(homephone);
                // The "other number" field is sent as c_recv.
                dAdderssListnew.setC_recv(otherphone);
                dAdderssListnew.setC_mail(email);
                dAdderssListnew.setN_operation(0);//新建插入是0 删除是1 更新是2
                // enterpriseGroupBean comes from bindIntentValue; if the intent carried none, this
                // call throws NullPointerException, and the outer catch turns that into the
                // failure toast.
                dAdderssListnew.setN_groupid(enterpriseGroupBean.getN_id());

                // Sends the bean to the "service.addAddressBook" method with a progress message
                // and expects a String back; the callback chooses the outcome from that text.
                ConnectionTool.connRetObj(this, "service.addAddressBook",
                        "正在处理，请稍等...", dAdderssListnew, String.class, new ConnCallBack() {

                            @Override
                            public void success(Object obj) throws Exception {
                                String reString= obj.toString();
                                // Only the exact reply "1" counts as success; "0", any other text
                                // and error() all show the same retry toast and leave the form
                                // open with its input.
                                if("1".equals(reString)) {
                                    showLong("新建联系人成功,等待审批");
                                    hideSoftkey();
                                    // Finishes this screen before starting the department main
                                    // screen, so this form is not left beneath it.
                                    AddEnterpriseContact.this.finish();
                                    IntentUtil.intentSysDefault(AddEnterpriseContact.this,DepartmentMainFragmentActivity.class,null);
                                }
                                else if("0".equals(reString))
                                {
                                    showShort("新建联系人失败，请重试");
                                }
                               else
                                {
                                    showShort("新建联系人失败，请重试");
                                }
                            }

                            @Override
                            public void error() {
                                showShort("新建联系人失败，请重试");
                            }
                        });


            }
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request, including the
            // missing-group case above.
            showShort("新建联系人失败，请重试");
            Log.e(tag, "Error when add contact.", e);
        }
    }

    /**
     * 收起键盘
     */
    private void hideSoftkey() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the back button's window token to reach the activity window; HIDE_NOT_ALWAYS hides
        // the keyboard unless it was shown forcibly.
        imm.hideSoftInputFromWindow(this.findViewById(R.id.btn_back).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        // Only the back and confirm views were given this listener in bindListeners.
        switch (v.getId()) {
            case R.id.btn_back:
                hideSoftkey();
                finish();
                // Back does more than return: it finishes this screen and opens the department
                // main screen.
                IntentUtil.intentSysDefault(this, DepartmentMainFragmentActivity.class,null);
                break;
            case R.id.confirm:
                addContact();
                break;

        }
    }

    @Override
    protected void onPause() {
        Log.i(tag,"onPause");
        // Sets a fade transition for leaving this screen, then hides the keyboard with flags 0
        // before the superclass pause.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.findViewById(R.id.btn_back).getWindowToken(), 0);
        super.onPause();
    }


}
