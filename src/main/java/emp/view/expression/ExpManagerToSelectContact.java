/*
 * Lets the user choose expressions and one or more contacts, then sends each contact with every
 * chosen expression id to "service.saveListBQ". On creation it requests the group list, which
 * becomes a row of filter buttons led by an "all" button tagged "0", and it loads contacts for
 * type "0". Pressing a group button reloads the contacts for that group's id. Expression ids come
 * back from FaceBqList through onActivityResult with request code 1000. Tapping a contact row
 * flips the adapter's static isSelected entry and adds or removes that contact in groupList, and
 * confirm sends only when both lists are non-empty.
 */
package emp.view.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;

import emp.view.Login.R;
import emp.view.expression.adapter.ExpManagerToSelectContactAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExpManagerToSelectContact extends Activity {
	/**
	 * BeforeBut is the group button currently drawn as selected. addButton sets it to the "0"
	 * button, and the click handler swaps backgrounds between it and the button just pressed.
	 */
	private Button BeforeBut,a_sig_setting_btn;
	private ExpManagerToSelectContactAdapter lxr_adapter;
	private TextView sig_title; 
	private ListView lxr_list;
	/**
	 * Contacts currently ticked in the list, kept in step with the adapter's isSelected map;
	 * confirm builds one request entry per element.
	 */
	private List<BqTypeBean> groupList=new ArrayList<BqTypeBean>();
	/**
	 * Expression ids parsed from FaceBqList's result string, kept as strings and turned into ints
	 * only in confirm.
	 */
	private List<String> listBqIds=new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_ma_to_select_contact);
		init();
	}
	private void init(){
		//返回
    	Button btn_home=(Button)findViewById(R.id.btnReturn);
    	btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(ExpManagerToSelectContact.this, MainActivity.class, null);
			}
		});	
    	
    	sig_title=(TextView)findViewById(R.id.sig_title);
    	lxr_list=(ListView)findViewById(R.id.myListView);
    	// The adapter is created once and refilled by every setLxrLisView call.
    	lxr_adapter=new ExpManagerToSelectContactAdapter(this);
    	//初始化表情
    	RelativeLayout qmrl=(RelativeLayout)findViewById(R.id.qmrl);
    	qmrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExpManagerToSelectContact.this,FaceBqList.class);
				// The picker is started with label "3" and request code 1000; only results
				// carrying code 1000 update listBqIds.
				intent.putExtra("label", "3");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1000);
			}
		});
    	//确定
    	a_sig_setting_btn=(Button)findViewById(R.id.a_sig_setting_btn);
    	a_sig_setting_btn.setBackgroundResource(R.drawable.a_sig_save_btn);
    	a_sig_setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//确定
				confirm();
			}
		});
    	initGroup();//初始化群组
		// The first contact load uses type "0", which matches the "全部" button that addButton draws
		// as selected.
		initPerson("0");//初始化联系人
	}
	//初始化群组
	private void initGroup()
	{
		try
		{
				DownloadInBean dib=new DownloadInBean();
				dib.setUserNum(UserSession.USER_NAME);
				dib.setYzSign(UserSession.SESSION_ID);
				Type retType = new TypeToken<List<BqTypeBean>>(){}.getType();
				ConnectionTool.connRetObj(this, "service.getGroup", "信息读取中...", dib, retType, new ConnCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) {
						List<BqTypeBean> list=(List<BqTypeBean>)obj;
						LinearLayout groupList_=(LinearLayout)findViewById(R.id.linearLayout41);
						// Clearing first means a repeated load replaces the buttons instead of
						// appending to them.
						groupList_.removeAllViews();
						// The "全部" button with id "0" always comes first, so it starts as
						// BeforeBut; for example, groups with ids 5 and 7 give buttons tagged "0",
						// "5" and "7".
						groupList_.addView(addButton("0", "全部"));
						for(int j=0;j<list.size();j++)
						{
							BqTypeBean bqTypeBean=list.get(j);
							// n_id is stored as a string tag so the click handler can pass it
							// straight to initPerson.
							groupList_.addView(addButton(bqTypeBean.getN_id()+"", bqTypeBean.getC_type()));
						}
					}
					@Override
					public void error() {
						Toast.makeText(ExpManagerToSelectContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();					}
					@Override
					public void isNull(Context context) {
						Toast.makeText(context, "没有查询到群组信息！", Toast.LENGTH_SHORT).show();				
					}
				});
		}
		catch(Exception ex)
		{
			Toast.makeText(ExpManagerToSelectContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	//初始化联系人
	private void initPerson(String typeId)
	{
		try
		{
				QzbqtypeBean qzbqtypeBean=new QzbqtypeBean();
				qzbqtypeBean.setUserNum(UserSession.USER_NAME);
				qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
				// A null typeId sends a one-element array holding 0 and qzCode 0, the same values
				// that "0" gives. Any other value must parse as an int; otherwise the catch shows
				// the system-error toast.
				if(typeId==null)
				{
					qzbqtypeBean.setTypeCodes(new int[1]);
					qzbqtypeBean.setQzCode(0);
				}
				else
				{
					qzbqtypeBean.setTypeCodes(new int[]{Integer.parseInt(typeId)});
					qzbqtypeBean.setQzCode(Integer.parseInt(typeId));
				}
				Type retType = new TypeToken<List<BqTypeBean>>(){}.getType();
				ConnectionTool.connRetObjContinuous(this, "service.getLxr", "信息读取中...", qzbqtypeBean, retType, new ConnCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) {
						List<BqTypeBean> list=(List<BqTypeBean>)obj;
						setLxrLisView(list);
					}
					@Override
					public void error() {
						Toast.makeText(ExpManagerToSelectContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();	
					}
					@Override
					public void isNull(Context context) {
						Toast.makeText(context, "没有查询到联系人信息！", Toast.LENGTH_SHORT).show();		
					}
				});
		}
		catch(Exception ex)
		{
			Toast.makeText(ExpManagerToSelectContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds one group filter button whose tag holds the group id. The "0" button starts with the
	 * "on" background and becomes BeforeBut, and every other button starts "off".
	 */
	private Button addButton(final String id,final String name)
	{
		Button btn=new Button(this);
		btn.setText(name);
		btn.setTextColor(Color.WHITE);
		btn.setTag(id);
		btn.setGravity(Gravity.CENTER);
		btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Caps each button at a quarter of the screen width that SystemTool holds.
		btn.setMaxWidth(SystemTool.SYS_SCREEN_NOW_WIDTH/4);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Button btn=(Button)v;
				//判断是否选中
				if(!btn.equals(BeforeBut))
				{
						btn.setBackgroundResource(R.drawable.a_sig_person_list_btn_on_k);
						// Depends on BeforeBut having been set by the "0" button in addButton
						// before any click.
						BeforeBut.setBackgroundResource(R.drawable.a_sig_person_list_btn_off_k);
						BeforeBut=btn;
						// The tag holds the group id, so the contact list reloads for that group;
						// groupList is not cleared here.
						initPerson(btn.getTag().toString());
				}
			}
		});	
		if("0".equals(id))
		{
			btn.setBackgroundResource(R.drawable.a_sig_person_list_btn_on_k);
			BeforeBut=btn;
		}
		else
			btn.setBackgroundResource(R.drawable.a_sig_person_list_btn_off_k);
		return btn;
	}
	//给联系人ListView赋值
	private void setLxrLisView(List<BqTypeBean> list)
	{
			// Refills the shared adapter and sets the item listener again on every load.
			lxr_adapter.assignment(list);
			lxr_list.setAdapter(lxr_adapter);
			lxr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						BqTypeBean btb=lxr_adapter.getItem(position);
						// isSelected is a static map on the adapter, keyed by row position. The
						// tap flips this entry and adds or removes the row's bean in groupList, so
						// the two stay matched.
						boolean check=ExpManagerToSelectContactAdapter.isSelected.get(position);
						if(check)
						{
							ExpManagerToSelectContactAdapter.isSelected.put(position, false);
							// List.remove(Object) removes the first element that is equal to btb.
							groupList.remove(btb);
						}
						else
						{
							ExpManagerToSelectContactAdapter.isSelected.put(position, true);
							groupList.add(btb);
						}
						// Redraws the rows so that the ticks shown follow isSelected.
						lxr_adapter.notifyDataSetChanged();
				}
			});
	}
	
	//确定
	private void confirm()
	{
		try
		{
					// Expressions are checked before contacts, so when both are empty only the
					// expression message appears.
					if(listBqIds.size()<1)
						Toast.makeText(ExpManagerToSelectContact.this, "请至少选择一个表情！", Toast.LENGTH_SHORT).show();
					else if(groupList.size()<1)
						Toast.makeText(ExpManagerToSelectContact.this, "请选择联系人！", Toast.LENGTH_SHORT).show();
					else
					{
						List<QzbqtypeBean> list=new ArrayList<QzbqtypeBean>();
						// Builds one QzbqtypeBean per chosen contact, with qzCode set to the
						// contact's n_id and typeCodes holding every chosen expression id. For
						// example, 2 contacts and ids "3" and "9" give two entries, each with {3,
						// 9}.
						for(int i=0;i<groupList.size();i++)
						{
							QzbqtypeBean qzbqtypeBean=new QzbqtypeBean();
							qzbqtypeBean.setUserNum(UserSession.USER_NAME);
							qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
							qzbqtypeBean.setQzCode(groupList.get(i).getN_id());
							int[] ints=new int[listBqIds.size()];
							for(int j=0;j<listBqIds.size();j++)
							{
								// A non-numeric id throws here and falls through to the catch's
								// system-error toast.
								ints[j]=Integer.parseInt(listBqIds.get(j));
							}
							qzbqtypeBean.setTypeCodes(ints);
							list.add(qzbqtypeBean);
						}
						ConnectionTool.connRetObj(this, "service.saveListBQ", "处理中，请稍等...", list, DescsBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj) {
								DescsBean descsBean=(DescsBean)obj;
								// Both branches show the server's descstr; in either case the user
								// is then sent to ExpressionManagerActivity with CLEAR_TOP.
								if(descsBean.getDesc()==0)
									Toast.makeText(ExpManagerToSelectContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(ExpManagerToSelectContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(ExpManagerToSelectContact.this,ExpressionManagerActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							@Override
							public void error() {
								Toast.makeText(ExpManagerToSelectContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						});
					}
		}
		catch(Exception ex)
		{
			Toast.makeText(ExpManagerToSelectContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only results from the picker started with code 1000 are handled, and super is called
		// only in this branch.
		if(requestCode==1000)
		{
			if(data!=null)
			{
				String text="";
				// The "bqs" extra is split on "---" into entries, and each entry is split on "--"
				// into an id and display text. For example, "3--smile---9--wave" gives ids 3 and 9
				// and the title "smile\twave\t".
				String[] ss=(data.getStringExtra("bqs")).split("---");
				// Clearing makes a new pick replace earlier choices instead of adding to them.
				listBqIds.clear();
				for(int i=0;i<ss.length;i++)
				{
					String[] s=ss[i].split("--");
					listBqIds.add(s[0]);
					text+=s[1]+"\t";
				}
				((TextView)this.findViewById(R.id.sig_title)).setText(text);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
