/*
 * Seeds two followed items for the logged-in user with CustomerSpaceData.save2, then drives
 * CustomerSpaceActivity through the dialog each row opens: the list order, marking an item
 * important, opening its detail page and removing it. After each dialog action the test calls
 * open() again, so the checks read the screen as rebuilt from stored data and not the views left
 * by the click. follow stamps each item with UserSession.USER_NAME, and the test calls it only
 * after Steps.login.
 */
package com.emp.merge.activity.subtitle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.customerspace.CustomerSpaceDetail;
import com.emp.merge.customerspace.bean.CustomerSpaceBean;
import com.emp.merge.customerspace.database.CustomerSpaceData;

import emp.view.Login.R;
import emp.view.signature.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** Customer space: followed items listed newest first, one marked important (kept), viewed, then removed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSpaceActivityTest {

    @BeforeClass
    public static void servers() {
        // Runs once for the class, before any of its tests.
        StandIns.start();
    }

    @Test
    public void markImportantViewAndRemove() {
        Steps.login("13800000099");
        // The second item gets the larger c_time_long, so expecting it at row 0 below checks
        // newest-first order.
        follow(1, "拜访北方物流", "2026-12-01 09:00", 1764550800000L);
        follow(2, "京华商贸续约", "2026-12-02 10:00", 1764640800000L);
        CustomerSpaceActivity space = open();
        ListView all = (ListView) space.findViewById(R.id.listView1);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("京华商贸续约", ((CustomerSpaceBean) all.getAdapter().getItem(0)).getC_title());
        // rl_zdgz is visible only after an item has been marked important, as the later checks
        // show, and nothing is marked yet.
        assertEquals(View.GONE, space.findViewById(R.id.rl_zdgz).getVisibility());

        // Position 1 is the older item because the newer one sits at row 0, and item 1 of its
        // dialog marks it important.
        all.performItemClick(null, 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Reopening makes the activity reload from storage, so the important list is read as
        // stored.
        space = open();
        ListView important = (ListView) space.findViewById(R.id.lv_zdgz);
        assertEquals(View.VISIBLE, space.findViewById(R.id.rl_zdgz).getVisibility());
        assertEquals(1, important.getAdapter().getCount());
        assertEquals("拜访北方物流", ((CustomerSpaceBean) important.getAdapter().getItem(0)).getC_title());

        important.performItemClick(null, 0, 0);
        // Item 2 of the dialog starts the detail page. The shadow only records the Intent, so
        // buildActivity runs CustomerSpaceDetail with it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent detail = shadowOf(space).getNextStartedActivity();
        CustomerSpaceDetail page = Robolectric.buildActivity(CustomerSpaceDetail.class, detail).setup().get();
        assertEquals("拜访北方物流", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // follow gives every item the same content, so this text holds whichever item is opened.
        assertEquals("客户很满意", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());

        important.performItemClick(null, 0, 0);
        // Item 0 removes the item. One of two is left, and the important block hides again because
        // no other item was marked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        space = open();
        assertEquals(1, ((ListView) space.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.GONE, space.findViewById(R.id.rl_zdgz).getVisibility());
    }

    /** Follows a today-view item as TodayViewList.saveCustomerSpace does. */
    private static void follow(int id, String title, String time, long at) {
        CustomerSpaceBean b = new CustomerSpaceBean();
        b.setN_id(id);
        b.setC_title(title);
        b.setC_context("客户很满意");
        b.setC_time(time);
        // Both the display string and the long value rise from the first call to the second, so
        // the two agree on which item is newer.
        b.setC_time_long(at);
        b.setConcern(0);
        b.setType(2);
        b.setMyphone(UserSession.USER_NAME);
        CustomerSpaceData.save2(RuntimeEnvironment.getApplication(), b);
    }

    /** The customer space as its sub-title opens it. */
    private static CustomerSpaceActivity open() {
        return Steps.subTitle("客户空间", CustomerSpaceActivity.class).get();
    }
}
