/*
 * Edits the user's default auto-answer text. On creation it fetches the current message into the
 * text field, and the confirm button sends the field's content back. Both requests go through
 * ConnectionTool with a Gson type token for the expected reply and report their outcome as toasts.
 * An empty field is refused locally before any request is made.
 */
package emp.view.autoanswer;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.zdyd.model.AutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerDefaultBean;

import emp.view.Login.R;

import java.lang.reflect.Type;

/**
 * 默认应答 对生成的组件进行修改
 * 
 */
public class Custom_Default_Answer extends BaseActivity
{

    private EditText custom_default_answer_et;

    private Button submit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_aa_custom_default_answer);

        this.custom_default_answer_et = (EditText) this.getView(R.id.custom_default_answer_et);
        this.submit = (Button) this.getView(R.id.confirm);
        this.submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });
        initCustomDefaultAnswer();
    }

    /**
     * 提交
     */
    private void submit()
    {
        try
        {

            // Only an exactly empty string is rejected; text of spaces alone is still sent.
            if ("".equals(custom_default_answer_et.getText().toString()))
            {
                Toast.makeText(this, "请填写默认应答语后再进行提交！", Toast.LENGTH_SHORT).show();
                return;
            }
            SetAutoAnswerDefaultBean saadb = new SetAutoAnswerDefaultBean();
            // The user number comes from the static session, so it must already hold the logged-in
            // user.
            saadb.setUserNum(UserSession.USER_NAME);
            saadb.setMessage(custom_default_answer_et.getText().toString());

            Type retType = new TypeToken<DescsBean>()
            {
            }.getType();

            ConnectionTool.connRetObj(this, "setAutoAnswerDefault", "正在提交，请稍等...", saadb, retType, new ConnCallBack()
            {

                @Override
                public void success(Object obj)
                {
                    DescsBean descsBean = (DescsBean) obj;
                    // A desc of 0 means the change was saved; otherwise the server's descstr is
                    // shown.
                    if (descsBean.getDesc() == 0)
                    {
                        Toast.makeText(Custom_Default_Answer.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(Custom_Default_Answer.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error()
                {
                    Toast.makeText(Custom_Default_Answer.this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e)
        {
            Toast.makeText(this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        } finally
        {
            // Being in finally, this hides the keyboard after the empty-field early return, after
            // a started request and after any exception.
            SYS_IMM.hideSoftInputFromWindow(((EditText) findViewById(R.id.custom_default_answer_et)).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 自定义应答
     */
    private void initCustomDefaultAnswer()
    {

        try
        {
            Type retType = new TypeToken<AutoAnswerDefaultBean>()
            {
            }.getType();

            // Sends the bare user name string as the request, whereas submit wraps it in a bean.
            ConnectionTool.connRetObj(this, "getAutoAnswerDefault", "正在获取自定义默认应答语...", UserSession.USER_NAME,
                    retType, new ConnCallBack()
                    {

                        @Override
                        public void success(Object obj)
                        {
                            AutoAnswerDefaultBean aadb = (AutoAnswerDefaultBean) obj;
                            // A null result leaves the field as it was.
                            if (aadb != null)
                            {
                                custom_default_answer_et.setText(aadb.getMessage());
                            }
                        }

                        @Override
                        public void error()
                        {
                            Toast.makeText(Custom_Default_Answer.this, "对不起,未查询到数据", Toast.LENGTH_SHORT).show();
                        }

                        // Overrides ConnCallBack's isNull hook, which receives a Context; here it
                        // only shows a toast.
                        @Override
                        public void isNull(Context context)
                        {
                            Toast.makeText(context, "没有自定义群组应答！", Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (Exception e)
        {
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }
}
