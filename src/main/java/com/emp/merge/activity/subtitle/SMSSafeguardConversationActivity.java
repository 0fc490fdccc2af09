/*
 * Shows the SMS thread for the phone number passed in the launching intent, loads its messages
 * from the server through the bgTalkAction service, and lets the user send new texts and delete
 * selected ones. onCreate sets the title from the shared MessageHomeAdapter.sHashMap cache or from
 * a background contacts lookup, then requests the thread. The success callback creates the adapter
 * and fills list. The settings button is a two-step control: the first tap turns on selection, the
 * second confirms and sends one delete request per selected item through delSms2. adapter, list,
 * isCanSelected and deleteItems are shared by these callbacks, and adapter exists only after the
 * first load succeeds.
 */
package com.emp.merge.activity.subtitle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.MyDateUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.Adapter.MessageHomeAdapter;
import com.emp.merge.activity.subtitle.adapter.SMSSafeguardConversationAdapter;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.BgTalkBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;

import emp.view.Login.R;
import emp.view.service.SendMessageService;
import emp.view.storage.BasicStorage;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SMSSafeguardConversationActivity extends BaseActivity{
	public static final String tag = SMSSafeguardConversationActivity.class.getSimpleName();
	private ListView talkView;
	private Button fasong;
	private SMSSafeguardConversationAdapter adapter;
	private TextView title;
	private EditText neirong;
	/**
	 * Page number sent with the thread request; only this first page is ever asked for here.
	 */
	private int pageCount = 1;
	/**
	 * Up to 100 messages come back in the single request.
	 */
	private int pageSize = 100;
	private ImageButton editDeleteView;
	/**
	 * True while rows can be ticked for deletion; the settings icon then shows the delete image
	 * instead of the edit image.
	 */
	private boolean isCanSelected = false;
	/**
	 * Set by the load callback and still null before it; the edit button uses it to tell whether
	 * there is anything to select.
	 */
	private List<BGBean> list = null;
	/**
	 * Snapshot taken by hasDeleteItems just before the confirm dialog, then read inside the dialog
	 * callback.
	 */
	private List<BGBean> deleteItems = null;
	/**
	 * Copied from the "from_tag" extra when present, otherwise left null.
	 */
	private String fromTag = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_safeguard_conversation);
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(SMSSafeguardConversationActivity.this, MainActivity.class, null);
			}
		});
		// setPage assigns editDeleteView, which the send handler below also resets, so it must run
		// before any listener can fire.
		setPage();
		fasong=(Button) findViewById(R.id.fasong);
		neirong=(EditText) findViewById(R.id.neirong);
		talkView = (ListView) findViewById(R.id.list);
		title=(TextView) findViewById(R.id.topbar_title);
		//记录来源标记
		if(this.getIntent().getStringExtra("from_tag")!=null){
			fromTag = this.getIntent().getStringExtra("from_tag");
		}

		//获取电话号码
		if(this.getIntent().getStringExtra("phone")!=null){
			// The trimmed number is the title fallback, the cache key checked below, the query key
			// for the server and the recipient for sends.
			final String phone=this.getIntent().getStringExtra("phone").trim();
			title.setText(phone);
			//查询电话号码对应联系人
			try{
				if(this.getIntent().getStringExtra("object_json")!=null){
					BGBean bgBean = new Gson().fromJson(this.getIntent().getStringExtra("object_json"), BGBean.class);
					if(MessageHomeAdapter.sHashMap.containsKey(phone)) {
						title.setText(MessageHomeAdapter.sHashMap.get(phone));
					} else {
						// The task reads the number from bgBean, not from phone, and receives the
						// title TextView through execute so it can write the name when done.
						new MysyncTask(SMSSafeguardConversationActivity.this, 0, bgBean, null, null).execute(title);
					}
				}
			}catch(Exception e){
			}

			//向服务端查询会话记录
			BgTalkBean bgTalkBean = new BgTalkBean();
			bgTalkBean.setUsernum(UserSession.USER_NAME);
			bgTalkBean.setPageCoutn(pageCount);
			bgTalkBean.setPageSize(pageSize);
			bgTalkBean.setMobile(phone);
			// TypeToken keeps the generic List<BGBean> type that a plain class literal would lose
			// to erasure, so the callback can cast obj to that list.
			Type retList = new TypeToken<List<BGBean>>(){}.getType();
			try{
				ConnectionTool.connRetObj(this, "service.bgTalkAction", "正在读取，请稍等...", bgTalkBean, retList, new ConnCallBack(){
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) throws Exception {
						list = (List<BGBean>) obj;
						adapter = new SMSSafeguardConversationAdapter(SMSSafeguardConversationActivity.this, list);
						talkView.setAdapter(adapter);
						talkView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							}
						});
					}
					@Override
					public void error() {
					}
				});
			}catch(Exception e){}
			fasong.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Spaces are removed before the emptiness test, so a message of only spaces is
					// rejected with the prompt.
					if(neirong.getText().toString().replace(" ", "").equals("")){
						Toast.makeText(SMSSafeguardConversationActivity.this, "请输入短信内容", Toast.LENGTH_SHORT).show();;
					}else{
						Intent intent = new Intent(SMSSafeguardConversationActivity.this, SendMessageService.class);
						intent.putExtra("phoneNum", phone);
						intent.putExtra("neirong", neirong.getText().toString());
						// The service does the actual sending; the bean built below is only a
						// local echo, flagged 1 as outgoing, appended when the thread has loaded.
						startService(intent);
						BGBean mb=new BGBean();
						mb.setMobile(phone);
						mb.setTime(MyDateUtil.getYear_Second1());//每次发短信的最新时间
						mb.setContent(neirong.getText().toString());
						mb.setMessageFlag(1);//1为发送的
						if(adapter!=null){
							adapter.add(mb);
							adapter.notifyDataSetChanged();
							talkView.setSelection(adapter.getCount());
						}
						neirong.setText("");
					}
					// Every send leaves selection mode; the try catches the failure when adapter
					// is still null because the thread never loaded.
					try{
						editDeleteView.setImageResource(R.drawable.title_edit_bg);
						SMSSafeguardConversationActivity.this.isCanSelected = false;
						adapter.setSelectedStatus(isCanSelected);
					}catch(Exception e){
						e.printStackTrace();
					}

				}
			});
		}else{
			Toast.makeText(SMSSafeguardConversationActivity.this, "请重重新选择", Toast.LENGTH_SHORT).show();;
			// -1 is Activity.RESULT_OK; with no phone extra the screen closes at once and nothing
			// else in onCreate is wired.
			this.setResult(-1);
			this.finish();
		}
	}
	private void setPage(){
		editDeleteView = (ImageButton) findViewById(R.id.btn_setting);
		editDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Editing needs a session; without one the login dialog is shown and the mode does
				// not change.
				if(UserSession.SESSION_ID==null || UserSession.servBeanMaps==null){
					LoginDialog.showLoginDialog(SMSSafeguardConversationActivity.this);
				}else{
					if(list==null || list.size()<=0){
						return;
					}
					if(!isCanSelected){
						editDeleteView.setImageResource(R.drawable.title_delete_bg);
						isCanSelected = true;
						adapter.setSelectedStatus(isCanSelected);
					}else{
						// Second tap: with items ticked ask for confirmation, otherwise simply
						// leave selection mode.
						if(hasDeleteItems()){
							DialogUtil.showDeleteMsgAlertDialog(SMSSafeguardConversationActivity.this, "删除确认", "删除的信息将无法恢复，您确定要删除所选的信息吗？", new ResponseCallback() {
								@SuppressWarnings("unchecked")
								@Override
								public void onFinished(Object object) {
									if(deleteItems!=null && deleteItems.size()>0){
										FindBGMessageBean findBGMessageBean = null;
										int position = 0;
										// One request per item; passing i+1 and the total lets
										// only the call numbered last reset the UI, e.g. with 3
										// items the calls are 1/3, 2/3, 3/3 and only 3/3 does it.
										for(int i=0;i<deleteItems.size();i++){
											findBGMessageBean = new FindBGMessageBean();
											findBGMessageBean.setUserNum(UserSession.USER_NAME);
											findBGMessageBean.setCapt(UserSession.SESSION_ID);
											findBGMessageBean.setCode(deleteItems.get(i).getId());
											// Each row index comes from
											// BasicStorage.takeLastSelected over the adapter's
											// selected-position map, taken fresh on every pass.
											position = BasicStorage.takeLastSelected(adapter.getSelectedPositionMap());
											delSms2(findBGMessageBean, position, i+1, deleteItems.size());
										}
									}
								}
							});
						}else{
							editDeleteView.setImageResource(R.drawable.title_edit_bg);
							isCanSelected = false;
							adapter.setSelectedStatus(isCanSelected);
						}
					}
				}
			}
		});
	}

	/**
	 * Removes the row from the adapter at once, then asks the server to delete the message by its
	 * id. Whatever the outcome, the call whose currentP equals totalP refreshes the list, restores
	 * the edit icon, clears its position from the selection map and turns selection off.
	 */
	public void delSms2(FindBGMessageBean findBGMessageBean, final int position, final int currentP, final int totalP){
		try{
			// The row goes before the request is made, so it disappears from the list even when
			// the server call fails.
			adapter.remove(position);
			ConnectionTool.connRetObj(this, "service.delBgMessageAction", "正在处理，请稍等...", findBGMessageBean, DescsBean.class, new ConnCallBack(){
				@Override
				public void success(Object obj) {
					DescsBean descsBean = (DescsBean) obj;
					// A desc of 0 counts as success; any other value shows the server's descstr
					// text instead.
					if(descsBean.getDesc() == 0){
						if(currentP == totalP){
							adapter.notifyDataSetChanged();
							editDeleteView.setImageResource(R.drawable.title_edit_bg);
							isCanSelected = false;
							adapter.getSelectedPositionMap().remove(position);
							adapter.setSelectedStatus(isCanSelected);
							Toast.makeText(SMSSafeguardConversationActivity.this, "删除成功", 0).show();
						}
					}else{
						if(currentP == totalP){
							adapter.notifyDataSetChanged();//刷新数据
							editDeleteView.setImageResource(R.drawable.title_edit_bg);
							isCanSelected = false;
							adapter.getSelectedPositionMap().remove(position);
							adapter.setSelectedStatus(isCanSelected);
							Toast.makeText(SMSSafeguardConversationActivity.this, descsBean.getDescstr(), 0).show();
						}
					}
				}
				@Override
				public void error() {
					if(currentP == totalP){
						adapter.notifyDataSetChanged();//刷新数据
						editDeleteView.setImageResource(R.drawable.title_edit_bg);
						isCanSelected = false;
						adapter.getSelectedPositionMap().remove(position);
						adapter.setSelectedStatus(isCanSelected);
					}
					// Unlike the success toast, this one is shown for every failing item, not just
					// the last.
					Toast.makeText(SMSSafeguardConversationActivity.this, R.string.conn_date_err, 0).show();
				}
			});
		}catch(Exception e){
			// A throw while issuing the request takes the same reset path as a failed response.
			if(currentP == totalP){
				adapter.notifyDataSetChanged();//刷新数据
				editDeleteView.setImageResource(R.drawable.title_edit_bg);
				isCanSelected = false;
				adapter.getSelectedPositionMap().remove(position);
				adapter.setSelectedStatus(isCanSelected);
			}
			Toast.makeText(SMSSafeguardConversationActivity.this, R.string.conn_sys_err, 0).show();
		}
	}
	/**
	 * Refreshes deleteItems from the adapter and returns true only for a non-empty list; null,
	 * empty or any exception (such as no adapter yet) gives false.
	 */
	private boolean hasDeleteItems(){
		try{
			deleteItems = null;
			deleteItems = adapter.getSelectedDeleteItems();
			if(deleteItems!=null && deleteItems.size()>0){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) brings MainActivity forward with CLEAR_TOP;
		// the default handling below still runs for every back press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent(SMSSafeguardConversationActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		Log.i(tag, "onPause");
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onPause();
	}

	/**
	 * Resolves the contact name for the conversation off the main thread and writes it into the
	 * title in onPostExecute. Of the constructor arguments, only context, bean, callback and
	 * position are stored.
	 */
	public class MysyncTask extends AsyncTask<TextView, Void, Object> {
		public static final String KEY_HANDLER_DATA = "key_handler_data";
		private Context mContext = null;
		private TextView textView = null;
		private ResponseCallBack mResponseCallBack = null;
		private BGBean mSmsBean = null;
		private int mPosition = 0;
		private ImageView mImageView = null;

		public MysyncTask(Context context, int position, BGBean itemBean, ImageView imageView,ResponseCallBack responseCallBack) {
			mContext = context;
			this.mSmsBean = itemBean;
			this.mResponseCallBack = responseCallBack;
			this.mPosition = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(TextView... params) {
			textView = params[0];
			Cursor c = null;
			Cursor cursor = null;
			try {
				// On an exception the result is null and onPostExecute leaves the title as the raw
				// number.
				return getContactNameFromPhoneNum(mSmsBean.getMobile());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if(result != null){
				textView.setText((String)result);
			}
		}

	}
	
	
	/**
	 * Strips a leading "+86" (e.g. "+86123" becomes "123"), then uses the shared cache or queries
	 * the contacts phone_lookup URI and takes display_name from the first row. With no match the
	 * number itself is used. Either way the result is cached under the stripped number, so later
	 * calls skip the query.
	 */
	public String getContactNameFromPhoneNum(String address) { 
		if(address != null && address.startsWith("+86")){
			address = address.substring(3);
		}
		String mDisplayName = "";
    	if(MessageHomeAdapter.sHashMap.containsKey(address)){
    		mDisplayName = MessageHomeAdapter.sHashMap.get(address);
    	}else{
    		mDisplayName = "";
    		Uri uri = Uri.parse("content://com.android.contacts/phone_lookup/" + address);
    		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
    		// The cursor is closed on both the match and no-match branches before the name is
    		// used.
    		if( cursor.moveToFirst()) {
    		    String name = cursor.getString(cursor.getColumnIndex("display_name"));
    		    Long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
    		    
    		    cursor.close();
    		    
    		    if(mDisplayName == ""){
    		    	mDisplayName = name;
    		    }else{
    		    	mDisplayName = mDisplayName + "," + name;
    		    }
    		}else{
    			cursor.close();
    		}
    		if(mDisplayName == null || mDisplayName.equals("")){
    			mDisplayName = address;
    		}
    		MessageHomeAdapter.sHashMap.put(address, mDisplayName);
    	}
    	return mDisplayName;
    } 
}
