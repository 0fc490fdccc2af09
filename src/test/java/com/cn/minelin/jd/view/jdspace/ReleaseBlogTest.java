/*
 * Robolectric test of posting a blog with a camera photo. The test logs in as the creator of a
 * class, goes from the space menu to the blog editor, and answers the camera request with a JPEG
 * written to the path the app asked for. After posting, it reads the user's space resources from
 * the server and downloads the uploaded file to compare it byte for byte. MediaScanner stands in
 * for the media provider during the test and is also used by MessageTest.
 */
package com.cn.minelin.jd.view.jdspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.home.Home;
import com.dorbebex.bean.GetBlogBean;
import com.dorbebex.bean.SpaceRes;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The space: Home's menu -> 校友空间 -> 班级空间 -> 发表日志, with a photo taken by the camera and uploaded to 9090. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseBlogTest {

	/** The phone's media scanner, which Android asks to give the camera's file address a content one; keeps it. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The path it receives comes back as a file Uri under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true marks the provider as created.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only call is answered. Queries get no cursor, and writes change nothing, returning 0 or
		 * null.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		Jd.fresh();
		// Registering under MediaStore.AUTHORITY routes the app's media provider calls to
		// MediaScanner.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	@Test
	public void aBlogWithAPhotoIsPostedAndThePhotoUploaded() throws Exception {
		String name = Jd.name();
		Jd.createClass(Jd.register(name), "七班" + name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.clickRow(Jd.menu(home), "校友空间");
		Jd.clickRow(Jd.list(home), "班级空间");
		// Choosing 班级空间 opens the dialog of post kinds, and its blog entry opens the editor.
		JDSpaceTopRightDialog kinds = Jd.next(home, JDSpaceTopRightDialog.class);
		Jd.click(kinds, R.id.blog);
		ReleaseBlog blog = Jd.next(kinds, ReleaseBlog.class);
		// The editor's scope is set to the class.
		assertEquals("班级", Jd.text(blog, R.id.fanwei));
		Jd.type(blog, R.id.blog_edit, "今天春游");

		((ViewGroup) Jd.view(blog, R.id.drawable_edit)).getChildAt(0).performClick(); // +
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照
		// The camera intent is only recorded and not run, so the test plays the camera's part.
		ShadowActivity.IntentForResult camera = shadowOf(blog).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo must be written to the exact file the app named as EXTRA_OUTPUT.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 20×20 bitmap compressed as JPEG at quality 90 is kept in memory, so the uploaded file
		// can be compared with it later.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg.toByteArray());
		}
		// RESULT_OK with no data tells the editor that the photo is at the path it chose.
		shadowOf(blog).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The image strip now has one more child after the + button at index 0.
		assertEquals(2, ((LinearLayout) Jd.view(blog, R.id.drawable_edit)).getChildCount());

		// The fabu menu item posts the blog and closes the editor.
		assertTrue(shadowOf(blog).clickMenuItem(R.id.fabu));
		Jd.await(blog::isFinishing);

		final String jdid = Global.getApplication().getUser(blog).getJdid();
		final GetBlogBean mine = new GetBlogBean();
		mine.setJdid(jdid);
		@SuppressWarnings("unchecked")
		List<SpaceRes> res = (List<SpaceRes>) Jd.call("GetSpaceRes", m -> m.getSpaceResTask(jdid, mine, TokenUtil.getToken()), 0)
				.getSerializableExtra("SpaceResList");
		// The post left exactly one resource for this user on the server.
		assertEquals(1, res.size());
		// The resource URL is relative to WEB_URL. Equal bytes show that the photo was stored as
		// sent.
		try (InputStream in = new URL(Global.getApplication().getWEB_URL() + res.get(0).getFileUrl()).openStream()) {
			assertArrayEquals(jpeg.toByteArray(), in.readAllBytes());
		}
	}
}
