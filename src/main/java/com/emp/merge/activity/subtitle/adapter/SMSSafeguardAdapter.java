/*
 * Backs a list of BGBean messages that mixes message rows with time-title rows; a title row is any
 * bean whose nickname is "timeTitle__". Message rows show direction, sender name, formatted time
 * and content. In edit mode they also show a checkbox whose state lives in selectedPositionMap,
 * keyed by row index, with the checked beans collected in selectedDeleteItems. A row with no
 * nickname gets its sender from the shared MessageHomeAdapter.sHashMap cache or, failing that,
 * from a MysyncTask that queries contacts off the UI thread and fills the name in when it
 * finishes.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.message.Adapter.MessageHomeAdapter;
import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.callback.ResponseCallBack;
import com.lansaza.communication.dxbg.model.BGBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSafeguardAdapter extends BaseAdapter {
	public static int			VIEW_ID_OFFSET	= 1000000;
	private Context				context;
	/**
	 * Static, so all instances share the inflater set by whichever adapter was constructed last.
	 */
	private static LayoutInflater	appInflater;
	private List<BGBean> datas;
	private int					source			= R.layout.f_storage_view_look_list_item;
	// “时间标题”样式
	private int					source2			= R.layout.f_storage_view_look_list_item2;
	// 是否编辑中的状态，默认false
	private boolean				isSelectedStatus	= false;
	/**
	 * Maps row index to checked flag. An entry can be missing, and readers treat a missing entry
	 * as unchecked.
	 */
	private final Map<Integer, Boolean>	selectedPositionMap	= new HashMap<Integer, Boolean>();
	private final List<BGBean> 		selectedDeleteItems	= new ArrayList<BGBean>();

	public Map<Integer, Boolean> getSelectedPositionMap() {
		return selectedPositionMap;
	}

	public List<BGBean> getSelectedDeleteItems() {
		return selectedDeleteItems;
	}

	public boolean isSelectedStatus() {
		return isSelectedStatus;
	}

	/**
	 * Turning edit mode off empties the delete list and marks each current index unchecked;
	 * turning it on keeps earlier marks. Either way the list is redrawn, and any exception, such
	 * as a null datas, is only logged.
	 */
	public void setSelectedStatus(boolean isSelectedStatus) {
		this.isSelectedStatus = isSelectedStatus;
		try {
			// 如果关闭编辑状态就需要把已选择的项清空+初始化
			if (!isSelectedStatus) {
				selectedDeleteItems.clear();
				for (int i = 0; i < datas.size(); i++) {
					selectedPositionMap.put(i, false);
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<BGBean> getDatas() {
		return datas;
	}

	public SMSSafeguardAdapter(Context _c, List<BGBean> datas) {
		this.context = _c;
		this.datas = datas;
		appInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas == null ? null : (BGBean) datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the beans, then walks every index. An existing entry keeps its value, while a new
	 * index has none, so get returns null, unboxing throws and the catch stores false. Example: 3
	 * rows with row 1 checked, plus 2 more, gives {0:false, 1:true, 2:false, 3:false, 4:false}.
	 */
	public void adds(List<BGBean> list) {
		datas.addAll(list);
		for (int i = 0; i < datas.size(); i++) {
			try {
				if (!selectedPositionMap.get(i)) {
					selectedPositionMap.put(i, false);
				} else {
					selectedPositionMap.put(i, true);
				}
			} catch (Exception e) {
				selectedPositionMap.put(i, false);
			}
		}
	}

	public void add(BGBean bq) {
		datas.add(bq);
	}

	/**
	 * Positions below 1 remove nothing. When the row above is a title, the title goes too if the
	 * item is last or the row below is also a title; both calls use position - 1 because the item
	 * slides into that slot once the title is gone. Example: [T, A, T, B] with remove(1) deletes
	 * index 0 twice, leaving [T, B]; remove(3) on that list deletes index 2 twice, leaving [T, A].
	 */
	public void remove(int position) {
		// 如果有时间标题，删除时连同时间标题一起删除
		if (position >= 1) {
			// 判断在item的前一个，是否时间标题
			if ("timeTitle__".equals(datas.get(position - 1).getNickName())) {
				// item不在队尾，判断在item的后一个，是否时间标题
				if (position < datas.size() - 1) {
					// 针对只有一条数据的情况，判断后一个不符合if条件
					if (position == 1 && datas.size() == 2
							&& "timeTitle__".equals(datas.get(0).getNickName())) {
						// 先删除时间标题，再删除item，共两条
						removeDatas(position - 1);
						removeDatas(position - 1);
					} else {
						// 由position+1决定
						if ("timeTitle__".equals(datas.get(position + 1)
								.getNickName())) {
							// 先删除时间标题，再删除item，共两条
							removeDatas(position - 1);
							removeDatas(position - 1);
						} else {
							// 只删除item
							removeDatas(position);
						}
					}
				} else {
					// 队尾，先删除时间标题，再删除item，共两条
					removeDatas(position - 1);
					removeDatas(position - 1);
				}
			} else {
				// The row above is a message, so only the item itself is removed.
				removeDatas(position);
			}
		}
	}

	private void removeDatas(int position) {
		datas.remove(position);
	}

	public void removeAll() {
		datas.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	/**
	 * Toggles the row's mark and keeps selectedDeleteItems in step. Boolean.TRUE.equals treats a
	 * missing entry as unchecked, so the first tap on such a row checks it.
	 */
	private void bindItemClickListener(View rootView, final int position,
			final BGBean bean,final View checkView) {
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean status = Boolean.TRUE.equals(selectedPositionMap.get(position));
				if (status) {
					checkView.setBackgroundResource(R.drawable.checkbox_unchecked);
					SMSSafeguardAdapter.this.selectedPositionMap.put(position,
							false);
					SMSSafeguardAdapter.this.selectedDeleteItems.remove(bean);
				} else {
					checkView.setBackgroundResource(R.drawable.checkbox_checked);
					SMSSafeguardAdapter.this.selectedPositionMap.put(position,
							true);
					SMSSafeguardAdapter.this.selectedDeleteItems.add(bean);
				}
			}
		});
	}

	/**
	 * Inflates a fresh view on every call and ignores convertView, so each row always gets the
	 * layout that matches its kind.
	 */
	private View createViewFromResource(final int position, View convertView,
			ViewGroup parent) {
		BGBean bg = (BGBean) datas.get(position);

		View view;
		if ("timeTitle__".equals(bg.getNickName())) {
			view = appInflater.inflate(source2, parent, false);
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(bg.getContent());
			// A no-op listener makes title rows clickable while a tap on them does nothing.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		} else {
			view = appInflater.inflate(source, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.msg_type);
			// A messageFlag of 0 picks the incoming icon; any other value picks the outgoing one.
			textView.setBackgroundResource(bg.getMessageFlag()==0 ? R.drawable.sms_safeguard_type_in
					: R.drawable.sms_safeguard_type_out);

			// 姓名
			TextView person = (TextView) view.findViewById(R.id.person);
			TextView view1 = (TextView) view.findViewById(R.id.nickName);

			TextView date = (TextView) view.findViewById(R.id.date);
			// 内容
			TextView content = (TextView) view.findViewById(R.id.content);
			// 选项
			final ImageView checkImageView = (ImageView) view.findViewById(R.id.item_checked);
			final View rootView = view.findViewById(R.id.root_layout);
			
			// The name is chosen in this order: the nickname, then the raw mobile (empty when
			// null) as a placeholder, then the cached contact name, and otherwise an async task
			// that overwrites the placeholder once the lookup returns. Exceptions from the cache
			// step are swallowed.
			if (!TextUtils.isEmpty(bg.getNickName())) {
				person.setText(bg.getNickName());
			} else {
				person.setText(bg.getMobile() == null ? "" : bg.getMobile());
				try {
					if (MessageHomeAdapter.sHashMap.containsKey(bg.getMobile())) {
						person.setText(MessageHomeAdapter.sHashMap.get(bg.getMobile()));
					} else {
						new MysyncTask(context, position, bg, null,	null).execute(person);
					}
				} catch (Exception e) {}
			}
			try{
				date.setText(MsgUtil
							.getInstance()
							.translateTime(
									MsgUtil.getInstance()
											.stringDateToLong(bg.getTime())));
			}catch(Exception e){
				e.printStackTrace();
			}

			content.setText("" + bg.getContent());
			
			if(isSelectedStatus) {
				checkImageView.setVisibility(View.VISIBLE);
				try {
					// A missing map entry makes this unboxing throw, and the catch renders the row
					// unchecked.
					if (selectedPositionMap.get(position)) {
						checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
					}
				} catch (Exception e) {
					checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
				}
				// 把这一项绑定到一个点击事件
				bindItemClickListener(rootView, position, bg, checkImageView);
				bindItemClickListener(checkImageView, position, bg,
						checkImageView);
			} else {
				checkImageView.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	/**
	 * 搜索联系人
	 * 
	 * @param phoneNum 号码
	 * @return 联系人姓名，找不到时为号码
	 */
	public String getContactNameFromPhoneNum(String phoneNum) {
		String contactName = "";
		if (phoneNum != null && phoneNum.startsWith("+86")) {
			phoneNum = phoneNum.substring(3);
		}
		if (MessageHomeAdapter.sHashMap.containsKey(phoneNum)) {
			contactName = MessageHomeAdapter.sHashMap.get(phoneNum);
		} else {
			Uri uri = Uri.parse("content://com.android.contacts/phone_lookup/"
					+ phoneNum);
			Cursor cursor = context.getContentResolver().query(uri, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor
						.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME));
				Long contactid = cursor.getLong(cursor
						.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
				if (contactName == "") {
					contactName = name;
				} else {
					contactName += "," + name;
				}
			}
			cursor.close();
			// 没有找到联系人
			if (contactName == null || contactName.equals("")) {
				contactName = phoneNum;
			}
			MessageHomeAdapter.sHashMap.put(phoneNum, contactName);
		}
		return contactName;
	}

	public class MysyncTask extends AsyncTask<TextView, Void, Object> {
		public static final String	KEY_HANDLER_DATA	= "key_handler_data";
		private Context				mContext			= null;
		private TextView			textView			= null;
		private ResponseCallBack	mResponseCallBack	= null;
		private BGBean				mSmsBean			= null;
		private int					mPosition			= 0;
		private ImageView			mImageView			= null;

		/**
		 * The TextView to fill is not passed here; it arrives through execute and is read in
		 * doInBackground.
		 */
		public MysyncTask(Context context, int position, BGBean smsBean,
				ImageView imageView, ResponseCallBack responseCallBack) {
			this.mContext = context;
			this.mSmsBean = smsBean;
			this.mResponseCallBack = responseCallBack;
			this.mPosition = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(TextView... params) {
			// Keeps the view passed to execute so that onPostExecute, which runs on the UI thread,
			// can write the name into it.
			textView = params[0];

			Cursor cursor = null;
			Cursor canonicalAddressCursor = null;
			boolean closeCanonicalAddressCursor = false;
			boolean closeCursor = false;
			String result = null;
			try {

				String name = null;

				try {
					String phone = mSmsBean.getMobile(); // 数据库保存的号码
					name = getContactNameFromPhoneNum(phone); // 获取通讯录的昵称
				} catch (Exception e) {
					e.printStackTrace();
				}

				result = name;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (closeCanonicalAddressCursor) {
					canonicalAddressCursor.close();
				}
				if (closeCursor) {
					cursor.close();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result from a failed lookup leaves the placeholder text in place.
			if (result != null) {
				String str = (String) result;
				textView.setText(str);
			}

		}
	}
}
