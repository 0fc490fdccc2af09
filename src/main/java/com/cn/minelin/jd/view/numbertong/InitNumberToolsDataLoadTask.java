/*
 * Fills the address-book screen. run() first reads contacts cached in the local NumberTong table;
 * if there are any, it builds the list and wires the UI at once. Otherwise it registers a
 * broadcast receiver and asks the XMPP service for the school address book. A successful reply
 * fills and shows the list and then writes the rows to the table on a worker thread; any other
 * reply dismisses the wait view. The NumberTongDBAdapter opened in the constructor is shared by
 * these paths and is closed after the cache read, on a failed reply, or when the insert thread
 * reports back through the handler.
 */
package com.cn.minelin.jd.view.numbertong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.view.jdspace.InitBlogDataLoadTask;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.cn.minelin.jd.view.ui.WaitView;
import com.dorbebex.bean.BasePageEntityDTO;
import com.dorbebex.bean.SchoolAddressBook;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

public class InitNumberToolsDataLoadTask implements Runnable {

	private static final String TAG = InitBlogDataLoadTask.class.getSimpleName();

	private Context context;

	private QuickAlphabeticBar alpha;

	private EditText search_ed;

	private ListView numberList;

	/**
	 * Shared contact list: filled from the cache or the broadcast, passed by reference to the
	 * adapter, and later iterated by the insert thread.
	 */
	private List<SchoolAddressBook> list = new ArrayList<SchoolAddressBook>();

	/**
	 * Non-null only while a reply is awaited; startReceiver checks it to avoid registering twice,
	 * and onReceive sets it back to null.
	 */
	private BroadcastReceiver receiver = null;

	private String token;

	private NumberTongDBAdapter mNumberTongDBAdapter;
	public Handler handler;

	private WaitView wv;

	public InitNumberToolsDataLoadTask(Context context, ListView numberList, QuickAlphabeticBar alpha, EditText search_ed, WaitView wv) {
		this.context = context;
		this.alpha = alpha;
		this.numberList = numberList;
		this.search_ed = search_ed;
		this.wv = wv;
		list.clear();
		token = TokenUtil.getToken();
		mNumberTongDBAdapter = new NumberTongDBAdapter(context);
		// Opened here and left open until one of the closing paths runs.
		mNumberTongDBAdapter.open();
	}

	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter("com.jd.cxb.GetSchoolAddressBookList.back.action");
			receiver = new NumberToolsReceiver();
			// From API 33 the receiver is registered as not exported, so it does not receive
			// broadcasts from other apps.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, localIntentFilter);
			}
		}

	}

	private void stopReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	public class NumberToolsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Success needs both the expected action and a ResultCode extra equal to "1"; anything
			// else takes the failure branch.
			if (intent.getAction().equals("com.jd.cxb.GetSchoolAddressBookList.back.action") && intent.getStringExtra("ResultCode").equals("1")) {
				list.addAll((ArrayList<SchoolAddressBook>) intent.getSerializableExtra("SchoolAddressBookList"));
				updateUi();
				stopReceiver();
				receiver = null;
				// Only the success branch caches the results, and the database is closed later by
				// the handler rather than here.
				insertDataBase();
			} else {
				wv.dismiss();
				stopReceiver();
				receiver = null;
				mNumberTongDBAdapter.close();
			}
		}
	}

	private void updateUi() {
		wv.dismiss();
		// The adapter gets the same list instance, so its letter sections come from the current
		// contents.
		final NumberToolsAdapter adapter = new NumberToolsAdapter(context, list, alpha);
		numberList.setAdapter(adapter);
		numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		search_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change re-runs the adapter's filter over the full contact list.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The cast requires the context to be an Activity; the alphabet bar is then bound to the
		// list and shown.
		alpha.init((Activity) context);
		alpha.setListView(numberList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
	}

	@Override
	public void run() {
		Cursor mCursor = this.mNumberTongDBAdapter.getAllContactData();
		// A null or empty cursor counts as no cache and falls through to the network request.
		if (mCursor != null && mCursor.getCount() != 0) {
			while (mCursor.moveToNext()) {
				SchoolAddressBook mSchoolAddressBook = new SchoolAddressBook();
				mSchoolAddressBook.setSchoolId(mCursor.getInt(mCursor.getColumnIndex("schoolId")));
				mSchoolAddressBook.setAddressPhone((mCursor.getString(mCursor.getColumnIndex("addressPhone"))));
				mSchoolAddressBook.setAddressName((mCursor.getString(mCursor.getColumnIndex("addressName"))));
				mSchoolAddressBook.setAddTime((mCursor.getString(mCursor.getColumnIndex("addTime"))));
				mSchoolAddressBook.setAddressID(mCursor.getInt(mCursor.getColumnIndex("addressID")));
				mSchoolAddressBook.setAddressBrief(mCursor.getString(mCursor.getColumnIndex("addressBrief")));
				list.add(mSchoolAddressBook);
			}
			mCursor.close();
			mNumberTongDBAdapter.close();
			updateUi();
			// Returning here skips the receiver and the network request when cached rows were
			// found.
			return;
		}
		// The receiver is registered before the request is sent so the reply broadcast is not
		// missed.
		startReceiver();
		NotificationService.preProccess(context, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				BasePageEntityDTO mBasePageEntityDTO = new BasePageEntityDTO();
				// Requests page 1 with a page size of 10000, so the whole book is asked for in one
				// reply.
				mBasePageEntityDTO.setPageSize(10000);
				mBasePageEntityDTO.setCurrentPage(1);
				mBasePageEntityDTO.setRecordCount(10000);
				NotificationService.getmXMPPManager().getSchoolAddressBookList(Global.getApplication().getUser(context).getJdid(), mBasePageEntityDTO, token);
			}
		});
	}

	public void insertDataBase() {
		// Created inside onReceive, so it uses that thread's looper; message 0 from the insert
		// thread closes the database only after every row has been written.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mNumberTongDBAdapter.close();
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Rows are inserted one at a time from the shared list.
				for (int i = 0; i < list.size(); i++) {
					mNumberTongDBAdapter.insert(list.get(i).getSchoolId(), list.get(i).getAddressPhone(), list.get(i).getAddressName(), list.get(i).getAddTime(), list.get(i)
							.getAddressID(), list.get(i).getAddressBrief());
				}
				Message msg = handler.obtainMessage(0);
				handler.sendMessage(msg);
			}
		};
		thread.start();

	}

}
