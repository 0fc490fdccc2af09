/*
 * Tests KBMSActivity after Staff.signIn in two flows. The first browses into a class, opens an
 * item, collects it from its detail page, and removes it again from KBMSCollect. The second runs
 * the keyword search and the search by class and date. open waits for both the item list and the
 * class spinner before it returns. Each detail or collection screen is built by hand from the
 * Intent that Steps.next reports, because a started activity is only recorded.
 */
package com.emp.merge.activity.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbebex.mobilebean.KnowledgeBean;
import com.emp.merge.kbms.KBMSCollect;
import com.emp.merge.kbms.KBMSDetail;
import com.emp.merge.todayview.Staff;

import emp.view.Login.R;
import emp.view.signature.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The knowledge base: browsing the company's classes, the two searches, and the collection of items. */
@RunWith(RobolectricTestRunner.class)
public class KBMSActivityTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** The knowledge base as its sub-title opens it. */
    private static KBMSActivity open(String phone) {
        Staff.signIn(phone);
        KBMSActivity kbms = Steps.subTitle("知识库", KBMSActivity.class).get();
        ListView list = (ListView) kbms.findViewById(R.id.listview);
        Spinner classes = (Spinner) kbms.findViewById(R.id.spinner1);
        // the classes are asked for after the items: both replies are in before the next request
        Steps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && classes.getAdapter() != null);
        return kbms;
    }

    private static String title(ListView list, int i) {
        // The browsing list, the search results and the collection all hold KnowledgeBean items,
        // so one cast serves every list here.
        return ((KnowledgeBean) list.getAdapter().getItem(i)).getC_title();
    }

    @Test
    public void browsedItemIsCollectedAndUncollected() {
        KBMSActivity kbms = open("15955500002");
        ListView list = (ListView) kbms.findViewById(R.id.listview);
        TextView path = (TextView) kbms.findViewById(R.id.textView1);
        // At the top level the rows are classes. Tapping one replaces the rows with its items and
        // writes company/class into textView1.
        assertEquals("规章制度", title(list, 0));
        Steps.row(list, 0);
        // The class's items arrive later, so the test waits for the first title to change.
        Steps.until(() -> "考勤制度".equals(title(list, 0)));
        assertEquals("蓝沙通信科技有限公司/规章制度", path.getText().toString());
        // This row is an item, not a class, so tapping it starts KBMSDetail instead of loading
        // another level.
        Steps.row(list, 0);
        KBMSDetail detail = Robolectric.buildActivity(KBMSDetail.class, Steps.next(kbms)).setup().get();
        assertEquals("考勤制度", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
        // button2 opens a menu whose entry 0, once confirmed, collects the item. The collection
        // count below shows this.
        detail.findViewById(R.id.button2).performClick();
        Steps.pick(0);
        Steps.answer(DialogInterface.BUTTON_POSITIVE);

        // button2 on the main screen opens the collection, which must now hold exactly the one
        // item.
        kbms.findViewById(R.id.button2).performClick();
        KBMSCollect collect = Robolectric.buildActivity(KBMSCollect.class, Steps.next(kbms)).setup().get();
        ListView kept = (ListView) collect.findViewById(R.id.listView1);
        assertEquals(1, kept.getAdapter().getCount());
        assertEquals("考勤制度", title(kept, 0));
        Steps.row(kept, 0);
        KBMSDetail again = Robolectric.buildActivity(KBMSDetail.class, Steps.next(collect)).setup().get();
        // Opened from the collection, the same menu entry asks to cancel the collection instead,
        // which the dialog title confirms.
        again.findViewById(R.id.button2).performClick();
        Steps.pick(0);
        assertEquals("您确认要取消此信息的收藏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Steps.answer(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the detail page starts KBMSCollect again, and that fresh copy shows no
        // rows.
        KBMSCollect after = Robolectric.buildActivity(KBMSCollect.class, Steps.next(again)).setup().get();
        assertEquals(0, ((ListView) after.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void simpleSearchNeedsAKeywordAndComplexSearchKeepsToClassAndDates() {
        KBMSActivity kbms = open("15955500004");
        ListView list = (ListView) kbms.findViewById(R.id.listview);
        // With the keyword field still empty, a toast asks for a keyword and the list keeps its
        // two rows.
        kbms.findViewById(R.id.button1).performClick();
        assertEquals("请输入关键字进行查询!", ShadowToast.getTextOfLatestToast());
        Steps.type(kbms, R.id.editText1, "发票");
        kbms.findViewById(R.id.button1).performClick();
        Steps.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("报销流程", title(list, 0));
        // A keyword search puts a results label in the path field in place of a company/class
        // path.
        assertEquals("搜索结果", ((TextView) kbms.findViewById(R.id.textView1)).getText().toString());

        // Clearing the keyword leaves the condition search filtered only by the chosen class and
        // the start date.
        Steps.type(kbms, R.id.editText1, "");
        kbms.findViewById(R.id.textView2).performClick();
        Spinner classes = (Spinner) kbms.findViewById(R.id.spinner1);
        classes.setSelection(1);
        kbms.findViewById(R.id.lins1).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 gives the first month, shown as 01 in the
        // field.
        from.updateDate(2014, 0, 1);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.until(() -> true);
        assertEquals("2014-01-01", ((TextView) kbms.findViewById(R.id.lins1)).getText().toString());
        kbms.findViewById(R.id.button1).performClick();
        // The class and the start date together narrow the result to exactly one item.
        Steps.until(() -> list.getAdapter().getCount() == 1 && "超信宝产品介绍".equals(title(list, 0)));
        assertTrue(((TextView) kbms.findViewById(R.id.textView2)).getText().toString().contains("更多条件"));
    }
}
