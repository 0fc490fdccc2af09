package emp.view.expression.newExpression;

import static emp.view.expression.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageBoxListActivityNew;

import emp.view.Login.R;
import emp.view.expression.ExpressionData;
import emp.view.expression.ExpressionEdit;
import emp.view.sms.MessageBoxList;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The expression chooser of the chat screen: a category, then an expression put into the message being written. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionChooserTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** A chat opened from the message list (as Tab0Activity opens it), then its expression button. */
	private static ExpressionHome fromChat(String phone, String address, int thread) {
		register(phone);
		// The chat takes the thread id as a string, hence the concatenation.
		Intent intent = new Intent().putExtra("phoneNumber", address).putExtra("threadId", "" + thread).putExtra("snippet", "hi");
		MessageBoxListActivityNew chat = Robolectric.buildActivity(MessageBoxListActivityNew.class, intent).setup().get();
		click(chat, R.id.bqdx);
		return follow(chat, ExpressionHome.class);
	}

	@Test
	public void chosenExpressionGoesIntoTheChatMessage() {
		ExpressionHome home = fromChat("13800080001", "13900080001", 7);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		row(grid, 1);
		// The grid has five cells and the fifth, position 4, is the editor, not a category.
		assertEquals("表情编辑", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.name)).getText());
		ExpressionSMSItemActivity items = follow(home, ExpressionSMSItemActivity.class);
		assertEquals("问候", ((TextView) items.findViewById(R.id.name)).getText().toString());
		row((ListView) items.findViewById(R.id.list), 1);
		// The chosen text returns to a chat with the same number.
		MessageBoxList chat = follow(items, MessageBoxList.class);
		assertEquals("13900080001", chat.getIntent().getStringExtra("phoneNumber"));
		assertEquals("(-_-)zzZ 晚安，做个好梦。", ((TextView) chat.findViewById(R.id.neirong)).getText().toString());
	}

	/** A chat with a number that has no messages yet opens the chooser too; the chosen text goes to that number. */
	@Test
	public void emptyThreadChatOpensExpressionChooser() {
		// Thread 0 stands for a number with no messages yet, and the chooser must still open.
		ExpressionHome home = fromChat("13800080004", "13900080004", 0);
		row((GridView) home.findViewById(R.id.gridview), 1);
		ExpressionSMSItemActivity items = follow(home, ExpressionSMSItemActivity.class);
		row((ListView) items.findViewById(R.id.list), 1);
		// Only the started intent is checked here, not the screen it opens.
		assertEquals("13900080004", opens(items, MessageBoxList.class).getStringExtra("phoneNumber"));
	}

	/** The categories' pictures are downloaded once and noted in the local store; the last cell opens the editor. */
	@Test
	public void categoriesAreCachedAndTheLastCellEditsAnExpression() {
		ExpressionHome home = fromChat("13800080002", "13900080002", 8);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		row(grid, 4);
		follow(home, ExpressionEdit.class);
		Cursor cached = ExpressionData.select(home, new String[] {"type", "url_img"}, null, null, "type");
		// Five cells minus the editor cell leave four categories, one cached row each.
		assertEquals(4, cached.getCount());
		cached.moveToFirst();
		String url = cached.getString(1);
		assertTrue(url, url.endsWith("bq40/kaixin.png"));
		// The picture is kept under the cache dir, named after the last part of its URL.
		assertTrue(new File(home.getCacheDir(), "img/ExpressionHome/kaixin.png").length() > 0);
	}

	/** A search fetches the category's expressions that hold the keyword. */
	@Test
	public void searchListsOnlyMatchingExpressions() {
		ExpressionHome home = fromChat("13800080003", "13900080003", 9);
		row((GridView) home.findViewById(R.id.gridview), 0);
		ExpressionSMSItemActivity items = follow(home, ExpressionSMSItemActivity.class);
		ListView list = (ListView) items.findViewById(R.id.list);
		// The category holds two expressions; the search keeps only the one with 吃饭.
		rows(list, 2);
		type(items, R.id.et, "吃饭");
		click(items, R.id.search);
		rows(list, 1);
		assertEquals("O(∩_∩)O 好消息！晚上请你吃饭~",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content)).getText().toString());
	}
}
