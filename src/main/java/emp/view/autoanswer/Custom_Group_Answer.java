/*
 * Shows the user's group auto-answers as a single-choice list and links to Create_Group_Answer.
 * The list is fetched in init and again in every onResume; since onResume also follows onCreate,
 * the first display fetches twice. Each load builds a new adapter. The selection state lives in
 * the adapter's static isSelected map, keyed by row position and shared by every adapter instance.
 */
package emp.view.autoanswer;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.zdyd.model.AutoAnswerContactBean;

import emp.view.Login.R;
import emp.view.autoanswer.adapter.CustomGroupAnswerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组应答界面
 */
public class Custom_Group_Answer extends BaseActivity
{
    private ListView personList;

    private CustomGroupAnswerAdapter adapter;

    Button create_group_answer_btn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.z_aa_custom_group_answer);

        init();
    }

    private void init()
    {
        personList = (ListView) findViewById(R.id.list);
        // 为创建自定义群组应答创建Button
        create_group_answer_btn = (Button) getView(R.id.create_group_answer_btn);
        create_group_answer_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                IntentUtil.intentSysDefault(Custom_Group_Answer.this, Create_Group_Answer.class, null);
            }
        });

        initCustomGroupAnswerData();
    }

    @Override
    protected void onResume()
    {

        // Reloading here picks up groups added in Create_Group_Answer once this activity comes
        // back to the foreground.
        initCustomGroupAnswerData();

        super.onResume();
    }

    /**
     * 客户端自定义群组应答
     */
    private void initCustomGroupAnswerData()
    {
        try
        {
            Type retType = new TypeToken<List<AutoAnswerContactBean>>()
            {
            }.getType();

            ConnectionTool.connRetObj(this, "getAutoAnswerGroup", "信息读取中...", UserSession.USER_NAME, retType,
                    new ConnCallBack()
                    {

                        @Override
                        public void success(Object obj)
                        {
                            // The result is copied into a list in array order; an empty array
                            // gives an empty list rather than the error toast.
                            AutoAnswerContactBean[] arr = (AutoAnswerContactBean[]) obj;
                            List<AutoAnswerContactBean> list = new ArrayList<AutoAnswerContactBean>();
                            for (int i = 0; i < arr.length; i++)
                            {
                                list.add(arr[i]);
                            }
                            setListView(list);
                        }

                        @Override
                        public void error()
                        {
                            Toast.makeText(Custom_Group_Answer.this, "还没有群组应答数据！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void isNull(Context context)
                        {
                            Toast.makeText(context, "没有自定义群组应答！", Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (Exception e)
        {
            // Reached only when starting the request throws; connection failures go to error()
            // instead.
            Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }

    private void setListView(List<AutoAnswerContactBean> list)
    {
        // A fresh adapter for each load replaces the previous one together with its rows.
        adapter = new CustomGroupAnswerAdapter(this, list);
        personList.setAdapter(adapter);

        personList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                boolean check = CustomGroupAnswerAdapter.isSelected.get(position);
                // Tapping an unselected row clears every entry and selects only that row; with
                // rows 0 to 2 and row 0 selected, tapping row 2 leaves only row 2 true. Tapping
                // the selected row just clears it, leaving none selected.
                if (!check)
                {
                    for (int i = 0; i < CustomGroupAnswerAdapter.isSelected.size(); i++)
                    {
                        CustomGroupAnswerAdapter.isSelected.put(i, false);
                    }
                    CustomGroupAnswerAdapter.isSelected.put(position, true);
                } else
                {
                    CustomGroupAnswerAdapter.isSelected.put(position, false);
                }
                // The map change shows up only after the adapter redraws its rows.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
