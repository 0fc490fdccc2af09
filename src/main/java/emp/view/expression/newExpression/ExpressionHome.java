/*
 * Shows a grid of expression categories fetched from the remote service "service.getBqdxType41"
 * for the current user. A background thread caches each category's image under the cache
 * directory's img/ExpressionHome folder and records its type, name and image URL through
 * ExpressionData. It then points each bean's image at the local file and appends an extra "表情编辑"
 * entry with type -10. The adapter is built on the UI thread. Tapping the extra entry opens
 * ExpressionEdit; tapping any other entry opens ExpressionSMSItemActivity with the bean passed as
 * JSON.
 */
package emp.view.expression.newExpression;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.publicService.model.GetBqTypeBean40;

import emp.view.Login.R;
import emp.view.expression.ExpressionData;
import emp.view.expression.ExpressionEdit;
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

public class ExpressionHome extends BaseActivity {
	private GridView gridview;
	private File cacheDir;// 缓存目录
	private ExpressionSMSNewKindAdapter2 adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_new_home);
		init();
	}

	private void init() {
		this.initTopReturnHome();
		cacheDir = getCacheDir();
		CACHE_DIR = cacheDir.getAbsolutePath();
		// The folder is created here and again in downLoadFile when it is absent, so downloads
		// have a target directory.
		new File(CACHE_DIR, "/img/ExpressionHome").mkdirs();
		gridview = (GridView) findViewById(R.id.gridview);
		initData();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				GetBqTypeBean40 outbean = adapter.getItem(position);
				// -10 marks only the synthetic edit entry appended in initData, not a server
				// category.
				if (outbean.getType() == -10) {
					IntentUtil.intentSysDefault(ExpressionHome.this,
							ExpressionEdit.class, null);
				} else {
					// The receiving activity gets the whole bean serialized to JSON under the key
					// "GetBqTypeBean40", plus its name under "bqName".
					Gson gson = new Gson();
					String data = gson.toJson(outbean);
					Map<String, String> map = new HashMap<String, String>();
					map.put("GetBqTypeBean40", data);
					map.put("bqName", outbean.getName());
					IntentUtil.intentSysDefault(ExpressionHome.this,
							ExpressionSMSItemActivity.class, map);
				}
			}
		});
	}

	private void initData() {
		Type type = new TypeToken<GetBqTypeBean40[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(ExpressionHome.this,
					"service.getBqdxType41", "信息读取中...",
					UserSession.USER_NAME, type, new ConnCallBack() {

						@Override
						public void success(Object session) {
							GetBqTypeBean40[] listDate = (GetBqTypeBean40[]) session;
							// A null or empty result shows a toast and returns before any thread
							// starts, so the grid keeps no adapter.
							if (listDate == null || listDate.length <= 0) {
								Toast.makeText(ExpressionHome.this, "没有相关信息",
										Toast.LENGTH_SHORT).show();
								return;
							}
							final List<GetBqTypeBean40> listData = new ArrayList<GetBqTypeBean40>();
							// Downloads and database access run off the main thread; the adapter
							// is only attached afterwards through runOnUiThread.
							new Thread() {
								public void run() {
									for (GetBqTypeBean40 bean : listDate) {
										String imgFileName = bean
												.getImage()
												.substring(
														bean.getImage().lastIndexOf("/") + 1,
														bean.getImage().length());
										// Column index 2 of this cursor is url_img, the image URL
										// stored when the file was last cached.
										Cursor cursor = ExpressionData.select(ExpressionHome.this,
												new String[] { "type", "name", "url_img" },
												"type=?", new String[] { bean.getType()+ ""}, "");
										if (cursor != null && cursor.getCount() > 0) {
											cursor.moveToFirst();
											// Each stored row of this type is compared on its own,
											// so every row whose URL differs triggers a download
											// and an update.
											for (int i = 0; i < cursor.getCount(); i++) {
												cursor.moveToPosition(i);
												// A matching URL means the cached file is taken as
												// current and nothing is downloaded.
												if (bean.getImage().equals(cursor.getString(2))) {// 判断所要下载的图片网络路径与本地数据库存储的网络路径是否一致，如果一致则不做处理
													Log.e("bean.getTypeImage()",bean.getImage());
												} else {// 如果不一致则重新下载图片并且更新数据库
													File img_path = downLoadFile(bean.getImage(), imgFileName);
													if (img_path != null) {
														Bitmap bitmaps = BitmapFactory.decodeFile(img_path.getAbsolutePath());
														// An undecodable file is deleted and the record is
														// left unchanged, so the image is fetched again on a
														// later run.
														if (bitmaps == null) {
															img_path.delete();
															Log.e("缓存图片加载失败2", "删除2");
														} else {
															ExpressionData.update(ExpressionHome.this,
																	bean.getType(),
																	bean.getName(),
																	bean.getImage());
														}
													}
												}
											}
										} else {// 没有缓存记录则去进行下载图片并且将该条数据写入数据库
											File img_path = downLoadFile(bean.getImage(), imgFileName);
											if (img_path != null) {
												Bitmap bitmaps = BitmapFactory
														.decodeFile(img_path.getAbsolutePath());
												if (bitmaps == null) {
													img_path.delete();
													Log.e("缓存图片加载失败", "删除");
												} else {
													ExpressionData.save(ExpressionHome.this,
															bean.getType(), bean.getName(),
															bean.getImage(), null, null);
												}
											}
										}
										// The bean's image is rewritten to the local path whether
										// or not the download succeeded, so the adapter reads from
										// the cache.
										bean.setImage(cacheDir.getAbsolutePath() + "/img/ExpressionHome/"+ imgFileName);
										listData.add(bean);
									}

									// The edit entry is appended after all server categories, so
									// it is always the last grid cell.
									GetBqTypeBean40 outbean1 = new GetBqTypeBean40();
									outbean1.setName("表情编辑");
									outbean1.setType(-10);
									outbean1.setImage("");
									listData.add(outbean1);
									runOnUiThread(new Runnable() {
										public void run() {
											adapter = new ExpressionSMSNewKindAdapter2(
													ExpressionHome.this, listData, 0);

											gridview.setAdapter(adapter);
											Log.e("表情短信网络数据", "表情短信网络数据");
										}
									});
								}
							}.start();
						}

						@Override
						public void error() {
							Toast.makeText(ExpressionHome.this,
									"初始化信息列表失败！", Toast.LENGTH_SHORT)
									.show();
							// On request failure the activity reports RESULT_OK and closes instead
							// of showing an empty grid.
							ExpressionHome.this.setResult(RESULT_OK);
							ExpressionHome.this.finish();
						}

						@Override
						public void isNull(Context context) {
							super.isNull(context);
							Toast.makeText(ExpressionHome.this, "没有相关信息",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// Covers exceptions thrown while starting the request, as opposed to failures reported
			// through error().
			Toast.makeText(ExpressionHome.this, R.string.conn_date_err,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 
	 * @param httpUrl
	 *            (网络连接)
	 * @param fileName
	 *            （文件名）
	 * @return 本地缓存文件，下载出错时为 null
	 */
	private File downLoadFile(String httpUrl, String fileName) {
		// 在对应的图片目录下面创建一个同名的文件
		InputStream input = null;
		FileOutputStream output = null;
		final File tmpFile = new File(CACHE_DIR, "/img/ExpressionHome");
		if (!tmpFile.exists()) {
			try {
				tmpFile.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The target name is reused, so a new download overwrites the older cached file of the
		// same name.
		File file = new File(tmpFile, fileName);
		Log.e("本地取图", file.getAbsolutePath());
		try {
			URL url = new URL(httpUrl);
			try {

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				input = connection.getInputStream();
				output = new FileOutputStream(file);

				connection.connect();

				// The body is copied only on HTTP 200; otherwise just a log entry is written.
				if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
					if (input != null) {
						byte[] buffer = new byte[2048];
						int len;
						// Copies in 2048-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = input.read(buffer)) > 0) {
							output.write(buffer, 0, len);
						}
					}
				} else {
					Log.e("错误", "服务器连接错误！");
				}

				connection.disconnect();
			} catch (IOException e) {
				Log.e("错误", "下载到本地出错，尝试读入内存！");
				e.printStackTrace();
				// A null return tells initData to skip both the decode check and the database
				// write.
				file = null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} finally {

			// Both streams are closed here, even when the download fails partway.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 标题按钮的事件处理,点击返回首页图标 之后的其它操作
	 */
	protected void initTopReturnHome() {
		// The return button opens MainActivity through IntentUtil instead of only finishing this
		// screen.
		Button btn_home = (Button) findViewById(R.id.btnReturn);
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(ExpressionHome.this,
						MainActivity.class, null);
			}

		});
	}
}
