/*
 * Lets the user pick signatures to delete and sends their ids to the server. The current signature
 * and the list of others arrive as JSON strings in the intent extras "currentSign" and "gbList".
 * The current one is shown with a checkbox, and the rest are shown through
 * BusinessSigChoiceAdapter. The checkbox listener keeps delList in step with the box, and save
 * merges that choice into the adapter's deletion list before delSignature posts every id to
 * service.deleteQm.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cd.qyqm.model.DeleteQmRequestBean;
import cd.qyqm.model.GetQmListResponseBean;
import cd.qyqm.model.UniversalReponseBean;

import com.emp.merge.businesssignature.adapter.BusinessSigChoiceAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BusinessSignatureChoice extends Activity {
	public int SYS_SCREEN_NOW_WIDTH;
	public int SYS_SCREEN_NOW_HEIGHT;
	
	
	private ListView list;
	private BusinessSigChoiceAdapter sa;
	private List<GetQmListResponseBean> gbList;
	
	/**
	 * Holds at most currentSign itself, added while the checkbox is ticked and removed when it is
	 * cleared; save only tests whether it is empty.
	 */
	private List<GetQmListResponseBean> delList;
	
	//signature
	private CheckBox check;
	private TextView tv_context;
	private GetQmListResponseBean currentSign;
	
	private GetQmListResponseBean[] gbs;
	
	private TextView[] views;
	private Button btn_save;
	private Button btn_return;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.businesssig_a_signature_choice_admin_new);
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {
			
		@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		gbList = new ArrayList<GetQmListResponseBean>();
		delList = new ArrayList<GetQmListResponseBean>();
		check = (CheckBox)findViewById(R.id.check);
		tv_context = (TextView)findViewById(R.id.tv_context);
		
		// Without a currentSign extra, or when it parses to null, the text is cleared and no
		// checkbox listener is set, so delList stays empty and save adds nothing for the current
		// signature.
		if(getIntent().getStringExtra("currentSign") != null){
			String data = getIntent().getStringExtra("currentSign");
			Gson gson = new Gson();
			Type listRet = new TypeToken<GetQmListResponseBean>() {}.getType();
			currentSign = gson.fromJson(data, listRet);
			if(currentSign != null){
				tv_context.setText(currentSign.getContent());
				check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if(isChecked){
							// The contains checks keep a single copy even if the callback reports
							// the same state twice.
							if(!delList.contains(currentSign)){
								delList.add(currentSign);
							}
						}else{
							if(delList.contains(currentSign)){
								delList.remove(currentSign);
							}
						}
					}
					
				});
			}else{
				tv_context.setText("");
			}
		}else{
			tv_context.setText("");
		}
		if(getIntent().getStringExtra("gbList") != null){
			String data = getIntent().getStringExtra("gbList");
			Gson gson = new Gson();
			Type listRet = new TypeToken<List<GetQmListResponseBean>>() {}.getType();
			// When the extra is absent, gbList stays the empty list made above, so the adapter
			// starts with no rows.
			gbList = gson.fromJson(data, listRet);
		}
		
		list = (ListView)findViewById(R.id.list);
		sa = new BusinessSigChoiceAdapter(this);
		sa.assignment(gbList);
		list.setAdapter(sa);
		list.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
			
		});
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
			
		});
	}
	
	public void save(){
		// Ids to delete come from the adapter's own selection list; if it returns null nothing is
		// sent, not even the checked current signature.
		List<GetQmListResponseBean> del_List = sa.getDel_list();
		if(del_List == null){
			return;
		}
		
		// the current signature is deleted too when its box is checked
		if(delList != null && delList.size() > 0){
			// currentSign is non-null here because the listener that fills delList is only
			// attached after it parsed.
			del_List.add(currentSign);
		}
		
		// Example: two rows picked in the list plus a ticked box give del_count 3, and delids
		// holds the two row ids followed by the current one; with no rows picked and the box
		// clear, no request is made.
		int del_count = del_List.size();
		if(del_count > 0){
			int[] delids = new int[del_count];
			for(int i = 0; i < del_count; i++){
				delids[i] = del_List.get(i).getId();
			}
			delSignature(delids);
		}
		
	}
	
	private void delSignature(int[] delids){
		// The request carries the logged-in user name from UserSession in the mobile field,
		// together with all chosen ids at once.
		String name = UserSession.USER_NAME;
		DeleteQmRequestBean db = new DeleteQmRequestBean();
		db.setMobile(name);
		db.setId(delids);
		try {
			ConnectionTool.connRetObjEnterprise2(this, "service.deleteQm",
					"正在处理，请稍等...", db, UniversalReponseBean.class, true,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {
							UniversalReponseBean ub = (UniversalReponseBean) obj;
							if (ub != null) {
								// A result of 0 counts as success; any other code shows the
								// server's message, and a null bean or the error callback shows
								// the generic connection error.
								if(ub.getResult() == 0){
									Toast.makeText(BusinessSignatureChoice.this, "删除成功",
											Toast.LENGTH_SHORT).show();
									// After a successful delete, BusinessSignatureHome is opened
									// with a null extras map.
									IntentUtil.intentSysDefault(BusinessSignatureChoice.this,
											BusinessSignatureHome.class,null);
								}else{
									Toast.makeText(BusinessSignatureChoice.this,
											ub.getResultMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(BusinessSignatureChoice.this, R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void error() {
							Toast.makeText(BusinessSignatureChoice.this, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			// Exceptions thrown while starting the request are only logged, and the user sees no
			// message.
			e.printStackTrace();
		}
	}
}
