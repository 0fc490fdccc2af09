/*
 * Lists the files the current user has uploaded to the media server. onCreate binds the adapter to
 * shareList and calls loadShares. loadShares reads the response on a background thread and parses
 * each non-blank line as one InfoModel. Then, on the UI thread, it replaces shareList's contents,
 * refreshes the adapter and shows the empty view when nothing is left. Tapping a row opens a
 * dialog to view the file, share it by SMS or copy its short link.
 */
package com.emp.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.utils.AttachmentInfoUtil;
import com.emp.share.adapter.ShareHomeAdapter;
import com.emp.share.model.InfoModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import emp.view.Login.R;
import emp.view.sms.NewSMSActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的分享：本号码上传到媒体服务器的文件（每行一条 InfoModel JSON），可查看、短信分享、复制链接
 */
public class ShareHomeActivity extends Activity {
	/** 媒体服务器的附件信息地址 PointerInfo，按上传号码 usernum 查询 */
	private static final String URL_MY_SHARE = AttachmentInfoUtil.URL_GET_ATTACHMENT_INFO.substring(0,
			AttachmentInfoUtil.URL_GET_ATTACHMENT_INFO.indexOf('?')) + "?usernum=";

	/**
	 * The adapter holds this same list, so it is changed in place and only on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<InfoModel> shareList = new ArrayList<InfoModel>();
	private ShareHomeAdapter adapter;
	private TextView emptyView;

	/**
	 * Always targets ShareHomeActivity itself, not subclasses such as MyShareActivity.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, ShareHomeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_home);
		emptyView = (TextView) findViewById(R.id.empty);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView1);
		adapter = new ShareHomeAdapter(this, R.layout.share_home_adapter, shareList, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showItemDialog(adapter.getItem(position));
			}
		});
		loadShares();
	}

	private void showItemDialog(final InfoModel info) {
		new AlertDialog.Builder(this).setTitle(info.getFile_true_name())
				.setItems(new String[] { "查看", "短信分享", "复制链接" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indexes follow the item array: 0 opens details, 1 opens the SMS screen
						// with the model as an extra, and 2 copies the link.
						if (which == 0) {
							startActivity(ShareItemDetailsActivity.createIntent(ShareHomeActivity.this, info));
						} else if (which == 1) {
							Intent intent = new Intent(ShareHomeActivity.this, NewSMSActivity.class);
							intent.putExtra("share_model", info);
							startActivity(intent);
						} else {
							ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							// Copies the short link as plain text; it may be null if the server
							// sent none.
							cm.setText(info.getShort_media_url());
							Toast.makeText(ShareHomeActivity.this, "链接已复制", Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	/** 后台读取分享列表 */
	private void loadShares() {
		// USER_NAME is read once on the UI thread; String.valueOf gives the URL encoding a
		// non-null string.
		final String user = String.valueOf(UserSession.USER_NAME);
		new Thread() {
			@Override
			public void run() {
				final List<InfoModel> list = new ArrayList<InfoModel>();
				boolean ok = true;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(URL_MY_SHARE + URLEncoder.encode(user, "UTF-8"))
							.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					// The pattern must match how the server writes dates for file_date.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					for (String line; (line = in.readLine()) != null;) {
						if (line.trim().length() > 0) {
							// One object per line; a malformed line throws and ends the loop.
							// Lines already parsed stay in list and are still shown, together with
							// the error toast.
							list.add(gson.fromJson(line, InfoModel.class));
						}
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// The local copy can be captured by the inner Runnable.
				final boolean success = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the earlier contents are replaced too, so the list shows only
						// what was read before the failure.
						shareList.clear();
						shareList.addAll(list);
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(shareList.isEmpty() ? View.VISIBLE : View.GONE);
						if (!success) {
							Toast.makeText(ShareHomeActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
