/*
 * Covers enterprise notices. After registration, a notice broadcast posts a system notification
 * whose tap opens MainActivity, and the messages tab gains a notices sub-title that leads to
 * NotificationHomeActivity with two notices. From that list, a notice that asks for replies takes
 * one through a dialog, while a plain notice hides its reply button. notices() registers a member
 * and waits for the two rows, and open() finds a row by title and follows the details activity it
 * starts.
 */
package com.emp.merge.activity.subtitle;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbebex.mobilebean.NoticeRequestBean;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;

import emp.view.Login.R;
import emp.view.signature.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Enterprise notices: the arrival broadcast, the company's notice list, a notice with its replies. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void arrivingNoticeIsPostedAndAddsTheNoticesSubTitleThatOpensTheNotices() {
        Steps.register("15955500001");
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is sent only once registration has stored the sub-title selection in
        // preferences.
        until(() -> MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected", app) != null);
        NoticeRequestBean notice = new NoticeRequestBean();
        notice.setC_content("下午三点全员大会");
        app.sendBroadcast(new Intent("com.jd.notice_received.action").putExtra("NoticeRequestBean", notice));
        idle();
        // The notification is read back under id 2, the id this notice is posted with.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("下午三点全员大会", shadowOf(posted).getContentText());
        // contentIntent is a PendingIntent, and the Intent saved in it shows what a tap opens and
        // with which flag.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notification_tag", false));

        Tab0Activity messages = start(Tab0Activity.class);
        CustomListView subTitles = messages.findViewById(R.id.top_sub_title_llayout);
        // The notices sub-title is expected at the end of the bar, after the ones already there.
        int last = subTitles.getChildCount() - 1;
        assertEquals("通知", text(subTitles.getChildAt(last), R.id.sub_title));
        tapSubTitle(messages, "通知");
        // The tap starts MainActivity, and its tab 0 must be NotificationHomeActivity with the
        // company's two notices.
        ListView list = tab(follow(messages, MainActivity.class).getTabHost(), 0, NotificationHomeActivity.class).findViewById(R.id.listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /** The notices home as its sub-title opens it, for a member of the company. */
    private static ListView notices(String member) {
        Steps.register(member);
        NotificationHomeActivity home = Steps.subTitle("通知", NotificationHomeActivity.class).get();
        ListView list = home.findViewById(R.id.listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static NotificationDetailsActivity open(ListView list, String title) {
        // Each row is built with getView, so rows need not be on screen. The first row whose title
        // matches is opened, and a title that is not listed fails the test with an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(text(row, R.id.n_title))) {
                row.findViewById(R.id.root_layout).performClick();
                // The list's context is the activity that shows it, and follow needs that activity
                // to find the started details screen.
                return follow((android.app.Activity) list.getContext(), NotificationDetailsActivity.class);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void aNoticeAskingForRepliesTakesOne() {
        NotificationDetailsActivity details = open(notices("15955500002"), "五一后工作安排");
        assertEquals("请各部门于本周五前提交五月工作计划，收到请回复。", text(details.getWindow().getDecorView(), R.id.n_content));
        click(details, R.id.btn_right);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("收到，周四提交");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CustomListView replies = details.findViewById(R.id.cu_list);
        // The reply list fills only after the server answers, so the test waits for its single row
        // before checking the toast.
        until(() -> replies.getAdpater() != null && replies.getAdpater().getCount() == 1);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("收到，周四提交", text(replies.getAdpater().getView(0, null, replies), R.id.n_content));
    }

    @Test
    public void aPlainNoticeTakesNoReply() {
        NotificationDetailsActivity details = open(notices("15955500003"), "办公区消防检查");
        // The reply button still takes its space as INVISIBLE, not GONE, and cannot be seen on a
        // notice that asks for no reply.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_right).getVisibility());
    }

}
