/*
 * Shows the signed-in user's profile, which is fetched from the server each time the screen is
 * created. onCreate inflates the layout, and initdata wires the home button and requests
 * "service.getUserInfo" for UserSession.USER_NAME. On a reply, init binds the views and fills each
 * text field only when its value is not null, empty or the literal string "null". The avatar is
 * looked up in MyApplication.imagesShopGalleryCache under the photo URL. On a miss, LoadImageTask
 * downloads it, stores it in that cache and sends message 0 to mHandler, which reads the cache
 * again and shows the image on the UI thread.
 */
package com.emp.merge.login;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.signature.SigNewExcellentActivity;
import com.emp.merge.utils.SystemTool;
import com.lansaza.communication.login.model.UserInfoBean;

import emp.view.Login.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户详情
 */
public class UserData extends BaseActivity {

	private Button btn_home;
	private Button button1;
	// 用户昵称
	private TextView textView1;
	// 个性标签
	private TextView textView2;
	/***************************************************/
	// 账号
	private TextView tv_zh;
	// 性别
	private TextView tv_sex;
	// 昵称
	private TextView tv_nc;
	// 个性标签
	private TextView tv_gxbq;
	// 生日
	private TextView tv_sr;
	// 地区
	private TextView tv_dq;
	// 部签
	private TextView tv_bq;
	// 公司
	private TextView tv_gs;
	// 学校
	private TextView tv_xx;
	// 新浪微博
	private TextView tv_xlwb;
	// 人人网
	private TextView tv_rrw;
	// qq
	private TextView tv_qq;
	/*****************************************************/
	// 头像控件
	private ImageView imageView1;
	private ImageButton ib_edit;
	// 头像地址
	private String photo;
	// 头像
	private Bitmap bmp;

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there.
	 * Only what 0 is handled: it is sent by LoadImageTask after it stores the downloaded bitmap
	 * under the same photo key, and any exception here is swallowed.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what)// 获得发送的信息
				{
				case 0:
					if (photo != null && !photo.equals("")
							&& !photo.equals("null")) {
						// The lookup uses the photo field set in init, so this needs init to have
						// run first; LoadImageTask is only started from init, so it always has.
						bmp = MyApplication.imagesShopGalleryCache.get(photo);
						if (bmp != null) {
							imageView1.setImageBitmap(bmp);
						} else {
							// If the cache still has no bitmap under this key, the bundled default
							// avatar is shown instead.
							imageView1.setImageResource(R.drawable.touxiang);
						}
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏窗口标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_data);
		initdata();
	}

	/**
	 * Only the home button is bound here; the profile views are looked up in init, so they stay
	 * null until the server reply arrives.
	 */
	private void initdata() {
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "jump" extra goes to MainActivity on every exit path, since onBackPressed
				// builds the same map.
				Map<String, String> map = new HashMap<String, String>();
				map.put("jump", "jump");
				IntentUtil.intentSysDefault(UserData.this, MainActivity.class,
						map);
				UserData.this.finish();
			}
		});
		// 加载用户信息
		String phone = UserSession.USER_NAME;
		// The user name from the session is the only parameter; the callback is the sole path to
		// init, so no profile is shown without a reply.
		ConnectionTool.connRetObj(this, "service.getUserInfo", "正在处理，请稍等...", phone,
				String.class, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						UserInfoBean db = (UserInfoBean) obj;
						if (db != null) {
							init(db);
						} else {
							// A null result is reported just like a connection error, and the
							// screen keeps its layout defaults.
							Toast.makeText(UserData.this, "获取用户信息失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(UserData.this, "获取用户信息失败！，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void init(UserInfoBean db) {

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		tv_zh = (TextView) findViewById(R.id.tv_zh);
		tv_nc = (TextView) findViewById(R.id.tv_nc);
		tv_gxbq = (TextView) findViewById(R.id.tv_gxbq);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sr = (TextView) findViewById(R.id.tv_sr);
		tv_dq = (TextView) findViewById(R.id.tv_dq);
		tv_bq = (TextView) findViewById(R.id.tv_bq);
		tv_gs = (TextView) findViewById(R.id.tv_gs);
		tv_xx = (TextView) findViewById(R.id.tv_xx);
		tv_xlwb = (TextView) findViewById(R.id.tv_xlwb);
		tv_rrw = (TextView) findViewById(R.id.tv_rrw);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		button1 = (Button) findViewById(R.id.button1);
		// The button is hidden and given an empty listener, so tapping it has no effect.
		button1.setVisibility(View.GONE);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (db != null) {
			// 加载用户头像
			photo = db.getPhoto();
			// Example: a photo of "null" or "" skips the avatar entirely, leaving whatever image
			// the layout declares.
			if (photo != null && !photo.equals("") && !photo.equals("null")) {
				bmp = MyApplication.imagesShopGalleryCache.get(photo);
				// A recycled bitmap can no longer be drawn, so it is handled like a cache miss and
				// downloaded again.
				if (bmp != null && !bmp.isRecycled()) {
					imageView1.setImageBitmap(bmp);
				} else {
					// 基础背景图片
					bmp = MyApplication.imagesShopGalleryCache
							.get("background_non_load");
					if (photo != null && !photo.equals("")
							&& !photo.equals("null")) {
						// A new task is created for each load because an AsyncTask instance can be
						// executed only once.
						LoadImageTask task = new LoadImageTask();
						task.execute(photo);
					}
				}
			}

			// 加载用户昵称
			String nc = db.getName();
			if (nc != null && !nc.equals("") && !nc.equals("null")) {
				textView1.setText(nc);
				tv_nc.setText(nc);
			}
			// 加载个性签名
			String gxqm = db.getPersonalityLabel();
			if (gxqm != null && !gxqm.equals("") && !gxqm.equals("null")) {
				textView2.setText(gxqm);
				tv_gxbq.setText(gxqm);
			}
			// 加载账号信息
			tv_zh.setText(UserSession.USER_NAME);
			// 加载性别
			String sex;
			// Example: 0 shows 男, and any other value, such as 1 or 2, shows 女.
			if (db.getSex() == 0) {
				sex = "男";
			} else {
				sex = "女";
			}
			tv_sex.setText(sex);
			// 加载生日
			String sr = db.getBirthday();
			if (sr != null && !sr.equals("") && !sr.equals("null")) {
				tv_sr.setText(sr);
			}
			// 加载地区
			String dq = db.getAddress();
			if (dq != null && !dq.equals("") && !dq.equals("null")) {
				tv_dq.setText(dq);
			}
			// 加载部签
			String bq = db.getLabel();
			if (bq != null && !bq.equals("") && !bq.equals("null")) {
				tv_bq.setText(bq);
			}
			// 加载公司
			String gs = db.getCompany();
			if (gs != null && !gs.equals("") && !gs.equals("null")) {
				tv_gs.setText(gs);
			}
			// 加载学校
			String xx = db.getSchool();
			if (xx != null && !xx.equals("") && !xx.equals("null")) {
				tv_xx.setText(xx);
			}
			// 加载新浪微博
			String xlwb = db.getWeiBo();
			if (xlwb != null && !xlwb.equals("") && !xlwb.equals("null")) {
				tv_xlwb.setText(xlwb);
			}

			// 加载人人网
			String rrw = db.getRenRen();
			if (rrw != null && !rrw.equals("") && !rrw.equals("null")) {
				tv_rrw.setText(rrw);
			}
			// 加载qq
			String qq = db.getQq();
			if (qq != null && !qq.equals("") && !qq.equals("null")) {
				tv_qq.setText(qq);
			}
			// The header row and the basic-info row are clickable only after a reply, because
			// their listeners are attached here in init.
			RelativeLayout rl_head_top = (RelativeLayout) findViewById(R.id.rl_head_top);
			rl_head_top.setOnClickListener(new OnClickListener() {
				// 启用自媒体界面
				@Override
				public void onClick(View v) {
					IntentUtil.intentSysDefault(UserData.this,
							SigNewExcellentActivity.class, null);
				}
			});
			RelativeLayout rl_jbxx = (RelativeLayout) findViewById(R.id.rl_jbxx);
			rl_jbxx.setOnClickListener(new OnClickListener() {
				// 启用编辑界面
				@Override
				public void onClick(View v) {
					IntentUtil.intentSysDefault(UserData.this, UserEdit.class,
							null);
				}
			});
		}
	}

	// 字符串转化为bitmap
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 throws and is caught, returning null; bytes that are not a
			// decodable image also make decodeByteArray return null.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this activity's reference is dropped; the bitmap stays in the shared cache under
		// its URL.
		if (bmp != null) {
			bmp = null;
		}
	}

	/**
	 * Runs the avatar download off the UI thread; it cannot touch views, so it reports back
	 * through mHandler.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		private View resultView;

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream is = null;
			Bitmap image = null;
			try {
				String param = params[0];
				Log.e("param", param);
				// params[0] is the photo URL passed in by init.
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				Log.e("InputStream", is.toString());
				System.out.print(is.toString());
				image = SystemTool.fitSizePic2(is);
				is.close();
				// The bitmap is cached under the URL itself, which is the same key mHandler looks
				// up through the photo field.
				MyApplication.imagesShopGalleryCache.put(params[0], image);
				Message m = new Message();
				m.what = 0;
				// If anything above throws, nothing is cached and no message is sent, so the
				// avatar is left unchanged.
				mHandler.sendMessage(m);
			} catch (Exception e) {
				String param = params[0];
				Log.e("param", param);
				e.printStackTrace();
			}

			return image;
		}

		/**
		 * The result is already delivered through the cache and mHandler, so this hook does
		 * nothing.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Integer result) {

		}
	}

	/**
	 * Back behaves like the home button: it opens MainActivity with the "jump" extra and closes
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("jump", "jump");
		IntentUtil.intentSysDefault(UserData.this, MainActivity.class, map);
		finish();
	}
}
