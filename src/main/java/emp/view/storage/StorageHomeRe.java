/*
 * Shows the inbox tab inside StorageHome. When logged in, it first fetches storage usage counts
 * and shows them as colored HTML. It then fetches the inbox message groups with code 0 and lists
 * them through a StorageHomeAdapter tagged "1". The list, adapter, list view and activity are
 * static so that StorageHome can reach them without an instance. notifyChanged switches selection
 * mode, getStorageHomeAdapter exposes the selected items, and notifyRefreshAfterDeleteSuccess
 * refetches after a delete.
 */
package emp.view.storage;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxbg.model.DxbgCountBean;
import com.lansaza.communication.dxbg.model.DxbgCountReqBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.dxbg.model.FindBgGroupBean;

import emp.view.Login.R;
import emp.view.storage.adapter.StorageHomeAdapter;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.List;

public class StorageHomeRe extends Activity {

	/**
	 * Static so the static refresh can rebind it; it holds the view from the most recently created
	 * instance.
	 */
	private static ListView listView;
	private TextView prompt;
	static StorageHomeAdapter adapter;
	
	/**
	 * Stays null until the first successful group fetch. While it is null, notifyChanged does
	 * nothing and onResume fetches again.
	 */
	static List<FindBgGroupBean> list = null;
	public static final String tag = StorageHomeRe.class.getSimpleName();
	/**
	 * Most recently created instance, used as the context for the static refresh and its toasts.
	 */
	private static Activity activity = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_home_messbox);
		
		activity = this;
		prompt = (TextView) findViewById(R.id.prompt);
		listView = (ListView) findViewById(R.id.list);
		// 如果用户已经登陆则进入下面，未登陆则提示用户登陆
		if (UserSession.SESSION_ID == null||UserSession.servBeanMaps==null) {
			LoginDialog.showLoginDialog(StorageHomeRe.this);
		}else{
			try {
				findDxbgCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(tag, "onResume...");
		// 如果用户已经登陆则进入下面，未登陆则提示用户登陆
		if (UserSession.SESSION_ID == null||UserSession.servBeanMaps==null) {
			LoginDialog.showLoginDialog(StorageHomeRe.this);
		} else {
			try {
				// Because the list is static, a recreated activity shows the cached groups without
				// a network call.
				if(list==null){
					findDxbgCount();
				} else {
					//typeTag 是1时是收件箱，2是发件箱
					adapter = new StorageHomeAdapter(this, list, "1");
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void findDxbgCount(){
		DxbgCountReqBean dcrb = new DxbgCountReqBean();
		dcrb.setUserNum(UserSession.USER_NAME);
		dcrb.setProduct("DXBG");
		// The group list is requested only from the success callback. If the count request fails,
		// only the error toast appears and the list stays unloaded.
		ConnectionTool.connRetObjContinuous(StorageHomeRe.this, "dxbgCount", "正在刷新页面数据...", dcrb, DxbgCountBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				DxbgCountBean dcb = (DxbgCountBean) obj;
				// For example, a total of 500 and 12 used gives "总容量 500条，现已使用12条", with both
				// numbers in blue.
				String title = "总容量  <FONT COLOR='#0099FF'>" + dcb.getZongCount() + "</FONT>条，现已使用<FONT COLOR='#0099FF'>" + dcb.getUseCount() + "</FONT>条";
				prompt.setText(Html.fromHtml(title));
				initData(0);
			}
			@Override
			public void error() {
				Toast.makeText(StorageHomeRe.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initData(int code) {
		try {
			
			FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
			findBGMessageBean.setUserNum(UserSession.USER_NAME);
			findBGMessageBean.setCapt(UserSession.SESSION_ID);
			// Code 0 asks for the inbox groups; the outbox tab sends 1.
			findBGMessageBean.setCode(code);
			
			// The TypeToken keeps the generic element type, so the reply is decoded as
			// List<FindBgGroupBean>.
			Type retType = new TypeToken<List<FindBgGroupBean>>() {}.getType();
			ConnectionTool.connRetObj(StorageHomeRe.this, "service.findBgGroupAction", "正在刷新页面数据...", findBGMessageBean, retType, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					//获得数据
					list = (List<FindBgGroupBean>) obj;
					// 设置list显示
					adapter = new StorageHomeAdapter(
							StorageHomeRe.this, list, "1");
					listView.setAdapter(adapter);
				}
				@Override
				public void error() {
					Toast.makeText(StorageHomeRe.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(StorageHomeRe.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 通知已选择删除的状态
	 * @param isSelectedStatus true表示已经选择了要删除那些item，false表示取消选择要删除那些item
	 */
	public static void notifyChanged(boolean isSelectedStatus){
		// Before the first load there is no adapter to switch, so the call is skipped.
		if(list!=null&&adapter!=null){
			adapter.setSelectedStatus(isSelectedStatus);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**删除成功后刷新页面*/
	public static void notifyRefreshAfterDeleteSuccess(){
		try {
			FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
			findBGMessageBean.setUserNum(UserSession.USER_NAME);
			findBGMessageBean.setCapt(UserSession.SESSION_ID);
			// Same request as initData(0), but it is built statically with the saved activity as
			// context, because it is called from StorageHome.
			findBGMessageBean.setCode(0);
			
			Type retType = new TypeToken<List<FindBgGroupBean>>() {}.getType();
			ConnectionTool.connRetObj(activity, "service.findBgGroupAction", "正在刷新页面数据...", findBGMessageBean, retType, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					//获得数据
					list = (List<FindBgGroupBean>) obj;
					// 设置list显示
					adapter = new StorageHomeAdapter(activity, list, "1");
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				@Override
				public void error() {
					Toast.makeText(activity, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	/** 获取适配器 */
	public static StorageHomeAdapter getStorageHomeAdapter(){
		// May return null before the first load; hasDeleteItem catches the resulting failure.
		return adapter;
	}
}
