/*
 * Lets the user record a video, choose who may see it, write text and publish. Publishing takes
 * two steps: the menu handler sends a text post through the XMPP manager. BaseReceiver, registered
 * in onCreate and unregistered in onDestroy, then waits for a broadcast carrying the new post id
 * and uploads the video file against it, and a second broadcast closes the screen. The fields
 * videoPath, kejianfanweiIndex and token are shared by these steps, so onActivityResult must set
 * videoPath before publish is accepted.
 */
package com.cn.minelin.jd.view.jdspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.message.InitThumbnailLoadTask;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.util.upload.UpLoadUtil;
import com.dorbebex.bean.PostSpace;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseVideo extends BaseActivity {

	private ImageView iv;

	/**
	 * Null until onActivityResult sets it, and "" when no path could be resolved; both block
	 * publishing and skip the upload.
	 */
	private String videoPath;

	private EditText blog_edit;

	private LinearLayout kejianfanwei, luzhishipin;

	/**
	 * Position in the five-entry scope list, 0 to 4. It is sent as the scope value 4 minus the
	 * index, so 0 sends "4" and 4 sends "0".
	 */
	private int kejianfanweiIndex = 0;
	/**
	 * Read from the launching intent with a default of 0; only the value 2 lets the record row
	 * start the camera.
	 */
	private int flag = -1;
	public String token;

	private BaseReceiver receiver = null;
	private TextView fanwei;

	public ReleaseVideo() {
		super(R.string.upload_video);
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.jdspace_releasevideo);
		setTouchModeNone();
		System.out.println("1111-------11111111-----------");

		flag = getIntent().getIntExtra("flag", 0);
		// Registered before anything can be published, so the post-id broadcast can be received.
		startReceiver();
		iv = (ImageView) findViewById(R.id.video);
		blog_edit = ((EditText) findViewById(R.id.blog_edit));
		kejianfanwei = (LinearLayout) findViewById(R.id.kejianfanwei);
		luzhishipin = (LinearLayout) findViewById(R.id.luzhishipin);
		luzhishipin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag == 2) {
					makeVideo();
				}
			}
		});
		fanwei = ((TextView) findViewById(R.id.fanwei));
		kejianfanwei.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ShowKeJianFanWeiDialog();
			}
		});
		// The starting scope comes from the intent and defaults to 0; a value outside 0 to 4
		// leaves the label as the layout set it.
		kejianfanweiIndex = getIntent().getIntExtra("fanwei", 0);
		switch (kejianfanweiIndex) {
		case 0:
			fanwei.setText("学校");
			break;
		case 1:
			fanwei.setText("院系");
			break;
		case 2:
			fanwei.setText("班级");
			break;
		case 3:
			fanwei.setText("群组");
			break;
		case 4:
			fanwei.setText("自己");
			break;
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Publishing needs both non-empty text and a resolved video path. Otherwise a short toast
		// (duration 0 is LENGTH_SHORT) says which is missing, and nothing is sent.
		case R.id.fabu:
			token = TokenUtil.getToken();
			String content = blog_edit.getText().toString();
			if (content.length() > 0) {
				if (videoPath != null && !videoPath.equals("")) {
					releaseBlog(content);
				} else {
					Toast.makeText(ReleaseVideo.this, "视频地址丢失，请重新录制", 0)
							.show();
				}
			} else {
				Toast.makeText(ReleaseVideo.this, "说点什么吧", 0).show();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	public boolean onCreateOptionsMenu(Menu paramMenu) {
		MenuInflater localMenuInflater = this.getSupportMenuInflater();
		localMenuInflater.inflate(R.menu.fabu, paramMenu);
		return true;
	}

	/**
	 * The labels are listed in index order, so the clicked position becomes the new index and the
	 * label text stays in step with it.
	 */
	private void ShowKeJianFanWeiDialog() {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "学校", "院系", "班级", "群组", "自己" },
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								switch (arg1) {
								case 0:
									fanwei.setText("学校");
									kejianfanweiIndex = 0;
									break;
								case 1:
									fanwei.setText("院系");
									kejianfanweiIndex = 1;
									break;
								case 2:
									fanwei.setText("班级");
									kejianfanweiIndex = 2;
									break;
								case 3:
									fanwei.setText("群组");
									kejianfanweiIndex = 3;
									break;
								case 4:
									fanwei.setText("自己");
									kejianfanweiIndex = 4;
									break;
								default:
									break;
								}
							}
						}).show();
	}

	/**
	 * Handles any request code. When the result carries no URI, the most recently added video in
	 * the media store is used instead; otherwise the URI is resolved to a file path. The thumbnail
	 * view is then set to play that path and gets a 300 by 300 thumbnail loaded in the background.
	 */
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = null;
			uri = data.getData();
			if (uri == null) {
				videoPath = getVideoPath();
			} else {
				System.out.println(uri);
				System.out.println(uri.toString());
				System.out.println(uri.getPath());
				videoPath = getAbPath(uri);
			}
			System.out.println("视频地址" + videoPath);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					playVideo(videoPath);
				}
			});
			new InitThumbnailLoadTask(this, iv, videoPath, 300, 300, 2)
					.execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the MediaStore DATA column of the first row. It returns "" when the query gives no
	 * cursor, no rows or no such column.
	 */
	public String getAbPath(Uri uri) {
		String result = "";
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			int index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
			result = index >= 0 ? cursor.getString(index) : "";

			cursor.close();
		}
		return result;
	}

	/**
	 * Asks the camera app for a quality-0 (low) recording with request code 3. The target file is
	 * named "<current millis>.mp4" in the public Movies directory, which is created first if
	 * missing. Any exception is only printed.
	 */
	@SuppressLint("NewApi")
	protected void makeVideo() {

		try {
			String audioSDPath = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_MOVIES).getAbsolutePath();
			String videoName = System.currentTimeMillis() + ".mp4";
			// 创建目录
			File dir = new File(audioSDPath);
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			File mFile = new File(audioSDPath, videoName);
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mFile);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the MIME subtype from the extension, ignoring case: "a.MP4" gives "video/mp4". An
	 * extension other than mp4, 3gp, mov or wmv leaves the type as plain "video/".
	 */
	private void playVideo(String videoPath) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		String strend = "";
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			strend = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			strend = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			strend = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			strend = "wmv";
		}
		it.setDataAndType(Uri.fromFile(new File(videoPath)), "video/" + strend);
		startActivity(it);
	}

	/**
	 * The post is built only once NotificationService.preProccess calls back. It carries the text,
	 * the user's id, the space id, directory "yf", the scope derived from kejianfanweiIndex and
	 * resource type "1", and is sent with the token read when publish was tapped. The video itself
	 * goes up later, when BaseReceiver hears the new post id.
	 */
	public void releaseBlog(final String content) {
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {

				PostSpace ps = new PostSpace();
				ps.setContent(content);
				ps.setJdid(Global.getApplication().getUser(ReleaseVideo.this)
						.getJdid());
				ps.setSpaceId(Global.getApplication().getSpaceId(
						ReleaseVideo.this));
				ps.setSpaceDirName("yf");

				switch (kejianfanweiIndex) {
				case 0:
					ps.setVisible_scope("4");
					break;
				case 1:
					ps.setVisible_scope("3");
					break;
				case 2:
					ps.setVisible_scope("2");
					break;
				case 3:
					ps.setVisible_scope("1");
					break;
				case 4:
					ps.setVisible_scope("0");
					break;
				}

				ps.setResType("1");

				NotificationService.getmXMPPManager().postSpace(
						Global.getApplication().getUser(ReleaseVideo.this)
								.getJdid(), ps, token);
			}
		});
	}

	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * The null check stops a second registration; one filter covers both the post-created and the
	 * post-finished actions.
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.jd.cxb.PostSpace.back.action");
			localIntentFilter.addAction("com.jd.cxb.PostSpaceRes.back.action");
			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("com.jd.cxb.PostSpace.back.action")) {
				// The id arrives as a string and is parsed to int for the upload; a missing or
				// non-numeric id throws inside the try and is only printed.
				String postId = intent.getStringExtra("PostSpaceId");
				System.out.println("postId---" + postId);
				if (videoPath != null && !videoPath.equals("")) {
					UpLoadUtil ulu = new UpLoadUtil();
					// Same index-to-scope mapping as releaseBlog, keeping "4" when the index is
					// outside 0 to 4.
					String kejian = "4";
					switch (kejianfanweiIndex) {
					case 0:
						kejian = "4";
						break;
					case 1:
						kejian = "3";
						break;
					case 2:
						kejian = "2";
						break;
					case 3:
						kejian = "1";
						break;
					case 4:
						kejian = "0";
						break;
					}
					String kindFlag = "1";
					try {
						token = TokenUtil.getToken();
						List<String> fileUrl = new ArrayList<String>();
						fileUrl.add(videoPath);
						ulu.showFileListSendDialog(ReleaseVideo.this, fileUrl,
								kejian, kindFlag, token, Integer
										.parseInt(postId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("只发文字成功");
				}
			} else if (intent.getAction().equals(
					"com.jd.cxb.PostSpaceRes.back.action")) {
				// The second action means the post is complete, so the screen closes.
				finish();
			}
		}

	}

	/**
	 * Fallback for when the camera returns no URI. It sorts all videos by DATE_ADDED ascending and
	 * moves to the last row, the most recently added one, and returns "" when there are none. The
	 * projection array only supplies the column name; the query itself fetches every column.
	 */
	public String getVideoPath() {
		String[] projection = { MediaStore.Video.Media.DATA };
		Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();

		Cursor cursor = cr.query(video, null, null, null,
				MediaStore.Video.Media.DATE_ADDED);
		if (cursor == null || !cursor.moveToLast()) {
			if (cursor != null) {
				cursor.close();
			}
			return "";
		}
		String data = cursor.getString(cursor.getColumnIndex(projection[0]));
		cursor.close();
		return data;
	}
}
