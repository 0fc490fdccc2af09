package com.cn.minelin.jd.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.classcontacts.ContactDetail;
import com.cn.minelin.jd.view.classcontacts.ContactMultiSelect;
import com.cn.minelin.jd.view.classcontacts.ContactSelect;
import com.cn.minelin.jd.view.classcontacts.toprightdialog.ContactDetailTopRightDialog;
import com.cn.minelin.jd.view.home.FirstPageActivity;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.jdspace.JDImageShow;
import com.cn.minelin.jd.view.jdspace.ReleaseBlogTest;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.dorbebex.bean.GroupMember;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** JiaoDian's messages: a chat with a classmate from his detail, and a group chat started from Home's 群聊. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private String a, b, bj;
	private Map<String, Object> phoneOfB;

	@Before
	public void setUp() {
		Jd.fresh();
		a = Jd.name();
		int classId = Jd.createClass(Jd.register(a), "八班" + a);
		Jd.fresh();
		b = Jd.name();
		bj = Jd.register(b);
		Jd.joinClass(bj, classId, "1");
		Jd.fresh();
		Home home = Jd.login(b); // b uses JiaoDian on his phone and has looked at his class
		Jd.clickRow(Jd.menu(home), "八班" + a);
		Jd.await(() -> Jd.shows((ListView) Jd.view(home, R.id.contact_list), "nick " + a));
		phoneOfB = Jd.phone();
		Jd.fresh();
	}

	/** a opens the class and waits for its contacts. */
	private Home classOfA() {
		Home home = Jd.login(a);
		Jd.clickRow(Jd.menu(home), "八班" + a);
		Jd.await(() -> Jd.shows((ListView) Jd.view(home, R.id.contact_list), "nick " + b));
		return home;
	}

	private static void send(android.app.Activity chat, String text) {
		Jd.type(chat, R.id.edit, text);
		Jd.click(chat, R.id.btn_send);
		Jd.await(() -> Jd.shows(Jd.list(chat), text));
	}

	/** Waits until what the app sent so far has gone out: its XMPP requests go in order. */
	private void sent() {
		Jd.call("GetUser", m -> m.getUser(bj, TokenUtil.getToken()), 0);
	}

	/** Its user starts JiaoDian on a phone again: the splash opens Home twice (on the login answer and after a delay). */
	private static Home starts(Map<String, Object> phone) {
		Jd.phone(phone);
		Home home = Jd.next(Jd.start(FirstPageActivity.class, new Intent()), Home.class);
		Jd.await(() -> Jd.started() != null);
		return home;
	}

	/** Once the messages have gone out, the user of phone finds text in the conversation that row of his messages shows. */
	private MessageDialog reads(Map<String, Object> phone, String row, String text) {
		sent();
		Home home = starts(phone);
		Jd.await(() -> Jd.shows(Jd.list(home), row));
		Jd.clickRow(Jd.list(home), row);
		MessageDialog talk = Jd.next(home, MessageDialog.class);
		Jd.await(() -> Jd.shows(Jd.list(talk), text));
		return talk;
	}

	@Test
	public void aMessageToAClassmateReachesHim() {
		ContactDetail detail = detailOfA("nick " + b);
		Jd.click(detail, R.id.btn1); // 发消息
		MessageDialog chat = Jd.next(detail, MessageDialog.class);
		send(chat, "明天见");
		reads(phoneOfB, "nick " + a, "明天见");
	}

	/** a opens the detail of name in his class. */
	private ContactDetail detailOfA(String name) {
		Home home = classOfA();
		Jd.clickRow((ListView) Jd.view(home, R.id.contact_list), name);
		return Jd.next(home, ContactDetail.class);
	}

	@Test
	public void aCardIsSentToTheClassmateChosenForIt() {
		Jd.login(a); // a uses JiaoDian on his phone too
		Map<String, Object> phoneOfA = Jd.phone();
		Home home = starts(phoneOfB); // b sends his own card to a
		Jd.clickRow(Jd.menu(home), "八班" + a);
		Jd.clickRow((ListView) Jd.view(home, R.id.contact_list), "nick " + b);
		ContactDetail detail = Jd.next(home, ContactDetail.class);
		assertTrue(shadowOf(detail).clickMenuItem(100)); // 更多
		ContactDetailTopRightDialog more = Jd.next(detail, ContactDetailTopRightDialog.class);
		Jd.clickText(more, "发送名片");
		Steps.result(detail, more);
		ContactSelect select = Jd.next(detail, ContactSelect.class);
		Jd.clickRow((ListView) Jd.view(select, R.id.contact_list), "nick " + a);
		Jd.next(select, MessageDialog.class);
		reads(phoneOfA, "nick " + b, "名片: nick " + b + " 交点号: " + bj);
	}

	/** Chooses a button of the chat's media pop-up; answers the intent it starts. */
	private static Intent fromPopUp(MessageDialog chat, int button) {
		Jd.click(chat, R.id.btn_more);
		MessageDialogPopWindow pop = Jd.next(chat, MessageDialogPopWindow.class);
		Jd.click(pop, button);
		Steps.result(chat, pop);
		return shadowOf(chat).getNextStartedActivity();
	}

	@Test
	public void aPhotoTakenFromTheChatsPopUpReachesTheClassmateWhoSavesIt() throws Exception {
		Robolectric.buildContentProvider(ReleaseBlogTest.MediaScanner.class).create(MediaStore.AUTHORITY);
		ContactDetail detail = detailOfA("nick " + b);
		Jd.click(detail, R.id.btn1);
		MessageDialog chat = Jd.next(detail, MessageDialog.class);
		Intent recorder = fromPopUp(chat, R.id.video); // a video is recorded into a file of its own, not the folder
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
		File video = new File(((Uri) recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "jd/video"), video.getParentFile());
		Intent camera = fromPopUp(chat, R.id.camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Jd.await(() -> "文件上传成功".equals(ShadowToast.getTextOfLatestToast()));

		MessageDialog talk = reads(phoneOfB, "nick " + a, ""); // a photo's row has no text
		ListView lv = Jd.list(talk);
		Jd.await(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).findViewById(R.id.layout_bj).performClick();
		JDImageShow show = Jd.next(talk, JDImageShow.class);
		Jd.await(() -> ((ImageView) Jd.view(show, R.id.image)).getDrawable() instanceof BitmapDrawable);
		Jd.click(show, R.id.save);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String url = show.getIntent().getStringExtra("weburl");
		File saved = new File(Environment.getExternalStorageDirectory(), "jd/image/" + url.substring(url.lastIndexOf('/') + 1) + ".png");
		Bitmap got = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(20, got.getWidth());
		assertEquals(30, got.getHeight());
	}

	@Test
	public void aGroupChatReachesItsMembers() {
		Home home = classOfA();
		Jd.clickRow(Jd.menu(home), "交点消息");
		assertTrue(shadowOf(home).clickMenuItem(100)); // 群聊
		ContactMultiSelect select = Jd.next(home, ContactMultiSelect.class);
		Jd.clickRow(Jd.list(select), "nick " + b);
		assertTrue(shadowOf(select).clickMenuItem(R.id.done));
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.et)).setText("春游" + a);
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MessageDialogMultiplayer group = Jd.next(select, MessageDialogMultiplayer.class);
		send(group, "大家好");
		// b, on his own phone (a's stays on, its group screen open), is in the group and its room has the message
		Jd.anotherPhone();
		Jd.connect(b);
		@SuppressWarnings("unchecked")
		List<GroupMember> groups = (List<GroupMember>) Jd.call("selGroupUser", m -> m.selGroupUser(bj, TokenUtil.getToken()), 0)
				.getSerializableExtra("GroupMemberList");
		assertEquals("春游" + a, groups.get(0).getGroupName());
		String groupId = String.valueOf(groups.get(0).getGroupId());
		MultiUserChat[] room = new MultiUserChat[1];
		JDMessage got = (JDMessage) Jd.call("NewMessage", m -> room[0] = m.joinMUCRoom(b, "secret1", "春游" + a), 0)
				.getSerializableExtra("com.jd.cxb.Message.back.action");
		assertEquals("大家好", got.getContent());
		assertEquals(groupId, got.getGroupID());
		// b answers in the room as his group screen sends: a's screen shows it
		JDMessage answer = new JDMessage();
		answer.setFrom(b);
		answer.setTo("春游" + a);
		answer.setDate(MyDateUtil.getYear_Second1());
		answer.setContent("我也去");
		answer.setFilekind("4");
		answer.setFromJdid(bj);
		answer.setFromNickName("nick " + b);
		answer.setType("4");
		answer.setGroupID(groupId);
		answer.setGroupName("春游" + a);
		NotificationService.getmXMPPManager().sendMUCMessage(answer, room[0]);
		Jd.await(() -> Jd.shows(Jd.list(group), "我也去"));
	}
}
