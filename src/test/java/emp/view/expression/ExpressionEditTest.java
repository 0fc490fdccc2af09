/*
 * Drives the expression editor and the screens around it under Robolectric. The tests draw and
 * save a picture, send it to MessageCreateActivity, make a stored one the fixed expression, hit
 * the settings gate, and assign expression kinds to a contact or a group. drawAndSave leaves a
 * saved expression behind for the store. backUpBook pushes an address book with one person in one
 * group through SyncContacts, and the contact and group pickers later list that book.
 * pickFirstKind ticks the first kind on a screen opened for a result and hands that result back by
 * hand; tests that need the service call subscribeBqdx before backUpBook.
 */
package emp.view.expression;

import static emp.view.expression.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Group;
import com.lansaza.uni_contact.model.mobile.M_Person;
import com.lansaza.uni_contact.model.mobile.MultiValueProperties;
import com.lansaza.uni_contact.model.mobile.PersonalProperties;

import emp.view.Login.R;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.main.ContactsSyncStandIn;

/** Writing an expression, the store and the fixed expression, the settings and the expressions of groups. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEditTest {

	/**
	 * Runs StandIns.start() once, before any test of this class.
	 */
	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** The editor as the new-message screen opens it; draws "★　★" and saves it under the name. */
	private static ExpressionEdit drawAndSave(String name) {
		// The list extra holds the recipients, and the editor passes it on as the list extra of
		// the new-message intent.
		Intent intent = new Intent().putExtra("key_new_version_create_msg_ui", "new_create_sms_ui")
				.putExtra("extra_attachment_type_icon", "").putExtra("list", "[\"13900080201\"]");
		ExpressionEdit edit = Robolectric.buildActivity(ExpressionEdit.class, intent).setup().get();
		click(edit, 10); // the first symbol, ★
		click(edit, 1001);
		click(edit, 1003);
		// btn23 opens the save dialog, read back just after as the latest dialog, so no other
		// dialog may open between this click and the cast.
		click(edit, R.id.btn23);
		AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.ettt1)).setText(name);
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the save's queued work finish, so the caller can check its toast right away.
		shadowOf(Looper.getMainLooper()).idle();
		return edit;
	}

	@Test
	public void drawnExpressionIsSavedAndSentToTheNewMessage() {
		register("13800080201");
		ExpressionEdit edit = drawAndSave("两颗星");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(edit, R.id.btn25);
		Intent composer = next(edit);
		assertEquals(MessageCreateActivity.class.getName(), composer.getComponent().getClassName());
		// Each drawn row ends in a newline, so the single drawn row arrives with a trailing \n.
		assertEquals("★　★\n", composer.getStringExtra("content"));
		assertEquals("[\"13900080201\"]", composer.getStringExtra("list"));
	}

	/** A blank row between two drawn rows stays in the picture sent to the new message. */
	@Test
	public void blankRowBetweenDrawnRowsIsKept() {
		register("13800080206");
		Intent intent = new Intent().putExtra("key_new_version_create_msg_ui", "new_create_sms_ui").putExtra("list", "[\"13900080206\"]");
		ExpressionEdit edit = Robolectric.buildActivity(ExpressionEdit.class, intent).setup().get();
		click(edit, 10); // ★
		click(edit, 1001);
		click(edit, 3001);
		click(edit, R.id.btn25);
		// Rows are joined with a newline after each, so the empty middle row becomes the bare \n
		// between the two stars; dropping blank rows would give ★\n★\n instead.
		assertEquals("★\n\n★\n", next(edit).getStringExtra("content"));
	}

	/** An expression of the store becomes the fixed expression, which the fixed-expression screen then shows. */
	@Test
	public void storedExpressionBecomesTheFixedOne() {
		register("13800080202");
		// The expression saved here is the one the store's first row is expected to hold.
		drawAndSave("星星");
		ExpressionFixed fixed = Robolectric.buildActivity(ExpressionFixed.class).setup().get();
		click(fixed, R.id.retSetFixed);
		ExpressionStore store = follow(fixed, ExpressionStore.class);
		row((ListView) store.findViewById(R.id.list), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 设为固定表情
		final ExpressionFixed shown = follow(store, ExpressionFixed.class);
		// The fixed face appears only after the screen loads, so the test waits; the text must
		// match the saved drawing exactly, trailing newline included.
		until(() -> "★　★\n".equals(((TextView) shown.findViewById(R.id.fixedFace)).getText().toString()));
	}

	/** Without the subscription the settings screen closes at once. */
	@Test
	public void settingsNeedTheSubscription() {
		register("13800080203");
		// Built with no extras, for a phone that is registered but not subscribed.
		ExpressionEdit edit = Robolectric.buildActivity(ExpressionEdit.class).setup().get();
		click(edit, R.id.btnFaceSet);
		ExpressionSetting setting = follow(edit, ExpressionSetting.class);
		// Only the finish() call is checked; nothing else on the settings screen is read.
		assertTrue(setting.isFinishing());
	}

	/** The phone's address book as its backup uploaded it: 王五 in the group 同事. */
	private static void backUpBook(String phone) throws Exception {
		M_Contacts book = new M_Contacts();
		book.setAccount(phone);
		M_Person person = new M_Person();
		// The uuid p1 is the key in the people map and the group's only member id; changing one
		// without the other leaves the group without 王五.
		person.setUuid("p1");
		PersonalProperties name = new PersonalProperties();
		name.setkABPersonFirstNameProperty("王五");
		person.setSingleProperty(name);
		MultiValueProperties numbers = new MultiValueProperties();
		numbers.setkABPersonPhoneProperty(Collections.singletonMap("mobile", "13900080299"));
		person.setMultiProperty(numbers);
		book.setPeople(Collections.singletonMap("p1", person));
		M_Group group = new M_Group();
		group.setkABGroupNameProperty("同事");
		group.setkABGroupAllMemberIDsProperty(new String[] {"p1"});
		book.setGroups(new M_Group[] {group});
		new ContactsSyncStandIn().SyncContacts(book);
	}

	/** Picks the first kind of expression in the kind list that the screen opened for a result. */
	private static void pickFirstKind(android.app.Activity picking) {
		// The kind list is the screen that picking started for a result.
		FaceBqList kinds = follow(picking, FaceBqList.class);
		final LinearLayout boxes = (LinearLayout) kinds.findViewById(R.id.bqList);
		// The check waits for all five kind boxes; ticking the first one is what later shows up as
		// 开心 on the manager screens.
		until(() -> boxes.getChildCount() == 5);
		((CheckBox) boxes.getChildAt(0)).setChecked(true);
		click(kinds, R.id.confirm);
		// Robolectric does not carry results between activities, so the started intent, the kind
		// list's result code and its result intent are handed to picking through receiveResult;
		// without this the picker never learns the chosen kind.
		shadowOf(picking).receiveResult(shadowOf(picking).getNextStartedActivityForResult().intent,
				shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
	}

	@Test
	public void managerSetsExpressionsOfAContactOfAGroup() throws Exception {
		String phone = "13800080205";
		// Subscribing comes first, and the book is backed up under the same phone so the pickers
		// find it.
		subscribeBqdx(phone);
		backUpBook(phone);
		ExpressionManagerActivity manager = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
		click(manager, R.id.add_lxr_sig);
		ExpManagerToSelectContact select = follow(manager, ExpManagerToSelectContact.class);
		click(select, R.id.qmrl);
		pickFirstKind(select);
		final LinearLayout groups = (LinearLayout) select.findViewById(R.id.linearLayout41);
		// Two entries are awaited, and the group from backUpBook is expected at index 1.
		until(() -> groups.getChildCount() == 2);
		groups.getChildAt(1).performClick(); // 同事
		row((ListView) select.findViewById(R.id.myListView), 0);
		click(select, R.id.a_sig_setting_btn);
		ExpressionManagerActivity again = follow(select, ExpressionManagerActivity.class);
		ListView contacts = (ListView) again.findViewById(R.id.lxr_list);
		rows(contacts, 1);
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("王五", ((TextView) row.findViewById(R.id.contactname)).getText().toString());
		// 开心 is the kind chosen in pickFirstKind, now shown against the contact.
		assertEquals("开心", ((TextView) row.findViewById(R.id.exname)).getText().toString());
		row(contacts, 0);
		FacePersonSet personSet = follow(again, FacePersonSet.class);
		assertEquals("王五", ((TextView) personSet.findViewById(R.id.groupName)).getText().toString());
	}

	@Test
	public void settingsSwitchTheServiceAndSetExpressionsOfAGroup() throws Exception {
		String phone = "13800080204";
		subscribeBqdx(phone);
		backUpBook(phone);

		ExpressionEdit edit = Robolectric.buildActivity(ExpressionEdit.class).setup().get();
		click(edit, R.id.btnFaceSet);
		final ExpressionSetting setting = follow(edit, ExpressionSetting.class);
		click(setting, R.id.cb_jihuo);
		// The switch answers asynchronously, so the test waits for the confirming toast rather
		// than checking at once.
		until(() -> "表情短信已开启".equals(ShadowToast.getTextOfLatestToast()));
		click(setting, R.id.lxrset);
		ExpressionManagerActivity manager = follow(setting, ExpressionManagerActivity.class);
		click(manager, R.id.add_qz_sig);
		ExpManagerToTheContact toGroups = follow(manager, ExpManagerToTheContact.class);
		ListView groups = (ListView) toGroups.findViewById(R.id.qunzu_list);
		row(groups, 0);
		click(toGroups, R.id.a_sig_setting_btn);
		// Pressing without a kind only toasts, so toGroups stays open and is used again below.
		assertEquals("请至少选择一个表情！", ShadowToast.getTextOfLatestToast());

		click(toGroups, R.id.qmrl);
		pickFirstKind(toGroups);
		click(toGroups, R.id.a_sig_setting_btn);
		ExpressionManagerActivity again = follow(toGroups, ExpressionManagerActivity.class);
		ListView set = (ListView) again.findViewById(R.id.qunzu_list);
		rows(set, 1);
		assertEquals("同事", ((TextView) set.getAdapter().getView(0, null, set).findViewById(R.id.groupname)).getText());
		assertEquals("开心", ((TextView) set.getAdapter().getView(0, null, set).findViewById(R.id.exname)).getText());

		row(set, 0); // the group's own setting: at most three kinds
		FaceQZSet groupSet = follow(again, FaceQZSet.class);
		final LinearLayout kindsOfGroup = (LinearLayout) groupSet.findViewById(R.id.bqList);
		until(() -> kindsOfGroup.getChildCount() == 5);
		((CheckBox) kindsOfGroup.getChildAt(2)).setChecked(true);
		((CheckBox) kindsOfGroup.getChildAt(4)).setChecked(true);
		((CheckBox) kindsOfGroup.getChildAt(1)).setChecked(true);
		assertEquals(false, ((CheckBox) kindsOfGroup.getChildAt(1)).isChecked());
		click(groupSet, R.id.but1);
		ListView changed = (ListView) follow(groupSet, ExpressionManagerActivity.class).findViewById(R.id.qunzu_list);
		rows(changed, 1);
		assertEquals("开心,节日,搞笑", ((TextView) changed.getAdapter().getView(0, null, changed).findViewById(R.id.exname)).getText());
	}
}
