/*
 * Shows the current user's custom personal auto-answer entries in a list, with a button that opens
 * Create_Personal_Answer. onCreate sets the layout and calls init, which binds the views and loads
 * the data. onResume loads the data again, so the first start sends the request twice, and each
 * later return to the screen refreshes the list. Each successful reply is copied into a list and
 * passed to setListView. That method builds a fresh adapter and lets the user mark at most one row
 * through the adapter's isSelected map.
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
import emp.view.autoanswer.adapter.CustomPersonalAnswerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Custom_Personal_Answer extends BaseActivity {

    private ListView personList;    																//显示自定义个人应答的ListView

    /**
     * Rebuilt by setListView on every successful load; the row click listener casts and reads
     * whichever instance is current.
     */
    private CustomPersonalAnswerAdapter adapter;

    Button create_personal_answer_btn;																//添加按钮

    //初始化控件
    private void init() {
    	this.personList = (ListView) findViewById(R.id.list);

    	//添加按钮
    	create_personal_answer_btn = (Button) this.getView(R.id.create_personal_answer_btn);
		create_personal_answer_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				IntentUtil.intentSysDefault(Custom_Personal_Answer.this,
						Create_Personal_Answer.class, null);
			}
		});
		//初始化数据
		initCustomPersonalAnswerData();

    }

    @Override
    protected void onResume() {
    	//进入Activity时初始化数据
    	initCustomPersonalAnswerData();
    	super.onResume();
    }

    /**
     * 初始化自定义个人应答数据
     */
    private void initCustomPersonalAnswerData() {
    	try {
    		Type retType = new TypeToken<List<AutoAnswerContactBean>>(){}.getType();
    		// Sends the user name as the request for getAutoAnswerContact, and the reply goes to
    		// one of the three callbacks below. An exception thrown by connRetObj itself is caught
    		// here and shown as a system-error toast.
    		ConnectionTool.connRetObj(this, "getAutoAnswerContact", "信息读取中...", UserSession.USER_NAME, retType, new ConnCallBack() {

    			public void success(Object obj) {
    				// The reply is cast to an array and copied element by element into a list,
    				// because the adapter constructor takes a List.
    				AutoAnswerContactBean[] aacb = (AutoAnswerContactBean[])obj;
                    List<AutoAnswerContactBean> cb = new ArrayList<AutoAnswerContactBean>();
                    for (int i = 0; i < aacb.length; i++) {
                        cb.add(aacb[i]);
                    }
                    setListView(cb);
    						}

    			public void error() {
    				Toast.makeText(Custom_Personal_Answer.this, "还没有个人应答数据!",
    						Toast.LENGTH_SHORT).show();
    			}

    			public void isNull(Context context) {
    				 Toast.makeText(context, "没有自定义个人应答！", Toast.LENGTH_SHORT).show();
    			}
    		});
		} catch (Exception e) {
			Toast.makeText(Custom_Personal_Answer.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * 显示自定义个人应答数据
     * @param cb
     */
    private void setListView(List<AutoAnswerContactBean> cb) {
        adapter = new CustomPersonalAnswerAdapter(this,cb);
        personList.setAdapter(adapter);				//显示自定义个人应答
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击listitem控件发生事件

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Single-choice toggle: tapping an unselected row clears every flag and sets only
                // that row, while tapping the selected row clears it. Example: with row 0
                // selected, tapping row 2 leaves row 0 false and row 2 true. Tapping row 2 again
                // leaves no row selected.
                boolean aa = ((CustomPersonalAnswerAdapter) adapter).isSelected
                        .get(position);								//判断是否选中
                if (!aa) {
                    for (int i = 0; i < ((CustomPersonalAnswerAdapter) adapter).isSelected
                            .size(); i++) {
                        ((CustomPersonalAnswerAdapter) adapter).isSelected.put(
                                i, false);
                    }												//取消选择
                    ((CustomPersonalAnswerAdapter) adapter).isSelected.put(
                            position, true);						//进行选择
                } else {
                    ((CustomPersonalAnswerAdapter) adapter).isSelected.put(
                            position, false);
                }

                adapter.notifyDataSetChanged();						//更新显示
            }
        });
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_custom_personal_answer);
		init();
	}

}
