/*
 * Shows a grid of expression SMS categories that the "service.getBqdxType41" web call returns for
 * the current user, and opens ExpressionSMSItemNewActivity with the tapped category. Each returned
 * icon URL is compared with the url_img rows that ExpressionData holds for that type. A background
 * thread downloads the icon into the app cache when no row exists or a row differs. Every bean's
 * image is then rewritten to its local cache path before the adapter is built. Each download
 * thread posts its file to the handler under the bean's list index, and the handler checks that
 * the file decodes, updates ExpressionData and refreshes the grid.
 */
package com.emp.merge.expression;

import android.content.Context;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.publicService.model.GetBqTypeBean40;

import emp.view.Login.R;
import emp.view.expression.ExpressionData;
import emp.view.expression.newAdapter.ExpressionSMSNewKindAdapter2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionHomeNew extends BaseActivity {
	private GridView gridview;
	private File cacheDir;
	private File imageFile;
	private GetBqTypeBean40 l_bean;
	private ExpressionSMSNewKindAdapter2 adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_new_home2);
		init();
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		initTopReturnHome();
		cacheDir = this.getCacheDir();
		// CACHE_DIR must be set here before any download starts, because the download threads
		// build their target folder from it.
		CACHE_DIR = cacheDir.getAbsolutePath();
		File tempFile = new File(CACHE_DIR, "/img/ExpressionHome");

		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		gridview = (GridView) findViewById(R.id.gridview);
		initData();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// By the time a tap can happen, the bean's image already holds the local cache
				// path, so that path is what travels in the JSON extra.
				GetBqTypeBean40 outbean = adapter.getItem(position);
				Gson gson = new Gson();
				String data = gson.toJson(outbean);
				Map<String, String> map = new HashMap<String, String>();
				map.put("GetBqTypeBean40", data);
				map.put("bqName", outbean.getName());
				IntentUtil.intentSysDefault(ExpressionHomeNew.this,
						ExpressionSMSItemNewActivity.class, map);
			}
		});
	}

	/**
	 * WebService 数据加载
	 */
	private void initData() {
		Type listType = new TypeToken<GetBqTypeBean40[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.getBqdxType41", "信息读取中...",
					UserSession.USER_NAME, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							GetBqTypeBean40[] listDate = (GetBqTypeBean40[]) obj;
							if (listDate != null && listDate.length > 0) {
								List<GetBqTypeBean40> data = new ArrayList<GetBqTypeBean40>();
								for (int m = 0; m < listDate.length; m++) {
									GetBqTypeBean40 bean = listDate[m];
									l_bean = bean;
									// The file name is the text after the last "/", so "a/b/c.png"
									// gives "c.png", and a value with no "/" yields the whole
									// string.
									String imgFileName = l_bean.getImage().substring(
											l_bean.getImage().lastIndexOf("/") + 1,
											l_bean.getImage().length());
									Cursor cursor = ExpressionData.select(ExpressionHomeNew.this,
											new String[] { "type", "name", "url_img" },
											"type=?", new String[] { bean.getType() + "" }, "");
									if (cursor != null && cursor.getCount() > 0) {
										cursor.moveToFirst();
										// One download is started for every stored row of this
										// type whose url_img differs from the new URL, so two
										// differing rows start two downloads of the same file.
										for (int i = 0; i < cursor.getCount(); i++) {
											cursor.moveToPosition(i);
											if (!l_bean.getImage().equals(
													cursor.getString(2))) {
												// 下载图片 并且 更新
												downLoadFile(l_bean.getImage(), imgFileName, m);
											} else {
												// 已经存在，无需下载
												Log.e("bean.getTypeImage()", bean.getImage());
											}
										}
									} else {
										// There is no stored row for this type, so the icon is
										// always fetched.
										downLoadFile(l_bean.getImage(), imgFileName, m);
									}
									// The path is rewritten right after the download is scheduled,
									// so the adapter points at the cache file, which may be
									// missing or partly written until the thread finishes.
									l_bean.setImage(cacheDir.getAbsolutePath()
											+ "/img/ExpressionHome/" + imgFileName);
									data.add(l_bean);
								}
									// data keeps the order of listDate, so the index m passed to
									// downLoadFile is also the adapter position that the handler
									// looks up.
									adapter = new ExpressionSMSNewKindAdapter2(ExpressionHomeNew.this, data,0);
									gridview.setAdapter(adapter);
									Log.e("表情短信网络数据", "表情短信网络数据");
								} else {
									Toast.makeText(ExpressionHomeNew.this,
											"没有相关信息", Toast.LENGTH_SHORT).show();
								}
						}
						@Override
						public void error() {
							Toast.makeText(ExpressionHomeNew.this, "初始化信息列表失败！",
									Toast.LENGTH_SHORT).show();
							ExpressionHomeNew.this.setResult(-1);
							finish();
						}
						@Override
						public void isNull(Context context) {
							super.isNull(context);
							Toast.makeText(ExpressionHomeNew.this, "没有相关信息",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 异步下载图片
	 * 
	 * @param str_url
	 *            图片的地址
	 * @param name
	 * @param count
	 */
	private void downLoadFile(final String str_url, final String name, final int count) {
		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				URL url;
				File tmpFile = new File(CACHE_DIR, "/img/ExpressionHome");
				if (!tmpFile.exists()) {
					try {
						tmpFile.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				File file = new File(tmpFile, name);
				Log.e("本地取图", file.getAbsolutePath());
				try {
					url = new URL(str_url);
					HttpURLConnection conn;
					try {
						conn = (HttpURLConnection) url.openConnection();
						is = conn.getInputStream();
						// The output file is created before the response code is read, so a
						// non-200 reply leaves an empty file, which the handler then fails to
						// decode and deletes.
						fos = new FileOutputStream(file);
						conn.connect();
						if (200 == conn.getResponseCode()) {
							if (is != null) {
								byte[] buf = new byte[2 * 1024];
								int numRead = 0;
								// Copies in 2048-byte chunks until read returns -1 at the end of
								// the stream.
								while ((numRead = is.read(buf)) > 0) {
									fos.write(buf, 0, numRead);
								}
							}
						} else {
							Log.e("错误", "服务器连接错误！");
						}
						conn.disconnect();
					} catch (IOException e) {
						Log.e("错误", "下载到本地出错，尝试读入内存！");
						e.printStackTrace();
						// A null file tells the handler to skip decoding and the database update.
						file = null;
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// Also sent after a malformed URL, when the file object points at a path that may
				// not exist, so it decodes to null.
				handler.sendMessage(handler.obtainMessage(count, file));
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageFile = (File) msg.obj;
			// msg.what is the list index, so adapter must already have been set by the success
			// callback before a message is handled here.
			l_bean = adapter.getItem(msg.what);
			if (imageFile != null) {
				Bitmap b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				if (b == null) {
					imageFile.delete();
					Log.e("缓存图片加载失败2", "删除2");
				} else {
					// The image written here is the bean's current value, which the load loop has
					// already replaced with the local cache path.
					ExpressionData.update(ExpressionHomeNew.this,
							l_bean.getType(), l_bean.getName(),
							l_bean.getImage());
				}
			}
			// Rebuilding the path from its own file name gives back the same path when it is
			// already local.
			String imgFileName = l_bean.getImage().substring(
					l_bean.getImage().lastIndexOf("/") + 1,
					l_bean.getImage().length());
			l_bean.setImage(cacheDir.getAbsolutePath()
					+ "/img/ExpressionHome/" + imgFileName);
			adapter.notifyDataSetChanged();
		};
	};
	/**
	 * 初始化标题头
	 */
	protected void initTopReturnHome() {
		Button btn_home = (Button) findViewById(R.id.btnReturn);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
