/*
 * Lets the user pick phone contacts, either returning one tapped row to the caller or saving the
 * checked rows as private-message contacts. onCreate reads the mode from the intent, then starts
 * an asynchronous query of phone rows sorted by sort key. When the query completes, each row
 * becomes a ContentValues in listContentValues and is shown by ContactListAdapter with letter
 * headers and a quick alphabetic bar. Check marks are stored in those same ContentValues objects,
 * so the confirm handler later reads them from listContentValues on a worker thread, stores new
 * contacts and reports the result on the UI thread.
 */
package com.emp.merge.activity.tcontact;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.service.CService;

import emp.view.Login.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 手机联系人选择
 */
@SuppressLint("HandlerLeak")
public class ContactSelecedActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Contacts passed in under "list_models"; on confirm, any checked number already present here
	 * is skipped.
	 */
	private List<PrivateMsgContactModel> listIntentModels = null;// 存放意图传过来的对象
	/**
	 * Mode read from the come-from extra: 1 means single select, 3 means a tap returns that
	 * contact, and any other value allows multiple checks.
	 */
	private int intentValue = 0;
	/**
	 * Every phone row from the query, in sort-key order; rows are appended in onQueryComplete and
	 * never removed.
	 */
	private List<ContentValues> listContentValues;
	/**
	 * Reused by getSelectedContact, which clears and refills it on each call.
	 */
	private List<ContentValues> listSelectedContentValuesA=null;
	private List<ContentValues> listSelectedContentValuesB=null;

	private List<ContentValues> listSearchContentValues=null;
	/**
	 * The list the adapter currently displays, either listContentValues or the search results;
	 * swapping this field and notifying the adapter changes what is shown without building a new
	 * adapter.
	 */
	private List<ContentValues> mListContentValuesInQuickSearchAdapter=null;
	private String inputHistory = "";
	private int seletedContactNumber = 0;
	public final static String INTENT_KEY_COME_FROM_WHERE_TAG = "come_from_where_tag";
	public final static int COME_FROM_WHERE_TAG_VALUE_3 = 3;// 点击列表项即返回所选联系人
	public static final String EXTRA_DATA_SELECTED_CONTACTS = "extra_data_selected_contacts";
	public static boolean isWantStop = false;

	private ListView contactListView;
	private ContactListAdapter adapter;
	private QuickAlphabeticBar alpha;
	private AsyncQueryHandler asyncQuery;

	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String IS_CHECKED = "is_checked";
	public static final int COME_FROM_WHERE_TAG_VALUE_1 = 1;// 单选模式
	/**
	 * Static, so the value is shared by every instance of this screen and is overwritten by each
	 * getIntentValue call.
	 */
	private static boolean isCanSelectMutiple = false;
	public static final String NUMBER = "number";
	public static final String SORT_KEY = "sort_key";

	// 主窗口上的页面
	private Button confirmBtn;
	private ImageButton goBackBtn;
	private ProgressDialog progressDialog = null;

	public static final String tag = ContactSelecedActivity.class.getSimpleName();// 用于日志跟踪类的名字
	private List<PrivateMsgContactModel> lContactModels = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_selected_new);

		// Views must exist before bindViewListeners; the lists and the handler must exist before
		// startQueryContact, because the query result is appended to listContentValues.
		initViewElements();
		getIntentValue();
		listContentValues = new ArrayList<ContentValues>();
		listSelectedContentValuesA = new ArrayList<ContentValues>();
		listSelectedContentValuesB = new ArrayList<ContentValues>();
		
		listSearchContentValues=new ArrayList<ContentValues>();
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		bindViewListeners();
		startQueryContact();
	
	}

	/**
	 * 初始化页面控件
	 */
	private void initViewElements() {

		goBackBtn = (ImageButton) this.findViewById(R.id.btn_left);
		confirmBtn = (Button) this
				.findViewById(R.id.contact_selected_btn_confirm_gdyc);

		contactListView = (ListView) this
				.findViewById(R.id.contact_selected_listView_gdyc);
		alpha = (QuickAlphabeticBar) this
				.findViewById(R.id.contact_selected_fast_scroller_gdyc);
	}

	/**
	 * 绑定页面控件监听
	 */
	private void bindViewListeners() {
		goBackBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// In mode 3 a tap on a row finishes the screen at once with that contact.
		if (getIntent().getIntExtra(INTENT_KEY_COME_FROM_WHERE_TAG, 0) == COME_FROM_WHERE_TAG_VALUE_3) {
			// 点击列表项时返回该联系人
		
			contactListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent passIntent = new Intent();
							List<ContentValues> lValues = new ArrayList<ContentValues>();
							// The position indexes listContentValues, which matches the display
							// only while the full list is shown; showQucickSearchContacts rebinds
							// this listener against the filtered list.
							lValues.add(listContentValues.get(arg2));
							passIntent.putExtra(EXTRA_DATA_SELECTED_CONTACTS,
									(Serializable) lValues);
							setResult(RESULT_OK, passIntent);
							finish();
						}
					});
		}

	}

	private void startQueryContact() {
		// Queries phone data rows, so a contact with two numbers appears twice; the localized
		// sort-key order is what lets setAlphaIndexer treat the first row of each letter as its
		// section start.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "contact_id", "display_name", "data1",
				"sort_key" };
		// Token 0 and the null cookie are not read by onQueryComplete.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	private void getIntentValue() {
		intentValue = getIntent().getIntExtra(INTENT_KEY_COME_FROM_WHERE_TAG, 0);
		// Only tag 1 gives single select; a missing extra defaults to 0 and therefore allows
		// multiple checks.
		if (COME_FROM_WHERE_TAG_VALUE_1 == intentValue) {
			// 单选
			isCanSelectMutiple = false;
		} else {
			isCanSelectMutiple = true;
		}
		listIntentModels = (List<PrivateMsgContactModel>) getIntent().getSerializableExtra(
				"list_models");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Drops a leading +86, then every space and hyphen; for example "+86 138-0000-0000" becomes
	 * "13800000000". Null is returned unchanged.
	 */
	public String getFilterContactNumber(String number) {
		if (number != null) {
			if (number.startsWith("+86")) {
				number = number.substring(3);
			}
			if (number.contains(" ")) {
				number = number.replace(" ", "");
			}
			if (number.contains("-")) {
				number = number.replace("-", "");
			}
		}
		return number;
	}

	/**
	 * Builds a fresh adapter, so the checkbox visibility follows the flag passed here. The letter
	 * index is rebuilt from this list.
	 */
	private void setContactAdapter(List<ContentValues> list, boolean isCanSelectMutiple) {
		adapter = new ContactListAdapter(this, list, isCanSelectMutiple);
		contactListView.setAdapter(adapter);
		setQuickAlphabeticBar();
		adapter.notifyDataSetChanged();
	}

	private void setQuickAlphabeticBar() {
		alpha.init(this);
		alpha.setListView(contactListView);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the activity's shared display list directly, so its rows always match
	 * mListContentValuesInQuickSearchAdapter.
	 */
	public class ContactListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;
		private boolean isCanSelectMutipleInAdapter;

		public ContactListAdapter(Context context, List<ContentValues> list,
				boolean isCanSelectMutiple) {
			inflater = LayoutInflater.from(context);
			isCanSelectMutipleInAdapter = isCanSelectMutiple;
			mListContentValuesInQuickSearchAdapter = list;
			if (mListContentValuesInQuickSearchAdapter != null) {
				setAlphaIndexer(mListContentValuesInQuickSearchAdapter);
			}
		}

		/**
		 * Maps each header letter to the first position where it occurs, for example sort keys
		 * "Adam", "Amy" and "Bob" give A→0 and B→2, then hands the map to the alphabetic bar. An
		 * empty or null list leaves the previous map in place.
		 */
		private void setAlphaIndexer(List<ContentValues> lContentValues) {
			if (lContentValues != null && lContentValues.size() > 0) {
				alphaIndexer = new HashMap<String, Integer>();
				sections = new String[lContentValues.size()];
				String firstChar = null;
				for (int i = 0; i < lContentValues.size(); i++) {
					firstChar = getAlpha(lContentValues.get(i).getAsString(
							SORT_KEY));
					if (!alphaIndexer.containsKey(firstChar)) {
						alphaIndexer.put(firstChar, i);
					}
				}
				Set<String> sectionLetters = alphaIndexer.keySet();
				ArrayList<String> sectionList = new ArrayList<String>(
						sectionLetters);
				Collections.sort(sectionList);
				sections = new String[sectionList.size()];
				sectionList.toArray(sections);
				alpha.setAlphaIndexer(alphaIndexer);
			}
		}

		public int getCount() {
			return mListContentValuesInQuickSearchAdapter.size();
		}

		public Object getItem(int position) {
			return mListContentValuesInQuickSearchAdapter.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// holder1 is a final copy so that the click listeners below can update this row's
			// checkbox image.
			ViewHolder holder;
			final ViewHolder holder1;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.contact_list_adapter_gdyc, null);
				holder = new ViewHolder();
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.contact_list_adapter_item_layout_gdyc);
				holder.alpha = (TextView) convertView
						.findViewById(R.id.alpha_gdyc);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_tv_name_gdyc);
				holder.number = (TextView) convertView
						.findViewById(R.id.item_tv_number_gdyc);

				holder.imageViewForCheck = (ImageView) convertView
						.findViewById(R.id.contact_list_adapter_item_checkbox_gdyc);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.contact_list_adapter_imageView_gdyc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder1= holder;
			if (isCanSelectMutipleInAdapter) {
				holder.imageViewForCheck.setVisibility(View.VISIBLE);
			} else {
				holder.imageViewForCheck.setVisibility(View.GONE);
			}
			// Row values are the shared ContentValues objects, so a toggle here also changes the
			// matching entry in listContentValues, even while a search result is shown.
			final ContentValues cv = mListContentValuesInQuickSearchAdapter
					.get(position);
			holder.name.setText("" + cv.getAsString(ContactSelecedActivity.NAME));// 联系人的姓名
			holder.number.setText("" + cv.getAsString(ContactSelecedActivity.NUMBER));// 联系人的号码
			// 统一使用默认头像
			holder.icon.setImageResource(R.drawable.touxiang);
			
			final String currentStr = getAlpha(mListContentValuesInQuickSearchAdapter
					.get(position).getAsString(ContactSelecedActivity.SORT_KEY));
			String previewStr;
			// A header letter shows only when it differs from the previous row's letter; row 0
			// compares against " ", which getAlpha never returns, so the first row always has a
			// header.
			if ((position - 1) >= 0) {
				previewStr = getAlpha(mListContentValuesInQuickSearchAdapter
						.get(position - 1).getAsString(ContactSelecedActivity.SORT_KEY));
			} else {
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
				holder.alpha.setOnClickListener(null);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			// A row counts as checked only when IS_CHECKED holds the string "1"; a missing value
			// reads as unchecked.
			if ("1".equals(cv.getAsString(ContactSelecedActivity.IS_CHECKED))) {
				holder.imageViewForCheck
						.setBackgroundResource(R.drawable.ic_checkbox_checked);
			} else {
				holder.imageViewForCheck
						.setBackgroundResource(R.drawable.ic_checkbox_unchecked);
			}
				

			holder.imageViewForCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("1".equals(cv.getAsString(ContactSelecedActivity.IS_CHECKED))) {
						cv.put(ContactSelecedActivity.IS_CHECKED, "0");
						holder1.imageViewForCheck.setBackgroundResource(R.drawable.ic_checkbox_unchecked);
					} else {
						cv.put(ContactSelecedActivity.IS_CHECKED, "1");
						holder1.imageViewForCheck.setBackgroundResource(R.drawable.ic_checkbox_checked);
					}
				}
			});
			
			// Uses the activity's static flag, not the adapter's copy. In mode 3 the whole row is
			// left to the list's item-click listener.
			if (isCanSelectMutiple && intentValue != COME_FROM_WHERE_TAG_VALUE_3) {
				holder.itemLayout.setOnClickListener(new View.OnClickListener(
						) {
					
					@Override
					public void onClick(View v) {
						if ("1".equals(cv
								.getAsString(ContactSelecedActivity.IS_CHECKED))) {
							cv.put(ContactSelecedActivity.IS_CHECKED, "0");
							holder1.imageViewForCheck
									.setBackgroundResource(R.drawable.ic_checkbox_unchecked);
						} else {
							cv.put(ContactSelecedActivity.IS_CHECKED, "1");
							holder1.imageViewForCheck
									.setBackgroundResource(R.drawable.ic_checkbox_checked);
						}
						
					}
				});
			}

			return convertView;
		}
	}

	private static class ViewHolder {
		RelativeLayout itemLayout;
		TextView alpha;
		TextView name;
		TextView number;
		ImageView imageViewForCheck;
		ImageView icon;
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Runs on the thread that created the handler, here the UI thread, so the adapter can be
		 * set directly. Columns are read by their position in the projection: id, display name,
		 * number, sort key.
		 */
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues cv = null;
				cursor.moveToFirst();
				String contactId = "";
				String contactName = "";
				String contactNum = "";
				String contactSortKey = "";

				String isChecked = "0";
				for (int i = 0; i < cursor.getCount(); i++) {
					cv = new ContentValues();
					cursor.moveToPosition(i);
					contactId = cursor.getString(0);
					contactName = cursor.getString(1);
					contactNum = cursor.getString(2);
					contactSortKey = cursor.getString(3);
					cv.put(ID, contactId);
					cv.put(NAME, contactName);
					cv.put(SORT_KEY, contactSortKey);
					cv.put(isChecked, "0");
					isChecked = "0";
					// Numbers are stored already normalized by getFilterContactNumber.
					cv.put(NUMBER, getFilterContactNumber(contactNum));
					listContentValues.add(cv);
				}

				if (listContentValues != null && listContentValues.size() > 0) {

					// The adapter is created only when at least one row was found; with no
					// contacts the list and alphabetic bar stay unset.
					setContactAdapter(listContentValues, isCanSelectMutiple);

				}
			}
		}
	}

	/**
	 * 页面监听事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				// 界面返回按钮的监听事件处理，点击后，关闭界面
				ContactSelecedActivity.this.finish();
				break;
			case R.id.contact_selected_btn_confirm_gdyc:
				// 界面的确定按钮的监听事件处理
				// 点击后，保存选中的联系人
				if(listContentValues!=null&&listContentValues.size()>0)
				{
					// The blocking dialog is shown before the worker starts and is dismissed in
					// the UI-thread step that follows, whatever the outcome.
					progressDialog = ProgressDialog.show(ContactSelecedActivity.this, "",
							"正在导入私密联系人...", true);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								
								// Assigned on the worker thread before the UI step is posted, and
								// that step reads it to choose between finishing and showing a
								// message.
								lContactModels=new ArrayList<PrivateMsgContactModel>();
								for(int i=0;i<listContentValues.size();i++)
								{
									if("1".equals(listContentValues.get(i).getAsString(IS_CHECKED)))
									{
										
										PrivateMsgContactModel contactModel=new PrivateMsgContactModel();
										contactModel.setName(listContentValues.get(i).getAsString(NAME));
										String numberString=listContentValues.get(i).getAsString(NUMBER);
										if(!TextUtils.isEmpty(numberString)&&numberString.startsWith("+86"))
										{
											numberString=numberString.substring(3);
										}
										// With no passed-in contacts, every checked row is kept;
										// otherwise rows whose number matches one already passed
										// in are dropped.
										if(listIntentModels!=null&&listIntentModels.size()>0)
										{
											boolean isExist=false;
											for(PrivateMsgContactModel pModel:listIntentModels)
											{
												if(numberString.equals(pModel.getNumber()))
												{
													isExist=true;
													break;
												}
											}
											if(!isExist)
											{
												contactModel.setNumber(numberString);
												lContactModels.add(contactModel);
											}
										}else
										{
											contactModel.setNumber(numberString);
											lContactModels.add(contactModel);
										}
									}
								}
								// The database insert and the service start happen only when
								// something new was selected.
								if(lContactModels.size()>0)
								{
									MyApplication.getInstance().getPrivateMsgContactDBService().insertListModel(lContactModels);
									CService.startCService(getApplicationContext());
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										// Finishes with RESULT_OK and no data when contacts were
										// saved; if nothing was checked or every checked number
										// already existed, the user is prompted and the screen
										// stays open.
										if(lContactModels!=null&&lContactModels.size()>0)
										{
											setResult(RESULT_OK);
											ContactSelecedActivity.this.finish();
										}else
										{
											showShort("请选择可导入的联系人");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}).start();
					
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 取消状态默认单选
	 */
	private void setCancleStatus() {
		if (listContentValues != null && listContentValues.size() > 0) {

			// Writes the static flag, then rebuilds the adapter so checkboxes are hidden.
			isCanSelectMutiple = false;

			setContactAdapter(listContentValues, isCanSelectMutiple);
		}
	}

	/**
	 * 获取选中的联系人
	 */
	private List<ContentValues> getSelectedContact() {
		// Clearing first keeps repeated calls from accumulating duplicates.
		listSelectedContentValuesA.clear();
		if (listContentValues != null && listContentValues.size() > 0) {
			for (int i = 0; i < listContentValues.size(); i++) {
				if ("1".equals(listContentValues.get(i).getAsString(
						IS_CHECKED))) {
					listSelectedContentValuesA.add(listContentValues.get(i));
				}
			}
		}
		return listSelectedContentValuesA;
	}

	/**
	 * 获取选中的联系人
	 */
	private List<ContentValues> getContactsContainInputAndSelect() {
		// Returns listSelectedContentValuesA itself, so the rows of listSelectedContentValuesB are
		// appended into that shared list and stay there until the next getSelectedContact call
		// clears it.
		List<ContentValues> mList = getSelectedContact();
		mList.addAll(listSelectedContentValuesB);
		return mList;
	}

	private void showQucickSearchContacts(String s) {
		// 快速搜索条件有变化，根据新的快速搜索的内容更新联系人列表

		if (s == null||s.toString().trim().length()==0) {
			mListContentValuesInQuickSearchAdapter=listContentValues;

		} else {

			refreshSearchedList(s);

			mListContentValuesInQuickSearchAdapter = listSearchContentValues;

		}
		// Rebinds the mode-3 tap so the position indexes the list currently displayed.
		if (getIntent().getIntExtra(INTENT_KEY_COME_FROM_WHERE_TAG, 0) == COME_FROM_WHERE_TAG_VALUE_3) {
			// 点击列表项时返回该联系人
	
			contactListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent passIntent = new Intent();
							List<ContentValues> lValues = new ArrayList<ContentValues>();
							lValues.add(mListContentValuesInQuickSearchAdapter.get(arg2));
							passIntent.putExtra(EXTRA_DATA_SELECTED_CONTACTS,
									(Serializable) lValues);
							setResult(RESULT_OK, passIntent);
							finish();
						}
					});
		}

		if (adapter != null) {
			// Rebuilds the letter index for the displayed rows before redrawing.
			adapter.setAlphaIndexer(mListContentValuesInQuickSearchAdapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新显示的联系人
	 * 
	 * @param s
	 *            需要显示的信息，从快速搜索框输入的内容中获得
	 */
	private void refreshSearchedList(String s) {
		listSearchContentValues.clear();
		// 为筛选后的联系人列表赋值
		if (listContentValues != null && listContentValues.size() > 0
				) {

			for (int i = 0; i < listContentValues.size(); i++) {
				
				// Name and number are lowercased but s is used as given, so matching ignores case
				// only when s is lowercase; for example "li" matches "Li Lei" while "Li" does not.
				if (listContentValues.get(i).getAsString(NAME)
						.toLowerCase().contains(s)
						|| listContentValues.get(i).getAsString(NUMBER)
								.toLowerCase().contains(s)) {
					listSearchContentValues.add(listContentValues.get(i));
				}
			}
		}
	}

	/**
	 * Returns the uppercase first letter of the trimmed string, or "#" for null, blank or a
	 * non-Latin first character; for example " wang" gives "W" and "张" gives "#".
	 */
	private String getAlpha(String str) {
		String tempStr = "#";
		if (str == null) {
			return tempStr;
		} else if (str.trim().length() == 0) {
			return tempStr;
		}
		char first = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(first + "").matches()) {
			tempStr = (first + "").toUpperCase();
		} else {
			tempStr = "#";
		}
		return tempStr;
	}

	/**
	 * 初始化意图
	 */
	public static Intent createIntent(Context context, int tag) {
		// The intent carries no extras, so the caller must add the come-from tag and "list_models"
		// itself.
		Intent intent = new Intent(context, ContactSelecedActivity.class);
		
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Outside single-select mode any key press finishes the screen; in mode 1 nothing is done.
		// super.onKeyDown is never called, and false is returned in both cases.
		if (COME_FROM_WHERE_TAG_VALUE_1 != intentValue) {
			this.finish();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				event.getRepeatCount();
			}
		}
		return false;
	}

    @Override
    protected void onPause() {
    	Log.i(tag, "onPause");
    	// Applies a fade to the transition whenever the screen pauses.
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	super.onPause();
    }
}
