/*
 * Shows the weibo link bound to the session user and a footer button that binds or unbinds it. On
 * each onResume, a missing session makes the footer open the login dialog. Otherwise a findWbInfo
 * query sets the footer label, wbFlag and the edit button's visibility, then setLisView rebuilds
 * the list and the footer's click handler. A click while bound sends setWbInfo with flag 1. A
 * click while unbound runs queryQmUserType, which opens BindingWeiboNew or sends setWbInfo with
 * flag 0. Every successful setWbInfo re-queries so the screen matches the server.
 */
package com.emp.merge.signature.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxmp.entity.DescsBean;
import com.lansaza.communication.dxmp.entity.FindWbInfoBean;
import com.lansaza.communication.dxmp.entity.QmUserTypeBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;

import emp.view.Login.R;
import emp.view.signature.SignatureHome;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;

/**
 * 签名微博页面
 *
 */
public class SigWeiBoActivityNew extends Activity{

	private ListView textList;
	/**
	 * Holds at most one entry, because setLisView clears it before each add.
	 */
	private SigWeiBoAdapterNew adapter;
	private LayoutInflater inflater;
	private RelativeLayout addSigBtn;
	private TextView bd_text;
	private RelativeLayout edit_sig_btn;
	/**
	 * Set only by findWeiBoInfo's success path, and read at click time by the footer listener.
	 */
	private boolean wbFlag = false;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_sigtext_new);
		init();
		
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void init(){
		textList=(ListView) this.findViewById(R.id.text_list);
		adapter = new SigWeiBoAdapterNew(this);
		inflater=LayoutInflater.from(this);
		// The footer is inflated once and reused; every place that adds it first checks the footer
		// count.
		addSigBtn = (RelativeLayout) inflater.inflate(R.layout.a_sig_binding_btn, null, false);
		bd_text = (TextView)addSigBtn.findViewById(R.id.bd_text);
		edit_sig_btn = (RelativeLayout)addSigBtn.findViewById(R.id.edit_sig_btn);
		edit_sig_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens BindingWeiboNew; this button is visible only while an account is bound.
				IntentUtil.intentSysDefault(SigWeiBoActivityNew.this,BindingWeiboNew.class, null);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing session id or service map counts as logged out, so only the login path is
		// wired.
		if(UserSession.SESSION_ID==null || UserSession.servBeanMaps==null){
			// onResume runs on every return to this screen, so the count check stops the footer
			// from being added twice.
			if(textList.getFooterViewsCount()==0){
				textList.addFooterView(addSigBtn);
			}
			// The footer is added before setAdapter, which older platform ListViews require for
			// footer views.
			textList.setAdapter(adapter);
			RelativeLayout rl = (RelativeLayout) addSigBtn.findViewById(R.id.add_sig_btn);
			rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginDialog.showLoginDialog(SigWeiBoActivityNew.this);
				}
			});
		}else{
			try {
				// Re-querying on every resume keeps the label current after returning from
				// BindingWeiboNew or the login dialog.
				findWeiBoInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
     * 查询是否绑定了微博，并据此刷新页面
     * @throws Exception 
     */
    private void findWeiBoInfo() throws Exception{    	
        ConnectionTool.connRetObj(this, "findWbInfo", "信息读取中...",UserSession.USER_NAME,FindWbInfoBean.class, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
                FindWbInfoBean fwbi = (FindWbInfoBean)obj;
				// State 0 is the bound case: the unbind label, wbFlag true and the edit button
				// shown; any other state does the opposite.
				if(fwbi.getState()==0){
					bd_text.setText("解除");
					wbFlag = true;
					edit_sig_btn.setVisibility(View.VISIBLE);
				}else{
					bd_text.setText("绑定");
					wbFlag = false;
					edit_sig_btn.setVisibility(View.GONE);
				}
				setLisView(fwbi);
			}
			
			@Override
			public void isNull(Context context) {
			}
			
			@Override
			public void error() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SigWeiBoActivityNew.this);
				builder.setMessage("本省份暂未开通此业务");
				builder.setPositiveButton("返回",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Here the error button opens SignatureHome instead of finishing this
						// activity.
						IntentUtil.intentSysDefault(SigWeiBoActivityNew.this, SignatureHome.class,null);
					}
				});
				builder.show();
            }
		});
	}
	
    private void queryQmUserType() throws Exception{
    	
        // The TypeToken keeps the array element type, so the reply can be read as
        // QmUserTypeBean[].
        Type retType = new TypeToken<QmUserTypeBean[]>(){}.getType();
        
        ConnectionTool.connRetObj(this, "service.findQmUserType", "信息读取中...",UserSession.USER_NAME, retType, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				
				QmUserTypeBean[] list = (QmUserTypeBean[]) obj;
				boolean b = false;
				// Looks for any entry with code "QMWB". An empty array leaves b false, so flag 0
				// is sent directly.
				for (QmUserTypeBean bean : list) {
					if ("QMWB".equals(bean.getCode())) {
						b = true;
						break;
					}
				}
				
				// With a matching code, the user is sent to the credential form; without one, only
				// the mobile number is sent.
				if (b) {
					IntentUtil.intentSysDefault(SigWeiBoActivityNew.this, BindingWeiboNew.class, null);
				} else {
					try {
						bindingWeiBoInfo(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}

			@Override
			public void isNull(Context context) {
				
			}

			@Override
			public void error() {
				Toast.makeText(SigWeiBoActivityNew.this, "此业务暂时没有开通", Toast.LENGTH_SHORT).show();
			}
        	
        });
        
        
        
    }        
	
	
	
	/**
	 * 订购业务
	 */
	private void bindingWeiBoInfo(int flag) throws Exception{
		SetWbInfoBean swib = new SetWbInfoBean();
		// Only the flag and the mobile number are set here; no account name or password is sent.
		swib.setFlag(flag);
		swib.setMobile(UserSession.USER_NAME);
		
		ConnectionTool.connRetObj(this, "setWbInfo", "信息读取中...",swib,DescsBean.class, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = (DescsBean)obj;
				if(db.getDesc()==0){
					// The query starts before the toast appears, and its callback later redraws
					// the label and the list.
					findWeiBoInfo();
					Toast.makeText(SigWeiBoActivityNew.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SigWeiBoActivityNew.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void isNull(Context context) {
				
			}
			
			@Override
			public void error() {
				Toast.makeText(SigWeiBoActivityNew.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}	
	
	/**
	 * 动态设置listVeiw
	 */
	private void setLisView(FindWbInfoBean fwbi){
		// The list is emptied first and refilled only in state 0, so it shows zero rows or one
		// row.
		adapter.removeAll();
		if(fwbi.getState()==0){
			adapter.add(fwbi);
		}
		if(textList.getFooterViewsCount()==0){
			textList.addFooterView(addSigBtn);
		}
		RelativeLayout rl = (RelativeLayout) addSigBtn.findViewById(R.id.add_sig_btn);
		// The listener is replaced on every refresh, but it reads wbFlag at click time, so it
		// follows the latest query.
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wbFlag){
					try {
						bindingWeiBoInfo(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
				    try {
				    	queryQmUserType();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		textList.setAdapter(adapter);
		textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
	}
	
}
