/*
 * Collects a greeting from the free-SMS wish screen, then opens the collection the way the
 * new-message screen does and checks the collected row under Robolectric. The checks cover the
 * row's text, its hidden signature marker, what it hands to MessageCreateActivity, and its
 * deletion through a confirm dialog. fromNewMessage writes static UserSession fields before
 * building CollectHome, and the contact string set there comes back as the phoneNumber extra. The
 * steps must run in order: register, collect, then open the collection.
 */
package emp.view.collect;

import static emp.view.expression.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.UserSession;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;

import emp.view.Login.R;
import emp.view.collect.database.CollectProvider;
import emp.view.freeExSms.FreeEXWishActivity;
import emp.view.freeExSms.FreeExItemActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The collection: a greeting SMS is collected, then sent from the collection into the new message. */
@RunWith(RobolectricTestRunner.class)
public class CollectHomeTest {

	/**
	 * Runs StandIns.start() once, before any test of this class.
	 */
	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** The collection as the new-message screen opens it (its "collection" attachment button). */
	private static CollectHome fromNewMessage() {
		// The JSON array string put in UserSession here is expected back unchanged as the
		// phoneNumber extra at the end, so the two must change together.
		UserSession.contactData = "[\"13900080401\"]";
		UserSession.contactIdFlag = 0;
		// These extras reproduce the new-message screen's launch; the icon extra is an empty
		// string.
		Intent intent = new Intent().putExtra("key_new_version_create_msg_ui", "new_create_sms_ui").putExtra("extra_attachment_type_icon", "");
		// setup() drives the activity through create, start and resume, so the list is laid out
		// before it is read.
		return Robolectric.buildActivity(CollectHome.class, intent).setup().get();
	}

	@Test
	public void collectedGreetingIsSentFromTheCollectionAndCanBeDeleted() {
		register("13800080401");
		FreeEXWishActivity wish = Robolectric.buildActivity(FreeEXWishActivity.class).setup().get();
		row((GridView) wish.findViewById(R.id.gridview), 0); // 生日祝福
		FreeExItemActivity items = follow(wish, FreeExItemActivity.class);
		ListView greetings = (ListView) items.findViewById(R.id.list);
		row(greetings, 1);
		// getView with a null convertView inflates a fresh row from the adapter, and clicking its
		// save button is what stores the greeting; the toast is the only direct check that the
		// save went through.
		greetings.getAdapter().getView(1, null, greetings).findViewById(R.id.save).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		CollectHome home = fromNewMessage();
		ListView list = (ListView) home.findViewById(R.id.list);
		row(list, 0);
		// The row is built fresh the same way and reused for the more and delete clicks below.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("又长一岁，愿你的笑容比蛋糕还甜。", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.sig).getVisibility()); // a greeting is no signature
		row.findViewById(R.id.more).performClick();
		// The intent that next returns is the one the more button started; it carries both the
		// greeting text and the contact string.
		Intent message = next(home);
		assertEquals(MessageCreateActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("又长一岁，愿你的笑容比蛋糕还甜。", message.getStringExtra("content"));
		assertEquals("[\"13900080401\"]", message.getStringExtra("phoneNumber"));

		row.findViewById(R.id.del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so work queued by the positive-button click has run before the
		// two counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		// The provider is queried directly, so a row that left the adapter but stayed in
		// CollectProvider still fails the test.
		assertEquals(0, home.getContentResolver().query(CollectProvider.CONTENT_URI1, null, null, null, null).getCount());
	}
}
