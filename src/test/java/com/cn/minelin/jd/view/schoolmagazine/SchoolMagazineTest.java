/*
 * Drives a newly registered user, who has created a class, from Home's menu into the magazine
 * list, and from there into an article page and an e-journal page. The first test checks that the
 * list survives a "freshMsgBox" broadcast, that the article's WebView gets HTML loaded with a base
 * URL, and that the kinds dialog switches the list to the city kind. The second checks that the
 * e-journal loads a fixed URL, keeps in-page links in its own WebView, and handles Back through
 * the WebView's history without finishing.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.home.Home;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The school magazine: Home's menu -> 校园杂志, its school / overview / city kinds and an article. */
@RunWith(RobolectricTestRunner.class)
public class SchoolMagazineTest {

	/**
	 * Each test begins from Jd.fresh, and each calls it again after registering, before logging
	 * in.
	 */
	@Before
	public void setUp() {
		Jd.fresh();
	}

	private static ListView magazines(Home home) {
		return Jd.list(home);
	}

	@Test
	public void mySchoolsMagazineOpensAPageAndTheCityKindListsTheCitys() {
		String name = Jd.name();
		Jd.createClass(Jd.register(name), "六班" + name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.clickRow(Jd.menu(home), "校园杂志");
		Jd.await(() -> Jd.shows(magazines(home), "校园新闻"));
		// Idling the main looper runs the broadcast's receivers before the assertion, so the
		// assertion shows that the message refresh left the magazine rows in place.
		home.sendBroadcast(new Intent("freshMsgBox")); // a chat message arrives meanwhile
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Jd.shows(magazines(home), "校园新闻"));
		Jd.clickRow(magazines(home), "校园新闻");
		SchoolMagazineActivity article = Jd.next(home, SchoolMagazineActivity.class);
		WebView page = (WebView) Jd.view(article, R.id.wv_schoolmagazine);
		// The page arrives asynchronously, so the test waits until the shadow has recorded a
		// loadDataWithBaseURL call.
		Jd.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("<h3>校园新闻</h3>", shadowOf(page).getLastLoadDataWithBaseURL().data);

		assertTrue(shadowOf(home).clickMenuItem(100)); // 分类
		SchoolMagazineTopRightDialog kinds = Jd.next(home, SchoolMagazineTopRightDialog.class);
		Jd.click(kinds, R.id.city);
		// Hands the dialog's result back to Home, which then reloads its list with the city kind.
		Steps.result(home, kinds);
		Jd.await(() -> Jd.shows(magazines(home), "城市生活"));
	}

	@Test
	public void anEJournalOpensItsPageAndKeepsItsLinksInTheWebView() {
		String name = Jd.name();
		Jd.createClass(Jd.register(name), "九班" + name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.clickRow(Jd.menu(home), "校园杂志");
		Jd.clickRow(magazines(home), "电子校刊");
		SchoolMagazineWebView journal = Jd.next(home, SchoolMagazineWebView.class);
		WebView page = (WebView) Jd.view(journal, R.id.wv_schoolmagazine);
		String url = "http://ekan.example/bjlg/201403.html";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The shadow WebView keeps no history of its own, so each load is pushed by hand to give
		// Back an entry to return to.
		shadowOf(page).pushEntryToHistory(url); // loaded
		// A true answer means the client takes the link over, and the next assertion shows it
		// loads that link in the same WebView.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "#p2")); // a link in the page
		assertEquals(url + "#p2", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).pushEntryToHistory(url + "#p2");
		// With two history entries, Back returns to the first page, the key is consumed, and the
		// activity stays open.
		assertTrue(journal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(url, page.getUrl());
		assertFalse(journal.isFinishing());
	}
}
