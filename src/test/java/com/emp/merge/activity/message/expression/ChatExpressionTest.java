/*
 * Checks the chat's expression panels: a page is forced through layout so its first grid exists, a
 * cell is chosen with the row step, and the message field's text and image spans are read. The
 * second test sends through the private chat and reads the spans of the rendered bubble.
 */
package com.emp.merge.activity.message.expression;

import static emp.view.expression.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.PrivateMsgDetailListActivity;

import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The expression panel of the chat: a picture expression goes in as its code shown as the picture, a text one as text. */
@RunWith(RobolectricTestRunner.class)
public class ChatExpressionTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private static GridView firstPage(MessageBoxListActivityNew chat, int pager) {
		ViewPager pages = (ViewPager) chat.findViewById(pager);
		// A ViewPager creates its pages only on layout, so it is measured and laid out at a fixed
		// 480x320 before its first child is taken.
		pages.measure(480, 320);
		pages.layout(0, 0, 480, 320);
		return (GridView) pages.getChildAt(0);
	}

	@Test
	public void expressionsArePutIntoTheMessage() {
		register("13800080501");
		Intent intent = new Intent().putExtra("phoneNumber", "13900080501").putExtra("threadId", "5").putExtra("snippet", "");
		MessageBoxListActivityNew chat = Robolectric.buildActivity(MessageBoxListActivityNew.class, intent).setup().get();
		EditText message = (EditText) chat.findViewById(R.id.neirong);
		// Clears the field so the text after the picks is exactly what they put in.
		message.setText("");
		click(chat, R.id.expression_btn_1);
		row(firstPage(chat, R.id.viewpager), 12);
		Spanned text = message.getText();
		// The picture expression goes in as its four-character code, with one image span covering
		// 0 to 4.
		assertEquals("f012", text.toString());
		assertEquals(1, text.getSpans(0, 4, ImageSpan.class).length);
		click(chat, R.id.expression_btn_2);
		row(firstPage(chat, R.id.viewpager2), 2);
		// The text expression is appended after the code as plain characters.
		assertEquals("f012O(∩_∩)O", message.getText().toString());
	}

	/** A sent message shows each expression code that has a picture as the picture; other codes stay text. */
	@Test
	public void sentMessageShowsTheCodesAsPictures() {
		register("13800080502");
		Intent intent = new Intent().putExtra("phoneNumber", "13900080502").putExtra("threadId", "0");
		PrivateMsgDetailListActivity chat = Robolectric.buildActivity(PrivateMsgDetailListActivity.class, intent).setup().get();
		// Two codes, of which only f012 is expected to get a picture.
		type(chat, R.id.neirong, "f012你好f099");
		click(chat, R.id.fasong);
		ListView list = (ListView) chat.findViewById(R.id.listview);
		rows(list, 1);
		Spanned shown = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.messagedetail_row_text)).getText();
		assertEquals("f012你好f099", shown.toString());
		ImageSpan[] pictures = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, pictures.length);
		// The one picture starts at 0, so it belongs to f012 and f099 stays text.
		assertEquals(0, shown.getSpanStart(pictures[0]));
	}
}
