/*
 * Shows one server image. The "weburl" extra is appended to the application's WEB_URL, and the
 * result is passed with the image, progress and save views to loadImage. Without the extra,
 * nothing loads. The home button closes the screen.
 */
package com.cn.minelin.jd.view.jdspace;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.lansaza.jiaodian.cxb.R;

/**
 * 显示交点文件服务器上的图片(extra weburl, 相对 WEB_URL), 可保存到 /jd/image
 */
public class JDImageShow extends BaseActivity {

	public JDImageShow() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdspace_image_show);
		setTouchModeNone();
		// The two strings are simply concatenated, so weburl has to be a path that continues
		// WEB_URL directly.
		String weburl = getIntent().getStringExtra("weburl");
		if (weburl != null) {
			loadImage((ImageView) findViewById(R.id.image), (ProgressBar) findViewById(R.id.loading),
					findViewById(R.id.save), Global.getApplication().getWEB_URL() + weburl);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
