/*
 * Lists the user's busy auto-answer messages fetched from the server and lets each one be chosen
 * or deleted. init wires the inherited home and settings buttons, creates the adapter once, then
 * loads data; the load request sends the session mobile with type 1 and expects an array of
 * messages. Tapping a row opens a two-item dialog. Item 0 opens Busy_Answer with that message's
 * text. Item 1 sends a delete by message id and, on a zero result, drops the row from the adapter
 * without reloading.
 */
package emp.view.autoanswer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.zdyd.model.AutoAnswerMessage;
import com.lansaza.communication.zdyd.model.DeleteAutoAnswerBean;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.GetAutoAnswerMessage;

import emp.view.Login.R;
import emp.view.autoanswer.adapter.CustomBusyAnswerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 繁忙应答
 */
public class Custom_Busy_Answer extends BaseAutoAnswer
{

    private ListView textList;

    private CustomBusyAnswerAdapter adapter;

    /**
     * Dialog items; their positions 0 and 1 are the cases handled in showListDialog, so reordering
     * them swaps the actions.
     */
    private String[] select_item_str = { "选择", "删除" };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_aa_custom_busy_answer);

        init();
    }

    private void init()
    {
        // 跳到主界面
        initTopReturnHome();
        // 设置自动应答
        this.initSetAutoAnswer();

        textList = (ListView) findViewById(R.id.text_list);
        // Created once and reused; each load refills it through assignment instead of building a
        // new adapter.
        adapter = new CustomBusyAnswerAdapter(this);
        initData();
    }

    private void initData()
    {
        GetAutoAnswerMessage gaam = new GetAutoAnswerMessage();
        gaam.setMobile(UserSession.USER_NAME);
        gaam.setType(1);
        // The array type token matches the cast in success, where the array is copied element by
        // element into a list.
        Type listType = new TypeToken<AutoAnswerMessage[]>()
        {
        }.getType();

        try
        {
            ConnectionTool.connRetObj(this, "service.getAutoAnswerMessage", "正在刷新数据...", gaam, listType,
                    new ConnCallBack()
                    {

                        @Override
                        public void success(Object obj)
                        {
                            // An empty array yields an empty list and an empty ListView, not the
                            // error toast.
                            AutoAnswerMessage[] arr = (AutoAnswerMessage[]) obj;
                            List<AutoAnswerMessage> list = new ArrayList<AutoAnswerMessage>();
                            for (int i = 0; i < arr.length; i++)
                            {
                                list.add(arr[i]);
                            }
                            setListView1(list);
                        }

                        @Override
                        public void error()
                        {
                            Toast.makeText(Custom_Busy_Answer.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (Exception e)
        {
            // Reached only when starting the request throws; failures reported by the connection
            // go to error() instead.
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }

    private void setListView1(List<AutoAnswerMessage> list)
    {
        adapter.assignment(list);
        textList.setAdapter(adapter);
        // The listener is set again on every load, and the newest one replaces the previous one.
        textList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Id and text are read from the adapter at click time, so after a delete the
                // positions match the shortened list.
                showListDialog(select_item_str, adapter.getItem(position).getMessageId(), adapter.getItem(position)
                        .getMessage(), position);
            }
        });
    }

    /**
     * contnet is the message text forwarded to Busy_Answer; aa_id and position are used only by
     * the delete branch.
     */
    private void showListDialog(String[] arg, final int aa_id, final String contnet, final int position)
    {
        new AlertDialog.Builder(this).setTitle("选择操作").setItems(arg, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                case 0:
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("current_busy_answer", contnet);
                    IntentUtil.intentSysDefault(Custom_Busy_Answer.this, Busy_Answer.class, map);
                    break;
                case 1:
                    deleteAnswer(aa_id, position);
                    break;
                default:
                    break;
                }
            }
        }).show();
    }

    private void deleteAnswer(int aa_id, final int position)
    {
        try
        {
            DeleteAutoAnswerBean daab = new DeleteAutoAnswerBean();
            daab.setMobile(UserSession.USER_NAME);
            daab.setAutoAnswerId(aa_id);

            Type retType = new TypeToken<DescsBean>()
            {
            }.getType();

            ConnectionTool.connRetObj(this, "deleteAutoAnswer", "正在删除，请稍等...", daab, retType, new ConnCallBack()
            {

                @Override
                public void success(Object obj)
                {
                    DescsBean descsBean = (DescsBean) obj;
                    if (descsBean.getDesc() == 0)
                    {
                        Toast.makeText(Custom_Busy_Answer.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // Removes by the position captured when the dialog opened; the list is not
                        // fetched again from the server.
                        adapter.remove(position);
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        // A non-zero desc shows the server's description text as the toast.
                        Toast.makeText(Custom_Busy_Answer.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error()
                {
                    Toast.makeText(Custom_Busy_Answer.this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e)
        {
            Toast.makeText(this, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        }

    }

}
