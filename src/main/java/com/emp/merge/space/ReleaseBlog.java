package com.emp.merge.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbebex.mobilebean.ESpaceArticle;
import com.emp.merge.space.util.UpLoadUtil;

import emp.view.Login.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微服私访：发布日志（flag 0）或上传照片（flag 1），照片经 UpLoadUtil 上传后发布
 */
public class ReleaseBlog extends Activity {
	private int flag;
	private EditText blog_edit;
	private LinearLayout drawable_ll;
	private List<String> photoPath = new ArrayList<String>();
	private static String imagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_release_blog);
		flag = getIntent().getIntExtra("flag", 0);
		((TextView) findViewById(R.id.topbar_title)).setText(flag == 1 ? "上传照片" : "发布日志");
		blog_edit = (EditText) findViewById(R.id.blog_edit);
		drawable_ll = (LinearLayout) findViewById(R.id.drawable_edit);
		((Button) findViewById(R.id.btn_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				release(blog_edit.getText().toString());
			}
		});
		ImageView add = new ImageView(this);
		add.setImageResource(R.drawable.drawable_edit_jia);
		add.setContentDescription("添加图片");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickDialog();
			}
		});
		drawable_ll.addView(add);
	}

	private void showPickDialog() {
		new AlertDialog.Builder(this).setItems(new String[] { "从手机相册选择", "拍照" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							startActivityForResult(getImage, 1);
						} else {
							File dir = new File(Environment.getExternalStorageDirectory(), "cxb/image");
							dir.mkdirs();
							imagePath = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
							startActivityForResult(intent, 2);
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (data != null && data.getData() != null) {
			path = getAbPath(this, data.getData());
		} else if (requestCode == 2) {
			path = imagePath;
		}
		if (path == null || path.equals("")) {
			Toast.makeText(this, "读取图片异常", Toast.LENGTH_SHORT).show();
			return;
		}
		final LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.jdspace_photo_select,
				drawable_ll, false);
		ll.setTag(path);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击已选照片即移除
				drawable_ll.removeView(v);
				photoPath.remove(v.getTag().toString());
			}
		});
		new InitThumbnailLoadTask(this, (ImageView) ll.findViewById(R.id.photo), path, 150, 150, 1).execute();
		if (!photoPath.isEmpty()) {
			// 一条空间信息只带一个文件(ESpaceArticle.a_file): 新选的照片替换已选的
			drawable_ll.removeView(drawable_ll.findViewWithTag(photoPath.remove(0)));
		}
		photoPath.add(path);
		drawable_ll.addView(ll);
	}

	/** 媒体库 Uri 对应的文件路径 */
	static String getAbPath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
			cursor.close();
		}
		return path;
	}

	private void release(String content) {
		if (!photoPath.isEmpty()) {
			try {
				new UpLoadUtil().showFileListSendDialog(this, photoPath, content, "0");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
			}
		} else if (flag == 1) {
			Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
		} else if (content.trim().length() == 0) {
			Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
		} else {
			addArticle(content);
		}
	}

	/** 只发文字 */
	private void addArticle(String content) {
		ESpaceArticle esa = new ESpaceArticle();
		esa.setCompany_id(SpaceHome.qiYeId);
		esa.setMobile(UserSession.USER_NAME);
		esa.setA_content(content);
		ConnectionTool.spaceConnRetObj(this, "service.addSpaceArticle", null, esa, Integer.class, false,
				new ConnCallBack() {
					@Override
					public void success(Object result) {
						if (Integer.valueOf(1).equals(result)) {
							Toast.makeText(ReleaseBlog.this, "发布成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ReleaseBlog.this, "发布失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(ReleaseBlog.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
