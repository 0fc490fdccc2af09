/*
 * Tests SplendidContent, a sub-title screen of the messages tab, in three flows. In the first, a
 * picture uploaded over HTTP shows in its gallery and is forwarded from the big-picture view as a
 * link into MessageCreateActivity. In the second, a greeting kind leads through FreeEXWishActivity
 * and FreeExItemActivity to NewSMSActivity carrying the greeting text. In the third, the newest,
 * fashion and object lists show their counts and first items. The helpers are static imports from
 * two Steps classes.
 */
package com.emp.merge.activity.subtitle;

import static emp.view.expression.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;

import emp.view.Login.R;
import emp.view.freeExSms.FreeEXFashionActivity;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.freeExSms.FreeEXObjectActivity;
import emp.view.freeExSms.FreeEXWishActivity;
import emp.view.freeExSms.FreeExItemActivity;
import emp.view.freeExSms.database2.WishData;
import emp.view.sms.NewSMSActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** Splendid content (a sub-title of the messages tab): its pictures, and the greeting SMS of its kinds. */
@RunWith(RobolectricTestRunner.class)
public class SplendidContentTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** A picture that someone sent as an attachment: uploaded to the media server, it shows in the gallery. */
	private static void someoneUploadsAPicture() throws Exception {
		// An 8x8 RGB PNG is encoded in memory, so the upload needs no file on disk.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] body = png.toByteArray();
		// BigInteger drops leading zeros, so %032x pads the MD5 back to 32 hex digits. A digest
		// starting with 0x0f would otherwise print as 31 digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
		// The query carries the digest, name, extension, type and byte count of the body, and the
		// body itself goes in the request output.
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1/MediaSign/UploadPointer?usernum=13900089999&md5="
				+ md5 + "&filename=flower&ext=png&filetype=1&filesize=" + body.length).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("RANGE", "0");
		// The output stream is closed before the response code is read.
		try (OutputStream out = http.getOutputStream()) {
			out.write(body);
		}
		// A 200 reply means the upload was taken, which the gallery check below relies on.
		assertEquals(200, http.getResponseCode());
	}

	@Test
	public void subTitleShowsPicturesThatAreForwardedFromTheBigPicture() throws Exception {
		register("13800080301");
		someoneUploadsAPicture();
		Tab0Activity messages = Robolectric.buildActivity(Tab0Activity.class).setup().get();
		click(messages, R.id.add_sub_title_btn);
		ChooseSubTitleActivity choose = follow(messages, ChooseSubTitleActivity.class);
		addSubTitle(choose, "精彩内容");
		// Tab0Activity is built again so that the bar is read with the newly added sub-title.
		messages = Robolectric.buildActivity(Tab0Activity.class).setup().get();
		tapSubTitle(messages, "精彩内容");
		assertEquals(MainActivity.class.getName(), next(messages).getComponent().getClassName());
		// The tap starts MainActivity and puts SplendidContent into the static tab array as tab 0.
		assertEquals(SplendidContent.class, MainActivity.ConValue.mTabClassArray[0]);

		SplendidContent splendid = Robolectric.buildActivity(SplendidContent.class).setup().get();
		// The gallery must hold exactly one picture, the one uploaded above.
		rows((Gallery) splendid.findViewById(R.id.gallery1), 1);
		click(splendid, R.id.textView2);
		SplendidPhoto photos = follow(splendid, SplendidPhoto.class);
		row((GridView) photos.findViewById(R.id.gridView1), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 查看大图
		SplendidBigPhoto big = follow(photos, SplendidBigPhoto.class);
		// Tapping the big picture starts the forward into a new message.
		click(big, R.id.imageView1);
		Intent forward = next(big);
		assertEquals(MessageCreateActivity.class.getName(), forward.getComponent().getClassName());
		// The content is passed as the assertion message, so a failure shows the link that was
		// actually sent.
		assertTrue(forward.getStringExtra("content"), forward.getStringExtra("content").startsWith("http://e.link.example/a.jsp?a=1"));
	}

	@Test
	public void greetingOfAKindGoesIntoANewMessage() {
		register("13800080302");
		SplendidContent splendid = Robolectric.buildActivity(SplendidContent.class).setup().get();
		row((ListView) splendid.findViewById(R.id.list), 1); // 祝福
		FreeEXWishActivity wish = follow(splendid, FreeEXWishActivity.class);
		row((GridView) wish.findViewById(R.id.gridview), 1); // 节日祝福
		// Once the kind is opened, the local WishData store holds three rows.
		assertEquals(3, WishData.select(wish, new String[] {"type"}, null, null, "").getCount());
		FreeExItemActivity items = follow(wish, FreeExItemActivity.class);
		assertEquals("祝福短信", ((TextView) items.findViewById(R.id.topbar_title)).getText().toString());
		ListView list = (ListView) items.findViewById(R.id.list);
		rows(list, 2);
		row(list, 1);
		// A row newly built by getView for position 1 shows its buttons, so the expanded state is
		// kept by the adapter and not by the clicked view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnll).getVisibility());
		row.findViewById(R.id.send).performClick();
		Intent message = next(items);
		assertEquals(NewSMSActivity.class.getName(), message.getComponent().getClassName());
		// The send button passes the greeting unchanged as the content extra.
		assertEquals("节日快乐！愿好运常伴你左右。", message.getStringExtra("content"));
	}

	@Test
	public void otherKindsListNewestFashionAndByWhom() {
		register("13800080303");
		FreeEXWishActivity wish = Robolectric.buildActivity(FreeEXWishActivity.class).setup().get();
		click(wish, R.id.btn_new);
		FreeEXNewActivity newest = follow(wish, FreeEXNewActivity.class);
		ListView list = (ListView) newest.findViewById(R.id.list);
		// The newest list holds eleven greetings, and the first row is checked by its text.
		rows(list, 11);
		assertEquals("周一快乐！愿你这一周工作顺利、心情舒畅。",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content)).getText().toString());
		click(newest, R.id.btn_fashion);
		FreeEXFashionActivity fashion = follow(newest, FreeEXFashionActivity.class);
		// The fashion grid holds two entries, and from there btn_object leads on to the object
		// kinds.
		rows((GridView) fashion.findViewById(R.id.gridview), 2);
		click(fashion, R.id.btn_object);
		FreeEXObjectActivity object = follow(fashion, FreeEXObjectActivity.class);
		row((GridView) object.findViewById(R.id.gridview), 1); // 给父母
		FreeExItemActivity items = follow(object, FreeExItemActivity.class);
		assertEquals("对象短信", ((TextView) items.findViewById(R.id.topbar_title)).getText().toString());
		ListView forParents = (ListView) items.findViewById(R.id.list);
		rows(forParents, 1);
		assertEquals("爸妈，工作一切顺利，勿挂念，注意身体。",
				((TextView) forParents.getAdapter().getView(0, null, forParents).findViewById(R.id.content)).getText().toString());
	}
}
