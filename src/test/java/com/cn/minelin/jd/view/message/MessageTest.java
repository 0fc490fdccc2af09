package com.cn.minelin.jd.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.classcontacts.ContactDetail;
import com.cn.minelin.jd.view.classcontacts.ContactMultiSelect;
import com.cn.minelin.jd.view.home.FirstPageActivity;
import com.cn.minelin.jd.view.home.Home;
import com.dorbebex.bean.GroupMember;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** JiaoDian's messages: a chat with a classmate from his detail, and a group chat started from Home's 群聊. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private String a, b;
	private Map<String, Object> phoneOfB;

	@Before
	public void setUp() {
		Jd.fresh();
		a = Jd.name();
		int classId = Jd.createClass(Jd.register(a), "八班" + a);
		Jd.fresh();
		b = Jd.name();
		Jd.joinClass(Jd.register(b), classId, "1");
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

	/** b starts JiaoDian on his phone again and finds text in the conversation that row of his messages shows. */
	private void bReads(String row, String text) {
		Jd.phone(phoneOfB);
		Home home = Jd.next(Jd.start(FirstPageActivity.class, new Intent()), Home.class);
		Jd.await(() -> Jd.shows(Jd.list(home), row));
		Jd.clickRow(Jd.list(home), row);
		MessageDialog talk = Jd.next(home, MessageDialog.class);
		Jd.await(() -> Jd.shows(Jd.list(talk), text));
	}

	@Test
	public void aMessageToAClassmateReachesHim() {
		Home home = classOfA();
		Jd.clickRow((ListView) Jd.view(home, R.id.contact_list), "nick " + b);
		ContactDetail detail = Jd.next(home, ContactDetail.class);
		Jd.click(detail, R.id.btn1); // 发消息
		MessageDialog chat = Jd.next(detail, MessageDialog.class);
		send(chat, "明天见");
		bReads("nick " + a, "明天见");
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
		// b is in the group and its room has the message for him (b's app, as it joins the room when invited)
		Jd.fresh();
		final String bj = Jd.connect(b);
		@SuppressWarnings("unchecked")
		List<GroupMember> groups = (List<GroupMember>) Jd.call("selGroupUser", m -> m.selGroupUser(bj, TokenUtil.getToken()), 0)
				.getSerializableExtra("GroupMemberList");
		assertEquals("春游" + a, groups.get(0).getGroupName());
		JDMessage got = (JDMessage) Jd.call("NewMessage", m -> m.joinMUCRoom(b, "secret1", "春游" + a), 0)
				.getSerializableExtra("com.jd.cxb.Message.back.action");
		assertEquals("大家好", got.getContent());
		assertEquals(String.valueOf(groups.get(0).getGroupId()), got.getGroupID());
	}
}
