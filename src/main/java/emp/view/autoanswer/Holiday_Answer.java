/*
 * Holiday auto-answer screen with three parts: a checkbox that sets the festival reminder on the
 * server, a list of the user's holiday answers, and a button that opens Holiday_Answer_Edit or
 * starts service activation. init first asks the server for the reminder state. Only a successful
 * reply ticks or clears the checkbox and then calls initData, so the list loads after the state
 * request and depends on it. The add button reads the shared UserSession: with no session it shows
 * the login dialog. Otherwise the service bean's flag chooses editing, or activation through
 * btnKT, a verification request and jump2open.
 */
package emp.view.autoanswer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;
import com.lansaza.communication.zdyd.model.AutoAnswerContactsBean;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.FestivalRemindState;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.autoanswer.adapter.WonderfulHolidaySmsAdapter;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Holiday_Answer extends BaseAutoAnswer {

    private WonderfulHolidaySmsAdapter adapter;
    private ListView textList;  					//定义一个显示精彩节日短信ListView
    /**
     * Options of the row dialog; their index must match the case numbers in showListDialog, where
     * index 0 means delete.
     */
    private String [] select_item_str = {"删除"};
    /**
     * Request bean built in btnKT and kept as a field; it is replaced on each activation attempt.
     */
    private VerifyIdentityRequestBean rc;
    /**
     * Reminder checkbox: ticked means state 0 on the server and unticked means state 1, the same
     * mapping used when sending and when reading back.
     */
    private CheckBox cb;
    Button new_answer_btn;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_holiday_answer);
		init();
	}

    private void init() {
		this.initTopReturnHome();
		this.initSetAutoAnswer();

		//添加按钮
		new_answer_btn = (Button) this.getView(R.id.new_answer_btn);
		new_answer_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both the session id and the service map must be set; otherwise the user is not
				// treated as logged in and the login dialog opens.
				if(UserSession.SESSION_ID != null && UserSession.servBeanMaps!=null){
                    ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
                    if(sb != null){
                        // Flag 1 opens the edit screen directly and flag 0 starts activation. Any
                        // other flag, or no bean under this key, makes the tap do nothing, and
                        // exceptions from btnKT are only printed.
                        if(sb.getFlag() == 1){
                            IntentUtil.intentSysDefault(Holiday_Answer.this, Holiday_Answer_Edit.class , null);
                        }else if (sb.getFlag() == 0){
                            try {
                                btnKT(UserSession.USER_NAME,sb);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    //激活登录对话框
                    LoginDialog.showLoginDialog(Holiday_Answer.this);
                }
			}
		});

		cb = (CheckBox) findViewById(R.id.holiday_warn_check);
		cb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The click listener runs after the box has toggled, so isChecked gives the new
				// value: ticking sends 0 and unticking sends 1.
				if(cb.isChecked()){
					setFestivalRemindState(0);
				}else{
					setFestivalRemindState(1);
				}
			}
		});

		// Starts the state request before textList and adapter are assigned below. initData,
		// reached only from this request's success callback, uses both of them when the list reply
		// arrives.
		initFestivalRemindState();

		textList = (ListView) findViewById(R.id.text_list);
		adapter = new WonderfulHolidaySmsAdapter(this);
	}

    /**
     * Two-step activation: readParams runs first, and only its success callback sends a
     * verification request for the phone with type "0" to service.getVerifyIdentity. A reply desc
     * of 0 leads to jump2open. Any other code, or an error in either step, shows a retry toast.
     */
    private void btnKT(final String phone, final ServBean sb) throws Exception{
        //建立链接发送短信随机码
        ConnectionTool.readParams(this,phone,new ConnCallBack(){

            public void success(Object obj)throws Exception {
                rc = new VerifyIdentityRequestBean();
                rc.setMobile(phone);
                rc.setType("0");
                ConnectionTool.connRetObj(Holiday_Answer.this,
                        "service.getVerifyIdentity", "正在处理，请稍等...",
                        rc, VerifyIdentityRequestBean.class,
                        new ConnCallBack() {

                            public void success(Object obj) throws Exception{
                                com.lansaza.communication.bqdx.model.DescsBean db = (com.lansaza.communication.bqdx.model.DescsBean) obj;
                                int code = db.getDesc();
                                if (code == 0) {
                                    //激活跳转
                                    jump2open(sb);
                                } else {
                                    Toast
                                            .makeText(Holiday_Answer.this,
                                                    "获取验证码失败！，请重试",
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                            public void error() {
                                Toast.makeText(Holiday_Answer.this,
                                        "获取验证码失败！，请重试",
                                        Toast.LENGTH_SHORT).show();

                            }

                        });
            }

            public void error() {
                Toast.makeText(Holiday_Answer.this,
                        "获取验证码失败！，请重试！",
                        Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Passes the service bean to OpenOperation as a one-element JSON array under the key "data".
     * Holiday_Answer_Edit is stored in UserSession.myclasses before the screen starts, so that
     * shared field holds this class when OpenOperation runs.
     */
    private void jump2open(ServBean sb){
        List<ServBean> sbList = new ArrayList<ServBean>();
        sbList.add(sb);
        Gson gson = new Gson();
        String data = gson.toJson(sbList);
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", data);
        UserSession.myclasses = Holiday_Answer_Edit.class;
        IntentUtil.intentSysDefault(Holiday_Answer.this, OpenOperation.class , map);
    }

    // 初始化listview
    public void initData() {
		// The reply type is an array, matching the cast in the success callback.
		Type listType = new TypeToken<AutoAnswerContactsBean[]>() {
		}.getType();

		try {
			ConnectionTool.connRetObj(this,
					"service.getAutoAnswerHoliday", "正在刷新数据...",
					UserSession.USER_NAME, listType, new ConnCallBack() {

						public void success(Object retInfo) {
							AutoAnswerContactsBean[] aacb = (AutoAnswerContactsBean[]) retInfo;
							List<AutoAnswerContactsBean> cb = new ArrayList<AutoAnswerContactsBean>();
							for (int i = 0; i < aacb.length; i++) {
								// Null entries are skipped, so the list may be shorter than the
								// reply array; inside this callback the local list named cb
								// shadows the checkbox field.
								if(aacb[i]!=null&&!"".equals(aacb[i])){
									cb.add(aacb[i]);
								}
							}
							setListView1(cb);
						}

						public void error() {
							Toast.makeText(Holiday_Answer.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e1) {
			Toast.makeText(Holiday_Answer.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

    //为listview 设置数据
	private void setListView1(List<AutoAnswerContactsBean> cb) {
        // The existing adapter receives the new list through assignment and is set on the list
        // view again. The click listener passes the tapped row's answer id and position to the
        // options dialog.
        adapter.assignment(cb);
        textList.setAdapter(adapter);
        textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
                showListDialog(select_item_str, adapter.getItem(position).getAutoAnswerId(), position);
            }
        });
    }

    /**
     * Shows arg as a list of choices; which is the index of the tapped choice, and only index 0 is
     * handled.
     */
    private void showListDialog(String [] arg ,final int aa_id,final int position){
        new AlertDialog.Builder(Holiday_Answer.this)
         .setTitle("选择操作")
         .setItems(arg, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              switch(which){
                  case 0:
                    showDelDialog(aa_id, position);
                    break;
              }
            }
        }).show();
  }

    private void showDelDialog(final int aa_id,final int position){
        new AlertDialog.Builder(this)
        .setTitle("是否删除")
        .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    // Confirming removes the row at position from the adapter and redraws the
                    // list; the cancel button only closes the dialog.
                    public void onClick(DialogInterface dialog,int whichButton) {
                        adapter.remove(position);
                        adapter.notifyDataSetChanged();
                    }
             })
        .setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    }
        }).show();
    }

    private void deleteAnswer(final int aa_id,final int position){
    }

    public void setFestivalRemindState(int state){
        try {
            // The request carries the user name as mobile and the state chosen from the checkbox.
            FestivalRemindState frs= new FestivalRemindState();
            frs.setMobile(UserSession.USER_NAME);
            frs.setState(state);

            Log.e("frs.getState()", frs.getState()+"");

            ConnectionTool.connRetObj(Holiday_Answer.this, "setFestivalRemindState", "正在处理，请稍等...",frs,
                    DescsBean.class, new ConnCallBack() {
                        public void success(Object retInfo) {
                            DescsBean descsBean = (DescsBean) retInfo;
                            // Desc 0 shows the success toast; any other code shows the server's
                            // descstr text instead.
                            if(descsBean.getDesc() == 0){
                                Toast.makeText(Holiday_Answer.this, "设置成功", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(Holiday_Answer.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();

                            }
                        }
                        public void error() {
                            Toast.makeText(Holiday_Answer.this,R.string.conn_date_err, Toast.LENGTH_SHORT).show();
                        }
                        public void isNull(Context context) {
                            Toast.makeText(Holiday_Answer.this, "返回数据异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e1) {
            Toast.makeText(Holiday_Answer.this, R.string.conn_sys_err,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void initFestivalRemindState(){
        try {
            Type retType = new TypeToken<FestivalRemindState>(){}.getType();
            ConnectionTool.connRetObj2(this,"getFestivalRemindState",UserSession.USER_NAME,retType, new ConnCallBack() {
                public void success(Object obj) {
                    FestivalRemindState frs_obj = (FestivalRemindState) obj;
                    // State 0 ticks the checkbox and any other value clears it. Calling setChecked
                    // from code does not fire the click listener, so no update is sent back to the
                    // server.
                    if(frs_obj.getState() == 0){
                        cb.setChecked(true);
                    }else{
                        cb.setChecked(false);
                    }
                    // The holiday list loads only after a successful state reply; error or empty
                    // replies leave it unloaded.
                    initData();
                }

                @Override
                public void error() {
                    Toast.makeText(Holiday_Answer.this, "数据错误!",
                            Toast.LENGTH_SHORT).show();
                }

                public void isNull(Context context) {
                    Toast.makeText(context, "业务状态获取失败！", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        } catch (Exception e1) {
            Toast.makeText(Holiday_Answer.this, R.string.conn_sys_err,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
