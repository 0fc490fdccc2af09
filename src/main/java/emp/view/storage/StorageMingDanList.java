/*
 * Screen that loads the entries of one list from the server and lets the user delete them one at a
 * time. onCreate takes the list kind from the "flag" extra, sets up the bottom menu and calls
 * initData, which fetches the entries with findBlackListAction. setAdapter shows them and, on a
 * tap, toggles that row's mark in the adapter's static isSelected map and asks for confirmation.
 * Confirming leads through a second dialog to delBlackList, which removes the row locally only
 * after the server returns desc 0; cancelling or a successful delete clears every mark.
 */
package emp.view.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.publicService.model.BlackListBean;
import com.lansaza.communication.publicService.model.DelBlackListBean;
import com.lansaza.communication.publicService.model.FindBlackListBean;

import emp.view.Login.R;
import emp.view.storage.adapter.StorageMingDanListAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class StorageMingDanList extends BasicStorage {
	
	private ListView personList;
	
	/**
	 * Must be a decimal integer, since both the query and the delete request convert it with
	 * Integer.parseInt.
	 */
	private String flag = null;

	private StorageMingDanListAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题（必须在setContentView之前）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_mingdan_list);
		
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag");
		}
		
		if (flag == null) {
			Toast.makeText(this, "数据异常，请重新选择！", Toast.LENGTH_SHORT).show();
			setResult(-1);
			finish();
		} else {
			personList = (ListView) findViewById(R.id.list);
			
			// Only flag "2" replaces the title with the keyword list heading; other values keep
			// the layout's title.
			if ("2".equals(flag)) {
				TextView textView = (TextView) findViewById(R.id.topbar_title);
				textView.setText("关键字列表");
			}
			
			// 返回
			returnHome();
			// 铺底菜单-群发器
			botSmsStorage();
			// 铺底菜单-查收询发
			botSmsStoFind();
			// 铺底菜单-精品群发
			botExcellent();
			// 铺底菜单-信息查看
			botMesslook();
			// 铺底菜单-话编保存
			botSmsSave();
			
			// Reached only when a flag was supplied, so every request built below has a flag to
			// parse.
			initData();
			
		}
	}
	
	public void initData(){
		BlackListBean blackListBean = new BlackListBean();
		
		blackListBean.setUsernum(UserSession.USER_NAME);
		blackListBean.setYzSign(UserSession.SESSION_ID);
		blackListBean.setYwCode("DXBG");
		// Integer.parseInt runs before the try block, so a non-numeric flag throws here instead of
		// showing the system error toast.
		blackListBean.setFlag(Integer.parseInt(flag));
		
		// The TypeToken keeps the generic List<FindBlackListBean> type, so the response can become
		// a typed list; a plain class literal would lose the element type.
		Type retList = new TypeToken<List<FindBlackListBean>>(){}.getType();
		try{
			ConnectionTool.connRetObj(this, "service.findBlackListAction", "正在刷新数据...",
					blackListBean, retList, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							List<FindBlackListBean> list = (List<FindBlackListBean>) obj;
							setAdapter(list);
						}

						@Override
						public void error() {
							Toast.makeText(StorageMingDanList.this, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}

						// Tells the user that no entries have been added yet, so an empty result
						// is not left unexplained.
						@Override
						public void isNull(Context context) {
							Toast.makeText(StorageMingDanList.this, "您还没有添加名单！",
									Toast.LENGTH_SHORT).show();
						}
					});
		}catch (Exception e) {
			Toast.makeText(StorageMingDanList.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
		
	}

	private void setAdapter(List<FindBlackListBean> list) {
		// A new adapter is created on each call, and the click listener reads the adapter field,
		// so it always uses the newest one.
		adapter = new StorageMingDanListAdapter(StorageMingDanList.this, list);
		personList.setAdapter(adapter);

		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final FindBlackListBean cb = (FindBlackListBean) adapter.getItem(position);
				
				// isSelected is static on the adapter class and keyed by row position, so marks
				// are shared across adapter instances and depend on row order.
				boolean check = StorageMingDanListAdapter.isSelected.get(position);

				if (check) {
					StorageMingDanListAdapter.isSelected.put(position, false);
				} else {
					StorageMingDanListAdapter.isSelected.put(position, true);
				}
				adapter.notifyDataSetChanged();
				
				// The delete dialog opens on every tap, whether the tap has just set or cleared
				// the mark.
				showDelDialog(cb, position);
			}
		});
	}

	private void showDelDialog(final FindBlackListBean cb, final int position) {
		new AlertDialog.Builder(this)
				.setTitle("确认删除信息")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Confirming here opens a second dialog through Dialog.dialog; the
								// delete request is built only in that dialog's execution
								// callback.
								Dialog.dialog(StorageMingDanList.this,
										new DialogCallBack() {
											@Override
											public void execution() {
												
												DelBlackListBean delBlackListBean = new DelBlackListBean();
												
												delBlackListBean.setUsernum(UserSession.USER_NAME);
												delBlackListBean.setYzSign(UserSession.SESSION_ID);
												delBlackListBean.setYwCode("DXBG");
												delBlackListBean.setFlag(Integer.parseInt(flag));
												// The entry is identified by its id; the other
												// fields repeat the session values and list flag
												// used by the query.
												delBlackListBean.setId(cb.getId());
												
												delBlackList(delBlackListBean, position);

											}
										});
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel clears the mark at every position, not only the tapped
								// one, so no row stays highlighted.
								for (int i = 0; i < adapter.getCount(); i++) {
									StorageMingDanListAdapter.isSelected.put(i, false);
								}
								adapter.notifyDataSetChanged();
							}
						}).show();
	}
	
	/**
	 * position is the row index captured when the tap opened the dialog, and it is used to drop
	 * that row locally after the server confirms.
	 */
	public void delBlackList(DelBlackListBean delBlackListBean, final int position) {
		try {
			ConnectionTool.connRetObj(this, "service.delBlackListAction", "正在处理，请稍等...", delBlackListBean, DescsBean.class, new ConnCallBack() {
				
				@Override
				public void success(Object obj){
					DescsBean descsBean = (DescsBean) obj;
					if (descsBean.getDesc() == 0) {
						Toast.makeText(StorageMingDanList.this, "删除成功", Toast.LENGTH_SHORT).show();
						// The row leaves the adapter only after the server replies with desc 0, so
						// a failed delete leaves the list as it was.
						adapter.remove(position);
						// 所有item都变成false，防止删除元素的时候点击出现问题
						for (int i = 0; i < adapter.getCount(); i++) {
							StorageMingDanListAdapter.isSelected.put(i, false);
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(StorageMingDanList.this, descsBean.getDescstr(), Toast.LENGTH_SHORT).show();
					}
				}
				
				public void error() {
					Toast.makeText(StorageMingDanList.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
				
			});
		}catch(Exception e){
			// Only exceptions thrown while starting the request land here; later connection
			// failures go through error().
			Toast.makeText(StorageMingDanList.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
