/*
 * Runs a one-to-one chat screen with a single contact, held in thoseUser, that is read either from
 * the contact database (via the "address" extra) or from a JSON "user" extra. History is loaded by
 * InitMessageDialogDataLoadTask into an adapter that starts empty, and a registered broadcast
 * receiver reloads it when a new message for this contact arrives. Text goes straight to
 * saveMessageData, while audio, photos and videos are first posted to the upload server on a
 * worker thread, and the main-thread handler then calls saveMessageData for each returned URL.
 * saveMessageData sends the message over XMPP, stores it locally and appends the newest stored row
 * to the list through notifyAdapterData. The static imagePath and imageName carry the camera's
 * output file from launching the camera (popup result 280) to its result (request 1).
 */
package com.cn.minelin.jd.view.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.view.message.adapter.MessageDialogAdapter;
import com.cn.minelin.jd.view.message.bean.MyMessageBean;
import com.cn.minelin.jd.view.message.task.InitMessageDialogDataLoadTask;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.CancelNotification;
import com.cn.minelin.jd.view.ui.RecordButton;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.cn.minelin.jd.view.util.SizeMath;
import com.cn.minelin.jd.view.util.upload.UpLoadUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbebex.bean.User;
import com.dorbebex.jiaodian.upload.ResultBean;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.lansaza.jiaodian.cxb.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class MessageDialog extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private MessageDialogAdapter adapter;
	private EditText edit;
	private UpLoadUtil uploadutil;
	public ProgressDialog progressDialog;
	public Handler handler;
	/**
	 * Static fields, so their values persist across instances of this activity in the same
	 * process; they are set just before the camera is launched and read back only when the camera
	 * result carries no data URI.
	 */
	private static String imagePath, imageName;
	/**
	 * Stays null until startReceiver runs; the null check there keeps the receiver from being
	 * registered twice.
	 */
	private MessageDialog.BaseReceiver receiver = null;
	/**
	 * Used both as the intent filter action and as the check inside BaseReceiver.onReceive, so the
	 * two always match.
	 */
	private String ACTION = "NewJDMessage";
	/**
	 * The conversation peer: it sets the title, is the recipient of outgoing messages and is the
	 * key for every local message query.
	 */
	private User thoseUser;

	/**
	 * Passes the title string resource to BaseActivity.
	 */
	public MessageDialog() {
		super(R.string.message_dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_dialog);
		// Looks the contact up by jdid and reads only the first row; the columns jdid, name,
		// pinyin, userimg and username fill the User.
		if (getIntent().getStringExtra("address") != null) {
			String address = getIntent().getStringExtra("address");
			System.out.println(address + "---------address");
			ClassContactDBAdapter dba = new ClassContactDBAdapter(this);
			dba.open();
			Cursor c = dba.getOneContactFromJDID(address);
			c.moveToFirst();
			thoseUser = new User();
			thoseUser.setJdid(c.getString(c.getColumnIndex("jdid")));
			thoseUser.setNickName(c.getString(c.getColumnIndex("name")));
			thoseUser.setPinYin(c.getString(c.getColumnIndex("pinyin")));
			thoseUser.setUserImg(c.getString(c.getColumnIndex("userimg")));
			thoseUser.setUserName(c.getString(c.getColumnIndex("username")));
			c.close();
			dba.close();
			setTitle(thoseUser.getNickName());
		}

		// 获取其他页面传来的用户数据，并显示在标题上
		if (getIntent().getStringExtra("user") != null) {
			String data = getIntent().getStringExtra("user");
			Gson gson = new Gson();
			thoseUser = gson.fromJson(data, User.class);
			setTitle(thoseUser.getNickName());
		}
		// 设置触摸模式
		setTouchModeNone();
		startReceiver();
		uploadutil = new UpLoadUtil();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.talk_list);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setDividerHeight(0);
		registerForContextMenu(actualListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setPullToRefreshEnabled(false);
		// The adapter starts empty and the load task fills it; thoseUser must already be set by
		// one of the extras above, because getJdid is called on it here.
		adapter = new MessageDialogAdapter(this, new ArrayList<MyMessageBean>());
		actualListView.setAdapter(adapter);
		new InitMessageDialogDataLoadTask(this, this.adapter, actualListView,
				mPullRefreshListView, false, thoseUser.getJdid()).execute();

		// 语音录制完成的回调函数
		RecordButton speak_btn = (RecordButton) findViewById(R.id.speak_btn);
		// A finished recording is uploaded as fileKind 0, with no text, isGroup 0 and an empty
		// group ID.
		speak_btn
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

					@Override
					public void onFinishedRecord(String audioPath) {
						try {
							uploadMsgFileDialog("", 0, audioPath, 0, "");
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				});

		// 编辑框实例
		edit = (EditText) findViewById(R.id.edit);

		// 拍照、图像、视频等按钮的监听事件
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MessageDialog.this,
						MessageDialogPopWindow.class);
				// Request code 280 is handled in onActivityResult, where the popup's "mediaIndex"
				// extra picks camera, gallery or video.
				startActivityForResult(intent, 280);
			}
		});

		// 发送按钮的监听事件
		Button btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box sends nothing; text always travels as fileKind 4 with no file path
				// or URL.
				if (edit.getText().toString().length() > 0) {
					saveMessageData(edit.getText().toString(), 4, "", "", 0,
							"");
				}
			}
		});

		// 接收重发消息，即发送失败后的消息，重新显示并发送。
		if (getIntent().getStringExtra("MyMessageBean") != null) {
			String data = getIntent().getStringExtra("MyMessageBean");
			Gson gson = new Gson();
			MyMessageBean mmb = gson.fromJson(data, MyMessageBean.class);
			switch (mmb.getFileKind()) {
			case 0:
				if (mmb.getThreadId() == 0) {// 未显示在界面上，要先上传。
					try {
						uploadMsgFileDialog("", 0, mmb.getUrl(), 0,
								"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					saveMessageData(mmb.getBody(), 0, "", mmb.getUrl(), 0, "");
				}
				break;
			case 1:
				if (mmb.getThreadId() == 0) {
					try {
						uploadMsgFileDialog("", 1, mmb.getUrl(), 0,
								"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					saveMessageData(mmb.getBody(), 1, "", mmb.getUrl(), 0, "");
				}
				break;
			case 2:
				if (mmb.getThreadId() == 0) {
					try {
						uploadMsgFileDialog("", 2, mmb.getUrl(), 0,
								"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					saveMessageData(mmb.getBody(), 2, "", mmb.getUrl(), 0, "");
				}
				break;
			case 4:
				saveMessageData(mmb.getBody(), 4, "", "", 0, "");
				break;
			}
		}
		// 进入此界面取消通知栏上的消息。
		CancelNotification.cancelNotification(this, 100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		// The home button closes the chat, and every other item goes to the base class.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	/**
	 * 拍照、录像和添加图片的回调函数，取得文件路径并上传
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            返回的数据
	 */
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 camera, 2 gallery, 3 video recorder, 280 the media choice popup.
		switch (requestCode) {
		// 拍照后的选项
		case 1:
			if (resultCode == RESULT_OK) {
				String path;
				Uri uri;
				// When the camera returns a content URI its path is resolved; otherwise the path
				// is rebuilt from the static fields, for example ".../jd/image" + "/" +
				// "<millis>.jpg".
				if (data != null && data.getData() != null) {
					uri = data.getData();
					path = getAbPath(uri);
					try {
						uploadMsgFileDialog("", 1, path, 0, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						File file = new File(imagePath, imageName);
						uri = Uri.fromFile(file);
						System.out.println(uri.getPath());
						path = imagePath + "/" + imageName;
						uploadMsgFileDialog("", 1, path, 0, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// 相册中添加图片的选项
		case 2:
			// Gallery picks are resolved to a file path and sent as images (fileKind 1).
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String path;
					path = getAbPath(uri);
					try {
						uploadMsgFileDialog("", 1, path, 0, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// 录制视频后的选项
		case 3:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path;
					Uri uri = data.getData();
					// Without a returned URI, the newest entry in the video MediaStore is taken as
					// the recording.
					if (uri == null) {
						path = getVideoPath();
					} else {
						System.out.println(uri);
						System.out.println(uri.toString());
						System.out.println(uri.getPath());
						path = getAbPath(uri);
					}
					try {
						uploadMsgFileDialog("", 2, path, 0, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		// 照片/图像/视频 的选择按钮的功能
		case 280:
			// A null result returns at once, which also skips the second super.onActivityResult
			// call at the end of the method.
			if (data == null) {
				return;
			}
			// A missing extra defaults to 0 (camera); -1 means the popup was dismissed.
			int index = data.getIntExtra("mediaIndex", 0);
			if (index == -1) {
				// cancel
				break;
			}
			switch (index) {
			// 拍照
			case 0:
				// The file location is stored in the static fields before the camera starts, so
				// request 1 can rebuild the path when no URI comes back.
				imagePath = Environment.getExternalStorageDirectory().getPath()
						+ "/jd/image";
				imageName = System.currentTimeMillis() + ".jpg";
				File mImageFile = new File(imagePath, imageName);
				Uri mImageUri = Uri.fromFile(mImageFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intent, 1);
				break;
			// 相册
			case 1:
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				// Only image/jpeg content is offered by the picker.
				getImage.setType("image/jpeg");
				startActivityForResult(getImage, 2);
				break;
			// 摄像
			case 2:
				makeVideo();
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 读取图片并预览
	 * 
	 * @param data
	 *            返回的数据
	 */

	protected void pickupLocalImage(Intent data) {
		// Reads the whole picked image into memory, decodes it and shows it in a dialog. Any
		// failure in reading or decoding ends in the "读取图片异常" toast.
		try {
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			// 使用ContentProvider通过URI获取原始图片
			byte[] mContent = readStream(resolver.openInputStream(Uri
					.parse(originalUri.toString())));
			// 将字节数组转为位图
			Bitmap myBitmap = getPicFromBytes(mContent, null);

			// 预览图片
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(myBitmap);
			new AlertDialog.Builder(this).setTitle("预览图像")
					.setView(iv)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setNegativeButton("关闭", null).show();
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(this, "读取图片异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获得URI对应文件的绝对路径
	 * 
	 * @param uri
	 *            要处理的URI
	 * @return String 绝对路径
	 */
	@SuppressWarnings("deprecation")
	public String getAbPath(Uri uri) {
		// Returns "" when the query yields no cursor, no rows, or no DATA column; otherwise
		// returns the DATA value of the first row.
		String path = "";
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
				path = columnIndex >= 0 ? cursor.getString(columnIndex) : "";
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 获得最新视频的绝对路径
	 * 
	 * @return String 视频的绝对路径
	 */
	@SuppressWarnings("deprecation")
	public String getVideoPath() {
		// Rows are sorted ascending by DATE_ADDED, so moveToLast lands on the newest video; it
		// returns "" when there is none.
		Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(video, null, null, null,
				MediaStore.Video.Media.DATE_ADDED);
		// 取最后一条记录
		if (cursor == null || !cursor.moveToLast()) {
			if (cursor != null) {
				cursor.close();
			}
			return "";
		}
		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		cursor.close();
		return path;
	}

	/**
	 * 读取流
	 * 
	 * @param inStream
	 *            输入流
	 * @return byte[] 字节数组
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1; an empty stream gives a
		// zero-length array, and the caller's stream is closed here as well.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;

	}

	/**
	 * 生成一张图片
	 * 
	 * @param bytes
	 *            图片的字节数组
	 * @param opts
	 *            解码选项
	 * @return Bitmap 图片
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// Null bytes give null; BitmapFactory also returns null when the bytes cannot be decoded.
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;

	}

	/**
	 * 启动摄像机录制视频
	 */
	@SuppressLint("NewApi")
	protected void makeVideo() {
		try {
			// Asks the recorder to write to /jd/video/<millis>.mp4 at quality 1 (high); that path
			// is not kept, so the result handler relies on the returned URI or the newest
			// MediaStore video.
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			String videoPath = Environment.getExternalStorageDirectory()
					.getPath() + "/jd/video";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(videoPath, System.currentTimeMillis() + ".mp4")));
			intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件，显示上传过程条
	 * 
	 * @param content
	 *            内容字符串
	 * @param fileKind
	 *            文件类型
	 * @param fileUrl
	 *            要上传文件路径
	 * @param isGroup
	 *            是否属于群组
	 * @param groupId
	 *            群组ID
	 */
	public void uploadMsgFileDialog(final String content, final int fileKind,
			final String fileUrl, final int isGroup, final String groupId)
			throws Exception {
		// Each call replaces the progressDialog and handler fields. The worker thread reads the
		// handler field when it posts, so the handler is assigned before the thread starts.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在发送...");
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The cancel button only closes the dialog; the upload thread keeps running.
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		progressDialog.show();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// what 1 carries the response body from a 2xx upload; what 2 signals any failure
				// in the worker.
				if (msg.what == 1) {

					progressDialog.dismiss();
					Gson gson = new Gson();
					ResultBean rb = null;
					try {
						// A body that is not valid JSON leaves rb null, which falls into the
						// "上传文件格式不正确" branch below.
						rb = gson.fromJson(msg.obj.toString()
								.toString(), ResultBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					HashMap<String, Long> fileMap = rb == null ? null : rb.getFileUrlMap();
					if (fileMap == null || fileMap.size() == 0) {
						Toast.makeText(MessageDialog.this, "上传文件格式不正确",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// The result code only decides whether the success toast shows; messages
						// are saved for the returned URLs either way.
						if ("1".equals(rb.getResult())) {
							Toast.makeText(MessageDialog.this, "文件上传成功",
									Toast.LENGTH_SHORT).show();
						}
						// One message is saved and sent per key of fileUrlMap, each key being a
						// remote URL. For example, two keys produce two messages that share the
						// same local fileUrl.
						Set<String> key = fileMap.keySet();
						Iterator<String> it = key.iterator();
						while (it.hasNext()) {
							String webUrl = it.next();
							System.out.println(webUrl);
							saveMessageData(content, fileKind, fileUrl, webUrl,
									isGroup, groupId);
						}
					}
				} else if (msg.what == 2) {
					progressDialog.dismiss();
					Toast.makeText(MessageDialog.this, "文件上传失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		new Thread() {
			public void run() {
				try {
					// Multipart POST with the current user's jdid as a string part and the file
					// under the part name "filename".
					PostMethod filePost = new PostMethod(Global
							.getApplication().getUPLOAD_URL());
					File f = new File(fileUrl);
					Part[] parts = {
							new StringPart(
									"jdid",
									Global.getApplication()
											.getUser(MessageDialog.this)
											.getJdid()),
							new FilePart("filename", f) };
					filePost.setRequestEntity(new MultipartRequestEntity(parts,
							filePost.getParams()));
					HttpClient clients = new HttpClient();
					int status = clients.executeMethod(filePost);
					// Any status outside 200–299, e.g. 404 or 500, is thrown and turned into
					// message 2 by the catch below.
					if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
						throw new Exception("upload status " + status);
					}
					BufferedReader rd = new BufferedReader(new InputStreamReader(
							filePost.getResponseBodyAsStream(), "UTF-8"));
					String line;
					StringBuffer stringBuffer = new StringBuffer();
					while ((line = rd.readLine()) != null) {
						stringBuffer.append(line);
					}
					rd.close();
					System.out.println("接受到的流是：" + stringBuffer + "—-" + status);
					// The StringBuffer itself is the message object; the handler turns it into a
					// String before parsing.
					Message msg1 = handler.obtainMessage(1, stringBuffer);
					handler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * 保存消息数据，并向对方发送该消息。
	 * 
	 * @param content
	 *            内容字符串
	 * @param fileKind
	 *            文件类型
	 * @param fileUrl
	 *            要上传文件路径
	 * @param webUrl
	 *            文件上传后的网络地址
	 * @param isGroup
	 *            是否属于群组
	 * @param groupId
	 *            群组ID
	 */

	public void saveMessageData(final String content, final int fileKind,
			final String fileUrl, final String webUrl, final int isGroup,
			final String groupId) {

		// Captured once, so the outgoing XMPP message and the local database row carry the same
		// timestamp.
		final 	String date = MyDateUtil.getYear_Second1();
		
		// The outgoing message is built inside the callback that preProccess invokes. The local
		// insert below follows the preProccess call in this method, however late that callback
		// runs.
		NotificationService.preProccess(MessageDialog.this,
				new PreProccessListener() {

					@Override
					public void preProccessDone() {
						JDMessage jdm = new JDMessage();
						jdm.setFrom(Global.getApplication()
								.getUser(MessageDialog.this).getUserName());
						jdm.setTo(thoseUser.getUserName());
						jdm.setDate(date);
						jdm.setContent(content);
						jdm.setFilekind(fileKind + "");
						jdm.setFromJdid(Global.getApplication()
								.getUser(MessageDialog.this).getJdid());
						jdm.setFromNickName(Global.getApplication()
								.getUser(MessageDialog.this).getNickName());
						jdm.setFromHeadImage(Global.getApplication()
								.getUser(MessageDialog.this).getUserImg());
						jdm.setType("0");
						jdm.setGroupID("");
						// Text carries no file fields. For files the name is the text after the
						// last "/", e.g. "/sdcard/jd/image/123.jpg" gives "123.jpg", and the size
						// is SizeMath's form of the file's byte length.
						if (fileKind == 4) {
							jdm.setFileName("");
							jdm.setFileSize("");
							jdm.setUrl("");
						} else {
							jdm.setFileName(fileUrl.substring(
									fileUrl.lastIndexOf("/") + 1,
									fileUrl.length()));
							jdm.setFileSize(SizeMath.getSize(new File(fileUrl)
									.length()));
							jdm.setUrl(webUrl);
						}

						NotificationService.getmXMPPManager().sendMessage(jdm);
					}
				});

		MessageDBAdapter mdba = new MessageDBAdapter(MessageDialog.this);
		mdba.open();
		// For text, every file-related argument is an empty string; for files, the local path and
		// its trailing file name fill two of those slots.
		if (fileKind == 4) {

			mdba.JDinsertMessage(0,
					Global.getApplication().getUser(this).getJdid(),
					thoseUser.getJdid(), date, 1, content,
					fileKind, "", "", "", "", "", Global.getApplication()
							.getUser(this).getNickName(),
					thoseUser.getNickName(), thoseUser.getUserImg(), isGroup,
					groupId,thoseUser.getNickName());

		} else {
			mdba.JDinsertMessage(
					0,
					Global.getApplication().getUser(MessageDialog.this)
							.getJdid(), thoseUser.getJdid(), date, 1, content,
					fileKind,
					fileUrl,
					"",
					"",
					fileUrl.substring(fileUrl.lastIndexOf("/") + 1,
							fileUrl.length()), "", Global.getApplication()
							.getUser(MessageDialog.this).getNickName(),
					thoseUser.getNickName(), thoseUser.getUserImg(), isGroup,
					groupId,thoseUser.getNickName());
		}
		mdba.close();
		// The row just inserted is appended to the list, not the whole history reloaded.
		notifyAdapterData();
	}

	/**
	 * 读取数据源，更新数据到界面上。
	 */
	public void notifyAdapterData() {

		// Assumes the last row returned for this contact is the message just inserted, and copies
		// its columns into a MyMessageBean for the adapter.
		MessageDBAdapter dba = new MessageDBAdapter(this);
		dba.open();
		Cursor cur = dba.JDgetMessagesByAddress(thoseUser.getJdid());
		cur.moveToLast();
		// 数据转为 MyMessageBean VO对象
		MyMessageBean mm = new MyMessageBean();
		mm.setBody(cur.getString(cur.getColumnIndex("body")));
		mm.setDate(cur.getString(cur.getColumnIndex("date")));
		mm.setId(cur.getInt(cur.getColumnIndex("_id")));
		mm.setIsGroup(cur.getInt(cur.getColumnIndex("is_group")));
		mm.setGroupID(cur.getString(cur.getColumnIndex("groupId")));
		mm.setRead(cur.getInt(cur.getColumnIndex("read")));
		mm.setThreadName(cur.getString(cur.getColumnIndex("thread_name")));
		mm.setReceiveJDId(cur.getString(cur.getColumnIndex("address")));
		mm.setReceiveNickName(cur.getString(cur
				.getColumnIndex("receive_screen")));
		mm.setReceiveHeadImage(cur.getString(cur
				.getColumnIndex("receive_head_image")));
		mm.setFileSize(cur.getString(cur.getColumnIndex("filesize")));
		mm.setFileKind(cur.getInt(cur.getColumnIndex("file_kind")));
		mm.setUrl(cur.getString(cur.getColumnIndex("url")));
		mm.setThreadId(cur.getInt(cur.getColumnIndex("thread_id")));
		adapter.add(mm);
		cur.close();
		dba.close();
		adapter.notifyDataSetChanged();
		// Selecting position getCount() scrolls the list to its end; the input box is then cleared
		// for every kind of message, text or file.
		actualListView.setSelection(adapter.getCount());
		edit.setText("");
	}

	@Override
	protected void onDestroy() {
		// Unregisters the broadcast receiver before the activity is torn down.
		stopReceiver();
		super.onDestroy();
	}

	private void startReceiver() {
		// Registers for ACTION only once per instance; onDestroy undoes it through stopReceiver.
		if (this.receiver == null) {
			IntentFilter localIntentFilter;
			localIntentFilter = new IntentFilter(ACTION);
			this.receiver = new MessageDialog.BaseReceiver();
			registerReceiver(this.receiver, localIntentFilter);
		}
	}

	// 停止广播
	private void stopReceiver() {
		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
		}
	}

	/**
	 * 广播内部类，用于更新UI
	 */
	public class BaseReceiver extends BroadcastReceiver {
		/**
		 * The notification is cancelled for any NewJDMessage broadcast. The list is reloaded only
		 * when the sender's jdid matches the open conversation, using the same load task as
		 * onCreate.
		 */
		public void onReceive(Context paramContext, Intent intent) {
			if (intent.getAction().equals(ACTION)) {
				String thoseJdid = intent.getStringExtra("jdid");
				// 进入此界面，取消通知栏上的消息。
				CancelNotification.cancelNotification(MessageDialog.this, 100);

				if (thoseJdid.equals(thoseUser.getJdid())) {
					new InitMessageDialogDataLoadTask(MessageDialog.this,
							MessageDialog.this.adapter, actualListView,
							mPullRefreshListView, false, thoseUser.getJdid())
							.execute();
				}
			}
		}

	}
}
