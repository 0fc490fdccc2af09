/*
 * Shows a list of groups or contacts loaded from the server, lets the user toggle entries, and
 * submits the chosen ids. The "label" intent extra picks the mode. "0" loads groups and binds them
 * to the signature given by "sigId", and "1" does the same for contacts. Any other non-null value
 * loads groups and applies an expression id that SigManagerContactActivity returns under request
 * code 1000. Each selection is tracked twice: in the adapter's static isSelected map, keyed by
 * position, and in groupList, which confirm() turns into an id array for the matching service
 * call.
 */
package emp.view.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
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

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.Qmbean;
import com.lansaza.communication.publicService.model.SetHZMessage;

import emp.view.Login.R;
import emp.view.signature.myAdapter.SigContactAdapter;
import emp.view.signature.other.SigIntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 此页面展示群组信息 并进行选择
 */
public class SigToTheContact extends Activity {
	private ListView qunzu_list;//展示群组列表
	private SigContactAdapter adapter;//群组适配器
	private Button a_sig_setting_btn;//确定按钮
	private Button my_sig_btn;//我的签名按钮
	
	private ImageView iv_group;
	
	/**
	 * Selected beans in tap order; removal relies on BqTypeBean equality.
	 */
	private List<BqTypeBean> groupList = new ArrayList<BqTypeBean>();//存放选择好的群组
	/**
	 * Holds "0", "1" or "3", or stays null when the intent has no "label" extra, in which case
	 * nothing is loaded.
	 */
	private String label;//存放查询类型  群组      联系人
	
	/**
	 * Only set in modes "0" and "1"; later parsed with Integer.parseInt, so it must hold a decimal
	 * integer.
	 */
	private String sigId;
	
	/**
	 * Empty until onActivityResult stores the id after the separator; mode "3" refuses to submit
	 * while it is empty.
	 */
	private String hzId = "";//存放选择好的表情
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_to_the_contact);
		
		init();
	}
	
	private void init(){
		//加载绑定单击事件
		SigIntentUtil.intent(this, R.id.a_sig_home_btn);
		SigIntentUtil.intent(this, R.id.my_sig);
		SigIntentUtil.intent(this, R.id.mager_sig);
		SigIntentUtil.intent(this, R.id.ex_sig);
		
		this.my_sig_btn = (Button) this.findViewById(R.id.my_sig);
		this.qunzu_list = (ListView) this.findViewById(R.id.qunzu_list);
		this.adapter = new SigContactAdapter(SigToTheContact.this);
		this.a_sig_setting_btn = (Button) this.findViewById(R.id.a_sig_setting_btn);
		this.iv_group = (ImageView) this.findViewById(R.id.iv_group);
		this.a_sig_setting_btn.setBackgroundResource(R.drawable.a_sig_save_btn);
		this.a_sig_setting_btn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm();
					}
				}
		);
		//获取页面跳转过来的标示参数，用来区分是群组还是联系人
		if(this.getIntent().getStringExtra("label") != null){
			if("0".equals(this.getIntent().getStringExtra("label"))){
				//如果等于0 则表示要加载群组信息
				((TextView)this.findViewById(R.id.sig_title)).setText("选择群组");
				iv_group.setImageResource(R.drawable.a_sig_manager_group_iv);
				label = "0";
				// Mode "3" never reads sigId, because its branch of confirm() returns before sigId
				// is checked.
				this.sigId = this.getIntent().getStringExtra("sigId");
				initGroupData(null);
			}else if("1".equals(this.getIntent().getStringExtra("label"))){
				((TextView)this.findViewById(R.id.sig_title)).setText("选择联系人");
				iv_group.setImageResource(R.drawable.a_sig_manager_person_iv);
				label = "1";
				this.sigId = this.getIntent().getStringExtra("sigId");
				initPersonData(null);
			}else{
				//跳转到短信签名页面
				RelativeLayout qmrl = (RelativeLayout) this.findViewById(R.id.qmrl);
				qmrl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picked signature comes back through onActivityResult under request
						// code 1000, which fills hzId and the title.
						Intent intent = new Intent(SigToTheContact.this, SigManagerContactActivity.class);
						intent.putExtra("label", "3");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent,1000);
					}
				});
				
				((TextView)this.findViewById(R.id.sig_title)).setText("请选择短信签名");
				iv_group.setImageResource(R.drawable.a_sig_input_iv);
				label = "3";
				// Mode "3" reuses the group query, so the ids it later submits are group ids.
				initGroupData(null);
			}
		}
	}
	/**
	 * 查询所有群组 发送网络请求查询群组信息
	 * @param keyWord
	 */
	private void initGroupData(String keyWord) {
		try {
			//实例化上线承载实体类 并设置相应参数  用于数据传输封装
			DownloadInBean downloadInBean = new  DownloadInBean();
			// Request identity comes from the static UserSession fields, so a session must already
			// exist.
			downloadInBean.setUserNum(UserSession.USER_NAME);
			downloadInBean.setYzSign(UserSession.SESSION_ID);
			
			// The TypeToken keeps the generic List<BqTypeBean> type, so the response is
			// deserialised into the typed list that success() casts to.
			Type retType = new TypeToken<List<BqTypeBean>>(){}.getType();
			
			ConnectionTool.connRetObj(SigToTheContact.this, "service.getGroup", 
					"信息读取中...", downloadInBean, retType, new ConnCallBack() {
						/**
						 * 成功返回 数据 并分析添加到适配器
						 */
						@Override
						public void success(Object obj) {
							@SuppressWarnings("unchecked")
							List<BqTypeBean> list = (List<BqTypeBean>) obj;
							setLisView(list);
						}
						
						/**
						 * 访问错误时提示错误
						 */
						@Override
						public void error() {
							Toast.makeText(SigToTheContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
						/**
						 * 如果结果集为空 则弹出框提示
						 * @param context
						 */
						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "没有群组信息！", Toast.LENGTH_SHORT).show();
						}
			});
		
		} catch (Exception e) {
			// Only exceptions raised while building or issuing the request land here; failures
			// passed to the callback go to error().
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 发送请求加载联系人分组信息
	 * @param keyWord
	 */
	private void initPersonData(String keyWord) {
		try {
			QzbqtypeBean qzbqtypeBean = new QzbqtypeBean();
			qzbqtypeBean.setUserNum(UserSession.USER_NAME);
			qzbqtypeBean.setYzSign(UserSession.SESSION_ID);
			// A one-element int array, which Java initialises to [0].
			qzbqtypeBean.setTypeCodes(new int[1]);
			
			Type retType = new TypeToken<List<BqTypeBean>>(){}.getType();
			
			ConnectionTool.connRetObj(SigToTheContact.this, "service.getLxr", 
					"信息读取中...", qzbqtypeBean, retType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							@SuppressWarnings("unchecked")
							List<BqTypeBean> list = (List<BqTypeBean>) obj;
							setLisView(list);
						}
						@Override
						public void error() {
							Toast.makeText(SigToTheContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "没有联系人信息！", Toast.LENGTH_SHORT).show();
						}
			});
		
		} catch (Exception e) {
			Toast.makeText(SigToTheContact.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 分析groupList 信息 添加到适配器
	 * @param list
	 */
	private void setLisView(List<BqTypeBean> list) {
		// Each successful load replaces the adapter data and re-registers the item listener.
		adapter.assignment(list);
		this.qunzu_list.setAdapter(adapter);
		this.qunzu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				BqTypeBean btb = adapter.getItem(position);
				// Toggles the flag for this position and keeps groupList in step, e.g. tapping
				// position 2 once stores true and adds its bean, and tapping it again stores false
				// and removes it.
				boolean check =SigContactAdapter.isSelected.get(position);
				if(check){ // 如果原来是被选中	
					SigContactAdapter.isSelected.put(position, false);
					groupList.remove(btb); // 将这个id移除
				}else{
					SigContactAdapter.isSelected.put(position, true);
					groupList.add(btb); // 将这个id添加进去
				}
				// Redraws the rows so their check marks follow the isSelected map.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 确定按钮的单机事件
	 */
	private void confirm(){
		// Mode "3" validates and submits outside the try block below, and never checks sigId.
		if("3".equals(label)){
			int [] groupIds = new int[groupList.size()];
			for (int i = 0; i < groupList.size(); i++) {
				// Ids keep tap order, e.g. selecting beans with n_id 5 then 9 gives [5, 9].
				groupIds[i] = groupList.get(i).getN_id();
			}
			if(groupIds.length < 1){
				Toast.makeText(this, "请选择群组！", Toast.LENGTH_SHORT).show();
				return;
			}
			// hzId is only non-empty after a signature was picked in SigManagerContactActivity.
			if(!"".equals(hzId) && hzId.length() > 0){
				setGroupQm(groupIds);
				return;
			}else{
				Toast.makeText(this, "请至少选择一个表情！", Toast.LENGTH_SHORT).show();
				return;
			}
			
		}
		
		try {
			// With nothing selected, the activity finishes with RESULT_OK and no server call is
			// made.
			if(this.groupList.size() >=1 ){//确定选中的
				int [] groupIds = new int[groupList.size()];
				for (int i = 0; i < groupList.size(); i++) {
					groupIds[i] = groupList.get(i).getN_id();
				}
				
				// A lost signature id also ends the activity with RESULT_OK, so the caller cannot
				// tell it apart from success by the result code.
				if(sigId == null || "".equals(sigId)){
					Toast.makeText(this, "数据丢失，请重新选择！", Toast.LENGTH_SHORT).show();
					this.setResult(RESULT_OK);
					this.finish();
					return;
				}
				if(groupIds.length < 1){
					Toast.makeText(this, "请选择群组！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Only "0" and "1" reach here with a selection, because a null label never loads a
				// list; so the else branch is the contact mode.
				if("0".equals(label)){
					updateQmqz(groupIds,sigId);
				}else{
					updateQmLxr(groupIds,sigId);
				}
			} else {
				this.setResult(RESULT_OK);
				this.finish();
			}
		} catch (Exception e) {
			// Catches exceptions from updateQmLxr, which handles none itself, including a
			// NumberFormatException from parsing sigId.
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 群组调用
	 * @param groupIds
	 */
	public void updateQmqz(int[] groupIds,String sigId) {
		try {
			Qmbean qmbean = new Qmbean();
			qmbean.setUserNum(UserSession.USER_NAME);
			qmbean.setCapt(UserSession.SESSION_ID);
			// A sigId that is not numeric throws NumberFormatException, which the catch below
			// turns into a toast.
			qmbean.setQmId(Integer.parseInt(sigId));
			qmbean.setId(groupIds);
			
			
			ConnectionTool.connRetObj(this, "service.updateQmqzService",
					"正在处理，请稍等...", qmbean, DescsBean.class,  new ConnCallBack() {
						
						@Override
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							// A desc of 0 means success; otherwise the server's descstr is shown.
							// Either way the activity finishes with RESULT_OK.
							if(descsBean.getDesc() == 0){
								Toast.makeText(SigToTheContact.this, "设置成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(SigToTheContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();;
							}
							SigToTheContact.this.setResult(RESULT_OK);
							SigToTheContact.this.finish();
						}
						
						@Override
						public void error() {
							// On failure the activity stays open, so the user can retry with the
							// same selection.
							Toast.makeText(SigToTheContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
			});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 联系人调用
	 * @param groupIds
	 * @param sigId
	 * @throws Exception
	 */
	public void updateQmLxr(int[] groupIds,String sigId) throws Exception { 
			// Builds the same request as updateQmqz but targets the contact service and leaves
			// exceptions to the caller.
			Qmbean qmbean = new Qmbean();
			qmbean.setUserNum(UserSession.USER_NAME);
			qmbean.setCapt(UserSession.SESSION_ID);
			qmbean.setQmId(Integer.parseInt(sigId));
			qmbean.setId(groupIds);
			
			
			ConnectionTool.connRetObj(this, "service.updateQmLxrService",
					"正在处理，请稍等...", qmbean, DescsBean.class,  new ConnCallBack() {
						
						@Override
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							if(descsBean.getDesc() == 0){
								Toast.makeText(SigToTheContact.this, "设置成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(SigToTheContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();;
							}
							SigToTheContact.this.setResult(RESULT_OK);
							SigToTheContact.this.finish();
						}
						
						@Override
						public void error() {
							Toast.makeText(SigToTheContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
			});
	}
	
	/**
	 * 短信签名 调取发送方法
	 * @param groupIds
	 */
	private void setGroupQm(int[] groupIds) {
			// Has no try block of its own, so a parse failure of hzId or a request exception
			// propagates out of confirm().
			SetHZMessage setHZMessage = new SetHZMessage();
			setHZMessage.setUserNum(UserSession.USER_NAME);
			setHZMessage.setCapt(UserSession.SESSION_ID);
			setHZMessage.setYwCode("DXQM");
			setHZMessage.setType(1);
			setHZMessage.setIds(groupIds);
			setHZMessage.setHzId(Integer.parseInt(hzId));
			
			
			ConnectionTool.connRetObj(this, "service.setBatchMessageAction",
					"正在处理，请稍等...", setHZMessage, com.lansaza.communication.bqdx.model.DescsBean.class,  new ConnCallBack() {
						
						@Override
						public void success(Object obj) {
							com.lansaza.communication.bqdx.model.DescsBean descsBean = (com.lansaza.communication.bqdx.model.DescsBean) obj;
							if(descsBean.getDesc() == 0){
								Toast.makeText(SigToTheContact.this, "设置成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(SigToTheContact.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();;
							}
							// On any server reply, it returns to SigManagerActivity with CLEAR_TOP
							// rather than finishing with a result.
							Intent intent = new Intent(SigToTheContact.this, SigManagerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						
						@Override
						public void error() {
							Toast.makeText(SigToTheContact.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (1000):
			try {
				// "bqs" has the form "<title>-cxb-<id>", e.g. "Foo-cxb-12" sets hzId to "12" and
				// the title to "Foo". A null data intent or a missing separator throws and is
				// swallowed, leaving hzId unchanged.
				if(data.getStringExtra("bqs") != null){
					hzId = data.getStringExtra("bqs").split("-cxb-")[1];
					((TextView)this.findViewById(R.id.sig_title)).setText(data.getStringExtra("bqs").split("-cxb-")[0]);
				}
			} catch (Exception e) {
				
			}
			break;
		}
	}
	
	
}
