/*
 * Shows the user's text signatures from the server in a list, with a search box and add button in
 * a header row, and lets a tapped row become the default signature. onCreate calls init to find
 * the views and attach the search listeners. onResume clears the search box and calls initData,
 * whose success or empty callback passes rows to setLisView, which attaches the header once and
 * binds the adapter. showDialog maps a chosen action to editing, deleting through delSignature and
 * Delqm, assigning to group or contact, or setting the default. All requests read the user name
 * and session id from the static UserSession fields.
 */
package emp.view.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.model.DelqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.FindsetBean;
import com.lansaza.communication.dxqm.model.SetDefaultQmBean;

import emp.view.Login.R;
import emp.view.signature.myAdapter.SigTextAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigTextActivity extends Activity {
	private ListView textList;
	private SigTextAdapter adapter;
	/**
	 * Labels for showDialog, whose switch uses the same order: 0 edit, 1 delete, 2 group with
	 * label "0", 3 contact with label "1", 4 default.
	 */
	private String[] bianji = { "编辑", "删除", "添加群组签名", "添加联系人签名","设为默认签名" };
	private TextView notSig;
	private LayoutInflater inflater;
	private LinearLayout addSigBtn;
	private TextView search_btn;
	private EditText search_edit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_sigtext);
		init();
	}

	/**
	 * The search box and search button sit in the inflated header layout rather than the activity
	 * layout, so they are found through addSigBtn; setLisView attaches that header to the list
	 * later.
	 */
	private void init() {
		textList = (ListView) findViewById(R.id.text_list);  //listview
		adapter = new SigTextAdapter(SigTextActivity.this, 0);  //适配器
		inflater=LayoutInflater.from(SigTextActivity.this);
		addSigBtn=(LinearLayout)inflater.inflate(R.layout.a_sig_add_sig_btn, null, false);
		notSig = (TextView) findViewById(R.id.notSig);       //无签名提示
		search_edit=(EditText)addSigBtn.findViewById(R.id.search_edit);//查询输入框
		search_btn=(TextView)addSigBtn.findViewById(R.id.search_btn);
		
		search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box sends "" as the keyword here, while other refreshes send null.
				String search_str=search_edit.getText().toString();
				try {
					initData(search_str);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an emptied box reloads on its own, with a null keyword and only when a
				// session exists; typed text waits for the search button.
				if("".equals(search_edit.getText().toString())){
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						try {
							initData(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	/**
	 * Sends the user name, the session id as c_capt, the keyword, and page and size both 0 to
	 * service.queryQm. A success response is cast to a list that setLisView binds, and notSig is
	 * hidden. An empty response binds an empty list and shows notSig. The error callback only
	 * toasts and leaves the current rows in place.
	 */
	public void initData(String keyWord) throws Exception {
		FindsetBean findsetBean=new FindsetBean();
		findsetBean.setC_usernum(UserSession.USER_NAME);
		findsetBean.setC_capt(UserSession.SESSION_ID);
		findsetBean.setC_keyword(keyWord);
		findsetBean.setCurrentPage(0);
		findsetBean.setPageSize(0);
		// The anonymous TypeToken subclass keeps the generic element type, so the response can be
		// built as a list of DXqmBean.
		Type retType = new TypeToken<List<DXqmBean>>(){}.getType();
		ConnectionTool.connRetObj(this, "service.queryQm",
		"正在刷新签名列表，请稍等...",findsetBean,retType,new ConnCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void success(Object obj) {
				List<DXqmBean> list = (List<DXqmBean>) obj;
				notSig.setVisibility(View.GONE);
				setLisView(list);
			}
			@Override
			public void error() {
				Toast.makeText(SigTextActivity.this,
						R.string.conn_date_err, Toast.LENGTH_SHORT)
						.show();
			}
			@Override
			public void isNull(Context context) {
				setLisView(new ArrayList<DXqmBean>());
				notSig.setVisibility(View.VISIBLE);
			}
			
		});
	}
	private void setLisView(List<DXqmBean> list) {
		// A null list leaves the adapter's old rows in place, but the header and listeners are
		// still set up.
		if (list != null) {
			adapter.assignment(list);
		}
		
		// 添加按钮
		if (textList.getHeaderViewsCount() == 0) {
			textList.addHeaderView(addSigBtn);
		}
		TextView rl = (TextView) addSigBtn.findViewById(R.id.add_sig_btn);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					// "true" opens SigAddOrEditActivity in add mode; edit mode sends "false" with
					// the bean as JSON.
					map.put("new_flag", "true");
					// 转向新增编辑页面
					IntentUtil.intentSysDefault(SigTextActivity.this,SigAddOrEditActivity.class, map);
			}
		});
		textList.setAdapter(adapter);
		textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so adapter items are offset by one: a tap at position
				// 3 reads item 2.
				if(position>0){
					final DXqmBean mb=adapter.getItem(position-1);
					SetDefaultQmBean setDefaultQmBean = new SetDefaultQmBean();
					setDefaultQmBean.setUserNum(UserSession.USER_NAME);
					setDefaultQmBean.setId(mb.getC_id());
					try {
						ConnectionTool.connRetObj(SigTextActivity.this, "service.setDefaultQmService",
								"正在处理，请稍等...", setDefaultQmBean, DescsBean.class, new ConnCallBack() {
							@Override
							public void success(Object obj)
									throws Exception {
								DescsBean descsBean = (DescsBean) obj;
								// A desc of 0 means the server accepted the request; any other
								// value shows the server's descstr text.
								if(descsBean.getDesc()==0){
									Intent it1 = new Intent();
									it1.setAction("SET_DEFAULT_SIG");
									// The concatenation with "" turns a null content into the text
									// "null" before it is parsed as HTML.
									it1.putExtra("desig", Html.fromHtml(mb.getC_content()+""));
									// The SET_DEFAULT_SIG broadcast carries the rendered content
									// in the "desig" extra for any registered receiver.
									sendBroadcast(it1);
									Toast.makeText(SigTextActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						       }else{
									Toast.makeText(SigTextActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
						       }
							}
							@Override
							public void error() {
								Toast.makeText(SigTextActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {							
						
					}
					
					
				}
				
				
				
				
			}
		});
	}

	// 弹出对话框选择操作
	private void showDialog(String[] arg, final DXqmBean dxqmBean,
			final int position) {
		new AlertDialog.Builder(this).setTitle("请选择")
				// 设置显示的内容
				.setItems(arg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Map<String, String> map = new HashMap<String, String>();
							map.put("new_flag", "false");
							// 获取gson 将对象序列化成字符串传递到下一个页面
							Gson gson = new Gson();
							// The map holds only strings, so the whole bean is passed to the edit
							// page as a Gson JSON string.
							String dxqm = gson.toJson(dxqmBean);
							map.put("dxqm", dxqm);
							// 转向新增编辑页面
							IntentUtil.intentSysDefault(SigTextActivity.this,
									SigAddOrEditActivity.class, map);
							break;
						case 1:
							delSignature(dxqmBean.getC_id(), position);
							break;
						case 2:
							Map<String, String> map2 = new HashMap<String, String>();
							// The same target page serves both options; label "0" here and "1" in
							// case 3 tell it which list to use.
							map2.put("label", "0");
							String s = String.valueOf(dxqmBean.getC_id());
							map2.put("sigId", s);
							map2.put("sigName", dxqmBean.getC_title());
							IntentUtil.intentSysDefault(SigTextActivity.this,
									SigToTheContact.class, map2);
							break;
						case 3:
							Map<String, String> map3 = new HashMap<String, String>();
							map3.put("label", "1");
							String s3 = String.valueOf(dxqmBean.getC_id());
							map3.put("sigId", s3);
							map3.put("sigName", dxqmBean.getC_title());
							IntentUtil.intentSysDefault(SigTextActivity.this,
									SigToTheContact.class, map3);
							break;
						case 4:
							// Same request and broadcast as a row tap, but it uses the bean passed
							// to the dialog.
							SetDefaultQmBean setDefaultQmBean = new SetDefaultQmBean();
							setDefaultQmBean.setUserNum(UserSession.USER_NAME);
							setDefaultQmBean.setId(dxqmBean.getC_id());
							try {
								ConnectionTool.connRetObj(SigTextActivity.this, "service.setDefaultQmService",
										"正在处理，请稍等...", setDefaultQmBean, DescsBean.class, new ConnCallBack() {
									@Override
									public void success(Object obj)
											throws Exception {
										DescsBean descsBean = (DescsBean) obj;
										if(descsBean.getDesc()==0){
											Intent it1 = new Intent();
											it1.setAction("SET_DEFAULT_SIG");
											it1.putExtra("desig", Html.fromHtml(dxqmBean.getC_content()+""));
											sendBroadcast(it1);
											Toast.makeText(SigTextActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
								       }else{
											Toast.makeText(SigTextActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
								       }
									}
									@Override
									public void error() {
										Toast.makeText(SigTextActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
									}
								});
							} catch (Exception e) {							
								
							}
							break;
						}
					}
				}).show();
	}

	private void delSignature(final int cId, final int position) {
		try {
			// Delqm runs only from the confirmation callback, so nothing is sent unless the user
			// confirms.
			Dialog.dialog(this, new DialogCallBack() {
				@Override
				public void execution() {
					Delqm(cId,position);
				}
			});
		} catch (Exception e1) {
		Toast.makeText(SigTextActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 删除签名
	 */
	public void Delqm(int id, final int position) {
		// Sends the user name, session id and signature id to service.delQm.
		try {
			DelqmBean delqmBean=new DelqmBean();
			delqmBean.setC_usernum(UserSession.USER_NAME);
			delqmBean.setC_capt(UserSession.SESSION_ID);
			delqmBean.setN_qmid(id);
			ConnectionTool.connRetObj(SigTextActivity.this, "service.delQm",
					"正在处理，请稍等...", delqmBean, DescsBean.class, new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					DescsBean descsBean = (DescsBean) obj;
					if(descsBean.getDesc()==0){
						Toast.makeText(SigTextActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// Removes the row locally at once, then initData reloads the full list
						// from the server.
						adapter.remove(position);
						adapter.notifyDataSetChanged();
						try {
							initData(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
		           }else{
						Toast.makeText(SigTextActivity.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
		           }
				}
				@Override
				public void error() {
					Toast.makeText(SigTextActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		
		} catch (Exception e1) {
			// conn_sys_err is shown when sending fails, while conn_date_err in error() covers a
			// failed response.
			Toast.makeText(SigTextActivity.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the box also runs the TextWatcher, whose empty-text branch calls initData(null)
		// under the same session check used below.
		search_edit.setText("");
		textList.setVisibility(View.VISIBLE);
		notSig.setVisibility(View.GONE);
		// Without both session values the list is not reloaded and keeps its earlier rows.
		if (UserSession.SESSION_ID != null
				&& UserSession.servBeanMaps != null) {
			try {
				initData(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
