/*
 * Shows one server-side number list and lets the user delete entries or sync them. onCreate needs
 * a numeric "flag" extra and finishes with result -1 without it. initData then loads the list into
 * a StorageMingDanListAdapter. Tapping a row toggles that position in the adapter's static
 * isSelected map and opens a confirm dialog. Confirming goes through a second Dialog.dialog
 * callback before delBlackList runs. A successful delete removes the row and clears every
 * selection, and so does cancelling. Button2 asks the server to sync and reloads the list through
 * initData when the server reports desc 0.
 */
package com.emp.merge.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.publicService.model.BlackListBean;
import com.lansaza.communication.publicService.model.DelBlackListBean;
import com.lansaza.communication.publicService.model.FindBlackListBean;

import emp.view.Login.R;
import emp.view.storage.BasicStorage;
import emp.view.storage.StorageManuallyAdd;
import emp.view.storage.adapter.StorageMingDanListAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：名单列表页面
 */
public class StorageNewMingDanList extends BasicStorage  {
	
	/**
	 * This is replaced on each load by setAdapter, so delete and cancel always act on the latest
	 * list.
	 */
	private StorageMingDanListAdapter adapter; //名单列表适配器
	private ListView personList;
	private Button button1;
	private Button button2;
	
	/**
	 * The numeric list type from the intent, as a string. initData and the delete request both
	 * parse it with Integer.parseInt, and "2" gives the keyword title.
	 */
	private String flag = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.f_storage_mingdan_list1);
		
		// The value is only copied when present. The field starts null, so a missing extra falls
		// into the finish branch below.
		if(getIntent().getStringExtra("flag")!=null){
			flag = getIntent().getStringExtra("flag");
		}
		
		if(flag == null){
			Toast.makeText(this, "数据异常，请重新选择！", Toast.LENGTH_SHORT).show();
			this.setResult(-1);
			this.finish();
		}else{
			
			personList = (ListView) findViewById(R.id.list);//列表
			
			if("2".equals(flag)){
				TextView topbar_title = (TextView) findViewById(R.id.topbar_title);
				topbar_title.setText("关键字列表");
			}
			
			button1 = (Button) findViewById(R.id.button1);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String,String> map = new HashMap<String, String>();
					map.put("flag", "WHITE");
					// The add screen always receives "WHITE", whatever type this list shows.
					IntentUtil.intentSysDefault(StorageNewMingDanList.this,StorageManuallyAdd.class,map);
				}
			});
			
			button2 = (Button) findViewById(R.id.button2);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wangluodaoru();
				}
			});
			
			this.returnHome();
			this.botSmsStorage();
			this.botSmsStoFind();
			this.botExcellent();
			this.botMesslook();
			this.botSmsSave();
			
			// Loading only starts once the flag is known, since the request carries it.
			initData();
		}
		
		
	}
	
	//==========接口调用================================================================
	public void initData() {
		BlackListBean blackListBean = new BlackListBean();
		blackListBean.setUsernum(UserSession.USER_NAME);
		blackListBean.setYzSign(UserSession.SESSION_ID);
		blackListBean.setYwCode("DXBG");
		// parseInt runs before the try block, so a non-numeric flag throws NumberFormatException
		// out of initData itself.
		blackListBean.setFlag(Integer.parseInt(flag));
			// TypeToken keeps the generic element type, so the reply is decoded as a List of
			// FindBlackListBean and not a raw list.
			Type retList = new TypeToken<List<FindBlackListBean>>() {
			}.getType();
			try {
				ConnectionTool.connRetObj(this, "service.findBlackListAction", "正在刷新数据...",
						blackListBean, retList, new ConnCallBack() {
							@SuppressWarnings("unchecked")
							@Override
							public void success(Object result) throws Exception{
									setAdapter((List<FindBlackListBean>)result);
							}
		
							@Override
							public void error() {
								Toast.makeText(StorageNewMingDanList.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
							}
		
							@Override
							public void isNull(Context context) {
								Toast.makeText(StorageNewMingDanList.this, "您还没有添加名单！",
										Toast.LENGTH_SHORT).show();
							}
		
						});
			} catch (Exception e) {
				Toast.makeText(StorageNewMingDanList.this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
						.show();
			}
		}
	
	
	//=====================================================================
	
	private void setAdapter(List<FindBlackListBean> result) {
		// Each load creates a new adapter and sets the click listener again, replacing the
		// previous ones.
		this.adapter = new StorageMingDanListAdapter(StorageNewMingDanList.this,result);
		personList.setAdapter(adapter);
		
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				final FindBlackListBean cb = (FindBlackListBean) adapter.getItem(position);
				//对checkbox进行判断，然后更改HashMap中保存的值
				boolean check = StorageMingDanListAdapter.isSelected.get(position);
				if (check) {
					StorageMingDanListAdapter.isSelected.put(position, false);
				} else {
					StorageMingDanListAdapter.isSelected.put(position, true);
				}
				adapter.notifyDataSetChanged();
				// The confirm dialog opens on every tap, even when the tap has just cleared that
				// row's selection.
				showDelDialog(cb,position);
				
			}	
		});
	}
	
	//确认删除名单对话框 
	private void showDelDialog(final FindBlackListBean cb, final int position){
				new AlertDialog.Builder(StorageNewMingDanList.this)
		        .setTitle("确认删除信息")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	// Confirming leads to a second prompt through Dialog.dialog, and only its
		            	// execution callback sends the delete.
		            	Dialog.dialog(StorageNewMingDanList.this, new DialogCallBack(){
							@Override
							public void execution() {
								DelBlackListBean delBlackListBean = new DelBlackListBean();
								delBlackListBean.setUsernum(UserSession.USER_NAME);
								delBlackListBean.setYzSign(UserSession.SESSION_ID);
								delBlackListBean.setYwCode("DXBG");
								delBlackListBean.setFlag(Integer.parseInt(flag));
								// The tapped entry's id identifies the record to delete. The
								// position captured at tap time is kept for removing the row
								// locally.
								delBlackListBean.setId(cb.getId());
								delBlackList(delBlackListBean,position);
							}
						});
		            }
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int whichButton) {
		               //当点击取消时，将所有选中状态还原为false
		            	for (int i = 0; i < adapter.getCount(); i++) {
		            		StorageMingDanListAdapter.isSelected.put(i, false);
		            	}
		            	adapter.notifyDataSetChanged();
		            }
		        })
		        .show();
			}
	
	//====删除名单================================================================================
	public void delBlackList(DelBlackListBean delBlackListBean,
			final int position) {
		try {
			ConnectionTool.connRetObj(this, "service.delBlackListAction", "正在处理，请稍等...",
					delBlackListBean, DescsBean.class, new ConnCallBack() {
						@Override
						public void success(Object result) {
							DescsBean descsBean = (DescsBean) result;
							if (descsBean.getDesc() == 0) {
								Toast.makeText(StorageNewMingDanList.this, "删除成功",
										Toast.LENGTH_SHORT).show();
								// The row is removed by the position captured when it was tapped.
								// Removal only happens after the server reports desc 0.
								adapter.remove(position);
								// 当点击删除后，将所有isSelected还原为false
								for (int i = 0; i < adapter.getCount(); i++) {
									StorageMingDanListAdapter.isSelected.put(i, false);
								}
								adapter.notifyDataSetChanged();// 刷新数据
							} else {
								Toast.makeText(StorageNewMingDanList.this,
										descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void error() {
							Toast.makeText(StorageNewMingDanList.this, R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(StorageNewMingDanList.this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
//	============网络导入接口调用===============================================
	public void wangluodaoru(){
	try {
			FindBGMessageBean fb = new FindBGMessageBean();
			fb.setUserNum(UserSession.USER_NAME);
			// This request carries the password as capt, while the list and delete requests carry
			// the session id.
			fb.setCapt(UserSession.PASSWORD);
			// The request always sends code 1.
			fb.setCode(1);//固定值
			ConnectionTool.connRetObj(this, "service.isAdressAction", "正在处理，请稍等...",
					fb, DescsBean.class, new ConnCallBack(){

						@Override
						public void success(Object result) {
							DescsBean db = (DescsBean)result;
							// A null reply is treated as a failed sync, with the same message as
							// error().
							if(db!=null){
								if(db.getDesc()==0){
									Toast.makeText(StorageNewMingDanList.this, "同步成功！", Toast.LENGTH_SHORT).show();
									// After a successful sync the list is fetched again, which
									// rebuilds the adapter.
									initData();
								}else{
									Toast.makeText(StorageNewMingDanList.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(StorageNewMingDanList.this, "同步失败！，请重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(StorageNewMingDanList.this, "同步失败！，请重试", Toast.LENGTH_SHORT).show();
						}
						
					});
			} catch (Exception e) {
				Toast.makeText(StorageNewMingDanList.this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
						.show();
			}
	}
	
	
}
