/*
 * Tests the sub-title bar of the messages tab. It checks the default four names, the changes made
 * in ChooseSubTitleActivity (adding, removing and dragging to reorder), which are stored as a JSON
 * list in preferences, and what a tap does. A tap either starts MainActivity with that screen as
 * tab 0, opens another activity, or first asks for a login. bar reads the names off the bar's
 * child views in order, while operate and drag act on the chooser's two lists.
 */
package com.emp.merge.activity.subtitle;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.space.SpaceHome;
import com.emp.merge.utils.MSharePrefsUtils;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The sub-title bar of the messages tab: chosen and ordered in ChooseSubTitleActivity; each puts its screen as tab 0. */
@RunWith(RobolectricTestRunner.class)
public class SubTitleTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** Each test is a new start: the app keeps its preferences in a static, which would outlive the last test's. */
    @Before
    public void newStart() {
        MSharePrefsUtils.prefs = null;
    }

    private static List<String> bar(Activity tab) {
        List<String> names = new ArrayList<>();
        // Each child of the bar carries its name in a sub_title TextView.
        ViewGroup bar = (ViewGroup) tab.findViewById(R.id.top_sub_title_llayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) bar.getChildAt(i).findViewById(R.id.sub_title)).getText().toString());
        }
        return names;
    }

    /** Clicks the add / remove button of a row of the chooser's list. */
    private static void operate(ChooseSubTitleActivity chooser, int list, int row) {
        ListView rows = (ListView) chooser.findViewById(list);
        // The row is built with getView, so the click works whether or not the list has laid it
        // out.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.cancel_icon).performClick();
    }

    private static void drag(ListView list, int from, int to) {
        // from and to are child indexes, which needs a laid-out list. They equal adapter positions
        // only while the list shows its first row at the top.
        View a = list.getChildAt(from), b = list.getChildAt(to);
        // x stays the same through the whole gesture, so the drag moves only up or down.
        float x = list.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        // Idling past the long-press timeout makes the press count as a long press before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        float y = b.getTop() + b.getHeight() / 2f;
        // The move and the release land on the centre of the target row, timed after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void chooserAddsRemovesAndOrdersTheBar() {
        Activity messages = tab(null);
        assertEquals(List.of("消息", "保管", "定时群发", "防火墙"), bar(messages));
        click(messages, R.id.add_sub_title_btn);
        ChooseSubTitleActivity chooser = follow(messages, ChooseSubTitleActivity.class);
        // Adding the first unselected entry appends it, and row 0 of the selected list is the
        // second name, because the first name never appears in the chooser. Four names become the
        // first, the third, the fourth and the added one.
        operate(chooser, R.id.list_unselected, 0); // 回执
        operate(chooser, R.id.list_has_selected, 0); // 保管
        assertEquals("[\"消息\",\"定时群发\",\"防火墙\",\"回执\"]", MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected", chooser));
        // A newly started chooser lays out its list from the stored order, which the drag indexes
        // depend on.
        chooser = start(ChooseSubTitleActivity.class, new Intent(chooser, ChooseSubTitleActivity.class));
        // Moving child 0 to 2 turns the chooser's three entries A, B, C into B, C, A, which is the
        // bar order checked after the first name.
        drag((ListView) chooser.findViewById(R.id.list_has_selected), 0, 2);
        click(chooser, R.id.btn_left);
        Intent main = next(chooser);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(List.of("消息", "防火墙", "回执", "定时群发"), bar(tab(null)));
    }

    @Test
    public void aSubTitlePutsItsScreenAsTheFirstTab() {
        Activity messages = tab(null);
        tapSubTitle(messages, "防火墙");
        // With no login yet, tapping the firewall shows a dialog instead of switching tabs.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // needs a login first
        loggedIn("13900000901", "pw");
        messages = tab(null);
        tapSubTitle(messages, "防火墙");
        opens(messages, MainActivity.class);
        Activity firewall = tab(null);
        assertEquals(FirewallSmsActivity.class, firewall.getClass());
        click(firewall, R.id.alert_view); // not subscribed: subscribe it first
        Intent open = opens(firewall, OpenOperation.class);
        // The subscribe request names the DXFHQ service code in its data.
        assertTrue(open.getStringExtra("data").contains("\"c_code\":\"DXFHQ\""));
        tapSubTitle(firewall, "消息");
        opens(firewall, MainActivity.class);
        // The first sub-title puts Tab0Activity back as tab 0.
        assertEquals(Tab0Activity.class, tab(null).getClass());
    }

    @Test
    public void addedSubTitlesOpenTheirScreens() {
        loggedIn("13900000902", "pw");
        Activity messages = tab(null);
        click(messages, R.id.add_sub_title_btn);
        ChooseSubTitleActivity chooser = follow(messages, ChooseSubTitleActivity.class);
        addSubTitle(chooser, "知识库");
        addSubTitle(chooser, "企业空间");
        click(chooser, R.id.btn_left);
        opens(chooser, MainActivity.class);
        messages = tab(null);
        // Added sub-titles are appended after the four defaults, in the order they were added.
        assertEquals(List.of("消息", "保管", "定时群发", "防火墙", "知识库", "企业空间"), bar(messages));
        tapSubTitle(messages, "知识库");
        opens(messages, MainActivity.class);
        Activity knowledge = tab(null);
        assertEquals(KBMSActivity.class, knowledge.getClass());
        tapSubTitle(knowledge, "企业空间");
        // This sub-title opens SpaceHome as its own activity and does not replace tab 0, so the
        // next tap starts from the same tab.
        opens(knowledge, SpaceHome.class);
        tapSubTitle(knowledge, "消息");
        opens(knowledge, MainActivity.class);
        assertEquals(Tab0Activity.class, tab(null).getClass());
    }
}
