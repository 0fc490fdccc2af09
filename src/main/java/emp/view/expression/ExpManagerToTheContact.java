/*
 * Screen where the user picks expressions and a set of groups or contacts, then saves that pairing
 * to the server. The "label" intent extra picks the mode. "0" loads groups, "1" loads contacts,
 * and any other value loads groups under an expression prompt. Tapping the expression row opens
 * FaceBqList for a result, which fills listBqIds. Tapping list rows toggles entries in groupList,
 * with the flag kept in ExpContactAdapter's static isSelected map by row position. confirm needs
 * both lists to be non-empty, and on success it opens ExpressionManagerActivity.
 */
package emp.view.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import emp.view.expression.adapter.ExpContactAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExpManagerToTheContact extends Activity {
	private Button a_sig_setting_btn;
	private ListView qunzu_list;
	private ExpContactAdapter adapter;
	/**
	 * label holds "0", "1" or "3" depending on the mode chosen in init; sigId is copied from the
	 * intent only in modes "0" and "1".
	 */
	private String sigId,label;
	private ImageView iv_group;
	
	/**
	 * Rows currently ticked in the list; confirm sends one request bean per entry, using the row's
	 * N_id as the group code.
	 */
	private List<BqTypeBean> groupList=new ArrayList<BqTypeBean>();
	/**
	 * Expression ids taken from the picker result; confirm converts each one with
	 * Integer.parseInt, so they must be integer strings or the catch in confirm shows the
	 * system-error toast.
	 */
	private List<String> listBqIds=new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_ma_to_the_contact);
		init();
	}
	
	private void init(){
		//返回
    	Button btn_home=(Button)findViewById(R.id.btnReturn);
    	btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to MainActivity through IntentUtil instead of just finishing this screen.
				IntentUtil.intentSysDefault(ExpManagerToTheContact.this, MainActivity.class, null);
			}
		});
    	
    	qunzu_list=(ListView)findViewById(R.id.qunzu_list);
    	adapter=new ExpContactAdapter(this);
    	
    	a_sig_setting_btn=(Button)findViewById(R.id.a_sig_setting_btn);
    	iv_group=(ImageView)findViewById(R.id.iv_group);
    	a_sig_setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//确定
				confirm();
			}
		});
    	//初始化表情
    	RelativeLayout qmrl=(RelativeLayout)findViewById(R.id.qmrl);
    	qmrl.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent=new Intent(ExpManagerToTheContact.this,FaceBqList.class);
    			// Passes mode "3" to the picker; request code 1000 is the only code
    			// onActivityResult handles.
    			intent.putExtra("label", "3");
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivityForResult(intent, 1000);
    		}
    	});
    	
    	// Without a label extra, no list is loaded and the title stays as laid out.
    	if(getIntent().getStringExtra("label")!=null)
    	{
    		if("0".equals(getIntent().getStringExtra("label")))
    		{
    			((TextView)findViewById(R.id.sig_title)).setText("选择群组");
    			iv_group.setImageResource(R.drawable.a_sig_manager_group_iv);
    			label="0";
    			sigId=getIntent().getStringExtra("sigId");
    			initGroupData(null);
    		}
    		else if("1".equals(getIntent().getStringExtra("label")))
    		{
    			((TextView)findViewById(R.id.sig_title)).setText("选择联系人");
    			iv_group.setImageResource(R.drawable.a_sig_manager_person_iv);
    			label="1";
    			sigId=getIntent().getStringExtra("sigId");
    			initPersonData(null);
    		}
    		else
    		{
    			((TextView)findViewById(R.id.sig_title)).setText("请选择表情短信");
    	    	iv_group.setImageResource(R.drawable.a_sig_input_iv);
    			label="3";
    			// Any label other than "0" or "1" still shows group data, only with the
    			// expression-prompt title and icon.
    			initGroupData(null);
    		}
    	}
	}
	
	//初始化群组信息
	private void initGroupData(String keyWord)
	{
		try
		{
				DownloadInBean downloadInBean=new DownloadInBean();
				downloadInBean.setUserNum(UserSession.USER_NAME);
				downloadInBean.setYzSign(UserSession.SESSION_ID);
				Type retType = new TypeToken<List<BqTypeBean>>(){}.getType();
				// Asynchronous call: success receives the reply parsed as List<BqTypeBean> via
				// retType, and isNull runs when the server returns nothing. Exceptions thrown
				// while the call is set up land in the catch below.
				ConnectionTool.connRetObj(this, "service.getGroup", "信息读取中...", downloadInBean, retType, new ConnCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) {
						List<BqTypeBean> list=(List<BqTypeBean>)obj;
						setLisView(list);
					}
					@Override
					public void error() {
						Toast.makeText(ExpManagerToTheContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void isNull(Context context) {
						Toast.makeText(context, "没有群组信息！", Toast.LENGTH_SHORT).show();
					}
				});
		}
		catch(Exception ex)
		{
			Toast.makeText(ExpManagerToTheContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	//初始化联系人信息
	private void initPersonData(String keyWord)
	{
		try
		{
			QzbqtypeBean qzbqtypeBean=new QzbqtypeBean();
			qzbqtypeBean.setUserNum(UserSession.USER_NAME);
			qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
			// A one-element int array holds 0, so typeCodes is sent as [0].
			qzbqtypeBean.setTypeCodes(new int[1]);
			Type retType = new TypeToken<List<BqTypeBean>>(){}.getType();
			ConnectionTool.connRetObj(this, "service.getLxr", "信息读取中...", qzbqtypeBean, retType, new ConnCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void success(Object obj) {
					List<BqTypeBean> list=(List<BqTypeBean>)obj;
					setLisView(list);
				}
				@Override
				public void error() {
					Toast.makeText(ExpManagerToTheContact.this,  R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void isNull(Context context) {
					Toast.makeText(context, "没有联系人信息！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch(Exception ex)
		{
			Toast.makeText(ExpManagerToTheContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		
		
	}
	//给ListView赋值
	private void setLisView(List<BqTypeBean> list)
	{
		// Every load replaces the adapter data, reattaches the adapter and installs a fresh click
		// listener.
		adapter.assignment(list);
		qunzu_list.setAdapter(adapter);
		qunzu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					BqTypeBean btb=adapter.getItem(position);
					// Each tap flips the row's flag in the shared static map and mirrors it in
					// groupList; tapping row 2 twice adds its item and then removes it again.
					// notifyDataSetChanged redraws the rows so they show the new flags.
					boolean check=ExpContactAdapter.isSelected.get(position);
					if(check)
					{
						ExpContactAdapter.isSelected.put(position, false);
						groupList.remove(btb);
					}
					else
					{
						ExpContactAdapter.isSelected.put(position, true);
						groupList.add(btb);
					}
					adapter.notifyDataSetChanged();
			}
		});
	}
	private void confirm()
	{
		try
		{
					// Expressions are checked before groups, so with both empty only the
					// expression message appears.
					if(listBqIds.size()<1)
						Toast.makeText(ExpManagerToTheContact.this, "请至少选择一个表情！", Toast.LENGTH_SHORT).show();
					else if(groupList.size()<1)
						Toast.makeText(ExpManagerToTheContact.this, "请选择群组！", Toast.LENGTH_SHORT).show();
					else
					{
						List<QzbqtypeBean> list=new ArrayList<QzbqtypeBean>();
						// Example: two ticked groups with listBqIds ["5","7"] give two beans, each
						// with its own QzCode and typeCodes [5,7].
						for(int i=0;i<groupList.size();i++)
						{
							QzbqtypeBean qzbqtypeBean=new QzbqtypeBean();
							qzbqtypeBean.setUserNum(UserSession.USER_NAME);
							qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
							qzbqtypeBean.setQzCode(groupList.get(i).getN_id());
							int[] ints=new int[listBqIds.size()];
							for(int j=0;j<listBqIds.size();j++)
							{
								ints[j]=Integer.parseInt(listBqIds.get(j));
							}
							qzbqtypeBean.setTypeCodes(ints);
							list.add(qzbqtypeBean);
						}
						// The whole list goes in one request, and the reply is parsed as a
						// DescsBean.
						ConnectionTool.connRetObj(this, "service.saveGroupBQ", "正在处理，请稍等...", list, DescsBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj) {
								DescsBean descsBean=(DescsBean)obj;
								// Both branches show the server's description text. Navigation
								// back to ExpressionManagerActivity with CLEAR_TOP follows
								// whatever the desc value is.
								if(descsBean.getDesc()==0)
									Toast.makeText(ExpManagerToTheContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(ExpManagerToTheContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(ExpManagerToTheContact.this,ExpressionManagerActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							@Override
							public void error() {
								Toast.makeText(ExpManagerToTheContact.this,  R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						});
					}
		}
		catch(Exception ex)
		{
			Toast.makeText(ExpManagerToTheContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only the expression picker's request code is handled, and super is called only inside
		// this branch.
		if(requestCode==1000)
		{
			if(data!=null)
			{
				String text="";
				// Entries are split by "---" and each entry by "--" into id and name.
				// "12--smile---15--wave" gives ids [12, 15] and the title "smile\twave\t".
				String[] ss=(data.getStringExtra("bqs")).split("---");
				// Cleared first so a new pick replaces the earlier selection instead of adding to
				// it.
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
